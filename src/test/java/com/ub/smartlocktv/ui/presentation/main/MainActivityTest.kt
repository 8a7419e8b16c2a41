/*
 * Runs MainActivity under Robolectric through the host that WithHost supplies. Helpers type PIN
 * digits as key presses and find the single Button node in the semantics tree, to read whether it
 * is enabled and to click it. Tests check the texts on screen and the stored host token. They
 * cover the permission requests at first start, the six-digit rule for Submit, and the messages
 * for a wrong PIN and a stopped backend.
 */
package com.ub.smartlocktv.ui.presentation.main

import android.Manifest
import android.app.NotificationManager
import android.os.Looper
import android.provider.Settings
import android.view.KeyEvent
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.ub.smartlocktv.R
import com.ub.smartlocktv.WithHost
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration

class MainActivityTest : WithHost() {

    /**
     * Turns each digit into its key code by offset from KEYCODE_0. For example, '7' gives
     * KEYCODE_0 + 7, which is KEYCODE_7 because Android's digit key codes are consecutive.
     */
    private fun type(pin: String) = pin.forEach { host.press(KeyEvent.KEYCODE_0 + (it - '0')) }

    /**
     * single fails if the screen shows no button or more than one, so adding another button to
     * this screen breaks this finder.
     */
    private fun submitButton() = host.nodes().single { it.config.getOrNull(SemanticsProperties.Role) == Role.Button }

    /**
     * Compose marks a disabled node by adding the Disabled property, so its absence means the
     * button is enabled.
     */
    private fun submitEnabled() = SemanticsProperties.Disabled !in submitButton().config

    /** Clicks Submit (after an error the field's hidden cursor sits at the start, taking one DOWN). */
    private fun submit() {
        // Calls the click action straight from the semantics tree instead of pressing a key. The
        // action is nullable in that API, hence the !!.
        submitButton().config[SemanticsActions.OnClick].action!!()
        host.settle()
    }

    /** The notification permission and the overlay-permission screen, before the user grants. */
    @Test
    fun asksForPermissionsAndGrantedNotificationsCreateTheChannel() {
        state("{}")
        host.userGrants = false
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().also { host.activities += it }.get()
        // Not host.settle(): with userGrants off, the host would drop the settings screen's intent.
        val opened = (1..50).firstNotNullOfOrNull {
            Thread.sleep(100)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            shadowOf(host.app).nextStartedActivity
        }
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, opened?.action)
        // The overlay screen is opened for this app's own package through a package: URI.
        assertEquals("package:com.ub.smartlocktv", opened?.dataString)
        assertArrayEquals(
            arrayOf(Manifest.permission.POST_NOTIFICATIONS),
            shadowOf(main).lastRequestedPermission.requestedPermissions,
        )
        val notifications = host.app.getSystemService(NotificationManager::class.java)!!
        // No notification channel exists before the user grants.
        assertNull(notifications.getNotificationChannel(text(R.string.service_channel_id)))

        host.userGrants = true
        host.settle()
        // Once the user grants and the host settles, the service channel exists.
        assertNotNull(notifications.getNotificationChannel(text(R.string.service_channel_id)))
    }

    /** Six digits enable Submit, and a right PIN stores the host token. */
    @Test
    fun sixDigitsEnableSubmitAndRightPinStoresToken() {
        state("""{"pins": {"123456": "token-1"}}""")
        host.boot()
        // The required-info text shows before any digit is typed.
        assertTrue(host.texts().contains(text(R.string.main_info_required)))
        type("12345")
        assertFalse(submitEnabled())
        type("6")
        assertTrue(submitEnabled())
        submit()
        assertEquals("token-1", runBlocking { repository.hostTokenFlow.first() })
    }

    /** PIN errors: the server's message for a wrong PIN, the network text when the backend is down. */
    @Test
    fun wrongPinShowsServerMessageAndDownBackendTheNetworkText() {
        state("""{"pins": {"123456": "token-1"}, "error": "No host has this PIN"}""")
        host.boot()
        type("654321")
        submit()
        assertTrue(host.texts().contains("No host has this PIN"))
        // A wrong PIN leaves no token stored.
        assertNull(runBlocking { repository.hostTokenFlow.first() })

        host.backend.stop()
        // Submits the same PIN again, now with the backend stopped, so the error shown is the
        // network text.
        submit()
        assertTrue(host.texts().contains(text(R.string.main_pin_network_error)))
    }
}
