/*
 * Font families for Compose text, each built from one bundled font resource on every call.
 */
package com.ub.smartlocktv.utils

import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import com.ub.smartlocktv.R

fun exo2Font(): FontFamily = FontFamily(Font(R.font.exo2))

fun tekturFont(): FontFamily = FontFamily(Font(R.font.tektur))
