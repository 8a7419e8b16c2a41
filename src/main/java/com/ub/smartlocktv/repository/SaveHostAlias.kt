package com.ub.smartlocktv.repository

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.stringPreferencesKey

internal suspend fun MutablePreferences.saveHostAlias(hostAlias: String) {
	// Overwrites any alias already stored under this key.
	this[stringPreferencesKey("host_info_alias")] = hostAlias
}
