/*
 * Writes the image Uri, highAccessCode and accent color together; each null argument removes its
 * key, so no stale value survives.
 */
package com.ub.smartlocktv.repository

import android.net.Uri
import androidx.datastore.preferences.core.MutablePreferences

internal suspend fun MutablePreferences.saveShellSettings(
	imageContent: Uri?,
	highAccessCode: Long?,
	accentImageColor: String?,
) {
	// The Uri is stored as text.
	imageContent?.let { this[SMART_TV_IMAGE_URI] = it.toString() }
		?: remove(SMART_TV_IMAGE_URI)
	highAccessCode?.let { this[SMART_LOCK_PASSWORD] = it }
		?: remove(SMART_LOCK_PASSWORD)
	accentImageColor?.let { this[SKIN_ACCENT_COLOR] = it }
		?: remove(SKIN_ACCENT_COLOR)
}
