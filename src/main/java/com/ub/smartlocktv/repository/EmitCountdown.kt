/*
 * Emits a once-per-second SecondsLeft countdown.
 */
package com.ub.smartlocktv.repository

import com.ub.smartlocktv.domain.entity.Notification
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.delay

internal suspend fun SessionRepositoryImpl.emitCountdown(countdown: Notification.SecondsLeft) {
	// Starting at 3, it emits 3, 2, 1 and 0, pausing one second after each, including 0; a
	// negative start emits nothing.
	for (time in countdown.secondsLeft downTo 0) {
		notificationFlow.emit(Notification.SecondsLeft(time))
		delay(1.toDuration(DurationUnit.SECONDS))
	}
}
