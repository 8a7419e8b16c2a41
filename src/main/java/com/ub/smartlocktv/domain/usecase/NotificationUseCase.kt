package com.ub.smartlocktv.domain.usecase

import com.ub.smartlocktv.domain.entity.Notification
import kotlinx.coroutines.flow.Flow

/**
 * Interface representing a use case for fetching notifications from the session.
 *
 * Implementations of this interface are responsible for retrieving notifications
 * from the repository and delivering them as a flow stream.
 */
interface NotificationUseCase {
    /**
     * Returns a flow stream of notifications emitted by the host session.
     *
     * @return A [Flow] emitting [Notification] objects whenever available.
     */
    val notificationsFlow: Flow<Notification>

    /**
     * Starts listening to notifications from the session repository.
     *
     * This method should be called to initialize the notification stream.
     */
    suspend operator fun invoke()
}
