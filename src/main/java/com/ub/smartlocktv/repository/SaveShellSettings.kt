package com.ub.smartlocktv.repository

import android.net.Uri
import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey

/**
 * A null argument removes its key, so the stored settings always match these arguments.
 */
internal suspend fun MutablePreferences.saveShellSettings(
	imageContent: Uri?,
	highAccessCode: Long?,
	accentImageColor: String?,
) {
	// The Uri is stored in its string form.
	imageContent?.let { this[stringPreferencesKey("settings_image")] = it.toString() }
		?: remove(stringPreferencesKey("settings_image"))
	highAccessCode?.let { this[longPreferencesKey("high_access_code")] = it }
		?: remove(longPreferencesKey("high_access_code"))
	accentImageColor?.let { this[stringPreferencesKey("accent_color")] = it }
		?: remove(stringPreferencesKey("accent_color"))
}
