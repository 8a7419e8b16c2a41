/*
 * Drives the main screen of the lock app. It holds a PIN entry form in a StateFlow and sends
 * one-off events to launch the overlay or to request overlay permission. Submitting a
 * six-character PIN passes it to the token use case. The init block joins the token stream with
 * overlay-permission checks and decides whether to ask for permission, stay on the form, launch
 * the overlay or show an invalid-PIN error. Nothing is decided until checkOverlayPermission has
 * sent a result and the token flow has emitted, because combine waits for both.
 */
package com.ub.smartlocktv.ui.presentation.main

import android.app.Application
import android.provider.Settings
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.ub.smartlocktv.LockApp
import com.ub.smartlocktv.R
import com.ub.smartlocktv.di.services.LogTag
import com.ub.smartlocktv.domain.entity.TokenResult
import com.ub.smartlocktv.domain.usecase.LaunchAppUseCase
import com.ub.smartlocktv.domain.usecase.TokenUseCase
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import timber.log.Timber

class MainViewModel(
    application: Application,
    private val tokenUseCase: TokenUseCase,
    private val launchAppUseCase: LaunchAppUseCase
) : AndroidViewModel(application) {
    private val _state: MutableStateFlow<MainState> = MutableStateFlow(MainState())
    val state: StateFlow<MainState> = _state.asStateFlow()

    /**
     * Buffered channels queue one-shot events until the screen collects them, and receiveAsFlow
     * hands each event to a single collector, so a consumed event is not replayed.
     */
    private val _overlayLaunchFlow = Channel<Unit>(Channel.BUFFERED)
    val overlayLaunchFlow: Flow<Unit> = _overlayLaunchFlow.receiveAsFlow()

    private val _overlayPermissionRequest = Channel<Unit>(Channel.BUFFERED)
    val overlayPermissionRequest: Flow<Unit> = _overlayPermissionRequest.receiveAsFlow()

    /**
     * Only checkOverlayPermission sends to this channel, and each send re-runs the combine below
     * with the latest token.
     */
    private val permissionFlow = Channel<Boolean>(Channel.BUFFERED)

    init {
        // combine runs the lambda with the latest token and permission whenever either side emits,
        // once both have emitted. Permission is checked first, so a missing permission takes
        // priority over a present token.
        tokenUseCase
            .token
            .combine(permissionFlow.receiveAsFlow()) { token, permission ->
                if (!permission) {
                    Timber.tag(LogTag.MAIN).d("Requesting overlay permission")
                    _overlayPermissionRequest.send(Unit)
                    _state.update { it.copy(isInProgress = false)}
                    return@combine
                }
                if (token == null) {
                    Timber.tag(LogTag.MAIN).d("Token not found")
                    _state.update { it.copy(isInProgress = false)}
                    return@combine
                }

                Timber.tag(LogTag.MAIN).d("Token found")
                // This branch does not reset isInProgress, so whatever value onSubmitPin left
                // there stays while the overlay launches or the error shows.
                launchAppUseCase().let {
                    Timber.tag(LogTag.MAIN).d("Token is correct: $it")
                    if (it) {
                        Timber.tag(LogTag.MAIN).d("Launching overlay…")
                        _overlayLaunchFlow.send(Unit)
                    } else {
                        Timber.tag(LogTag.MAIN).d("Displaying token error")
                        _state.update { it.copy(
                            error = getApplication<LockApp>().getString(
                                R.string.main_pin_is_invalid
                            )
                        )}
                    }
                }
            }.launchIn(viewModelScope)
    }

    fun checkOverlayPermission() {
        viewModelScope.launch {
            Timber.tag(LogTag.MAIN).d("Checking overlay permission…")
            val result = Settings.canDrawOverlays(getApplication())
            Timber.tag(LogTag.MAIN).d("Overlay permission is granted: $result")
            permissionFlow.send(result)
        }
    }

    fun onPinCodeChange(pinCode: String) {
        // The state keeps at most six characters, and the PIN counts as ready only when the input
        // has exactly six characters. Any edit clears a shown error.
        _state.update { it.copy(
            pinCode = pinCode.take(6),
            isPinCodeIsCorrect = pinCode.length == 6,
            error = null
        )}
    }

    fun onSubmitPin() {
        viewModelScope.launch {
            // Returns without sending a request unless the last edit produced exactly six
            // characters.
            if (!state.value.isPinCodeIsCorrect) {
                return@launch
            }
            // isInProgress is true while the request runs, then stays true only for a Success
            // result.
            _state.update { it.copy(isInProgress = true, error = null)}
            Timber.tag(LogTag.MAIN).d("Submit pincode…")
            val pinCodeResult = tokenUseCase.submitPinCode(state.value.pinCode)
            Timber.tag(LogTag.MAIN).d("Pincode result is ${pinCodeResult::class.java}")
            _state.update {
                // A Logical error shows the result's own message, or the invalid-PIN string when
                // that message is null. A Network error shows the network string, and any other
                // result clears the error.
                it.copy(
                    isInProgress = pinCodeResult is TokenResult.Success,
                    error = if (pinCodeResult is TokenResult.Error.Logical) {
                        pinCodeResult.message ?: getApplication<LockApp>().getString(
                            R.string.main_pin_is_invalid
                        )
                    } else if (pinCodeResult is TokenResult.Error.Network) {
                        getApplication<LockApp>().getString(R.string.main_pin_network_error)
                    } else  null
                )
            }
        }
    }
}
