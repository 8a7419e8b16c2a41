package com.ub.smartlocktv.repository

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.stringPreferencesKey
import kotlinx.datetime.LocalDateTime

internal suspend fun MutablePreferences.saveNowDateTime(now: LocalDateTime) {
	// Stored as ISO-8601 text through toString, with no time zone.
	this[stringPreferencesKey("last_time_updated")] = now.toString()
}
