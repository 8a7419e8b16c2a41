/*
 * Sets up process-wide services when the application starts. The order is crash analytics first,
 * then the dependency component, the image loader and the logging trees built from that component,
 * and last a log entry describing the build and the device.
 */
package com.ub.smartlocktv

import android.app.Application
import android.os.Build

import coil3.SingletonImageLoader

import com.ub.smartlocktv.di.DI
import com.ub.smartlocktv.di.component.LockComponent
import com.ub.smartlocktv.di.component.create
import com.ub.smartlocktv.di.services.LogTag

import io.appmetrica.analytics.AppMetrica
import io.appmetrica.analytics.AppMetricaConfig

import timber.log.Timber

@Suppress("unused")
class LockApp: Application() {

    override fun onCreate() {
        super.onCreate()

        val config = AppMetricaConfig.newConfigBuilder("YOUR_APPMETRICA_API_KEY").build()
        AppMetrica.activate(this, config)
        // Attaches the commit hash to error reports so each crash can be matched to a build.
        AppMetrica.putErrorEnvironmentValue("hash_commit", BuildConfig.COMMIT_HASH)

        // The image loader and the Timber trees both come from this component, so it must be built
        // before them. DI.appComponent is assigned last, so anything that reads it afterwards gets
        // a fully set-up component.
        val component = LockComponent::class.create(application = this)
        SingletonImageLoader.setSafe(component.imageLoaderProvider.invoke())
        Timber.plant(*component.loggerTrees().toTypedArray())
        DI.appComponent = component

        val initialInfo = buildString {
            append("Build commit ${BuildConfig.COMMIT_HASH}, is debug: ${BuildConfig.DEBUG}").append('\n')
            append("Started on device:").append('\n')
            append("Brand: ${Build.BRAND}").append('\n')
            append("Model: ${Build.MODEL}").append('\n')
            append("SDK version: ${Build.VERSION.SDK_INT}")
        }
        // Logged only after the trees are planted, so they receive this entry.
        Timber.tag(LogTag.APP).d(initialInfo)
    }
}
