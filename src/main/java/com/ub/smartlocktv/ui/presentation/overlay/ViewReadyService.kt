/*
 * Gives a lifecycle-aware service the saved-state and view-model owners that Compose views expect,
 * plus a window context for overlay windows. The saved-state registry is restored in onCreate
 * after super, and the view-model store is cleared in onDestroy. The overlay context is built
 * lazily, once.
 */
package com.ub.smartlocktv.ui.presentation.overlay

import android.content.Context
import android.hardware.display.DisplayManager
import android.os.Build
import android.view.Display
import android.view.WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleService
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import androidx.savedstate.SavedStateRegistry
import androidx.savedstate.SavedStateRegistryController
import androidx.savedstate.SavedStateRegistryOwner
import kotlin.LazyThreadSafetyMode

abstract class ViewReadyService : LifecycleService(),
    SavedStateRegistryOwner,
    ViewModelStoreOwner {

    /**
     * Created lazily without synchronization, so first access must come from one thread; onCreate
     * makes that first access.
     */
    private val savedStateRegistryController: SavedStateRegistryController by lazy(
        LazyThreadSafetyMode.NONE
    ) {
        SavedStateRegistryController.create(this)
    }

    override val savedStateRegistry: SavedStateRegistry get() = savedStateRegistryController.savedStateRegistry

    private val internalViewModelStore: ViewModelStore by lazy { ViewModelStore() }
    override val viewModelStore: ViewModelStore get() = internalViewModelStore

    internal val overlayContext: Context? by lazy {
        // Null when the display manager or default display is missing, or below Android 11 (API
        // 30), where createWindowContext is not available.
        ContextCompat.getSystemService(this, DisplayManager::class.java)
            ?.getDisplay(Display.DEFAULT_DISPLAY)
            ?.takeIf { Build.VERSION.SDK_INT >= Build.VERSION_CODES.R }
            ?.let(::createDisplayContext)
            ?.createWindowContext(
                TYPE_APPLICATION_OVERLAY, null
            )
    }

    override fun onCreate() {
        super.onCreate()
        // Restores from a null bundle, so no state carries over from an earlier instance.
        savedStateRegistryController.performRestore(null)
    }

    override fun onDestroy() {
        super.onDestroy()
        viewModelStore.clear()
    }
}
