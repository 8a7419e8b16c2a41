/*
 * Waits the given number of seconds, then marks the active session ended by emitting false;
 * cancelling the coroutine during the wait skips the emit.
 */
package com.ub.smartlocktv.repository

import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.delay

internal suspend fun SessionRepositoryImpl.endActiveSessionAfter(timeLeft: Int) {
	delay(timeLeft.toDuration(DurationUnit.SECONDS))
	isActiveSessionFlow.emit(false)
}
