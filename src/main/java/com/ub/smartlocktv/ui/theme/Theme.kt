/*
 * Wraps composable content in the TV Material theme, always with a dark color scheme from the
 * purple and pink constants plus the shared Typography.
 */
package com.ub.smartlocktv.ui.theme

import androidx.compose.runtime.Composable
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.darkColorScheme

@Composable
fun SmartLockTVTheme(
    content: @Composable () -> Unit
) {
    MaterialTheme(
        colorScheme = darkColorScheme(
            primary = Purple80,
            secondary = PurpleGrey80,
            tertiary = Pink80,
        ),
        typography = Typography,
        content = content
    )
}
