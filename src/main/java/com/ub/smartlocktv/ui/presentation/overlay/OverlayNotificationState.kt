/*
 * Holds the list of overlay notifications and an optional offline reason, which is null unless
 * set.
 */
package com.ub.smartlocktv.ui.presentation.overlay

internal data class OverlayNotificationState(
    val notifications: List<NotificationState>, val offlineReason: String? = null
) {
    sealed interface NotificationState {

        data class AllowAdminMode(val minutes: Int) : NotificationState

        /**
         * Unlike AllowAdminMode, minutes here is a Long.
         */
        data class RemainingTime(val minutes: Long) : NotificationState

        data class AdminMessage(val message: String) : NotificationState

    }
}
