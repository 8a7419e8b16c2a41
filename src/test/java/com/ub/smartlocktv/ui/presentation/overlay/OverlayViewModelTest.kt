/*
 * Checks how OverlayViewModel turns the host status it polls into a PointState. serve rewrites the
 * state file with in_service and at most one booking, whose from and to are the same time. After a
 * token is saved and a session started, each 15-second fastForward is expected to bring a fresh
 * poll. In service gives NotOpen with the maintenance text. A booking gives OpenTo its start time,
 * no booking gives Open, and a stopped backend gives NotOpen with the exception's name.
 */
package com.ub.smartlocktv.ui.presentation.overlay

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import com.ub.smartlocktv.R
import com.ub.smartlocktv.appRepository
import com.ub.smartlocktv.di.DI
import com.ub.smartlocktv.run.AndroidHost
import kotlinx.coroutines.runBlocking
import kotlinx.datetime.toKotlinLocalDateTime
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File
import java.time.Duration
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

/** The host's status, polled from the stand-in backend, as the overlay's point state. */
@RunWith(RobolectricTestRunner::class)
class OverlayViewModelTest {
    private val state = File.createTempFile("state", ".json")
    /**
     * With bookingFrom null, the bookings array is written empty.
     */
    private fun serve(inService: Boolean, bookingFrom: String? = null) = state.writeText(
        """{"pins":{"123456":"token-1"},"in_service":$inService,
           "bookings":[${bookingFrom?.let { """{"id":1,"from":"$it","to":"$it"}""" } ?: ""}]}"""
    )
    /**
     * The file holds valid in-service state before the host is created from it.
     */
    private val host = AndroidHost(state.apply { serve(inService = true) })
    private val store = ViewModelStore()

    @After fun tearDown() { store.clear(); host.stop(); state.delete() }

    @Test fun statusMapsToPointStateAndANetworkErrorToNotOpen() {
        val repo = appRepository()
        // The token and the session are set up before the view model is created and the host
        // settles.
        runBlocking { repo.saveHostToken("token-1"); repo.startHostSession(emptyList(), null) }
        val overlay = ViewModelProvider(store, DI.appComponent.viewModelFactory)[OverlayViewModel::class.java]
        host.settle()
        val pointState = { overlay.state.value.pointState }
        assertEquals(PointState.NotOpen(host.app.getString(R.string.overlay_in_maintenance)), pointState())

        // withNano(0) because the served format carries whole seconds, so the time read back can
        // equal this one exactly.
        val inOneHour = LocalDateTime.now().plusHours(1).withNano(0)
        serve(inService = false, bookingFrom = inOneHour.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")))
        // Fifteen seconds is taken as long enough for at least one poll to read the rewritten
        // file.
        host.fastForward(Duration.ofSeconds(15))
        assertEquals(PointState.OpenTo(inOneHour.toKotlinLocalDateTime()), pointState())

        serve(inService = false)
        host.fastForward(Duration.ofSeconds(15))
        assertEquals(PointState.Open, pointState())

        host.backend.stop()
        host.fastForward(Duration.ofSeconds(15))
        assertEquals(PointState.NotOpen("ConnectException"), pointState())
    }
}
