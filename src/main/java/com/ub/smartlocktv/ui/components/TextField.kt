/*
 * Renders a controlled text input: the caller holds the text and gets each edit through
 * onTextChange, while BasicTextField does the editing. A decoration box draws a rounded border in
 * the theme's border color, pads the content and shows a gray hint while the field is empty.
 */
package com.ub.smartlocktv.ui.components

import androidx.compose.foundation.border
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Text

@Composable
fun TextField(
    text: String,
    onTextChange: (String) -> Unit,
    modifier: Modifier = Modifier,
    hintText: String? = null,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    keyboardActions: KeyboardActions = KeyboardActions.Default,
) {
    // The text color follows the system dark setting, not the MaterialTheme colors: white in dark
    // mode, black otherwise.
    val isDarkTheme = isSystemInDarkTheme()
    BasicTextField(
        value = text,
        onValueChange = onTextChange,
        modifier = modifier,
        textStyle = TextStyle.Default.copy(
            color = if (isDarkTheme) Color.White else Color.Black
        ),
        keyboardOptions = keyboardOptions,
        keyboardActions = keyboardActions,
        decorationBox = { innerTextField ->
            Box(
                modifier = Modifier
                    .border(1.dp, MaterialTheme.colorScheme.border, shape = RoundedCornerShape(8.dp))
                    .padding(horizontal = 10.dp, vertical = 8.dp),
                contentAlignment = Alignment.TopStart
            ) {
                // The hint appears only when one is given and the text is empty, so typing one
                // character hides it.
                if (hintText != null && text.isEmpty()) {
                    Text(
                        text = hintText,
                        color = Color.Gray,
                    )
                }
                // This is drawn after the hint in the same top-start Box, so the cursor and typed
                // text sit over the hint rather than beside it.
                innerTextField()
            }
        }
    )
}
