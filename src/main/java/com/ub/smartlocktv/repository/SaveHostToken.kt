package com.ub.smartlocktv.repository

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.stringPreferencesKey

internal suspend fun MutablePreferences.saveHostToken(token: String?) {
	// A null token deletes the stored key, so no old token is kept.
	token?.let { this[stringPreferencesKey("x-host")] = it } ?: remove(stringPreferencesKey("x-host"))
}
