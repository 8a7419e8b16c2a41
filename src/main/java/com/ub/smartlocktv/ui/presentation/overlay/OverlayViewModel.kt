/*
 * Drives an Android TV overlay screen by merging host, session and settings streams from the
 * injected use cases into an OverlayState and a separate notification state. The init block starts
 * every background job once, and all of them run in viewModelScope. Notifications are timed: each
 * one is added to the notification state and removed again after a fixed delay by its own job. A
 * temporary high-access mode is granted by a key combo or by an admin notification, and is
 * reported as true and then false through a buffered channel.
 */
package com.ub.smartlocktv.ui.presentation.overlay

import android.app.Application
import android.view.KeyEvent
import android.view.MotionEvent
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.ub.smartlocktv.di.services.LogTag
import com.ub.smartlocktv.domain.entity.HostStateInfo
import com.ub.smartlocktv.domain.entity.HostStatusInfo
import com.ub.smartlocktv.domain.entity.Notification
import com.ub.smartlocktv.domain.usecase.HighAccessUseCase
import com.ub.smartlocktv.domain.usecase.HostInfoUseCase
import com.ub.smartlocktv.domain.usecase.HostLifecycleUseCase
import com.ub.smartlocktv.domain.usecase.HostStatusUseCase
import com.ub.smartlocktv.domain.usecase.LaunchAppUseCase
import com.ub.smartlocktv.domain.usecase.NotificationUseCase
import com.ub.smartlocktv.domain.usecase.SyncTimeUseCase
import com.ub.smartlocktv.utils.ComboDetector
import com.ub.smartlocktv.utils.toColor
import kotlin.time.Duration
import kotlin.time.Duration.Companion.minutes
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import timber.log.Timber

