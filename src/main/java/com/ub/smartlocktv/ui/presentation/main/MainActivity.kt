/*
 * Hosts the PIN entry screen and wires it to MainViewModel. On creation it asks for the
 * notification permission, creating the notification channel once that is granted or at once below
 * API 33, and asks for RECEIVE_BOOT_COMPLETED when it is not granted. It then starts collectors
 * tied to the lifecycle. The overlay permission is rechecked on each resume, a permission-request
 * event opens the system overlay settings, and a launch event starts OverlayShowingService and
 * closes the activity. The Compose UI renders the view model's state and sends PIN edits and
 * submits back to it.
 */
package com.ub.smartlocktv.ui.presentation.main

import android.Manifest
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.RectangleShape
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.tv.material3.Surface
import com.ub.smartlocktv.R
import com.ub.smartlocktv.di.DI
import com.ub.smartlocktv.ui.presentation.overlay.OverlayShowingService
import com.ub.smartlocktv.ui.theme.SmartLockTVTheme
import kotlinx.coroutines.launch

class MainActivity : ComponentActivity() {

    /**
     * Built through the factory from DI.appComponent; the same instance feeds the lifecycle
     * collectors and the Compose screen.
     */
    val viewModel by viewModels<MainViewModel> { DI.appComponent.viewModelFactory }

    /**
     * Registered as a field initializer so registration happens before the activity starts. The
     * callback acts only on the notification result, so the boot permission result is not used.
     */
    private val permissionCaller = registerForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions()
    ) { permissionResults ->
        if (permissionResults[Manifest.permission.POST_NOTIFICATIONS] == true) {
            createNotificationChannel()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        enableEdgeToEdge()

        super.onCreate(savedInstanceState)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissionCaller.launch(arrayOf(Manifest.permission.POST_NOTIFICATIONS))
        } else {
            // No runtime notification permission below API 33
            createNotificationChannel()
        }

        // Requested only when checkSelfPermission reports the permission as not granted.
        if (!checkBootPermission()) {
            permissionCaller.launch(arrayOf(Manifest.permission.RECEIVE_BOOT_COMPLETED))
        }

        // Checks the overlay permission each time the activity is resumed
        lifecycleScope.launch {
            // The block is cancelled when the activity pauses and runs again on the next resume,
            // so coming back from the overlay settings screen triggers a fresh check.
            lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                viewModel.checkOverlayPermission()
            }
        }

        lifecycleScope.launch {
            // The CREATED scope keeps both collectors running while the activity is paused. An
            // event emitted while the settings screen is in front is therefore still handled.
            lifecycle.repeatOnLifecycle(Lifecycle.State.CREATED) {
                launch {
                    viewModel.overlayPermissionRequest.collect {
                        // The package URI makes the settings screen open on this app's own overlay
                        // entry.
                        val intent = Intent(
                            Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                            Uri.parse("package:$packageName")
                        )
                        startActivity(intent)
                    }
                }

                launch {
                    viewModel.overlayLaunchFlow.collect {
                        OverlayShowingService.startService(this@MainActivity)
                        // The activity is closed right after the service is started, leaving the
                        // overlay as the visible UI.
                        finish()
                    }
                }
            }
        }

        setContent {
            SmartLockTVTheme {
                Surface(
                    modifier = Modifier.fillMaxSize(),
                    shape = RectangleShape
                ) {
                    val state by viewModel.state.collectAsState()
                    MainScreen(
                        state = state,
                        onPinCodeChange = remember(viewModel) { viewModel::onPinCodeChange },
                        onSubmitPin = remember(viewModel) { viewModel::onSubmitPin }
                    )
                }
            }
        }
    }

    private fun createNotificationChannel() {
        val channelId = getString(R.string.service_channel_id)
        val channel = NotificationChannel(
            channelId,
            getString(R.string.service_channel_name),
            NotificationManager.IMPORTANCE_LOW
        )
        channel.description = getString(R.string.service_channel_description)

        // If the NotificationManager lookup returns null, the safe call skips channel creation
        // without error.
        ContextCompat
            .getSystemService(this, NotificationManager::class.java)
            ?.createNotificationChannel(channel)
    }
    /**
     * Returns true only when the permission is granted.
     */
    private fun checkBootPermission(): Boolean {
        return ContextCompat.checkSelfPermission(
            this,
            Manifest.permission.RECEIVE_BOOT_COMPLETED
        ) == PackageManager.PERMISSION_GRANTED
    }
}
