package com.ub.smartlocktv.domain.usecase

import android.content.Context
import com.ub.smartlocktv.R
import com.ub.smartlocktv.di.services.network.UpdateHostStateMutation
import com.ub.smartlocktv.domain.entity.HostStatusInfo
import com.ub.smartlocktv.domain.repository.SessionRepository
import kotlinx.coroutines.flow.first
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toInstant
import kotlinx.datetime.toLocalDateTime
import me.tatarka.inject.annotations.Inject
import kotlin.time.Clock
import kotlin.time.Duration.Companion.hours

/**
 * Use case to determine the current status of the host session.
 *
 * This class evaluates the current host's reservation and maintenance status based on the provided [UpdateHostState].
 * It uses system time and session settings to decide whether the host is:
 * - Available (no bookings or maintenance),
 * - Booked (with a booking time),
 * - Unavailable (due to maintenance).
 *
 * @param context Used to access string resources for localized messages.
 * @param sessionRepository Repository that provides the current session's datetime settings.
 */
@Inject
internal class HostStatusUseCaseImpl(
    private val context: Context,
    private val sessionRepository: SessionRepository,
) : HostStatusUseCase {
    /**
     * Evaluates the status of the host based on booking and maintenance data.
     *
     * The logic proceeds as follows:
     * - If there is a future booking starting within 3 hours and the host is not in maintenance, it is considered "Booked".
     * - If the host is in maintenance, it is considered "Unavailable".
     * - If the host is not in maintenance and there are no future bookings, it is considered "Available".
     *
     * @param updateHostState A nullable object representing the current state of the host, including booking and maintenance status.
     * @return A [HostStatusInfo] object representing the current status, or null if no valid data is available.
     */
    override suspend fun invoke(updateHostState: UpdateHostStateMutation.UpdateHostState?): HostStatusInfo? {
        val now = Clock.System.now()
        // The session's clock takes precedence over the device clock. The system time, converted
        // in the system zone, is used only when the first value from the flow is null.
        val nowDateTimeSession = sessionRepository.nowFlow.first()
            ?: now
                .toLocalDateTime(TimeZone.currentSystemDefault())
        // This is the upper edge of the booking window, shifted through an Instant so that a DST
        // change is handled. For example, a session time of 10:00 gives an edge of 13:00.
        val bookingWindowEnd =
            nowDateTimeSession
                .toInstant(TimeZone.currentSystemDefault())
                .plus(OFFSET_TO_DISPLAY)
                .toLocalDateTime(TimeZone.currentSystemDefault())

        val bookings = updateHostState?.sessionHost?.bookings
        val nextBooking =
            if (updateHostState != null && updateHostState.sessionHost != null && bookings != null) {
                // Both bounds are exclusive, so bookings that start exactly at the session time or
                // exactly 3 hours later are not matched. Bookings already in progress are not
                // matched either. Only the first match in list order is used.
                bookings
                    .firstOrNull { booking ->
                        nowDateTimeSession < booking.from &&
                            booking.from < bookingWindowEnd
                    }
            } else {
                null
            }

        // A missing host, or a null inService flag, is treated as not in maintenance.
        val inMaintenance = updateHostState?.sessionHost?.inService ?: false

        // A null state yields null before any other check. A booking is reported only outside
        // maintenance, so maintenance outranks a booking.
        return when {
            // host hasn't meaningful information
            updateHostState == null -> null

            // there are no upcoming bookings and the host is not in maintenance status
            nextBooking == null && !inMaintenance -> HostStatusInfo.Available

            // there is a booking but the host is not in maintenance status
            nextBooking != null && !inMaintenance -> HostStatusInfo.Booking(nextBooking.from)

            // host is in maintenance status
            inMaintenance -> HostStatusInfo.Unavailable(context.getString(R.string.overlay_in_maintenance))

            else -> HostStatusInfo.Unavailable(null)
        }
    }

    private companion object {
        /**
         * Offset added to the current time to determine the window for considering bookings.
         * Bookings that start within this period from now are considered.
         *
         * For example, if OFFSET_TO_DISPLAY is 3 hours, any booking that starts between
         * [now] and [now + 3h] is considered relevant.
         */
        val OFFSET_TO_DISPLAY = 3.hours
    }
}
