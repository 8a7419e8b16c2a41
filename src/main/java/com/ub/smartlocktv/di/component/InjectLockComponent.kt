/*
 * Builds the app's object graph for LockComponent in plain code, caching the scoped values in one
 * LazyMap keyed by type name so that each key is built at most once per component. The session
 * repository is the hub: building it pulls in the datastore, the GraphQL client, an OkHttp client
 * and the log uploader, and every use case here wraps it. One OkHttp client is shared under a
 * single key with the image loader, so whichever getter asks first decides how it is built and the
 * others reuse it. Unscoped getters return a new object on every read.
 */
package com.ub.smartlocktv.di.component

import android.app.Application

import androidx.lifecycle.ViewModelProvider
import coil3.SingletonImageLoader

import com.ub.smartlocktv.di.services.LockApolloClient
import com.ub.smartlocktv.di.services.LockDataStoreFactory
import com.ub.smartlocktv.di.services.LockHttpLogger
import com.ub.smartlocktv.di.services.LockImageLoaderFactory
import com.ub.smartlocktv.di.services.LockOkHttpClient
import com.ub.smartlocktv.di.services.LockTokenInterceptor
import com.ub.smartlocktv.di.services.LogProviderImpl
import com.ub.smartlocktv.di.services.LogUploaderImpl
import com.ub.smartlocktv.di.services.ProductionTimberTree
import com.ub.smartlocktv.di.services.DefaultTimberTree
import com.ub.smartlocktv.di.services.LogProvider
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

import kotlinx.serialization.json.Json

import me.tatarka.inject.internal.LazyMap
import me.tatarka.inject.internal.ScopedComponent

import okhttp3.logging.HttpLoggingInterceptor

import timber.log.Timber

class InjectLockComponent(
    application: Application
) : LockComponent(application), ScopedComponent {
    /**
     * Backing cache for every scoped getter; an entry is built on the first request for its key
     * and returned unchanged after that.
     */
    override val _scoped: LazyMap = LazyMap()

    override val sessionRepository: SessionRepository
        get() = _scoped.get("com.ub.smartlocktv.domain.repository.SessionRepository") {
            // Token interceptors reach the repository lazily, once it has been built
            lateinit var sessionRepository: SessionRepository
            SessionRepositoryImpl(
                context = context,
                dataStore = _scoped.get("androidx.datastore.core.DataStore<androidx.datastore.preferences.core.Preferences>") {
                    getDatastore(LockDataStoreFactory(context))
                },
                shellApi = _scoped.get("com.apollographql.apollo.ApolloClient") {
                    getShellApi(
                        LockApolloClient(
                            okHttpClient = _scoped.get("okhttp3.OkHttpClient") {
                                getOkHttpClient(
                                    LockOkHttpClient(
                                        interceptors = setOf(
                                            LockTokenInterceptor(lazy {
                                                // This lazy must only be read once requests actually
                                                // run. If it is read before the outer build returns,
                                                // the local sessionRepository is still unassigned
                                                // and the lateinit read throws.
                                                _scoped.get("com.ub.smartlocktv.domain.repository.SessionRepository") { sessionRepository }
                                            }).bind,
                                            provideLoggingInterceptor(httpLoggingInterceptor_logger)
                                        )
                                    )
                                )
                            }
                        )
                    )
                },
                json = json_,
                logProvider = logProvider,
                zipConverter = ZipConverterImpl(context).bind,
                logUploader = _scoped.get("com.ub.smartlocktv.di.services.LogUploader") {
                    LogUploaderImpl(
                        client = _scoped.get("okhttp3.OkHttpClient") {
                            getOkHttpClient(
                                LockOkHttpClient(
                                    interceptors = setOf(
                                        LockTokenInterceptor(lazy {
                                            _scoped.get("com.ub.smartlocktv.domain.repository.SessionRepository") { sessionRepository }
                                        }).bind,
                                        provideLoggingInterceptor(httpLoggingInterceptor_logger)
                                    )
                                )
                            )
                        }
                    ).bind
                }
            ).bind.also { sessionRepository = it }
        }

    override val viewModelFactory: ViewModelProvider.Factory
        get() = _scoped.get("androidx.lifecycle.ViewModelProvider.Factory") { getViewModelFactory() }

    /**
     * Not scoped, so each read creates a fresh use case; all of them still share the one cached
     * repository.
     */
    override val syncTimeUseCase: SyncTimeUseCase
        get() = SyncTimeUseCaseImpl(
            sessionRepository = sessionRepository
        ).bind

    override val launchAppUseCase: LaunchAppUseCase
        get() = LaunchAppUseCaseImpl(
            sessionRepository = sessionRepository,
            context = context
        ).bind

    override val hostLifecycleUseCase: HostLifecycleUseCase
        get() = HostLifecycleUseCaseImpl(
            sessionRepository = sessionRepository
        ).bind

    override val saveTokenUseCase: TokenUseCase
        get() = TokenUseCaseImpl(
            sessionRepository = sessionRepository
        ).bind

    override val hostStatusUseCase: HostStatusUseCase
        get() = HostStatusUseCaseImpl(
            context = context,
            sessionRepository = sessionRepository
        ).bind

    override val hostInfoUseCase: HostInfoUseCase
        get() = HostInfoUseCaseImpl(
            sessionRepository = sessionRepository
        ).bind

    override val notificationUseCase: NotificationUseCase
        get() = NotificationUseCaseImpl(
            sessionRepository = sessionRepository
        ).bind

    /**
     * Scoped, unlike the other use cases, so repeated reads return the same object.
     */
    override val highAccessUseCase: HighAccessUseCase
        get() = _scoped.get("com.ub.smartlocktv.domain.usecase.HighAccessUseCase") {
            HighAccessUseCaseImpl(
                sessionRepository = sessionRepository
            ).bind
        }

    /**
     * Each call creates a new factory, but its OkHttp client comes from the shared key. If the
     * repository has already built that client, the interceptor setup in this lambda is skipped.
     */
    override val imageLoaderProvider: () -> SingletonImageLoader.Factory
        get() = {
            LockImageLoaderFactory(
                okHttpClient = _scoped.get("okhttp3.OkHttpClient") {
                    getOkHttpClient(
                        LockOkHttpClient(
                            interceptors = setOf(
                                LockTokenInterceptor(lazy { sessionRepository }).bind,
                                provideLoggingInterceptor(httpLoggingInterceptor_logger)
                            )
                        )
                    )
                }
            ).bind
        }

    /**
     * Creates a new logger on each read, but every logger uses the one cached Json.
     */
    private val httpLoggingInterceptor_logger: HttpLoggingInterceptor.Logger
        get() = LockHttpLogger(json_).bind

    /**
     * Caches the inherited json so the loggers and the repository all get the same instance.
     */
    private val json_: Json
        get() = _scoped.get("kotlinx.serialization.json.Json") { json }

    /**
     * Scoped so the production tree and the repository write through the same provider.
     */
    private val logProvider: LogProvider
        get() = _scoped.get("com.ub.smartlocktv.di.services.LogProvider") { LogProviderImpl(context).bind }

    /**
     * Each call returns a new set of two trees; LockApp invokes it once, when planting.
     */
    override val loggerTrees: () -> Set<Timber.Tree>
        get() = { setOf(
            ProductionTimberTree(logProvider).bind,
            DefaultTimberTree().bind
        )}
}