internal class OverlayViewModel(
    application: Application,
    private val hostLifecycleUseCase: HostLifecycleUseCase,
    private val hostStatusUseCase: HostStatusUseCase,
    private val hostInfoUseCase: HostInfoUseCase,
    private val syncTimeUseCase: SyncTimeUseCase,
    private val notificationUseCase: NotificationUseCase,
    private val launchAppUseCase: LaunchAppUseCase,
    private val highAccessUseCase: HighAccessUseCase,
) : AndroidViewModel(application) {

    /**
     * Only one hostLifecycleUseCase run is kept at a time: launchLifecycleJob cancels this job
     * before replacing it.
     */
    private var lifecycleJob: Job? = null
    /**
     * Gates onKeyEvent: combo detection runs only while this is null or no longer active, so keys
     * pressed during a grant are ignored.
     */
    private var highAccessJob: Job? = null
    /**
     * Holds the timer that clears isSessionHasEnded; it is cancelled whenever a new session is
     * seen or another session ends.
     */
    private var sessionEndedJob: Job? = null

    /**
     * Entries are keyed by notification equality, so a repeated equal notification cancels the
     * earlier display job. Entries are never removed from the map, and they are not cleared by
     * dismissNotificationIfPresent.
     */
    private var notificationShowingJobs: MutableMap<Notification, Job> = mutableMapOf()

    private val _state: MutableStateFlow<OverlayState> = MutableStateFlow(OverlayState())
    val state: StateFlow<OverlayState> = _state.asStateFlow()

    /**
     * Null means nothing to show. The state is non-null while a notification entry or an offline
     * reason is present.
     */
    private val _notificationFlow: MutableStateFlow<OverlayNotificationState?> =
        MutableStateFlow(null)
    val notificationFlow: StateFlow<OverlayNotificationState?> = _notificationFlow.asStateFlow()

    /**
     * Holds the highAccessCode from overlay settings. Because StateFlow skips values equal to the
     * current one, writing the same code on every settings emission does not rebuild the
     * ComboDetector.
     */
    private val manualHighAccessFlow = MutableStateFlow<List<Char>?>(null)

    /**
     * With no replay and no buffer, emit waits until current subscribers take the value. With no
     * subscribers, the value is dropped.
     */
    private val _shutdownFlow = MutableSharedFlow<Unit>()
    val shutdownFlow: SharedFlow<Unit> = _shutdownFlow.asSharedFlow()

    private val _mainScreenOpenFlow = MutableSharedFlow<Unit>()
    val mainScreenOpenFlow: SharedFlow<Unit> = _mainScreenOpenFlow.asSharedFlow()

    /**
     * A BUFFERED channel keeps true and false signals until they are read, and receiveAsFlow hands
     * each value to only one collector.
     */
    private val _highAccessChannel = Channel<Boolean>(Channel.BUFFERED)
    val highAccessFlow = _highAccessChannel.receiveAsFlow()

    /**
     * Null until the first non-null code arrives, so key events before then never grant access.
     */
    private var comboDetector: ComboDetector? = null

    /**
     * The order here is the start order of the jobs. All of them live until the ViewModel is
     * cleared.
     */
    init {
        startHostUpdateJob()
        startSyncingTimeJob()
        startLifecycle()
        startNotificationJob()
        startManualHighAccessJob()
    }

    /**
     * Sends only the closing false after one minute, never a true. The job is stored in
     * highAccessJob, so it also blocks combo detection while it runs.
     */
    fun startHighLimitedAccess() {
        Timber.tag(LogTag.OVERLAY).d("OverlayViewModel::startHighLimitedAccess")
        highAccessJob = viewModelScope.launch {
            Timber.tag(LogTag.OVERLAY).d("OverlayViewModel::startHighLimitedAccess::viewModelScope.launch")
            delay(1.minutes)
            Timber.tag(LogTag.OVERLAY).d("OverlayViewModel::startHighLimitedAccess::viewModelScope.launch after 1.minutes")
            _highAccessChannel.send(false)
            Timber.tag(LogTag.OVERLAY).d("OverlayViewModel::startHighLimitedAccess::viewModelScope.launch _highAccessChannel send false")
        }
    }

    /**
     * The description is used only for logging.
     */
    fun onKeyEvent(event: KeyEvent) {
        val description = buildString {
            append(MotionEvent.actionToString(event.action))
            append(';')
            append(KeyEvent.keyCodeToString(event.keyCode))
        }
        Timber.tag(LogTag.COMBO).d("OnKeyEvent $description received")
        viewModelScope.launch {
            // This is checked inside the launched coroutine, so it reads highAccessJob when the
            // coroutine runs, not when the key arrived.
            if (highAccessJob == null || highAccessJob?.isActive == false) {
                if (event.action == KeyEvent.ACTION_DOWN) {
                    Timber.tag(LogTag.COMBO).d("OnKeyEvent $description passed to logic")
                    // Only the key code of ACTION_DOWN events reaches the detector, so releases
                    // and repeats of other actions never count toward a combo.
                    val isHaveToBeOpen = comboDetector?.onKeyEvent(event.keyCode) ?: false
                    Timber.tag(LogTag.COMBO).d("OnKeyEvent after $description high access is grated $isHaveToBeOpen")
                    if (isHaveToBeOpen) {
                        highAccessJob?.cancel()
                        // The grant lasts as long as highAccessUseCase(1.minutes) suspends, and
                        // false follows it. If the job is cancelled first, no false is sent.
                        highAccessJob = viewModelScope.launch {
                            _highAccessChannel.send(true)
                            highAccessUseCase(1.minutes)
                            _highAccessChannel.send(false)
                        }
                    }
                }
            }
        }
    }

    private fun startHostUpdateJob() {
        // Any of the four flows emitting re-runs the whole block with the latest value of each.
        combine(
            hostInfoUseCase.state,
            hostInfoUseCase.alias,
            hostInfoUseCase.isActiveSession,
            hostInfoUseCase.overlaySettingsFlow,
        ) { hostInfo, alias, isActiveSession, overlaySettings ->
            manualHighAccessFlow.value = overlaySettings.highAccessCode

            val statusInfo = hostStatusUseCase(hostInfo.state)
            // This must run before _state.update, because calculateSessionEnd compares the new
            // flag with the previous isActiveSession still in state.value.
            calculateSessionEnd(isActiveSession, hostInfo)

            // The network error is shown only while a session is active
            _notificationFlow.update { currentState ->
                val errorType = hostInfo.networkErrorType
                    ?: return@update currentState?.copy(offlineReason = null)
                // When there is no error, or the session is inactive, only offlineReason is
                // cleared. An existing state with an empty list stays non-null.
                if (isActiveSession.not()) {
                    currentState?.copy(offlineReason = null)
                } else {
                    // An error during an active session creates a state with no notifications if
                    // none existed, so the offline card can show on its own.
                    currentState?.copy(offlineReason = errorType)
                        ?: OverlayNotificationState(
                            notifications = emptyList(),
                            offlineReason = errorType,
                        )
                }
            }

            _state.update { currentState ->
                val background = overlaySettings.image?.let {
                    // An image background carries the accent color converted by toColor, if one is
                    // set. Without an image, the gradient is used and the accent color is ignored.
                    OverlayBackground.Image(it, overlaySettings.accentColor?.toColor())
                } ?: OverlayBackground.Gradient

                val state: PointState? = when (statusInfo) {
                    is HostStatusInfo.Unavailable -> PointState.NotOpen(statusInfo.reason)
                    is HostStatusInfo.Available -> PointState.Open
                    is HostStatusInfo.Booking -> PointState.OpenTo(statusInfo.startBookingFrom)
                    // If the status use case returns null, a network error turns into NotOpen.
                    // Otherwise the previous point state is kept unchanged.
                    null -> hostInfo.networkErrorType?.let { PointState.NotOpen(it) }
                        ?: currentState.pointState
                }
                currentState.copy(
                    isActiveSession = isActiveSession,
                    pointName = alias,
                    pointState = state,
                    background = background,
                    qr = overlaySettings.qrCode,
                )
            }
        }.launchIn(viewModelScope)
    }

    private fun startSyncingTimeJob() {
        viewModelScope.launch {
            syncTimeUseCase()
        }
    }

    private fun startLifecycle() {
        // Each retry signal calls launchAppUseCase. On failure, the main screen is requested. On
        // success, the lifecycle job is restarted from scratch.
        hostLifecycleUseCase.retryStartSessionFlow.onEach {
            Timber.tag(LogTag.OVERLAY).d("Need to retry session")
            val isSuccess = launchAppUseCase()
            Timber.tag(LogTag.OVERLAY).d("Retry is successful: $isSuccess")
            if (isSuccess.not()) {
                Timber.tag(LogTag.OVERLAY).d("Token is not valid. Return to main screen")
                _mainScreenOpenFlow.emit(Unit)
            } else {
                Timber.tag(LogTag.OVERLAY).d("Relaunch lifecycle job…")
                launchLifecycleJob()
            }
        }.launchIn(viewModelScope)
        // Starts the first lifecycle run. Later runs come only from the retry handler above.
        launchLifecycleJob()
    }

    private fun launchLifecycleJob() {
        lifecycleJob?.cancel()
        lifecycleJob = viewModelScope.launch {
            hostLifecycleUseCase()
        }
    }

    private fun startNotificationJob() {
        viewModelScope.launch {
            notificationUseCase()
        }
        // Handlers run one after another in this collector. A slow shutdown emit therefore delays
        // the next notification.
        notificationUseCase.notificationsFlow.onEach { notification ->
            notificationShowingJobs[notification]?.cancel()
            when (notification) {
                is Notification.SecondsLeft -> {
                    val job = showRemainingTime(notification)
                    notificationShowingJobs[notification] = job
                }

                is Notification.AdminMessage -> {
                    val job = showAdminMessage(notification)
                    notificationShowingJobs[notification] = job
                }

                is Notification.ShellShutdown -> handleShutdownMessage()

                is Notification.AllowAdminMode -> {
                    // An admin-mode notification overrides any running grant, including a combo
                    // grant, and starts a two-minute one.
                    val job = showHighAccessNotification()
                    notificationShowingJobs[notification] = job
                    highAccessJob?.cancel()
                    highAccessJob = viewModelScope.launch {
                        _highAccessChannel.send(true)
                        highAccessUseCase(2.minutes)
                        _highAccessChannel.send(false)
                    }
                }
            }
        }.launchIn(viewModelScope)
    }

    private fun startManualHighAccessJob() {
        // A null code leaves the existing detector in place. Each new non-null code replaces it
        // with a fresh detector.
        manualHighAccessFlow.onEach { code ->
            if (code != null) {
                comboDetector = ComboDetector(viewModelScope, code)
            }
        }.launchIn(viewModelScope)
    }

    private fun showRemainingTime(
        notification: Notification.SecondsLeft,
        duration: Duration = 30.seconds,
    ): Job {
        return viewModelScope.launch {
            // Whole minutes are truncated, so 150 seconds left shows as 2, and 59 seconds shows as
            // 0.
            val minutes = notification.secondsLeft.seconds.inWholeMinutes

            val notificationModelState =
                OverlayNotificationState.NotificationState.RemainingTime(minutes)

            _notificationFlow.update { currentState ->
                currentState?.copy(
                    notifications = currentState.notifications + listOf(notificationModelState),
                ) ?: OverlayNotificationState(
                    notifications = listOf(notificationModelState)
                )
            }

            // The entry stays visible for the given duration, which is 30 seconds by default.
            delay(duration)

            _notificationFlow.update { currentState ->
                when {
                    // Removing the last shown entry, with no offline card left, resets the whole
                    // state to null rather than leaving an empty list.
                    currentState?.notifications?.size == 1
                            && currentState.notifications.contains(
                        notificationModelState
                    ) && currentState.offlineReason == null -> null

                    // Subtracting a list removes every equal entry. If the same RemainingTime
                    // value was added twice, both copies go at once.
                    currentState != null -> {
                        currentState.copy(
                            notifications = currentState.notifications - listOf(
                                notificationModelState
                            ),
                        )
                    }

                    else -> null
                }
            }
        }
    }

    /**
     * Works the same way as showRemainingTime, but shows the admin text for 10 seconds by default.
     */
    private fun showAdminMessage(
        notification: Notification.AdminMessage,
        duration: Duration = 10.seconds,
    ): Job {
        return viewModelScope.launch {
            val notificationModelState =
                OverlayNotificationState.NotificationState.AdminMessage(notification.message)

            _notificationFlow.update { currentState ->
                currentState?.copy(
                    notifications = currentState.notifications + listOf(notificationModelState),
                ) ?: OverlayNotificationState(
                    notifications = listOf(notificationModelState)
                )
            }

            delay(duration)

            _notificationFlow.update { currentState ->
                when {
                    currentState?.notifications?.size == 1
                            && currentState.notifications.contains(
                        notificationModelState,
                    ) && currentState.offlineReason == null -> null

                    currentState != null -> {
                        currentState.copy(
                            notifications = currentState.notifications - listOf(
                                notificationModelState
                            ),
                        )
                    }

                    else -> null
                }
            }
        }
    }

    /**
     * Works the same way as showAdminMessage, with a fixed AllowAdminMode(2) entry shown for 10
     * seconds by default.
     */
    private fun showHighAccessNotification(
        duration: Duration = 10.seconds,
    ): Job {
        return viewModelScope.launch {
            val notificationModelState =
                OverlayNotificationState.NotificationState.AllowAdminMode(2)

            _notificationFlow.update { currentState ->
                currentState?.copy(
                    notifications = currentState.notifications + listOf(notificationModelState),
                ) ?: OverlayNotificationState(
                    notifications = listOf(notificationModelState)
                )
            }

            delay(duration)

            _notificationFlow.update { currentState ->
                when {
                    currentState?.notifications?.size == 1
                            && currentState.notifications.contains(
                        notificationModelState,
                    ) && currentState.offlineReason == null -> null

                    currentState != null -> {
                        currentState.copy(
                            notifications = currentState.notifications - listOf(
                                notificationModelState
                            ),
                        )
                    }

                    else -> null
                }
            }
        }
    }

    /**
     * Suspends the notification collector until the shutdown event is taken by current
     * subscribers.
     */
    private suspend fun handleShutdownMessage() {
        _shutdownFlow.emit(Unit)
    }

    private fun calculateSessionEnd(
        isSessionActive: Boolean,
        newHostState: HostStateInfo,
        duration: Duration = 3.minutes
    ) {
        when {
            // This branch means the session went from active to inactive. Notifications are
            // cleared and isSessionHasEnded stays true for the duration, 3 minutes by default,
            // unless a new session cancels the timer.
            state.value.isActiveSession && !isSessionActive -> {
                dismissNotificationIfPresent()
                sessionEndedJob?.cancel()
                sessionEndedJob = viewModelScope.launch {
                    _state.update { it.copy(isSessionHasEnded = true) }
                    delay(duration)
                    _state.update { it.copy(isSessionHasEnded = false) }
                }
            }

            // When no session was active and the host reports a client session, any pending
            // ended-flag timer is dropped and the flag is reset at once.
            !state.value.isActiveSession && newHostState.state?.clientSession != null -> {
                sessionEndedJob?.cancel()
                _state.update { it.copy(isSessionHasEnded = false) }
            }

            else -> {}
        }
    }

    /**
     * Cancelled display jobs never run their removal step. That is why the whole state is set to
     * null here, which also drops any offline reason.
     */
    private fun dismissNotificationIfPresent() {
        notificationShowingJobs.forEach {
            it.value.cancel()
        }
        _notificationFlow.update { null }
    }
}
