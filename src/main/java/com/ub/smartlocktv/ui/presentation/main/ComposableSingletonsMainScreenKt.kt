package com.ub.smartlocktv.ui.presentation.main

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.res.stringResource
import com.ub.smartlocktv.R

/**
 * Each content lambda is stored once in a val, so every access returns the same instance.
 */
internal object ComposableSingletonsMainScreenKt {
    /**
     * The pin is remembered state, so typing through onPinCodeChange updates this screen. Any
     * non-blank input sets isPinCodeIsCorrect to true. onSubmitPin does nothing.
     */
    internal val emptyPinCode: @Composable () -> Unit =
        {
            var pinCode: String by remember { mutableStateOf("") }

            MainScreen(
                state = MainState(pinCode = pinCode, isPinCodeIsCorrect = pinCode.isNotBlank(), isInProgress = false),
                onPinCodeChange = { pinCode = it },
                onSubmitPin = {}
            )
        }

    internal val filledPinCode: @Composable () -> Unit =
        {
            var pinCode: String by remember { mutableStateOf("123456") }

            MainScreen(
                state = MainState(
                    pinCode = pinCode,
                    isPinCodeIsCorrect = pinCode.isNotBlank(),
                    isInProgress = false
                ),
                onPinCodeChange = { pinCode = it },
                onSubmitPin = {}
            )
        }

    /**
     * The error text comes only from the error field. The correctness flag still follows
     * isNotBlank, so "123" leaves it true.
     */
    internal val invalidPinCode: @Composable () -> Unit =
        {
            var pinCode: String by remember { mutableStateOf("123") }

            MainScreen(
                state = MainState(
                    pinCode = pinCode,
                    isPinCodeIsCorrect = pinCode.isNotBlank(),
                    isInProgress = false,
                    error = stringResource(id = R.string.main_pin_is_invalid)
                ),
                onPinCodeChange = { pinCode = it },
                onSubmitPin = {}
            )
        }
}
