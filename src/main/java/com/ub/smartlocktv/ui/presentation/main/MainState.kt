/*
 * Holds the pin-entry screen's state as read-only values.
 */
package com.ub.smartlocktv.ui.presentation.main

/**
 * By default the pin is empty, incorrect and in progress, with no error.
 */
data class MainState(
    val pinCode: String = "",
    val isPinCodeIsCorrect: Boolean = false,
    val isInProgress: Boolean = true,
    val error: String? = null
)
