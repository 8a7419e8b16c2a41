/*
 * Holds the overlay screen's state; the defaults give an inactive session, no point data, no QR
 * and the gradient background.
 */
package com.ub.smartlocktv.ui.presentation.overlay

internal data class OverlayState(
    val isActiveSession: Boolean = false,
    val pointName: String? = null,
    val pointState: PointState? = null,
    val isSessionHasEnded: Boolean = false,
    val background: OverlayBackground = OverlayBackground.Gradient,
    val qr: String? = null
)
