/*
 * Groups the default, with-character and error border colors passed to OtpField.
 */
package com.ub.smartlocktv.ui.components

import androidx.compose.ui.graphics.Color

data class BorderColors(
    val default: Color,
    val withChar: Color,
    val error: Color
)
