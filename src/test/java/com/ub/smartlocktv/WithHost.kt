/*
 * Base for tests that run the app under AndroidHost. Each instance makes its own temporary folder,
 * and the backend answers from state.json in that folder. state writes that file, so a test can
 * set the answers before or during a run. stopHost stops the host and deletes the folder after
 * every test.
 */
package com.ub.smartlocktv

import com.ub.smartlocktv.domain.repository.SessionRepository
import com.ub.smartlocktv.run.AndroidHost
import org.junit.After
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.nio.file.Files

/** The app under AndroidHost, against the stand-in backend answering from [state]. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
abstract class WithHost {
    val dir: File = Files.createTempDirectory("state").toFile()
    val host = AndroidHost(File(dir, "state.json"))

    val repository: SessionRepository get() = appRepository()

    fun state(json: String) = File(dir, "state.json").writeText(json)

    fun text(id: Int): String = host.app.getString(id)

    @After
    fun stopHost() {
        host.stop()
        dir.deleteRecursively()
    }
}
