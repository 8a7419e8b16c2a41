// Stand-in for androidx.tv:tv-material's Surface (not served on Maven Central): material3's Surface,
// painted in the theme's surface colour with onSurface as the content colour.
package androidx.tv.material3

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.Shape
import androidx.compose.material3.Surface as Material3Surface

@Composable
fun Surface(
    modifier: Modifier = Modifier,
    shape: Shape = RectangleShape,
    content: @Composable () -> Unit,
) {
    val colorScheme = MaterialTheme.colorScheme
    Material3Surface(
        modifier = modifier,
        shape = shape,
        color = colorScheme.material3.surface,
        contentColor = colorScheme.onSurface,
        content = content,
    )
}
