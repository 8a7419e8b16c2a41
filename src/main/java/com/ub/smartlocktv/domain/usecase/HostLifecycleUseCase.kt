/*
 * A long-running host loop, plus a signal flow that asks observers to restart the session.
 */
package com.ub.smartlocktv.domain.usecase

import kotlinx.coroutines.flow.Flow

interface HostLifecycleUseCase {
    suspend operator fun invoke()
    val retryStartSessionFlow: Flow<Unit>
}
