/*
 * Waits for the given duration, then asks the repository to set the shell mode back to NORMAL.
 */
package com.ub.smartlocktv.domain.usecase

import com.ub.smartlocktv.di.services.network.type.ShellMode
import com.ub.smartlocktv.domain.repository.SessionRepository
import kotlinx.coroutines.delay
import me.tatarka.inject.annotations.Inject
import kotlin.time.Duration

class HighAccessUseCaseImpl @Inject constructor(
    private val sessionRepository: SessionRepository
) : HighAccessUseCase {
    override suspend operator fun invoke(duration: Duration) {
        // A zero or negative duration skips the wait, and cancelling the caller during the wait
        // also skips the reset below.
        delay(duration)
        sessionRepository.updateShellMode(ShellMode.NORMAL)
    }
}
