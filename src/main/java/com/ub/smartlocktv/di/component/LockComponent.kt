/*
 * Wires the app's object graph with kotlin-inject. The abstract component is built from an
 * Application, and the generated subclass fills in every abstract property from the provider
 * functions and bind getters below. Implementations are mapped to their interfaces, interceptors
 * and Timber trees are gathered into sets, and the storage, HTTP and GraphQL clients come from
 * invokable factories. Entries marked Singleton are cached per component instance, while unmarked
 * bindings get no caching from this component. The ViewModel factory is the main exit point and
 * reads the protected use-case properties.
 */
package com.ub.smartlocktv.di.component

import android.app.Application
import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import coil3.SingletonImageLoader
import com.apollographql.apollo.ApolloClient
import com.ub.smartlocktv.di.services.DefaultTimberTree
import com.ub.smartlocktv.di.services.LockApolloClient
import com.ub.smartlocktv.di.services.LockDataStoreFactory
import com.ub.smartlocktv.di.services.LockHttpLogger
import com.ub.smartlocktv.di.services.LockImageLoaderFactory
import com.ub.smartlocktv.di.services.LockOkHttpClient
import com.ub.smartlocktv.di.services.LockTokenInterceptor
import com.ub.smartlocktv.di.services.LogProvider
import com.ub.smartlocktv.di.services.LogProviderImpl
import com.ub.smartlocktv.di.services.LogUploader
import com.ub.smartlocktv.di.services.LogUploaderImpl
import com.ub.smartlocktv.di.services.ProductionTimberTree
import com.ub.smartlocktv.di.services.ZipConverter
import com.ub.smartlocktv.di.services.ZipConverterImpl
import com.ub.smartlocktv.domain.repository.SessionRepository
import com.ub.smartlocktv.domain.usecase.HighAccessUseCase
import com.ub.smartlocktv.domain.usecase.HighAccessUseCaseImpl
import com.ub.smartlocktv.domain.usecase.HostInfoUseCase
import com.ub.smartlocktv.domain.usecase.HostInfoUseCaseImpl
import com.ub.smartlocktv.domain.usecase.HostLifecycleUseCase
import com.ub.smartlocktv.domain.usecase.HostLifecycleUseCaseImpl
import com.ub.smartlocktv.domain.usecase.HostStatusUseCase
import com.ub.smartlocktv.domain.usecase.HostStatusUseCaseImpl
import com.ub.smartlocktv.domain.usecase.LaunchAppUseCase
import com.ub.smartlocktv.domain.usecase.LaunchAppUseCaseImpl
import com.ub.smartlocktv.domain.usecase.NotificationUseCase
import com.ub.smartlocktv.domain.usecase.NotificationUseCaseImpl
import com.ub.smartlocktv.domain.usecase.SyncTimeUseCase
import com.ub.smartlocktv.domain.usecase.SyncTimeUseCaseImpl
import com.ub.smartlocktv.domain.usecase.TokenUseCase
import com.ub.smartlocktv.domain.usecase.TokenUseCaseImpl
import com.ub.smartlocktv.repository.SessionRepositoryImpl
import com.ub.smartlocktv.ui.presentation.main.MainViewModel
import com.ub.smartlocktv.ui.presentation.overlay.OverlayViewModel
import kotlinx.serialization.json.Json
import me.tatarka.inject.annotations.Component
import me.tatarka.inject.annotations.IntoSet
import me.tatarka.inject.annotations.Provides
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import timber.log.Timber

/**
 * Singleton caching lives in the component instance, so a second instance of this component would
 * build its own copies of every scoped object.
 */
@Component
@Singleton
@Suppress("unused")
abstract class LockComponent(private val application: Application) {

    @Provides
    protected fun getApplication(): Application = application

    @get:Provides
    internal val context: Context get() = application

    /**
     * With explicitNulls set to false, encoding omits null properties and decoding treats absent
     * nullable fields as null.
     */
    @get:Provides
    @get:Singleton
    internal val json: Json get() = Json { explicitNulls = false }

    /**
     * Each initializer is keyed by its ViewModel class, so this factory can create only
     * OverlayViewModel and MainViewModel; asking it for any other class fails.
     */
    @Provides
    @Singleton
    internal fun getViewModelFactory(): ViewModelProvider.Factory {
        return viewModelFactory {
            // The use cases are read from the abstract properties when the ViewModel is created,
            // not when the factory is built.
            initializer {
                OverlayViewModel(
                    application = application,
                    hostLifecycleUseCase = hostLifecycleUseCase,
                    hostStatusUseCase = hostStatusUseCase,
                    hostInfoUseCase = hostInfoUseCase,
                    syncTimeUseCase = syncTimeUseCase,
                    notificationUseCase = notificationUseCase,
                    launchAppUseCase = launchAppUseCase,
                    highAccessUseCase = highAccessUseCase
                )
            }
            initializer {
                // saveTokenUseCase is the TokenUseCase binding, and the LaunchAppUseCase type is
                // the same one given to the overlay model.
                MainViewModel(application, saveTokenUseCase, launchAppUseCase)
            }
        }
    }

