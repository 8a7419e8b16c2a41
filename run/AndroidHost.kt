package com.ub.smartlocktv.run

import android.Manifest
import android.app.Activity
import android.app.ActivityManager
import android.app.Application
import android.app.Service
import android.content.BroadcastReceiver
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.ConnectivityManager
import android.net.LinkAddress
import android.net.LinkProperties
import android.net.NetworkCapabilities
import android.os.Looper
import android.provider.Settings
import android.view.InputDevice
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.compose.ui.platform.AndroidComposeView
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.test.core.app.ApplicationProvider
import backend.ClubBackend
import coil3.SingletonImageLoader
import coil3.annotation.DelicateCoilApi
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.InputDeviceBuilder
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowInputEvent
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowSettings
import org.robolectric.util.ReflectionHelpers
import timber.log.Timber
import java.io.File
import java.net.InetAddress
import java.time.Duration

/**
 * Plays Android's part around the app under Robolectric, for the run launcher and the tests: the
 * app talks to the stand-in backend (stubs/backend) on this machine; activities and services that
 * the app asks for are started, a user grants what the app asks for (unless [userGrants] is off),
 * and keys come from a TV remote.
 */
class AndroidHost(stateFile: File) {
    val app: Application = ApplicationProvider.getApplicationContext()
    val backend = ClubBackend(stateFile).start()
    val activities = mutableListOf<ActivityController<out Activity>>()
    val services = mutableListOf<ServiceController<out Service>>()
    var userGrants = true
    private val answeredRequests = mutableSetOf<Any>()

    /** The TV's remote control: a D-pad with number keys. */
    private val remote = InputDeviceBuilder.newBuilder().setId(1).setName("remote")
        .setSources(InputDevice.SOURCE_DPAD or InputDevice.SOURCE_KEYBOARD).build()

