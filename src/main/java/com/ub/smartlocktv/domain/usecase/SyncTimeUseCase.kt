/*
 * Contract for a long-running job that keeps the session time in sync.
 */
package com.ub.smartlocktv.domain.usecase

interface SyncTimeUseCase {
    suspend operator fun invoke()
}