    /**
     * Declared as a function type, so the set of all IntoSet Timber.Tree bindings, here the
     * production and default trees, is built only when the function is invoked.
     */
    internal abstract val loggerTrees: () -> Set<@JvmSuppressWildcards Timber.Tree>

    /**
     * Uses the same deferral for the image loader factory, which resolves to
     * LockImageLoaderFactory through its bind getter.
     */
    internal abstract val imageLoaderProvider: () -> SingletonImageLoader.Factory

    /**
     * The factory is invoked once and its DataStore is cached, because DataStore expects a single
     * active instance per file.
     */
    @Provides
    @Singleton
    internal fun getDatastore(factory: LockDataStoreFactory): DataStore<Preferences> = factory()

    /**
     * Caching the client lets every consumer share one connection pool and dispatcher.
     */
    @Provides
    @Singleton
    internal fun getOkHttpClient(factory: LockOkHttpClient): OkHttpClient = factory()

    @Provides
    @Singleton
    internal fun getShellApi(factory: LockApolloClient): ApolloClient = factory()

    /**
     * Each bind getter returns its receiver, so kotlin-inject constructs the Impl and exposes it
     * under the interface type; Singleton here caches that result.
     */
    @get:Provides
    @get:Singleton
    internal val SessionRepositoryImpl.bind: SessionRepository get() = this

    @get:Provides
    internal val SyncTimeUseCaseImpl.bind: SyncTimeUseCase get() = this

    @get:Provides
    internal val LaunchAppUseCaseImpl.bind: LaunchAppUseCase get() = this

    @get:Provides
    internal val HostLifecycleUseCaseImpl.bind: HostLifecycleUseCase get() = this

    @get:Provides
    internal val TokenUseCaseImpl.bind: TokenUseCase get() = this

    /**
     * Adds the token interceptor to the Set<Interceptor> multibinding alongside the logging
     * interceptor below; this code defines no order for the set.
     */
    @get:Provides
    @get:IntoSet
    internal val LockTokenInterceptor.bind: Interceptor get() = this

    @get:Provides
    internal val HostStatusUseCaseImpl.bind: HostStatusUseCase get() = this

    @get:Provides
    internal val HostInfoUseCaseImpl.bind: HostInfoUseCase get() = this

    @get:Provides
    internal val NotificationUseCaseImpl.bind: NotificationUseCase get() = this

    @get:Provides
    internal val LockImageLoaderFactory.bind: SingletonImageLoader.Factory get() = this

    @get:Provides
    @get:IntoSet
    internal val ProductionTimberTree.bind: Timber.Tree get() = this

    @get:Provides
    @get:IntoSet
    internal val DefaultTimberTree.bind: Timber.Tree get() = this

    /**
     * BODY level logs request and response lines, headers and full bodies through the injected
     * logger, which resolves to LockHttpLogger.
     */
    @Provides
    @IntoSet
    internal fun provideLoggingInterceptor(logger: HttpLoggingInterceptor.Logger): Interceptor {
        return HttpLoggingInterceptor(logger).setLevel(HttpLoggingInterceptor.Level.BODY)
    }

    @get:Provides
    internal val LockHttpLogger.bind: HttpLoggingInterceptor.Logger get() = this

    /**
     * LogProvider, LogUploader and HighAccessUseCase are cached so their consumers share one
     * instance, whereas ZipConverter is not cached.
     */
    @get:Provides
    @get:Singleton
    internal val LogProviderImpl.bind: LogProvider get() = this

    @get:Provides
    internal val ZipConverterImpl.bind: ZipConverter get() = this

    @get:Singleton
    @get:Provides
    internal val LogUploaderImpl.bind: LogUploader get() = this

    @get:Singleton
    @get:Provides
    internal val HighAccessUseCaseImpl.bind: HighAccessUseCase get() = this

    /**
     * The generated component implements this public entry point with the cached factory from
     * getViewModelFactory.
     */
    abstract val viewModelFactory: ViewModelProvider.Factory

    protected abstract val sessionRepository: SessionRepository

    protected abstract val syncTimeUseCase: SyncTimeUseCase

    protected abstract val hostLifecycleUseCase: HostLifecycleUseCase

    protected abstract val saveTokenUseCase: TokenUseCase

    protected abstract val hostStatusUseCase: HostStatusUseCase

    protected abstract val hostInfoUseCase: HostInfoUseCase

    protected abstract val notificationUseCase: NotificationUseCase

    protected abstract val launchAppUseCase: LaunchAppUseCase

    protected abstract val highAccessUseCase: HighAccessUseCase
}
