/*
 * Writes the host alias into the edited preferences, replacing any previous one.
 */
package com.ub.smartlocktv.repository

import androidx.datastore.preferences.core.MutablePreferences

internal suspend fun MutablePreferences.saveHostAlias(hostAlias: String) {
	this[HOST_ALIAS] = hostAlias
}
