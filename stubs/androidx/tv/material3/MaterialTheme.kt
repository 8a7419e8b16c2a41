// Stand-in for androidx.tv:tv-material's theme (not served on Maven Central): material3 does the work,
// plus the tv-only `border` colour role.
package androidx.tv.material3

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.Immutable
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color
import androidx.compose.material3.ColorScheme as Material3ColorScheme
import androidx.compose.material3.MaterialTheme as Material3Theme
import androidx.compose.material3.darkColorScheme as material3DarkColorScheme

/** The tv colour roles the app reads; the rest of the scheme stays in [material3]. */
@Immutable
class ColorScheme internal constructor(
    internal val material3: Material3ColorScheme,
    val border: Color,
) {
    val onSurface: Color get() = material3.onSurface
    val onBackground: Color get() = material3.onBackground
    val error: Color get() = material3.error
}

/** material3's dark scheme with the given accents; the border is its outline colour. */
fun darkColorScheme(
    primary: Color = Material3Dark.primary,
    secondary: Color = Material3Dark.secondary,
    tertiary: Color = Material3Dark.tertiary,
): ColorScheme {
    val scheme = material3DarkColorScheme(primary = primary, secondary = secondary, tertiary = tertiary)
    return ColorScheme(material3 = scheme, border = scheme.outline)
}

typealias Typography = androidx.compose.material3.Typography

@Composable
fun MaterialTheme(
    colorScheme: ColorScheme,
    typography: Typography,
    content: @Composable () -> Unit,
) {
    CompositionLocalProvider(LocalColorScheme provides colorScheme) {
        // material3's theme also provides typography.bodyLarge as LocalTextStyle.
        Material3Theme(colorScheme = colorScheme.material3, typography = typography, content = content)
    }
}

object MaterialTheme {
    val colorScheme: ColorScheme
        @Composable @ReadOnlyComposable get() = LocalColorScheme.current
}

private val Material3Dark = material3DarkColorScheme()

private val LocalColorScheme = staticCompositionLocalOf { darkColorScheme() }
