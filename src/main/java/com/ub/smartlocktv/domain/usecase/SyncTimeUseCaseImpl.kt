/*
 * Keeps the saved session time refreshed. invoke fetches now() from the repository and saves it
 * when the result is not null. It then waits one hour after a success, or five minutes after a
 * null result. invoke never returns by itself, so it must run in a coroutine that can be
 * cancelled.
 */
package com.ub.smartlocktv.domain.usecase

import com.ub.smartlocktv.domain.repository.SessionRepository
import kotlinx.coroutines.delay
import me.tatarka.inject.annotations.Inject
import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration

@Inject
class SyncTimeUseCaseImpl(
    private val sessionRepository: SessionRepository,
) : SyncTimeUseCase {

    override suspend operator fun invoke() {
        // The first sync runs at once, before any delay.
        var delayTime = updateAndSaveTime()
        while (true) {
            delay(delayTime)
            delayTime = updateAndSaveTime()
        }
    }

    /**
     * Returns how long to wait before the next attempt.
     */
    private suspend fun updateAndSaveTime(): Duration {
        val result = sessionRepository.now()

        return if(result == null) {
            // Повторная попытка через 5 минут в случае неудачи
            5.toDuration(DurationUnit.MINUTES)
        } else {
            sessionRepository.saveNowDateTime(result)
            // Обновление времени каждые 1 час
            1.toDuration(DurationUnit.HOURS)
        }
    }

}
