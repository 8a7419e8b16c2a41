/*
 * Checks app start-up under the Robolectric host from WithHost: what the application's onCreate
 * leaves behind, and how BootReceiver reacts to BOOT_COMPLETED and to other broadcasts.
 */
package com.ub.smartlocktv

import android.content.Intent
import android.os.Build
import coil3.SingletonImageLoader
import coil3.svg.SvgDecoder
import com.ub.smartlocktv.di.DI
import com.ub.smartlocktv.di.services.DefaultTimberTree
import com.ub.smartlocktv.di.services.ProductionTimberTree
import com.ub.smartlocktv.ui.presentation.main.MainActivity
import io.appmetrica.analytics.AppMetrica
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import timber.log.Timber
import java.io.File

class AppStartTest : WithHost() {

    /** LockApp.onCreate as Robolectric runs it. */
    @Test
    fun appStartBuildsComponentPlantsTreesSetsLoaderAndLogsDevice() {
        // The component holds the very Application instance that Robolectric created.
        assertSame(host.app, DI.appComponent.context)
        val trees = Timber.forest()
        assertTrue(trees.any { it is ProductionTimberTree } && trees.any { it is DefaultTimberTree })
        // Only the component's LockImageLoaderFactory adds the SVG decoder.
        val loader = SingletonImageLoader.get(host.app)
        assertTrue(loader.components.decoderFactories.any { it is SvgDecoder.Factory })
        assertEquals("YOUR_APPMETRICA_API_KEY", AppMetrica.config?.apiKey)
        // Start-up writes device details to smartlock.log in the cache directory; passing log as
        // the assertion message prints the whole file on failure.
        val log = File(host.app.cacheDir, "smartlock.log").readText()
        assertTrue(log, log.contains("Model: ${Build.MODEL}") && log.contains("SDK version: ${Build.VERSION.SDK_INT}"))
    }

    /** BOOT_COMPLETED reaches the manifest's receiver and opens MainActivity; other actions do nothing. */
    @Test
    fun bootCompletedOpensMainActivityAndOtherActionsAreIgnored() {
        state("{}")
        host.boot()
        // single() fails unless the boot started exactly one activity.
        val main = host.activities.single().get()
        assertTrue(main is MainActivity)
        // A receiver has no task of its own, so an activity it starts needs
        // FLAG_ACTIVITY_NEW_TASK.
        assertTrue(main.intent.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)

        // Called directly rather than through host.actAsSystem, so any activity it started would
        // stay queued; boot()'s settle already drained the earlier starts, so the queue is empty
        // before this call.
        BootReceiver().onReceive(host.app, Intent(Intent.ACTION_SCREEN_ON))
        assertNull(shadowOf(host.app).nextStartedActivity)
    }
}
