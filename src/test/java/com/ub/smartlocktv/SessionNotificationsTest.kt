/*
 * Drives the app through LockedTv against a JSON backend state and checks the texts drawn over the
 * screen: the time-left notices, an admin message and the offline card. Each test creates its own
 * LockedTv in a temporary folder and changes the answers with setState, then calls poll before it
 * checks the screen. tearDown stops that TV after every test.
 */
package com.ub.smartlocktv

import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.time.Duration

/** Notices over the screen (the session-ended banner is in OverlayTest). */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
class SessionNotificationsTest {
    @get:Rule val dir = TemporaryFolder()
    private lateinit var tv: LockedTv

    @After fun tearDown() = tv.stop()

    /**
     * Builds the state entry for an active client session. The tests pass 302 and 62, each two
     * above 300 and 60, and expect the five-minute and the one-minute notice.
     */
    private fun session(timeLeft: Int) = "client_session" to """{"status": "ACTIVE", "time_left": $timeLeft}"""

    @Test fun remainingTimeIsNoticedAtFiveMinutesAndAtOneMinute() {
        tv = LockedTv(dir.root, state(session(302)))
        tv.assertShows("5 minutes left in your session")
        tv.setState(session(62))
        tv.poll()
        tv.assertShows("1 minute left in your session")
    }

    @Test fun adminMessageIsCutTo70CharactersAndShownFor10Seconds() {
        tv = LockedTv(dir.root, state())
        // The message is 81 characters long, so cutting it to 70 ends it at "leave the c".
        val message = "Please bring the gamepad back to the front desk before you leave the club tonight"
        tv.setState("command" to """{"id": 3, "action": "SHOW_MESSAGE", "param": "$message"}""")
        tv.poll()
        tv.assertShows(message.take(70))
        // The command's id 3 must be reported back as well as shown.
        assertTrue(3 in tv.host.backend.reportedCommandIds)
        tv.host.fastForward(Duration.ofSeconds(10))
        // After 10 seconds, no shown text may still start with the message.
        assertTrue(tv.host.texts().none { it.startsWith("Please bring") })
    }

    @Test fun networkErrorDuringSessionShowsOfflineCardUntilTheNetworkIsBack() {
        tv = LockedTv(dir.root, state(session(302)))
        tv.assertShows("5 minutes left in your session")
        tv.relay.down()
        tv.poll()
        tv.assertShows("Offline\nConnectException")
        // Thirty settles in a row must each still show the card, so it does not go away on a timer
        // while the network stays down.
        repeat(30) {
            tv.host.settle()
            assertTrue(tv.host.texts().toString(), "Offline\nConnectException" in tv.host.texts())
        }
        // While offline, the card replaces the time notice.
        assertTrue(tv.host.texts().none { it.startsWith("5 minutes") })
        tv.relay.up()
        tv.poll()
        // waitFor gives true once no text starting with "Offline" is left after the relay is back.
        assertTrue(tv.waitFor { tv.host.texts().none { it.startsWith("Offline") } })
    }
}
