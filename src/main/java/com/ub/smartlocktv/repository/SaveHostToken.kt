/*
 * Saves the host token to the edited preferences; a null token deletes the stored key.
 */
package com.ub.smartlocktv.repository

import androidx.datastore.preferences.core.MutablePreferences

internal suspend fun MutablePreferences.saveHostToken(token: String?) {
	token?.let { this[HOST_TOKEN] = it } ?: remove(HOST_TOKEN)
}
