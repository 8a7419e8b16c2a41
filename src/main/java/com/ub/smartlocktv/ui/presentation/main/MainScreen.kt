/*
 * Renders the PIN-entry screen for the TV app entirely from a MainState value and two callbacks.
 * While state.isInProgress is set, only a spinner with a loading label is shown. Otherwise a row
 * shows two columns: on the left, a QR code for a help link with a hint, and on the right, the PIN
 * field, an error slot and a submit button. Typed text goes out through onPinCodeChange with
 * non-digits removed. Submission goes through onSubmitPin from either the button or the keyboard
 * Done action, and both are gated on state.isPinCodeIsCorrect. The three preview functions render
 * fixed states with callbacks that do nothing.
 */
package com.ub.smartlocktv.ui.presentation.main

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Text

import com.ub.smartlocktv.ui.components.BorderColors
import com.ub.smartlocktv.ui.components.DigitColors
import com.ub.smartlocktv.ui.components.LockButton
import com.ub.smartlocktv.ui.components.OtpField
import com.ub.smartlocktv.ui.theme.SmartLockTVTheme
import com.ub.smartlocktv.utils.exo2Font
import com.ub.smartlocktv.utils.tekturFont

import io.github.alexzhirkevich.qrose.options.QrBallShape
import io.github.alexzhirkevich.qrose.options.QrFrameShape
import io.github.alexzhirkevich.qrose.options.QrLogoPadding
import io.github.alexzhirkevich.qrose.options.QrLogoShape
import io.github.alexzhirkevich.qrose.options.QrPixelShape
import io.github.alexzhirkevich.qrose.options.roundCorners
import io.github.alexzhirkevich.qrose.options.circle
import io.github.alexzhirkevich.qrose.rememberQrCodePainter

import com.ub.smartlocktv.R

/**
 * The only state kept here is the focus requester, and every shown value comes from state. Typed
 * digits appear only after the caller feeds the filtered text back as state.pinCode.
 */
