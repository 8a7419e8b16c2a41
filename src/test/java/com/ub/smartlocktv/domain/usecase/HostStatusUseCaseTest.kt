/*
 * Checks HostStatusUseCaseImpl, which turns an UpdateHostState answer into a HostStatusInfo, with
 * the session time stored in the app's repository through saveNowDateTime. host builds answers
 * with no client session and no command. Each given time becomes one booking whose id is its index
 * and whose end equals its start.
 */
package com.ub.smartlocktv.domain.usecase

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.ub.smartlocktv.R
import com.ub.smartlocktv.appRepository
import com.ub.smartlocktv.di.services.network.UpdateHostStateMutation.Booking
import com.ub.smartlocktv.di.services.network.UpdateHostStateMutation.SessionHost
import com.ub.smartlocktv.di.services.network.UpdateHostStateMutation.UpdateHostState
import com.ub.smartlocktv.domain.entity.HostStatusInfo
import kotlinx.coroutines.runBlocking
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toLocalDateTime
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import timber.log.Timber
import kotlin.time.Clock
import kotlin.time.Duration.Companion.hours

@RunWith(RobolectricTestRunner::class)
class HostStatusUseCaseTest {
    private val app: Application = ApplicationProvider.getApplicationContext()
    private val repo = appRepository()
    private val status = HostStatusUseCaseImpl(app, repo)

    /**
     * Every time falls on one fixed day, so only the hour and minute vary between bookings.
     */
    private fun at(hour: Int, minute: Int = 0) = LocalDateTime(2030, 3, 10, hour, minute)
    private fun host(vararg from: LocalDateTime, inService: Boolean = false) =
        UpdateHostState(null, null, SessionHost(inService, from.mapIndexed { i, f -> Booking(i, f, f) }))

    @After fun tearDown() = Timber.uprootAll()

    @Test fun bookingCountsStrictlyWithinThreeHoursOfSessionTimeFirstInListOrder() = runBlocking {
        repo.saveNowDateTime(at(10))
        // already started, exactly now, exactly +3 h: none counts
        assertEquals(HostStatusInfo.Available, status(host(at(9), at(10), at(13))))
        // With the time at 10:00, 13:00 is at the limit, so 12:59 is the first booking inside the
        // window in list order. It wins over the earlier 10:01 that comes after it.
        assertEquals(HostStatusInfo.Booking(at(12, 59)), status(host(at(13), at(12, 59), at(10, 1))))
    }

    @Test fun maintenanceOutranksBookingAndNullStateGivesNull() = runBlocking {
        repo.saveNowDateTime(at(10))
        assertEquals(
            HostStatusInfo.Unavailable(app.getString(R.string.overlay_in_maintenance)),
            status(host(at(11), inService = true)),
        )
        // A missing answer gives no status at all.
        assertNull(status(null))
    }

    /**
     * This test stores no session time, so the window is measured from the device clock.
     */
    @Test fun withoutSessionTimeTheDeviceClockCounts() = runBlocking {
        // One hour from now lies inside the three-hour window and after the present moment.
        val inOneHour = (Clock.System.now() + 1.hours).toLocalDateTime(TimeZone.currentSystemDefault())
        assertEquals(HostStatusInfo.Booking(inOneHour), status(host(inOneHour)))
    }
}
