package com.ub.smartlocktv.run

import android.graphics.Bitmap
import android.view.KeyEvent
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration

/**
 * Not a test: the README's run command starts the app here the way Android would (AndroidHost),
 * against the stand-in backend, then plays the input file line by line:
 *   digits    typed into the focused field       OK / UP / DOWN / LEFT / RIGHT   remote keys,
 *                                                several on a line pressed one after another
 *   WAIT n    n seconds pass (main looper clock and real time together)
 *   STATE f   the backend answers from state file f from now on
 * After each line it prints the texts on screen and saves target/run/NN.png.
 *   mvn -q test -Prun -Dstate=run/state.json -Dinput=run/input.txt
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
class RunApp {
    private val keys = mapOf(
        "OK" to KeyEvent.KEYCODE_DPAD_CENTER, "UP" to KeyEvent.KEYCODE_DPAD_UP, "DOWN" to KeyEvent.KEYCODE_DPAD_DOWN,
        "LEFT" to KeyEvent.KEYCODE_DPAD_LEFT, "RIGHT" to KeyEvent.KEYCODE_DPAD_RIGHT,
    )
    private var step = 0

    @Test
    fun run() {
        val host = AndroidHost(File(System.getProperty("state")))
        host.boot()
        show(host, "BOOT_COMPLETED")
        File(System.getProperty("input")).readLines().map(String::trim)
            .filter { it.isNotEmpty() && !it.startsWith("#") }
            .forEach { line ->
                val (command, argument) = (line.split(Regex("\\s+"), limit = 2) + "").let { it[0] to it[1] }
                when {
                    command.all(Char::isDigit) -> command.forEach { host.press(KeyEvent.KEYCODE_0 + (it - '0')) }
                    command in keys -> line.split(Regex("\\s+")).forEach { host.press(keys.getValue(it)) }
                    command == "WAIT" -> host.advance(Duration.ofSeconds(argument.toLong()))
                    command == "STATE" -> host.backend.stateFile = File(argument)
                    else -> error("unknown input line: $line")
                }
                host.settle()
                show(host, line)
            }
        host.stop()
    }

    private fun show(host: AndroidHost, line: String) {
        println("== ${++step}. $line")
        println("   texts on screen: " + host.texts())
        val out = File("target/run/%02d.png".format(step)).apply { parentFile!!.mkdirs() }
        out.outputStream().use { host.screenshot().compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("   screen -> $out")
    }
}
