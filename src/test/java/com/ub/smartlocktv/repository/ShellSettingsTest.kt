/*
 * Feeds shell-settings JSON to saveShellSettings and reads the resulting OverlaySettings back from
 * overlaySettingsFlow. The temp folder holds the state file and two 4x4 PNG images that the host
 * serves under /files/. The tests cover which image URLs are fetched, that missing or malformed
 * JSON clears stored values, and how the password digits become direction letters.
 */
package com.ub.smartlocktv.repository

import com.ub.smartlocktv.appRepository
import com.ub.smartlocktv.domain.entity.OverlaySettings
import com.ub.smartlocktv.run.AndroidHost
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import java.nio.file.Files
import javax.imageio.ImageIO

/** SessionRepositoryImpl.saveShellSettings, read back through overlaySettingsFlow. */
@GraphicsMode(GraphicsMode.Mode.NATIVE) // coil decodes the fetched image
@RunWith(RobolectricTestRunner::class)
class ShellSettingsTest {
    private val dir = Files.createTempDirectory("shell").toFile().apply {
        File(this, "state.json").writeText("{}")
        val png = ByteArrayOutputStream().also { ImageIO.write(BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", it) }
        // Both files hold PNG bytes, so the bg.jpg case tests the URL's ending rather than the
        // file's real format.
        for (name in listOf("bg.png", "bg.jpg")) File(this, name).writeBytes(png.toByteArray())
    }
    private val host = AndroidHost(File(dir, "state.json"))
    private val repo = appRepository()

    private val files = "${host.backend.url}/files/"

    private fun save(settings: String): OverlaySettings = runBlocking {
        repo.saveShellSettings(settings)
        // drop(1) skips the first value the flow gives, so the result is the one that follows this
        // save. If a save brought no further value, this call would wait forever.
        repo.overlaySettingsFlow.drop(1).first()
    }
    private fun image(url: String) = """{"skin":{"smart_tv":{"image":"$url"}}}"""
    private fun password(value: String) = """{"fastoff":{"smart_lock_pwd":$value}}"""

    @After fun tearDown() { host.stop(); dir.deleteRecursively() }

    @Test fun onlyHttpImageUrlsEndingInJpgOrPngAreFetched() {
        assertNotNull(save(image(files + "bg.png")).image)
        assertNotNull(save(image(files + "bg.jpg")).image)
        // A query string after .png means the URL no longer ends in png, so no image is fetched.
        assertNull(save(image(files + "bg.png?v=2")).image)
    }

    @Test fun missingOrMalformedSettingsRemoveStoredValues() {
        val full = """{"skin":{"smart_tv":{"image":"${files}bg.png"},"accent_color":"#112233"},"fastoff":{"smart_lock_pwd":"2846"}}"""
        val stored = save(full)
        assertNotNull(stored.image)
        assertEquals("#112233", stored.accentColor)
        assertEquals(listOf('U', 'D', 'L', 'R'), stored.highAccessCode)
        // A save holding only accent_color is expected to give a value with just that colour set.
        // The image and code from the earlier save are not kept.
        assertEquals(OverlaySettings(null, null, null, "#445566"), save("""{"skin":{"accent_color":"#445566"}}"""))
        save(full)
        // Truncated JSON that cannot be parsed gives OverlaySettings.getEmpty(), not the full
        // settings saved just before.
        assertEquals(OverlaySettings.getEmpty(), save("""{"skin": {"""))
    }

    @Test fun highAccessCodeMapsDigits2846ToUpDownLeftRightAndSkipsOthers() {
        // From 1234567890 only 2, 4, 6 and 8 map (2 to U, 4 to L, 6 to R, 8 to D), giving U, L, R,
        // D in input order. Here the password is a JSON number, not a string.
        assertEquals(listOf('U', 'L', 'R', 'D'), save(password("1234567890")).highAccessCode)
        // 1359 has no mapped digit, so the code is null rather than an empty list.
        assertNull(save(password("\"1359\"")).highAccessCode)
    }
}
