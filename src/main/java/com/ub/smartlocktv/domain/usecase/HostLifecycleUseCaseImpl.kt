/*
 * Polls the repository's host-state update every fifteen seconds and signals a session restart
 * when the server reports either of two specific errors. invoke runs until its coroutine is
 * cancelled or an update throws, and observers must collect retryStartSessionFlow to receive the
 * signals.
 */
package com.ub.smartlocktv.domain.usecase

import com.ub.smartlocktv.domain.repository.SessionRepository
import com.ub.smartlocktv.repository.Errors
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import me.tatarka.inject.annotations.Inject
import kotlin.time.DurationUnit
import kotlin.time.toDuration

class HostLifecycleUseCaseImpl @Inject constructor(
    private val sessionRepository: SessionRepository
) : HostLifecycleUseCase {

    /**
     * This flow has no replay or buffer, so emit suspends until every current collector takes the
     * value, and a signal sent with no collector is lost.
     */
    override val retryStartSessionFlow: MutableSharedFlow<Unit> = MutableSharedFlow()

    override suspend operator fun invoke() {
        while (true) {
            updateHostState()
            delay(15.toDuration(DurationUnit.SECONDS))
        }
    }

    private suspend fun updateHostState() {
        val hostStateOrErrors = sessionRepository.updateHostState()

        // A null errors list means no retry, while a message matching either constant on any error
        // triggers one emit.
        val isNeedToRetryStartSession = hostStateOrErrors.errors?.any {
            it.message == Errors.ACTIVE_HOST_NOT_FOUND || it.message == Errors.HOST_INFO_REQUIRED
        } ?: false

        if (!isNeedToRetryStartSession) {
            return
        }

        retryStartSessionFlow.emit(Unit)
    }
}
