/*
 * Maps the GraphQL enum HostCommandAction to twelve Kotlin constants plus UNKNOWN__. A raw action
 * string that has no matching constant still decodes to UNKNOWN__ rather than failing.
 */
package com.ub.smartlocktv.di.services.network.type

import com.apollographql.apollo.api.EnumType

enum class HostCommandAction(val rawValue: String) {
    SHUTDOWN("SHUTDOWN"),
    REBOOT("REBOOT"),
    ALLOW_ADMIN_MODE("ALLOW_ADMIN_MODE"),
    DISABLE_SHELL("DISABLE_SHELL"),
    SHOW_MESSAGE("SHOW_MESSAGE"),
    LOGOFF("LOGOFF"),
    RUN("RUN"),
    SEND_LOGS("SEND_LOGS"),
    SHELL_UNINSTALL("SHELL_UNINSTALL"),
    SHELL_UPDATE("SHELL_UPDATE"),
    LOGIN_QR("LOGIN_QR"),
    TINKOFF_SBP_PAYMENT("TINKOFF_SBP_PAYMENT"),
    /**
     * Constant for unknown enum values
     */
    UNKNOWN__("UNKNOWN__")
    ;

    companion object {
        /**
         * Lists the schema's twelve value names; UNKNOWN__ is left out because it exists only on
         * the Kotlin side.
         */
        val type: EnumType = EnumType(
            name = "HostCommandAction",
            values = listOf(
                "SHUTDOWN",
                "REBOOT",
                "ALLOW_ADMIN_MODE",
                "DISABLE_SHELL",
                "SHOW_MESSAGE",
                "LOGOFF",
                "RUN",
                "SEND_LOGS",
                "SHELL_UNINSTALL",
                "SHELL_UPDATE",
                "LOGIN_QR",
                "TINKOFF_SBP_PAYMENT"
          )
        )

        /**
         * Returns a new list on every read, in declaration order and without UNKNOWN__. When an
         * action is added, it must also be added here and to the names in type.
         */
        val knownEntries: List<HostCommandAction>
            get() = listOf(SHUTDOWN,REBOOT,ALLOW_ADMIN_MODE,DISABLE_SHELL,SHOW_MESSAGE,LOGOFF,RUN,SEND_LOGS,SHELL_UNINSTALL,SHELL_UPDATE,LOGIN_QR,TINKOFF_SBP_PAYMENT)


        @Deprecated(message = "Use knownEntries instead", replaceWith = ReplaceWith("this.knownEntries"))
        fun knownValues(): Array<HostCommandAction> {
            return knownEntries.toTypedArray()
        }

        /**
         * Searches entries, which include UNKNOWN__, for an exact rawValue match, so "REBOOT"
         * yields REBOOT, while "reboot" yields UNKNOWN__.
         */
        fun safeValueOf(rawValue: String): HostCommandAction {
            return entries.firstOrNull{ it.rawValue == rawValue } ?: UNKNOWN__
        }

    }
}
