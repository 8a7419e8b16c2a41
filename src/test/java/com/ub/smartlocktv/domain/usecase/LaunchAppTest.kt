/*
 * Boots the app under AndroidHost with a stored host token and checks what the launch does. With a
 * token the backend state knows, it checks the StartHostSession call, the stored alias, overlay
 * settings and session time, the NORMAL shell mode and the single overlay service. With an unknown
 * token, it checks that the token is cleared and the PIN screen says the PIN is invalid.
 * restoreStdout puts the real System.out back after each test.
 */
package com.ub.smartlocktv.domain.usecase

import android.graphics.Bitmap
import android.net.Uri
import com.ub.smartlocktv.BuildConfig
import com.ub.smartlocktv.R
import com.ub.smartlocktv.WithHost
import com.ub.smartlocktv.domain.entity.OverlaySettings
import com.ub.smartlocktv.ui.presentation.overlay.OverlayShowingService
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.datetime.toJavaLocalDateTime
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.OutputStream
import java.io.PrintStream
import java.time.Duration
import java.time.LocalDateTime

class LaunchAppTest : WithHost() {
    /**
     * Kept so that the tee below can still print and restoreStdout can put it back.
     */
    private val stdout = System.out

    @After
    fun restoreStdout() = System.setOut(stdout)

    /** A stored token and the overlay permission start the session and the overlay. */
    @Test
    fun launchStartsSessionStoresHostSettingsAndStartsOverlay() {
        // The backend prints each operation's variables: what the app sent.
        val sent = ByteArrayOutputStream()
        // A tee: each byte goes to the real output and into sent. Autoflush is on, so printed
        // lines are visible at once.
        System.setOut(PrintStream(object : OutputStream() {
            override fun write(b: Int) = stdout.write(b).also { sent.write(b) }
        }, true))
        // An 8×8 PNG written into the state folder, so the image URL below reaches it through the
        // files route.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)
            .compress(Bitmap.CompressFormat.PNG, 100, File(dir, "skin.png").outputStream())
        val image = "${host.backend.url}/files/skin.png"
        // PIN 123456 maps to token-5, the same token stored just below, so the backend treats this
        // host as known.
        state("""{"pins": {"123456": "token-5"}, "alias": "PS-5", "qr": "https://club.example/host/5",
            "shell_settings": {"skin": {"smart_tv": {"image": "$image"}, "accent_color": "#FF4338CA"},
            "fastoff": {"smart_lock_pwd": "24816"}}}""")
        runBlocking { repository.saveHostToken("token-5") }

        host.boot()
        // Settles at most 10 times, stopping once a service has started.
        repeat(10) { if (host.services.isEmpty()) host.settle() }

        // single fails if the StartHostSession line was printed either never or more than once.
        val input = sent.toString().lines().single { "] StartHostSession" in it }
        // Each field is checked as a substring of the printed variables, so field order and other
        // fields do not matter.
        for (field in listOf(""""ram":"8 gb"""", """"shell_version":"${BuildConfig.VERSION_NAME}"""", """"ip_addr":"192.168.1.5""""))
            assertTrue(input, field in input)
        assertEquals(setOf("token-5"), host.backend.startedSessions)
        runBlocking {
            assertEquals("PS-5", repository.hostAliasFlow.first())
            assertEquals(
                OverlaySettings(Uri.parse(image), "https://club.example/host/5", listOf('U', 'L', 'D', 'R'), "#FF4338CA"),
                repository.overlaySettingsFlow.drop(1).first(),
            )
            val now = repository.nowFlow.first()!!.toJavaLocalDateTime()
            // The stored session time must be within a minute of this machine's clock, in either
            // direction.
            assertTrue(Duration.between(now, LocalDateTime.now()).abs() < Duration.ofMinutes(1))
        }
        assertEquals("NORMAL", host.backend.shellModes.last())
        // Exactly one service must run, and it must be the overlay; no activity may be open.
        assertTrue(host.services.single().get() is OverlayShowingService)
        assertTrue(host.activities.isEmpty())
    }

    /** The launch's error: a token the backend does not know is cleared, and the PIN screen says so. */
    @Test
    fun unknownTokenIsClearedAndPinScreenShowsInvalid() {
        // Only token-5 is mapped, so the stored token-old is unknown to the backend.
        state("""{"pins": {"123456": "token-5"}}""")
        runBlocking { repository.saveHostToken("token-old") }

        host.boot()
        // Settles at most 10 times, stopping once the invalid-PIN text is on screen.
        repeat(10) { if (text(R.string.main_pin_is_invalid) !in host.texts()) host.settle() }

        assertNull(runBlocking { repository.hostTokenFlow.first() })
        assertTrue(host.texts().contains(text(R.string.main_pin_is_invalid)))
        // A failed launch must start no service and send no shell mode.
        assertTrue(host.services.isEmpty() && host.backend.shellModes.isEmpty())
    }
}
