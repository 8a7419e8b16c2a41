/*
 * Stores the given LocalDateTime as ISO-8601 text, which LocalDateTime.parse can read back.
 */
package com.ub.smartlocktv.repository

import androidx.datastore.preferences.core.MutablePreferences
import kotlinx.datetime.LocalDateTime

internal suspend fun MutablePreferences.saveNowDateTime(now: LocalDateTime) {
	this[HOST_NOW_DATETIME] = now.toString()
}
