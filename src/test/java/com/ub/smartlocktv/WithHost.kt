package com.ub.smartlocktv

import coil3.SingletonImageLoader
import android.os.Looper
import coil3.annotation.DelicateCoilApi
import com.ub.smartlocktv.di.DI
import com.ub.smartlocktv.di.component.LockComponent
import com.ub.smartlocktv.domain.repository.SessionRepository
import com.ub.smartlocktv.run.AndroidHost
import org.junit.After
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import timber.log.Timber
import java.io.File
import java.nio.file.Files

/** The app under AndroidHost, against the stand-in backend answering from [state]. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
abstract class WithHost {
    val dir: File = Files.createTempDirectory("state").toFile()
    val host = AndroidHost(File(dir, "state.json"))

    /** The component's one repository (a protected member of LockComponent). */
    val repository: SessionRepository
        get() = LockComponent::class.java.getDeclaredMethod("getSessionRepository")
            .apply { isAccessible = true }.invoke(DI.appComponent) as SessionRepository

    fun state(json: String) = File(dir, "state.json").writeText(json)

    fun text(id: Int): String = host.app.getString(id)

    @OptIn(DelicateCoilApi::class)
    @After
    fun stopHost() {
        host.stop()
        // Runs what the app left on the main looper before Robolectric drops it: Compose's
        // per-JVM AndroidUiDispatcher.Main would otherwise wait for it forever, and no state
        // change would recompose in the next test.
        shadowOf(Looper.getMainLooper()).idle()
        Timber.uprootAll()
        // The singleton loader outlives this test's LockApp (and its component) otherwise.
        SingletonImageLoader.reset()
        dir.deleteRecursively()
    }
}
