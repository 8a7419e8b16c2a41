package com.ub.smartlocktv.repository

internal const val HOST_INFO_ALIAS = "host_info_alias"
internal const val LAST_TIME_UPDATED = "last_time_updated"
/**
 * HTTP treats header names case-insensitively, so the casing of these names carries no meaning.
 */
internal const val USER_AGENT_HEADER = "User-Agent"
internal const val USER_AGENT_VALUE = "SmartLockTV"
internal const val HOST_HEADER = "x-host"
