/*
 * Holds error message texts that are visible only within this module.
 */
package com.ub.smartlocktv.repository

object Errors {
    internal const val ACTIVE_HOST_NOT_FOUND = "active host session not found"
    internal const val HOST_INFO_REQUIRED = "host information required"
}
