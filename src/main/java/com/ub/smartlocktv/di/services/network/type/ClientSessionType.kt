/*
 * Maps the GraphQL enum ClientSessionType to Kotlin constants, with UNKNOWN__ as the fallback for
 * raw strings this build does not recognize.
 */
package com.ub.smartlocktv.di.services.network.type

import com.apollographql.apollo.api.EnumType

enum class ClientSessionType(val rawValue: String) {
    PLANED("PLANED"),
    ACTIVE("ACTIVE"),
    FINISHED("FINISHED"),
    CANCELLED("CANCELLED"),
    /**
     * Constant for unknown enum values
     */
    UNKNOWN__("UNKNOWN__")
    ;

    companion object {
        val type: EnumType = EnumType(
            name = "ClientSessionType",
            values = listOf(
                "PLANED",
                "ACTIVE",
                "FINISHED",
                "CANCELLED"
          )
        )

        /**
         * Builds a new list on each read and leaves out UNKNOWN__, matching the four names in
         * type.
         */
        val knownEntries: List<ClientSessionType>
            get() = listOf(PLANED,ACTIVE,FINISHED,CANCELLED)


        @Deprecated(message = "Use knownEntries instead", replaceWith = ReplaceWith("this.knownEntries"))
        fun knownValues(): Array<ClientSessionType> {
            return knownEntries.toTypedArray()
        }

        /**
         * Matches rawValue exactly and by case, so "ACTIVE" gives ACTIVE, while "active" gives
         * UNKNOWN__ instead of throwing as valueOf would.
         */
        fun safeValueOf(rawValue: String): ClientSessionType {
            return entries.firstOrNull{ it.rawValue == rawValue } ?: UNKNOWN__
        }

    }
}
