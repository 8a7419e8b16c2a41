/*
 * Checks toColor on accent strings. #RRGGBB gets full alpha FF, #AARRGGBB keeps its own alpha, and
 * a missing hash, five digits or seven digits give null.
 */
package com.ub.smartlocktv.utils

import androidx.compose.ui.graphics.Color
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class ToColorTest {
    @Test fun accentColourIsHashWithSixOrEightHexDigitsElseNull() {
        assertEquals(Color(0xFF112233), "#112233".toColor())
        assertEquals(Color(0x80112233), "#80112233".toColor())
        for (bad in listOf("112233", "#12345", "#1122334")) assertNull(bad, bad.toColor())
    }
}
