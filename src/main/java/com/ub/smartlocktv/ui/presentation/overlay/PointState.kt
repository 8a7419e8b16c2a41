/*
 * Models a point as open, open until a date-time, or not open with an optional reason.
 */
package com.ub.smartlocktv.ui.presentation.overlay

import kotlinx.datetime.LocalDateTime

internal sealed class PointState {

    data class OpenTo(val dateTime: LocalDateTime) : PointState()

    data class NotOpen(val reason: String? = null) : PointState()

    data object Open : PointState()

}
