package com.ub.smartlocktv.ui.presentation.overlay

import android.content.Intent
import com.ub.smartlocktv.ui.presentation.main.MainActivity
import kotlinx.coroutines.CoroutineScope

// Opens the main screen in a new task and shuts the overlay service down.
internal class OverlayShowingServiceLaunchMain(
    private val service: OverlayShowingService
) : suspend (CoroutineScope, Unit) -> Unit {

    override suspend fun invoke(scope: CoroutineScope, unit: Unit) {
        // A service is not an activity context, so starting an activity from it requires
        // FLAG_ACTIVITY_NEW_TASK.
        service.startActivity(
            Intent(
                service,
                MainActivity::class.java
            ).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        )
        // Stopped only after the launch is requested.
        service.stopSelf()
    }
}