    init {
        System.setProperty("smartlocktv.server", "${backend.url}/api/graphql")
        // Frames come with the clock, as on a screen: endless animations (spinner, gradient) can't
        // keep the looper busy forever.
        ShadowChoreographer.setPaused(true)
        // The TV's network reaches the internet (coil reads only its cache on a network without).
        val connectivity = app.getSystemService(ConnectivityManager::class.java)
        val internet = ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) }
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, internet)
        // What a TV has: a memory size and a LAN address on its active network.
        shadowOf(app.getSystemService(ActivityManager::class.java))
            .setMemoryInfo(ActivityManager.MemoryInfo().apply { totalMem = 8L shl 30 })
        shadowOf(connectivity).setLinkProperties(connectivity.activeNetwork, LinkProperties().apply {
            addLinkAddress(LinkAddress(InetAddress.getByName("192.168.1.5"), 24))
        })
        // Install-time (normal) permissions are held from the start.
        shadowOf(app).grantPermissions(
            Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.RECEIVE_BOOT_COMPLETED, Manifest.permission.FOREGROUND_SERVICE,
        )
    }

    /** The system has booted: BOOT_COMPLETED goes to the receivers that the manifest declares. */
    fun boot() {
        val boot = Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.packageName)
        app.packageManager.queryBroadcastReceivers(boot, 0).forEach {
            val receiver = Class.forName(it.activityInfo.name).getDeclaredConstructor().newInstance()
            (receiver as BroadcastReceiver).onReceive(app, boot)
        }
        settle()
    }

    /** Lets the app's work on other threads and on the main looper finish. */
    fun settle() = advance(Duration.ofSeconds(1))

    /** Time passes, on the main looper's clock and in real time together, in small steps. */
    fun advance(duration: Duration) = repeat((duration.toMillis() / 100).toInt()) {
        Thread.sleep(100)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        actAsSystem()
    }

    /** Main-looper time jumps ahead (delays on the main thread fire), then the app settles. */
    fun fastForward(duration: Duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration)
        settle()
    }

    /** Android's part: starts what the app asked to start, and a user grants what it asks for. */
    fun actAsSystem() {
        while (true) {
            val intent = shadowOf(app).nextStartedActivity ?: break
            if (intent.action == Settings.ACTION_MANAGE_OVERLAY_PERMISSION) {
                if (!userGrants) continue
                ShadowSettings.setCanDrawOverlays(true)
                // The user comes back from the settings screen.
                activities.filter { !it.get().isFinishing }.forEach { it.pause().resume() }
            } else if (intent.component != null) {
                @Suppress("UNCHECKED_CAST")
                val type = Class.forName(intent.component!!.className) as Class<out Activity>
                activities += Robolectric.buildActivity(type, intent).setup()
            }
        }
        while (true) {
            val intent = shadowOf(app).nextStartedService ?: break
            @Suppress("UNCHECKED_CAST")
            val type = Class.forName(intent.component!!.className) as Class<out Service>
            services += Robolectric.buildService(type, intent).create().startCommand(0, 1)
        }
        activities.forEach { controller ->
            val request = shadowOf(controller.get()).lastRequestedPermission
            if (userGrants && request != null && answeredRequests.add(request)) {
                shadowOf(app).grantPermissions(*request.requestedPermissions)
                controller.get().onRequestPermissionsResult(
                    request.requestCode, request.requestedPermissions,
                    IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED },
                )
            }
        }
        activities.filter { it.get().isFinishing }.forEach { it.pause().stop().destroy() }
        activities.removeAll { it.get().isDestroyed }
        services.filter { shadowOf(it.get()).isStoppedBySelf }.forEach { it.destroy() }
        services.removeAll { shadowOf(it.get()).isStoppedBySelf }
    }

    /** A remote key goes to the topmost window that takes keys. */
    fun press(keyCode: Int) {
        val (view, _) = windows().lastOrNull { (_, params) ->
            params.flags and WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE == 0
        } ?: return
        // As the system does for a key, the window leaves touch mode.
        ReflectionHelpers.callInstanceMethod<Any>(
            ReflectionHelpers.callInstanceMethod<Any>(view, "getViewRootImpl"), "ensureTouchModeLocally",
            ReflectionHelpers.ClassParameter.from(Boolean::class.javaPrimitiveType, false),
        )
        val source = if (keyCode in KeyEvent.KEYCODE_0..KeyEvent.KEYCODE_9) InputDevice.SOURCE_KEYBOARD else InputDevice.SOURCE_DPAD
        for (action in listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP)) {
            val event = KeyEvent(0, 0, action, keyCode, 0, 0, remote.id, 0, 0, source)
            Shadow.extract<ShadowInputEvent>(event).setDevice(remote)
            view.dispatchKeyEvent(event)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        }
    }

    /** The texts on screen, bottom window first. */
    fun texts(): List<String> = nodes().flatMap { it.config.getOrNull(SemanticsProperties.Text).orEmpty() }.map { it.text }

    /** The Compose semantics nodes on screen, bottom window first. */
    fun nodes(): List<SemanticsNode> = windows().flatMap { (view, _) -> composeViews(view) }.flatMap { view ->
        generateSequence(listOf(view.semanticsOwner.unmergedRootSemanticsNode)) { level ->
            level.flatMap { it.children }.ifEmpty { null }
        }.flatten()
    }

    /** What the screen shows, all windows drawn bottom to top. */
    fun screenshot(): Bitmap {
        val views = windows().map { it.first }.filter { it.width > 0 && it.height > 0 }
        val bitmap = Bitmap.createBitmap(
            views.maxOfOrNull { it.width } ?: 1, views.maxOfOrNull { it.height } ?: 1, Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(bitmap)
        views.forEach { it.draw(canvas) }
        return bitmap
    }

    /** The app's process ends: what lives per process (log trees, image loader) goes with it. */
    @OptIn(DelicateCoilApi::class)
    fun stop() {
        services.forEach { it.destroy() }
        activities.forEach { it.pause().stop().destroy() }
        backend.stop()
        // Runs what the closing windows left on the main looper before Robolectric drops it:
        // Compose's per-JVM AndroidUiDispatcher.Main would otherwise wait for it forever.
        settle()
        Timber.uprootAll()
        SingletonImageLoader.reset()
    }

    /** The windows on screen, bottom to top, with their layout parameters. */
    @Suppress("UNCHECKED_CAST")
    fun windows(): List<Pair<View, WindowManager.LayoutParams>> {
        val global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null)
        fun <T> field(name: String) = global.javaClass.getDeclaredField(name).apply { isAccessible = true }.get(global) as List<T>
        return field<View>("mViews").zip(field<WindowManager.LayoutParams>("mParams"))
    }

    private fun composeViews(view: View): List<AndroidComposeView> = when (view) {
        is AndroidComposeView -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { composeViews(view.getChildAt(it)) }
        else -> emptyList()
    }
}
