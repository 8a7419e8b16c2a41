/*
 * Provides a self-contained OtpField lambda that owns its input state, for use wherever a
 * no-argument composable is expected. Digits take the theme's onBackground color, or Red500 for
 * errors. Borders use gray, black and Red500 for the default, with-character and error cases, and
 * the field is padded 16 dp on each side and set to 1080 dp wide.
 */
package com.ub.smartlocktv.ui.components

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.tv.material3.MaterialTheme
import com.ub.smartlocktv.ui.theme.Red500

object ComposableSingletonsOtpFieldKt {

    internal val otpFieldContent: @Composable () -> Unit = @Composable {
        // remember keeps the text across recompositions; it starts empty and is lost once this
        // content leaves composition.
        var input by remember { mutableStateOf("") }

        // Input is limited to six characters
        OtpField(
            pinText = input,
            onPinTextChange = { input = it.take(6) },
            digitColors = DigitColors(
                default = MaterialTheme.colorScheme.onBackground,
                error = Red500,
            ),
            borderColors = BorderColors(
                default = Color.Gray,
                withChar = Color.Black,
                error = Red500,
            ),
            modifier = Modifier
                .padding(horizontal = 16.dp)
                .width(1080.dp),
        )
    }

}
