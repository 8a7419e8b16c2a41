/*
 * Describes the overlay backdrop: an image from a URI with an optional accent color, or a
 * gradient.
 */
package com.ub.smartlocktv.ui.presentation.overlay

import android.net.Uri
import androidx.compose.ui.graphics.Color

/**
 * There are two possible options.
 */
internal sealed interface OverlayBackground {

    data class Image(
        val uri: Uri, val accentColor: Color?
    ) : OverlayBackground

    data object Gradient : OverlayBackground

}
