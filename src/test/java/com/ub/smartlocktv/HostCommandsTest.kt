package com.ub.smartlocktv

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.time.Duration
import java.util.zip.ZipFile

/** The backend's commands, each reported back. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
class HostCommandsTest {
    @get:Rule val dir = TemporaryFolder()
    private lateinit var tv: LockedTv

    @After fun tearDown() = tv.stop()

    private fun command(id: Int, action: String) {
        tv.setState("command" to """{"id": $id, "action": "$action", "param": null}""")
        tv.poll()
        assertTrue("command $id reported", tv.waitFor { id in tv.host.backend.reportedCommandIds })
    }

    @Test fun allowAdminModeLiftsOverlayForTwoMinutesWithANotice() {
        tv = LockedTv(dir.root, state())
        command(7, "ALLOW_ADMIN_MODE")
        assertTrue(tv.waitFor {
            tv.host.backend.shellMode == "HIGH_ACCESS" && !tv.locked() && "Admin mode is on for 2 minutes" in tv.host.texts()
        })
        tv.host.fastForward(Duration.ofSeconds(100))
        assertFalse(tv.locked())
        tv.host.fastForward(Duration.ofSeconds(20))
        assertTrue(tv.waitFor { tv.locked() })
        assertEquals(listOf("NORMAL", "HIGH_ACCESS", "NORMAL"), tv.host.backend.shellModes)
    }

    @Test fun disableShellTakesOverlayDownAndStopsService() {
        tv = LockedTv(dir.root, state())
        command(8, "DISABLE_SHELL")
        assertTrue(tv.waitFor { tv.overlay() == null && tv.host.services.isEmpty() })
        val polls = tv.relay.count("UpdateHostState")
        tv.poll()
        assertEquals("polling stopped", polls, tv.relay.count("UpdateHostState"))
    }

    @Test fun sendLogsUploadsTheZippedLog() {
        tv = LockedTv(dir.root, state())
        command(9, "SEND_LOGS")
        assertTrue(tv.waitFor { tv.host.backend.receivedLogs.isNotEmpty() })
        assertEquals("SmartLockTV", tv.host.backend.lastClubName)
        assertEquals("PS-5", tv.host.backend.lastAlias)
        ZipFile(tv.host.backend.receivedLogs.single()).use { zip ->
            val log = zip.getInputStream(zip.getEntry("smartlock.log")).reader().readText()
            assertTrue(log, "Build commit acf5937" in log && "UpdateHostState" in log)
        }
    }
}
