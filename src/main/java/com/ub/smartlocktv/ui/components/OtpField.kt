/*
 * Renders a PIN or one-time-code entry as a row of bordered digit cells by wrapping a
 * BasicTextField whose decorationBox draws the cells in place of the raw text. The caller owns the
 * text: each edit is passed straight to onPinTextChange, and the new pinText drives how each cell
 * is coloured and filled. DigitView draws one cell, and a dash is inserted after the middle cell.
 */
package com.ub.smartlocktv.ui.components

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.tv.material3.Text
import com.ub.smartlocktv.ui.theme.SmartLockTVTheme
import com.ub.smartlocktv.utils.exo2Font

@Composable
fun OtpField(
    pinText: String,
    onPinTextChange: (String) -> Unit,
    digitColors: DigitColors,
    borderColors: BorderColors,
    modifier: Modifier = Modifier,
    isError: Boolean = false,
    digitSize: TextUnit = 32.sp,
    containerHeight: Dp = 80.dp,
    digitCount: Int = 6,
    spaceBetween: Dp = 10.dp,
    borderWidth: Dp = 1.dp,
    enabled: Boolean = true,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default.copy(
        keyboardType = KeyboardType.Number
    ),
    keyboardActions: KeyboardActions = KeyboardActions.Default
) {

    BasicTextField(
        value = pinText,
        onValueChange = { onPinTextChange(it) },
        modifier = Modifier
            .widthIn(max = 400.dp)
            .then(modifier),
        enabled = enabled,
        keyboardOptions = keyboardOptions,
        keyboardActions = keyboardActions,
        decorationBox = {
            Row(
                horizontalArrangement = Arrangement.spacedBy(spaceBetween),
                verticalAlignment = Alignment.Top
            ) {
                // Only the first digitCount characters get a cell, so any longer text is not
                // drawn.
                repeat(digitCount) { index ->
                    val borderColor = when {
                         // A cell counts as filled when index < pinText.length; for "123" with six
                         // cells, cells 0–2 get the filled or error border and cells 3–5 the
                         // default border.
                         pinText.length >= index + 1 && !isError -> borderColors.withChar
                         pinText.length >= index + 1 && isError -> borderColors.error
                        else -> borderColors.default
                    }

                    // Filled cells change text colour only in the error state; otherwise they keep
                    // the default digit colour.
                    val digitColor = when {
                         pinText.length >= index + 1 && isError -> digitColors.error
                        else -> digitColors.default
                    }

                    // weight(1f) gives every cell an equal share of the row width left after the
                    // spacing and separator.
                    DigitView(
                        index = index,
                        pinText = pinText,
                        digitColor = digitColor,
                        digitSize = digitSize,
                        modifier = Modifier
                            .weight(1f)
                            .height(containerHeight)
                            .border(
                                width = borderWidth,
                                color = borderColor,
                                shape = RoundedCornerShape(8.dp)
                            )
                    )

                    // Separator in the middle of the digit row
                    if (index + 1 == digitCount / 2) {
                        // With digitCount 6 the dash follows the third cell (index 2), and with 5
                        // it follows the second. With 1, index + 1 is never 0, so no dash appears.
                        // The dash uses the colour of the cell before it.
                        Text(
                            text = "\u2013",
                            modifier = Modifier.align(Alignment.CenterVertically),
                            color = digitColor,
                            fontSize = digitSize,
                            fontWeight = FontWeight.W500,
                            fontFamily = exo2Font()
                        )
                    }
                }
            }
        }
    )
}

/**
 * Draws one cell showing either the character at index or a placeholder bullet.
 */
@Composable
private fun DigitView(
    index: Int,
    pinText: String,
    digitColor: Color,
    digitSize: TextUnit,
    modifier: Modifier = Modifier
) {
    // Positions past the end of pinText show a bullet, so empty cells stay visible.
    val digit = when {
        index >= pinText.length -> "\u2022"
        else -> pinText[index].toString()
    }

    Box(
        modifier = modifier,
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = digit,
            color = when {
                // Placeholders are always half-transparent white, even in the error state.
                index >= pinText.length -> Color.White.copy(alpha = 0.5f)
                else -> digitColor
            },
            fontSize = digitSize,
            fontWeight = FontWeight.W500,
            fontFamily = exo2Font(),
            textAlign = TextAlign.Center
        )
    }
}

@Preview(showBackground = true)
@Composable
fun OtpFieldPreview() {
    // The preview applies the theme but has no content, so it renders nothing from this component.
    SmartLockTVTheme {
    }
}
