package com.ub.smartlocktv.domain.usecase

import android.content.Context
import com.ub.smartlocktv.di.services.network.type.ShellMode
import com.ub.smartlocktv.domain.repository.SessionRepository
import com.ub.smartlocktv.repository.Errors
import com.ub.smartlocktv.utils.deviceLocalIpAddresses
import com.ub.smartlocktv.utils.totalRamSize
import me.tatarka.inject.annotations.Inject

/**
 * Implementation of [LaunchAppUseCase] that initializes the main app session.
 *
 * It:
 * • Starts the host session via [SessionRepository]
 * • Clears the host token if host information is required, otherwise saves the host alias
 * • Loads and stores shell settings
 * • Saves current local session time
 * • Updates the shell mode to NORMAL
 *
 * @param sessionRepository Repository for session management.
 * @param context Android context for accessing device info.
 */
@Inject
internal class LaunchAppUseCaseImpl(
    private val sessionRepository: SessionRepository,
    private val context: Context,
) : LaunchAppUseCase {
    /**
     * Invokes the logic to start the host session using local IP and total RAM.
     *
     * @return True if the session started successfully, false if host info is missing.
     */
    override suspend fun invoke(): Boolean {
        val ipAddr = context.deviceLocalIpAddresses
        val totalRam = context.totalRamSize

        val startSessionData = sessionRepository.startHostSession(ipAddr, totalRam)

        // This matches only the exact message text, and any other error lets the launch continue.
        // On a match, the token is cleared and nothing else is saved, including the shell mode.
        if (startSessionData.errors?.any { it.message == Errors.HOST_INFO_REQUIRED } == true) {
            sessionRepository.saveHostToken(null)
            return false
        }

        // Each value is saved only when present. A null result leaves the previously stored value
        // untouched.
        startSessionData.startSessionInfo?.alias?.let { alias ->
            sessionRepository.saveHostInfo(alias)
        }
        sessionRepository.shellSettingsValues()?.let { settings ->
            sessionRepository.saveShellSettings(settings)
        }
        sessionRepository.now()?.let { now ->
            sessionRepository.saveNowDateTime(now)
        }

        // This runs whenever the host-information error is absent, even if other values were
        // missing.
        sessionRepository.updateShellMode(ShellMode.NORMAL)
        return true
    }
}
