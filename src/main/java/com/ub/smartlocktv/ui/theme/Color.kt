/*
 * Named ARGB color constants shared by the UI; the three 80-suffixed shades supply the primary,
 * secondary and tertiary colors of SmartLockTVTheme's dark scheme.
 */
package com.ub.smartlocktv.ui.theme

import androidx.compose.ui.graphics.Color

val Purple80 = Color(0xFFD0BCFF)
val PurpleGrey80 = Color(0xFFCCC2DC)
val Pink80 = Color(0xFFEFB8C8)

val Purple40 = Color(0xFF6650a4)
val PurpleGrey40 = Color(0xFF625b71)
val Pink40 = Color(0xFF7D5260)

val Emerald500 = Color(0xFF10B981)

val Indigo700 = Color(0xFF4338CA)

val Red500 = Color(0xFFEF4444)

val Sky400 = Color(0xFF38BDF8)
val Sky500 = Color(0xFF0EA5E9)
val Sky600 = Color(0xFF0284C7)

val Slate50 = Color(0xFFF8FAFC)

val Zinc800 = Color(0xFF27272A)
