// Stand-in for qrose's rememberQrCodePainter (io.github.alexzhirkevich:qrose; its Android artifact is not
// served): zxing encodes the data, this Painter draws its modules in black, scaled to the draw size.
package io.github.alexzhirkevich.qrose

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.RoundRect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.PathFillType
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.clipPath
import androidx.compose.ui.graphics.drawscope.translate
import androidx.compose.ui.graphics.painter.Painter
import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel
import com.google.zxing.qrcode.encoder.ByteMatrix
import com.google.zxing.qrcode.encoder.Encoder
import io.github.alexzhirkevich.qrose.options.QrOptions
import kotlin.math.min

@Composable
fun rememberQrCodePainter(data: String, builder: QrOptions.() -> Unit): Painter =
    remember(data, builder) { QrCodePainter(data, QrOptions().apply(builder)) }

/** No quiet zone; light modules are left transparent. It has no intrinsic size, so it fills its bounds. */
internal class QrCodePainter(data: String, private val options: QrOptions) : Painter() {
    // Level H keeps the code readable with the modules under the logo left out.
    internal val modules: ByteMatrix = Encoder.encode(
        data,
        if (options.logoOptions.painter != null) ErrorCorrectionLevel.H else ErrorCorrectionLevel.M,
        mapOf(EncodeHintType.CHARACTER_SET to "UTF-8"),
    ).matrix

    override val intrinsicSize: Size get() = Size.Unspecified

    override fun DrawScope.onDraw() {
        val count = modules.width
        val side = min(size.width, size.height)
        val cell = side / count
        val origin = Offset((size.width - side) / 2, (size.height - side) / 2)
        val center = origin + Offset(side / 2, side / 2)
        val shapes = options.shapeOptions
        val logo = options.logoOptions
        val logoPainter = logo.painter

        val clearedSide = side * (logo.size + 2 * logo.padding.size)
        val cleared = logoPainter?.let { square(center, clearedSide, logo.shape.corner) }
        for (y in 0 until count) {
            for (x in 0 until count) {
                if (modules[x, y].toInt() != 1 || isInFinder(x, y, count)) continue
                val topLeft = origin + Offset(x * cell, y * cell)
                if (cleared?.contains(topLeft + Offset(cell / 2, cell / 2)) == true) continue
                drawRoundRect(Color.Black, topLeft, Size(cell, cell), CornerRadius(shapes.darkPixel.corner * cell))
            }
        }

        for (finder in listOf(Offset(0f, 0f), Offset(count - 7f, 0f), Offset(0f, count - 7f))) {
            val finderCenter = origin + finder * cell + Offset(3.5f * cell, 3.5f * cell)
            val ring = Path().apply {
                fillType = PathFillType.EvenOdd
                addRoundRect(square(finderCenter, 7 * cell, shapes.frame.corner))
                addRoundRect(square(finderCenter, 5 * cell, shapes.frame.corner))
            }
            drawPath(ring, Color.Black)
            drawPath(Path().apply { addRoundRect(square(finderCenter, 3 * cell, shapes.ball.corner)) }, Color.Black)
        }

        if (logoPainter != null) {
            val logoSide = side * logo.size
            val logoRect = square(center, logoSide, logo.shape.corner)
            clipPath(Path().apply { addRoundRect(logoRect) }) {
                translate(logoRect.left, logoRect.top) {
                    with(logoPainter) { draw(Size(logoSide, logoSide)) }
                }
            }
        }
    }

    private fun isInFinder(x: Int, y: Int, count: Int): Boolean =
        (x < 7 && y < 7) || (x >= count - 7 && y < 7) || (x < 7 && y >= count - 7)

    private fun square(center: Offset, side: Float, corner: Float): RoundRect = RoundRect(
        left = center.x - side / 2,
        top = center.y - side / 2,
        right = center.x + side / 2,
        bottom = center.y + side / 2,
        cornerRadius = CornerRadius(corner * side),
    )
}
