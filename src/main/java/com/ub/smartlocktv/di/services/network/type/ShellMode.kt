/*
 * Maps the schema's ShellMode enum to Kotlin. Each constant keeps its wire string in rawValue, and
 * values the client doesn't know decode to UNKNOWN__ instead of failing.
 */
package com.ub.smartlocktv.di.services.network.type

import com.apollographql.apollo.api.EnumType

enum class ShellMode(val rawValue: String) {
    NORMAL("NORMAL"),
    HIGH_ACCESS("HIGH_ACCESS"),
    /**
     * Constant for unknown enum values
     */
    UNKNOWN__("UNKNOWN__")
    ;

    companion object {
        val type: EnumType = EnumType(
            name = "ShellMode",
            values = listOf(
                "NORMAL",
                "HIGH_ACCESS"
          )
        )

        val knownEntries: List<ShellMode>
            get() = listOf(NORMAL,HIGH_ACCESS)

        /**
         * Scans every entry, UNKNOWN__ included; a server string such as "LOW" matches none and
         * yields UNKNOWN__.
         */
        fun safeValueOf(rawValue: String): ShellMode {
            return entries.firstOrNull{ it.rawValue == rawValue } ?: UNKNOWN__
        }

    }
}
