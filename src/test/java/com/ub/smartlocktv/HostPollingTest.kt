package com.ub.smartlocktv

import backend.ClubBackend
import com.ub.smartlocktv.ui.presentation.main.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.time.Duration

/** Host polling and relaunch, and time sync. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
class HostPollingTest {
    @get:Rule val dir = TemporaryFolder()
    private lateinit var tv: LockedTv

    @After fun tearDown() = tv.stop()

    private fun polls() = tv.relay.count("UpdateHostState")

    @Test fun hostStateIsPolledEvery15Seconds() {
        tv = LockedTv(dir.root, state())
        val polls = polls()
        tv.host.fastForward(Duration.ofSeconds(10))
        assertEquals(polls, polls())
        tv.host.fastForward(Duration.ofSeconds(5))
        assertTrue(tv.waitFor { polls() == polls + 1 })
        tv.poll()
        assertTrue(tv.waitFor { polls() == polls + 2 })
    }

    @Test fun sessionForgottenByRestartedBackendIsStartedAgain() {
        tv = LockedTv(dir.root, state())
        val restarted = ClubBackend(tv.stateFile).start()
        tv.relay.target = restarted.url
        try {
            tv.poll()
            assertTrue(tv.waitFor { restarted.shellModes == listOf("NORMAL") })
            assertEquals(setOf("host-token-5"), restarted.startedSessions)
            tv.setState("in_service" to "true")
            tv.poll()
            tv.assertShows("Unavailable\nThe host is under maintenance")
        } finally {
            restarted.stop()
        }
    }

    @Test fun failedRelaunchOpensPinScreenAndStopsService() {
        tv = LockedTv(dir.root, state())
        tv.setState("pins" to "{}")
        tv.poll()
        tv.assertShows("Enter the host PIN code")
        assertEquals(2, tv.relay.count("StartHostSession"))
        assertNull(tv.overlay())
        assertTrue(tv.host.services.isEmpty())
        assertTrue(tv.host.activities.single().get() is MainActivity)
    }

    @Test fun serverTimeIsSyncedHourlyAndRetriedFiveMinutesAfterAFailure() {
        tv = LockedTv(dir.root, state())
        val syncs = tv.relay.count("Now")
        tv.host.fastForward(Duration.ofMinutes(59))
        assertEquals(syncs, tv.relay.count("Now"))
        tv.host.fastForward(Duration.ofMinutes(1))
        assertTrue(tv.waitFor { tv.relay.count("Now") == syncs + 1 })
        tv.relay.down()
        tv.host.fastForward(Duration.ofMinutes(60))
        tv.relay.up()
        tv.host.fastForward(Duration.ofMinutes(4))
        assertEquals(syncs + 1, tv.relay.count("Now"))
        tv.host.fastForward(Duration.ofMinutes(1))
        assertTrue(tv.waitFor { tv.relay.count("Now") == syncs + 2 })
        assertNotNull(tv.overlay())
    }

    @Test fun bookingIsShownAgainstTheSyncedServerTime() {
        tv = LockedTv(dir.root, state("bookings" to """[{"id": 1, "from": "2030-01-01 12:30:00", "to": "2030-01-01 14:00:00"}]"""))
        tv.assertShows("Open")
        tv.relay.serverTime = "2030-01-01 10:00:00"
        tv.host.fastForward(Duration.ofHours(1))
        tv.poll()
        tv.assertShows("Booked at 12:30")
    }
}
