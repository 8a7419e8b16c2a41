/*
 * Three host statuses: available, unavailable with an optional reason, or booked from a start
 * time.
 */
package com.ub.smartlocktv.domain.entity

import kotlinx.datetime.LocalDateTime

sealed class HostStatusInfo {
    data object Available : HostStatusInfo()
    data class Unavailable(val reason: String?) : HostStatusInfo()
    data class Booking(val startBookingFrom: LocalDateTime) : HostStatusInfo()
}
