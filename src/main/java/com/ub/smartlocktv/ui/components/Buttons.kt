/*
 * Draws a TV button whose face is a horizontal gradient, with an optional icon before the label.
 * The TV Material Button handles focus, clicks and the 8 dp rounded shape, while the inner Row
 * paints the gradient and sets the size through its own padding. Disabling the button fades both
 * gradient stops to translucent white and the label to half alpha.
 */
package com.ub.smartlocktv.ui.components

import androidx.compose.animation.animateColorAsState
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.tv.material3.Button
import androidx.tv.material3.ButtonDefaults
import androidx.tv.material3.Text
import com.ub.smartlocktv.R
import com.ub.smartlocktv.utils.tekturFont

@Composable
fun LockButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    imageVector: ImageVector? = null
) {
    // Empty contentPadding lets the gradient Row fill the button instead of sitting inside an
    // inset.
    Button(
        onClick = onClick,
        modifier = modifier,
        enabled = enabled,
        shape = ButtonDefaults.shape(RoundedCornerShape(8.dp)),
        contentPadding = PaddingValues(),
        colors = ButtonDefaults.colors(
            contentColor = Color.White,
            disabledContentColor = Color.White.copy(alpha = 0.5f),
        )
    ) {
        // Each stop animates to its new color when enabled changes instead of jumping; both stops
        // share the same disabled color, so a disabled button shows a flat tint.
        val gradientColorEnd = animateColorAsState(
            if (enabled)
                colorResource(R.color.gradientEnd)
            else
                Color.White.copy(alpha = 0.2f)
        ).value

        val gradientColorStart = animateColorAsState(
            if (enabled)
                colorResource(R.color.gradientStart)
            else
                Color.White.copy(alpha = 0.2f)
        ).value
        // The start stop is on the left and the end stop is on the right; background comes before
        // padding so the gradient also covers the padded area.
        Row(
            modifier = Modifier
                .background(
            brush = Brush.horizontalGradient(listOf(
                    gradientColorStart,
                    gradientColorEnd
            ))
        )
                .padding(horizontal = 18.dp, vertical = 15.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Center,
        ) {
            // The icon is drawn only when imageVector is given, with a 10 dp gap before the label,
            // and it has no content description.
            imageVector?.let { vector ->
                Image(
                    imageVector = vector,
                    modifier = Modifier.padding(end = 10.dp),
                    contentDescription = null,
                )
            }

            Text(
                text = text,
                fontSize = 16.sp,
                fontFamily = tekturFont(),
                fontWeight = FontWeight.W500,
            )
        }
    }
}
