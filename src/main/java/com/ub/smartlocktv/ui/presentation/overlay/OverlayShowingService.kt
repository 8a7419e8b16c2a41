/*
 * Runs the lock overlay as a foreground service. onCreate posts the notification, builds a Compose
 * view owned by the service, adds it as a full-screen overlay window, and then starts four
 * collectors on the service's lifecycle scope. The view model's state and the local highAccess
 * flow decide both what the view draws and whether the window's flags let input through. The
 * shared layoutParams object is edited and re-applied in place, and isOverlayShown gates every
 * updateViewLayout and removeView call, so a shutdown followed by onDestroy removes the window
 * once.
 */
package com.ub.smartlocktv.ui.presentation.overlay

import android.app.Notification
import android.content.Context
import android.content.Intent
import android.graphics.PixelFormat
import android.view.WindowManager
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.platform.ComposeView
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.setViewTreeLifecycleOwner
import androidx.lifecycle.setViewTreeViewModelStoreOwner
import androidx.savedstate.setViewTreeSavedStateRegistryOwner
import com.ub.smartlocktv.R
import com.ub.smartlocktv.di.DI
import com.ub.smartlocktv.ui.theme.SmartLockTVTheme
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

/**
 * Foreground service that keeps the lock screen over everything: one full-screen overlay window
 * that takes keys while no session is active and lets them through to the TV during a session.
 */
class OverlayShowingService : ViewReadyService() {

    /**
     * Uses this service as the ViewModelStoreOwner, so the view model lives as long as the
     * service.
     */
    internal val viewModel: OverlayViewModel by lazy {
        ViewModelProvider(this, DI.appComponent.viewModelFactory)[OverlayViewModel::class.java]
    }

    /**
     * Taken from overlayContext when present, else from the service itself. The ComposeView is
     * built from the same context, so the view and the manager that adds it match.
     */
    private val windowManager: WindowManager by lazy {
        (overlayContext ?: this).getSystemService(WindowManager::class.java)
    }

    private var overlayView: ComposeView? = null
    private val highAccess = MutableStateFlow(false)
    /**
     * True only between addView and removeView, so the window manager is never asked to update or
     * remove a view it doesn't hold.
     */
    private var isOverlayShown = false

    /**
     * One instance is shared by addView and every later updateViewLayout, since the collector
     * edits its flags in place. MATCH_PARENT with FLAG_LAYOUT_IN_SCREEN covers the whole screen.
     */
    private val layoutParams = WindowManager.LayoutParams(
        WindowManager.LayoutParams.MATCH_PARENT,
        WindowManager.LayoutParams.MATCH_PARENT,
        WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
        WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
        PixelFormat.TRANSLUCENT
    )

    override fun onCreate() {
        super.onCreate()
        // Comes first in onCreate: a service started through startForegroundService must call
        // startForeground promptly, or the system stops it.
        startForeground(
            NOTIFICATION_ID,
            Notification.Builder(this, getString(R.string.service_channel_id))
                .setContentTitle(getString(R.string.app_name))
                .setSmallIcon(R.mipmap.ic_launcher)
                .build()
        )
        overlayView = ComposeView(overlayContext ?: this).apply {
            // A ComposeView outside an activity finds no owners on its own. These three calls make
            // the service its lifecycle, saved-state and view-model owner, which composition needs
            // once the view is attached.
            setViewTreeLifecycleOwner(this@OverlayShowingService)
            setViewTreeSavedStateRegistryOwner(this@OverlayShowingService)
            setViewTreeViewModelStoreOwner(this@OverlayShowingService)
            setContent {
                SmartLockTVTheme {
                    val state by viewModel.state.collectAsState()
                    val isHighAccess by highAccess.collectAsState()
                    val notification by viewModel.notificationFlow.collectAsState()
                    val focusRequester = remember { FocusRequester() }
                    val keyHandler = remember { OverlayShowingServiceKeyHandler(this@OverlayShowingService) }
                    Box(
                        Modifier
                            .fillMaxSize()
                            .focusRequester(focusRequester)
                            .onKeyEvent(keyHandler)
                            .focusable()
                    ) {
                        // The lock screen draws only while neither a session nor high access is
                        // active; a notification draws on top of it, or alone.
                        if (!state.isActiveSession && !isHighAccess) NotActiveSessionScreen(state)
                        notification?.let { NotificationScreen(it) }
                    }
                    LaunchedEffect(Unit) { focusRequester.requestFocus() }
                }
            }
        }
        windowManager.addView(overlayView, layoutParams)
        isOverlayShown = true

        lifecycleScope.launch {
            launch {
                // The lock screen takes keys for the admin combo; a session or admin mode gives them
                // to the TV, while notices (admin mode's own among them) stay on screen.
                combine(viewModel.state.map { it.isActiveSession }, highAccess) { isActive, isHighAccess ->
                    isActive || isHighAccess
                }.distinctUntilChanged().collect { isLifted ->
                    layoutParams.flags = if (isLifted) {
                        // Lifted: FLAG_NOT_FOCUSABLE sends keys to the window below, and
                        // FLAG_NOT_TOUCHABLE lets touches through.
                        layoutParams.flags or PASS_THROUGH
                    } else {
                        // Locked again: both bits are cleared while other flags, such as
                        // FLAG_LAYOUT_IN_SCREEN, stay.
                        layoutParams.flags and PASS_THROUGH.inv()
                    }
                    // Once shutdown has removed the window, a late state change only edits
                    // layoutParams.
                    overlayView?.takeIf { isOverlayShown }?.let {
                        windowManager.updateViewLayout(it, layoutParams)
                    }
                }
            }
            launch {
                viewModel.highAccessFlow.collect { highAccess.value = it }
            }
            launch {
                val launchMain = OverlayShowingServiceLaunchMain(this@OverlayShowingService)
                viewModel.mainScreenOpenFlow.collect { launchMain(this, it) }
            }
            launch {
                // The window is removed first, then stopSelf leads to onDestroy, where hideOverlay
                // finds isOverlayShown false and does nothing.
                viewModel.shutdownFlow.collect {
                    hideOverlay()
                    stopSelf()
                }
            }
        }
    }

    private fun hideOverlay() {
        overlayView?.takeIf { isOverlayShown }?.let { windowManager.removeView(it) }
        isOverlayShown = false
    }

    override fun onDestroy() {
        hideOverlay()
        overlayView = null
        super.onDestroy()
    }

    companion object {
        private const val NOTIFICATION_ID = 1
        private const val PASS_THROUGH =
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE

        /**
         * On Android 8 and later this goes through startForegroundService, which obliges
         * onCreate's startForeground call.
         */
        fun startService(context: Context) {
            ContextCompat.startForegroundService(context, Intent(context, OverlayShowingService::class.java))
        }
    }
}
