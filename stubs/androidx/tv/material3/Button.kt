// Stand-in for androidx.tv:tv-material's Button (not served on Maven Central): material3's Button, which
// is focusable and clicks on D-pad centre / Enter.
package androidx.tv.material3

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.ButtonColors
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.material3.Button as Material3Button
import androidx.compose.material3.ButtonDefaults as Material3ButtonDefaults

@Composable
fun Button(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    shape: Shape = Material3ButtonDefaults.shape,
    contentPadding: PaddingValues = Material3ButtonDefaults.ContentPadding,
    colors: ButtonColors = ButtonDefaults.colors(),
    content: @Composable RowScope.() -> Unit,
) {
    Material3Button(
        onClick = onClick,
        modifier = modifier,
        enabled = enabled,
        shape = shape,
        colors = colors,
        contentPadding = contentPadding,
        content = content,
    )
}

object ButtonDefaults {
    /** One shape for every state. */
    fun shape(shape: Shape): Shape = shape

    /** material3's button colours; unspecified colours keep material3's defaults. */
    @Composable
    fun colors(
        contentColor: Color = Color.Unspecified,
        disabledContentColor: Color = Color.Unspecified,
    ): ButtonColors = Material3ButtonDefaults.buttonColors(
        contentColor = contentColor,
        disabledContentColor = disabledContentColor,
    )
}
