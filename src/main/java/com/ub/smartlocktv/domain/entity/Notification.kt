/*
 * Closed set of four notification kinds; only the countdown and the admin message carry data.
 */
package com.ub.smartlocktv.domain.entity

sealed interface Notification {
    data class SecondsLeft(val secondsLeft: Int) : Notification

    data object ShellShutdown : Notification

    data object AllowAdminMode : Notification

    data class AdminMessage(val message: String) : Notification
}
