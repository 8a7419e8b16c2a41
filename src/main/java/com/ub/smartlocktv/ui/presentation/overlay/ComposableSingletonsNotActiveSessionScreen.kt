/*
 * Supplies a composable lambda that shows NotActiveSessionScreen with a fixed sample OverlayState
 * for point PS1.
 */
package com.ub.smartlocktv.ui.presentation.overlay

import androidx.compose.runtime.Composable

val NotActiveSessionScreenLambda: @Composable () -> Unit =
    @Composable {
        val state = OverlayState(pointName = "PS1", pointState = PointState.Open)
        NotActiveSessionScreen(
            state = state
        )
    }
