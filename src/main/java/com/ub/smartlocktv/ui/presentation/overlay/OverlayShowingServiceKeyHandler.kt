/*
 * Passes each Compose key event's native Android event to the overlay service's view model.
 */
package com.ub.smartlocktv.ui.presentation.overlay

import androidx.compose.ui.input.key.KeyEvent

internal class OverlayShowingServiceKeyHandler(
    private val service: OverlayShowingService
) : (KeyEvent) -> Boolean {

    override fun invoke(event: KeyEvent): Boolean {
        service.viewModel.onKeyEvent(event.nativeKeyEvent)
        // Returning false leaves the event unconsumed, so it keeps propagating.
        return false
    }
}
