// Stand-in for qrose's options DSL (io.github.alexzhirkevich:qrose; its Android artifact is not served):
// the shapes and logo settings the app's QR screens set.
package io.github.alexzhirkevich.qrose.options

import androidx.compose.ui.graphics.painter.Painter

// Each shape is a square whose corner radius is `corner` times its side: 0 is a square, 0.5 a circle.

class QrPixelShape internal constructor(internal val corner: Float) {
    companion object
}

class QrBallShape internal constructor(internal val corner: Float) {
    companion object
}

class QrFrameShape internal constructor(internal val corner: Float) {
    companion object
}

class QrLogoShape internal constructor(internal val corner: Float) {
    companion object
}

fun QrPixelShape.Companion.circle(): QrPixelShape = QrPixelShape(corner = 0.5f)

fun QrLogoShape.Companion.circle(): QrLogoShape = QrLogoShape(corner = 0.5f)

fun QrBallShape.Companion.roundCorners(radius: Float): QrBallShape = QrBallShape(corner = radius)

fun QrFrameShape.Companion.roundCorners(radius: Float): QrFrameShape = QrFrameShape(corner = radius)

sealed interface QrLogoPadding {
    /** Fraction of the code's side kept free of modules around the logo. */
    val size: Float

    /** Modules near the logo are left out whole. */
    class Natural(override val size: Float) : QrLogoPadding
}

/** The block of rememberQrCodePainter. */
class QrOptions internal constructor() {
    internal val shapeOptions = QrShapes()
    internal val logoOptions = QrLogo()

    fun shapes(block: QrShapes.() -> Unit) = shapeOptions.block()

    fun logo(block: QrLogo.() -> Unit) = logoOptions.block()
}

class QrShapes internal constructor() {
    /** The 3x3 centre of each finder pattern. */
    var ball: QrBallShape = QrBallShape(corner = 0f)

    /** Every dark module outside the finder patterns. */
    var darkPixel: QrPixelShape = QrPixelShape(corner = 0f)

    /** The 7x7 ring of each finder pattern. */
    var frame: QrFrameShape = QrFrameShape(corner = 0f)
}

class QrLogo internal constructor() {
    var painter: Painter? = null

    /** Fraction of the code's side. */
    var size: Float = 0.25f

    var padding: QrLogoPadding = QrLogoPadding.Natural(0f)

    var shape: QrLogoShape = QrLogoShape(corner = 0f)
}
