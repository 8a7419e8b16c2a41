package com.ub.smartlocktv

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/** The file log and what every request carries. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
class LoggingHttpTest {
    @get:Rule val dir = TemporaryFolder()
    private lateinit var tv: LockedTv
    private val log get() = File(tv.host.app.cacheDir, "smartlock.log")

    @After fun tearDown() = tv.stop()

    @Test fun fileLogHoldsAppLinesAndPrettyPrintedBodies() {
        tv = LockedTv(dir.root, state())
        val text = log.readText()
        assertTrue(text, " : App   Build commit acf5937" in text)
        assertTrue(text, " : OkHttp   Body:\n{\n    \"operationName\": \"HostTokenByPin\"," in text)
    }

    @Test fun fileLogStartsAfreshAt5MB() {
        tv = LockedTv(dir.root, state())
        log.appendText("x".repeat(5 * 1024 * 1024))
        tv.poll()
        assertTrue(tv.waitFor { log.readText().contains("UpdateHostState") })
        assertTrue(log.length() < 1024 * 1024)
        assertFalse(log.readText().contains("xxxx"))
    }

    @Test fun everyRequestCarriesUserAgentAndTheStoredToken() {
        tv = LockedTv(dir.root, state())
        val calls = tv.relay.calls
        assertEquals("HostTokenByPin", calls.first().operation)
        assertNull(calls.first().headers["x-host"])
        assertTrue(calls.drop(1).all { it.headers["x-host"] == "host-token-5" })
        assertTrue(calls.all { it.headers["user-agent"] == "SmartLockTV v 1.2.0" })
    }
}
