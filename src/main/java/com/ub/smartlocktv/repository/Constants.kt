/*
 * Defines the header names and values and the DataStore preference keys for the repository
 * package, all visible only within this module.
 */
package com.ub.smartlocktv.repository

import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey

internal const val HOST_INFO_ALIAS = "host_info_alias"
internal const val LAST_TIME_UPDATED = "last_time_updated"
internal const val USER_AGENT_HEADER = "User-Agent"
internal const val USER_AGENT_VALUE = "SmartLockTV"
/**
 * The header name doubles as the stored token's key name below.
 */
internal const val HOST_HEADER = "x-host"

/**
 * Preference keys: the Save* helpers of this package write them, the repository's flows read them.
 */
internal val HOST_TOKEN = stringPreferencesKey(HOST_HEADER)
internal val HOST_ALIAS = stringPreferencesKey(HOST_INFO_ALIAS)
internal val HOST_NOW_DATETIME = stringPreferencesKey(LAST_TIME_UPDATED)
internal val HOST_QR_CODE = stringPreferencesKey("host_qr_code")
internal val SMART_TV_IMAGE_URI = stringPreferencesKey("settings_image")
/**
 * This is the only long-typed key; every other key holds a string.
 */
internal val SMART_LOCK_PASSWORD = longPreferencesKey("high_access_code")
internal val SKIN_ACCENT_COLOR = stringPreferencesKey("accent_color")
