/*
 * Checks LogProviderImpl.prepareFile against smartlock.log in the app's cache folder. The file is
 * created when it is missing and returned. At 5 MiB minus one byte it is kept as it is. Once it
 * reaches 5 MiB (5,242,880 bytes) it is emptied.
 */
package com.ub.smartlocktv.di.services

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import timber.log.Timber
import java.io.File

@RunWith(RobolectricTestRunner::class)
class LogProviderTest {
    @Test fun logFileIsStartedAnewAtFiveMegabytes() {
        Timber.uprootAll()
        val app: Application = ApplicationProvider.getApplicationContext()
        // The file is deleted first so the first prepareFile call must create it.
        val log = File(app.cacheDir, "smartlock.log").apply { delete() }
        val provider = LogProviderImpl(app)
        assertEquals(log, provider.prepareFile())
        assertTrue(log.exists())
        log.writeBytes(ByteArray(5 * 1024 * 1024 - 1))
        provider.prepareFile()
        assertEquals(5L * 1024 * 1024 - 1, log.length())
        // This byte brings the size to exactly 5,242,880, the first size at which the file is
        // started anew.
        log.appendBytes(ByteArray(1))
        assertEquals(log, provider.prepareFile())
        assertEquals(0L, log.length())
    }
}
