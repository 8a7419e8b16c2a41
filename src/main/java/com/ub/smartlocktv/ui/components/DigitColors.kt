package com.ub.smartlocktv.ui.components

import androidx.compose.ui.graphics.Color

/**
 * Holds the colors used for a digit.
 *
 * @param default The color used normally.
 * @param error The color used to indicate an error.
 */
data class DigitColors(val default: Color, val error: Color)
