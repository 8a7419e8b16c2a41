/*
 * Turns '#RRGGBB' or '#AARRGGBB' text into a Compose Color, or null.
 */
package com.ub.smartlocktv.utils

import androidx.compose.ui.graphics.Color

fun String.toColor(): Color? {
    if (this.firstOrNull() == '#') {
        var color = substring(1).toLongOrNull(16) ?: return null
        // Length counts the '#', so six digits get opaque alpha added.
        if (length == 7) {
            color = color or 0x00000000ff000000L
        } else if (length != 9) {
            return null
        }
        return Color(color)
    }
    return null
}