@Composable
internal fun MainScreen(
    state: MainState,
    onPinCodeChange: (String) -> Unit,
    onSubmitPin: () -> Unit
) {
    // Status and navigation bar padding keep the content clear of system bar insets.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .statusBarsPadding()
            .navigationBarsPadding(),
        contentAlignment = Alignment.TopStart
    ) {
        // The loading branch replaces the whole content, so the field and button cannot be used
        // while a request is in progress.
        when {
            state.isInProgress -> Column(
                modifier = Modifier.fillMaxSize(),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                CircularProgressIndicator(strokeCap = StrokeCap.Round)
                Text(
                    text = stringResource(id = R.string.main_overlay_is_loading),
                    modifier = Modifier.padding(top = 32.dp)
                )
            }

            else -> Row(
                modifier = Modifier.fillMaxHeight(),
                horizontalArrangement = Arrangement.spacedBy(115.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Left column with the QR card above its hint. The start padding keeps it off the
                // screen edge.
                Column(
                    modifier = Modifier.padding(start = 40.dp),
                    verticalArrangement = Arrangement.spacedBy(24.dp),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // size(180.dp) with aspectRatio(1f) keeps the card square. The Image's 16dp
                    // padding leaves a 148dp square for the code inside the white rounded card.
                    Box(
                        modifier = Modifier
                            .size(180.dp)
                            .aspectRatio(1f)
                            .background(
                                color = Color.White,
                                shape = RoundedCornerShape(24.dp)
                            )
                        ) {
                        // The logo painter is resolved before the QR builder, so the builder
                        // lambda only assigns an already loaded painter.
                        val logoPainter = painterResource(id = R.drawable.qr_inner_logo)
                        Image(
                            painter = rememberQrCodePainter(
                                data = stringResource(R.string.main_faq_link)
                            ) {
                                // Finder balls and frames get rounded corners at a 0.25 ratio, and
                                // dark modules are drawn as circles.
                                shapes {
                                    ball = QrBallShape.roundCorners(0.25f)
                                    darkPixel = QrPixelShape.circle()
                                    frame = QrFrameShape.roundCorners(0.25f)
                                }
                                // The logo is sized at 0.3 with 0.05 natural padding and clipped
                                // to a circle in the middle of the code.
                                logo {
                                    painter = logoPainter
                                    size = 0.3f
                                    padding = QrLogoPadding.Natural(0.05f)
                                    shape = QrLogoShape.circle()
                                }
                            },
                            contentDescription = stringResource(id = R.string.overlay_qr_content_description),
                            modifier = Modifier.padding(16.dp)
                        )
                    }

                    // Half-transparent white sets the hint apart from the white heading on the
                    // right.
                    Text(
                        text = stringResource(R.string.main_faq_hint),
                        color = Color.White.copy(alpha = 0.5f),
                        fontSize = 20.sp,
                        fontFamily = exo2Font(),
                        fontWeight = FontWeight.W500,
                        letterSpacing = 0.sp,
                        textAlign = TextAlign.Center,
                        lineHeight = 20.sp
                    )
                }

                // weight(1f) gives this column all the width left after the left column and the
                // 115dp gap.
                Column(
                    modifier = Modifier.weight(1f),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // remember keeps one FocusRequester across recompositions.
                    // LaunchedEffect(Unit) runs when this branch enters composition, so the PIN
                    // field takes focus without D-pad navigation. After a loading phase ends, the
                    // branch re-enters composition and focus is requested again.
                    val focusRequester = remember { FocusRequester() }
                    LaunchedEffect(Unit) { focusRequester.requestFocus() }

                    Text(
                        text = stringResource(id = R.string.main_info_required),
                        modifier = Modifier.padding(bottom = 40.dp),
                        color = Color.White,
                        fontSize = 24.sp,
                        fontFamily = tekturFont(),
                        fontWeight = FontWeight.W600
                    )

                    // The field draws state.pinCode and shows error colours whenever state.error
                    // is non-null. Input is filtered before it reaches the caller, so "12a3"
                    // arrives as "123". No length limit is applied here. The Done action calls
                    // onSubmitPin only when isPinCodeIsCorrect is true, which matches the button's
                    // enabled rule, so both submit paths need the same condition.
                    OtpField(
                        pinText = state.pinCode,
                        onPinTextChange = {
                            onPinCodeChange(it.filter { it.isDigit() })
                        },
                        digitColors = DigitColors(
                            default = MaterialTheme.colorScheme.onSurface,
                            error = MaterialTheme.colorScheme.error
                        ),
                        borderColors = BorderColors(
                            default = MaterialTheme.colorScheme.border,
                            withChar = MaterialTheme.colorScheme.onSurface,
                            error = MaterialTheme.colorScheme.error
                        ),
                        modifier = Modifier
                            .focusRequester(focusRequester)
                            .sizeIn(minWidth = 350.dp),
                        isError = state.error != null,
                        keyboardOptions = KeyboardOptions(
                            keyboardType = KeyboardType.Number,
                            imeAction = ImeAction.Done
                        ),
                        keyboardActions = KeyboardActions(
                            onDone = {
                                if (state.isPinCodeIsCorrect) onSubmitPin()
                            }
                        )
                    )

                    // The fixed 58dp height reserves room for the error line, so the button below
                    // does not shift when the message animates in or out.
                    Box(
                        modifier = Modifier.height(58.dp),
                        contentAlignment = Alignment.Center
                    ) {
                        androidx.compose.animation.AnimatedVisibility(
                            visible = state.error != null
                        ) {
                            // let reads error once into a non-null value for the Text. If error is
                            // null while the block is still composed, nothing is drawn.
                            state.error?.let {
                                Text(
                                    text = it,
                                    color = MaterialTheme.colorScheme.error,
                                    fontSize = 16.sp,
                                    fontWeight = FontWeight.W500,
                                    fontFamily = exo2Font()
                                )
                            }
                        }
                    }

                    // The button stays disabled until the state reports the PIN as correct, and
                    // the click passes straight to onSubmitPin.
                    LockButton(
                        text = stringResource(R.string.main_pin_submit_action),
                        onClick = onSubmitPin,
                        enabled = state.isPinCodeIsCorrect
                    )
                }
            }
        }
    }
}

/**
 * Renders the screen with a default MainState and callbacks that do nothing.
 */
@Composable
fun PreviewDefault() {
    SmartLockTVTheme {
        MainScreen(
            state = MainState(),
            onPinCodeChange = {},
            onSubmitPin = {}
        )
    }
}

/**
 * Renders the screen with "1234" in the field and no error, so the field's filled style shows.
 */
@Composable
fun PreviewFilled() {
    SmartLockTVTheme {
        MainScreen(
            state = MainState(pinCode = "1234"),
            onPinCodeChange = {},
            onSubmitPin = {}
        )
    }
}

/**
 * Renders the error path: a non-null error turns the field to error colours and makes "Invalid PIN
 * code" visible in the reserved slot.
 */
@Composable
fun PreviewError() {
    SmartLockTVTheme {
        MainScreen(
            state = MainState(pinCode = "1234", error = "Invalid PIN code"),
            onPinCodeChange = {},
            onSubmitPin = {}
        )
    }
}
