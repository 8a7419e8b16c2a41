package com.ub.smartlocktv.domain.usecase

/**
 * Use case interface responsible for launching the main application session.
 *
 * This interface abstracts the logic required to start a host session
 * and fetch and store the necessary configuration settings.
 */
interface LaunchAppUseCase {
    /**
     * Executes the logic to start the host session and prepare the app for usage.
     *
     * @return `true` if the app was launched successfully, `false` if access is denied due to missing host information.
     */
    suspend operator fun invoke(): Boolean
}
