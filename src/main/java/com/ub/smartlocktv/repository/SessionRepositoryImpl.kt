/*
 * Connects the app to the shell backend through an Apollo GraphQL client and keeps host data in a
 * Preferences DataStore. Read-side state is exposed as flows mapped from the stored preferences,
 * while the suspend methods run queries or mutations and write their results back with
 * dataStore.edit. Each result of updateHostState is pushed into hostUpdateStateFlow, which two
 * collectors started in init consume on an IO scope: one derives countdown and forwarded
 * notifications, the other tracks whether a client session is active and when it times out. The
 * two job fields hold the current timers, so every new update cancels and replaces them.
 * saveShellSettings parses backend JSON for an image, a lock password and an accent color, and
 * downloads the image through Coil before storing them.
 */
package com.ub.smartlocktv.repository

import android.content.Context
import android.net.Uri
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import coil3.SingletonImageLoader
import coil3.executeBlocking
import coil3.request.ErrorResult
import coil3.request.ImageRequest
import coil3.request.ImageResult
import coil3.request.SuccessResult
import com.apollographql.apollo.ApolloClient
import com.apollographql.apollo.api.ApolloResponse
import com.apollographql.apollo.api.Optional
import com.ub.smartlocktv.BuildConfig
import com.ub.smartlocktv.di.services.LogProvider
import com.ub.smartlocktv.di.services.LogTag
import com.ub.smartlocktv.di.services.LogUploader
import com.ub.smartlocktv.di.services.ZipConverter
import com.ub.smartlocktv.di.services.network.HostTokenByPinQuery
import com.ub.smartlocktv.di.services.network.NowQuery
import com.ub.smartlocktv.di.services.network.ShellModeMutation
import com.ub.smartlocktv.di.services.network.ShellSettingValuesQuery
import com.ub.smartlocktv.di.services.network.StartHostSessionMutation
import com.ub.smartlocktv.di.services.network.UpdateHostStateMutation
import com.ub.smartlocktv.di.services.network.type.ClientSessionType
import com.ub.smartlocktv.di.services.network.type.HostSessionInput
import com.ub.smartlocktv.di.services.network.type.ShellMode
import com.ub.smartlocktv.di.services.network.type.UpdateHostStateInput
import com.ub.smartlocktv.domain.entity.HostStateInfo
import com.ub.smartlocktv.domain.entity.Notification
import com.ub.smartlocktv.domain.entity.OverlaySettings
import com.ub.smartlocktv.domain.entity.StartHostSessionInfo
import com.ub.smartlocktv.domain.entity.TokenResult
import com.ub.smartlocktv.domain.entity.UpdateError
import com.ub.smartlocktv.domain.entity.UpdatedHostInfo
import com.ub.smartlocktv.domain.repository.SessionRepository
import com.ub.smartlocktv.utils.isNetworkException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import kotlinx.datetime.LocalDateTime
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import me.tatarka.inject.annotations.Inject
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import timber.log.Timber

/**
 * Built by kotlin-inject; each instance owns its own flows, scope and timer jobs, and starts its
 * collectors as soon as it is constructed.
 */
@Inject
class SessionRepositoryImpl(
    private val context: Context,
    private val dataStore: DataStore<Preferences>,
    internal val shellApi: ApolloClient,
    private val json: Json,
    internal val logProvider: LogProvider,
    internal val zipConverter: ZipConverter,
    internal val logUploader: LogUploader,
) : SessionRepository {

    /**
     * Local Scope for running local [Job] internal logic
     */
    private val localScope = CoroutineScope(Dispatchers.IO)
    /**
     * Session timeout launched by runActiveSessionFlow; the previous job is cancelled before a new
     * one is stored here.
     */
    private var localSessionTimeoutJob: Job? = null
    /**
     * Countdown launched by runLocalNotificationFlow; cancelled on every update without a network
     * error, even when no new countdown replaces it.
     */
    private var localTimerRemainingTimeJob: Job? = null

    /**
     * Stored host token from shell backend
     */
    override val hostTokenFlow: Flow<String?> = dataStore.data
        .map { preferences -> preferences[HOST_TOKEN] }
        .distinctUntilChanged()

    /**
     * Stored host alias from shell backend
     */
    override val hostAliasFlow: Flow<String?> = dataStore.data
        .map { preferences -> preferences[HOST_ALIAS] }
        .distinctUntilChanged()

    /**
     * Settings for overlay (image, color and admin mode code)
     */
    override val overlaySettingsFlow: Flow<OverlaySettings> = dataStore.data
        .map { preferences ->
            OverlaySettings(
                image = preferences[SMART_TV_IMAGE_URI]?.let(Uri::parse),
                qrCode = preferences[HOST_QR_CODE],
                highAccessCode = preferences[SMART_LOCK_PASSWORD]?.toHighAccessCode(),
                accentColor = preferences[SKIN_ACCENT_COLOR],
            )
        }
        .onStart { emitEmptyOverlaySettings() }

    /**
     * Stored shell backend date time
     */
    override val nowFlow: Flow<LocalDateTime?> = dataStore.data
        .map { preferences -> preferences[HOST_NOW_DATETIME]?.let { LocalDateTime.parse(it) } }

    /**
     * Flow that emit information about updated host state
     */
    override val hostUpdateStateFlow: MutableSharedFlow<HostStateInfo> = MutableSharedFlow()

    /**
     * Flow that emit information about localy running notifications
     */
    override val notificationFlow: MutableSharedFlow<Notification?> = MutableSharedFlow()

    /**
     * Flow that emit information about active session flag
     * Initial value: false
     */
    override val isActiveSessionFlow: MutableStateFlow<Boolean> = MutableStateFlow(false)

    /**
     * Property initializers and init blocks run in declaration order, so init must stay below the
     * flow properties or the collectors would subscribe to fields that are still null.
     */
    init {
        // hostUpdateStateFlow has no replay and no buffer, so an update emitted before these
        // collectors subscribe is dropped, and later emits wait until every subscriber has taken
        // the value.
        runLocalNotificationFlow()
        runActiveSessionFlow()
    }

    override suspend fun updateHostState(): UpdatedHostInfo {
        val input = UpdateHostStateInput(
            x = 0.0,
            y = 0.0,
            time = ""
        )
        val result = shellApi
            .mutation(UpdateHostStateMutation(input))
            .execute()

        // error is never null: if the exception cause is not a network exception it becomes
        // LogicalError with the cause message, so a clean response still yields LogicalError(null)
        // with isError false; callers must check isError first.
        val updated = UpdatedHostInfo(
            updatedHostState = result.data?.updateHostState,
            errors = result.errors,
            error = if (result.exception?.cause?.isNetworkException() == true) UpdateError.NetworkError(
                type = result.exception?.cause?.javaClass?.simpleName
            )
            else UpdateError.LogicalError(result.exception?.cause?.message),
            isError = result.errors != null || result.exception != null
        )

        // Only NetworkError contributes a type, which is how runLocalNotificationFlow tells
        // network failures from logical ones; this emit suspends until both init collectors take
        // the value.
        hostUpdateStateFlow.emit(
            HostStateInfo(
                state = updated.updatedHostState,
                networkErrorType = (updated.error as? UpdateError.NetworkError)?.type,
                isError = updated.isError
            )
        )

        return updated
    }

    override suspend fun startHostSession(
        localIpAddresses: List<String>,
        totalRamSize: String?,
    ): StartHostSessionInfo {
        // RAM is sent only when known, and addresses are joined by newlines, e.g. ["a", "b"]
        // becomes "a\nb".
        val input = HostSessionInput(
            ram = Optional.presentIfNotNull(totalRamSize),
            shell_version = Optional.present(BuildConfig.VERSION_NAME),
            ip_addr = localIpAddresses.joinToString("\n").let {
                // An empty list, or a list holding only an empty string, joins to "" and is sent
                // as absent rather than as an empty value.
                if (it.isEmpty()) Optional.absent() else Optional.present(it)
            }
        )

        val result: ApolloResponse<StartHostSessionMutation.Data> = shellApi
            .mutation(StartHostSessionMutation(input))
            .execute()

        // Runs only when the mutation returned session data; a failed call leaves the stored QR
        // code untouched.
        result.data?.startHostSession?.apply {
            // Save qr-code string to datastore
            val qrCode = qr?.ifEmpty { null }
            // An empty or null qr removes the stored key, so overlaySettingsFlow then reports no
            // QR code instead of a stale one.
            dataStore.edit { preferences ->
                if (qrCode != null) preferences[HOST_QR_CODE] = qrCode
                else preferences.remove(HOST_QR_CODE)
            }
        }

        // Only the cause of the exception is tested for a network failure, not the exception
        // itself.
        return StartHostSessionInfo(
            startSessionInfo = result.data?.startHostSession,
            errors = result.errors,
            isNetworkError = result.exception?.cause?.isNetworkException() == true
        )
    }

    override suspend fun now(): LocalDateTime? {
        val result: ApolloResponse<NowQuery.Data> = shellApi
            .query(NowQuery())
            .execute()


        // Failures are not rethrown here; any error or exception simply yields null data.
        return result.data?.now
    }

    override suspend fun updateShellMode(mode: ShellMode): ShellMode? {
        val response: ApolloResponse<ShellModeMutation.Data> = shellApi
            .mutation(ShellModeMutation(mode))
            .execute()


        // Null when the mutation failed or returned no setShellMode object.
        return response.data?.setShellMode?.shell_mode
    }

    override suspend fun shellSettingsValues(): String? {
        val response: ApolloResponse<ShellSettingValuesQuery.Data> = shellApi
            .query(ShellSettingValuesQuery())
            .execute()


        // Returned as the raw, unparsed string; null on any failure.
        return response.data?.shellSettingValues
    }

    override suspend fun saveHostToken(token: String?) {
        dataStore.edit { it.saveHostToken(token) }
    }

    override suspend fun mutationFromPinToToken(
        pinCode: String,
    ): TokenResult {
        val response: ApolloResponse<HostTokenByPinQuery.Data> = shellApi
            .query(
                HostTokenByPinQuery(
                    pin = pinCode
                )
            )
            .execute()
        // Data takes priority: a response with data counts as Success even if GraphQL errors came
        // with it.
        return response.data?.let { TokenResult.Success(it.hostTokenByPIN) }
            ?: if (response.exception?.cause?.isNetworkException() == true) {
                TokenResult.Error.Network
            } else {
                // Holds the first GraphQL error message, which is null when the failure was a
                // non-network exception without GraphQL errors.
                TokenResult.Error.Logical(
                    message = response.errors?.firstOrNull()?.message
                )
            }
    }

    override suspend fun saveNowDateTime(now: LocalDateTime) {
        dataStore.edit { it.saveNowDateTime(now) }
    }

    override suspend fun saveHostInfo(hostAlias: String) {
        dataStore.edit { it.saveHostAlias(hostAlias) }
    }

    /**
     * Each value is read in its own try block, so a wrong shape in one section nulls only that
     * value. For example, {"skin":"x","fastoff":{"smart_lock_pwd":"2486"}} gives no image or
     * accent color, but the password 2486 is kept. kotlinx.serialization's SerializationException
     * extends IllegalArgumentException, so malformed JSON is caught here as well.
     */
    override suspend fun saveShellSettings(shellSettings: String) {
        val imageUri = try {
            json.parseToJsonElement(shellSettings).jsonObject
                .get("skin")?.jsonObject
                ?.get("smart_tv")?.jsonObject
                ?.get("image")?.jsonPrimitive
                ?.takeIf { it.isString }
                ?.content
                ?.takeIf {
                    // Only absolute http or https URLs whose path ends in lowercase .jpg or .png
                    // pass; names ending in .JPG or .png?v=2 are rejected and give a null image.
                    it.toHttpUrlOrNull() != null &&
                        (it.endsWith(".jpg") || it.endsWith(".png"))
                }
                ?.let { imageUrl ->
                    val imageLoader = SingletonImageLoader.get(context)
                    val imageRequest = ImageRequest.Builder(context)
                        .data(imageUrl)
                        .build()

                    // executeBlocking holds the calling thread until Coil finishes; it does not
                    // suspend even though saveShellSettings is a suspend function.
                    val result: ImageResult = imageLoader.executeBlocking(imageRequest)

                    // The stored Uri is the disk cache key, not the remote URL; a success without
                    // a disk cache key also gives null.
                    when (result) {
                        is SuccessResult -> result.diskCacheKey?.let { Uri.parse(it) }

                        is ErrorResult -> {
                            Timber.tag(LogTag.SESSION_REPOSITORY).e(result.throwable)
                            null
                        }
                    }
                }
        } catch (e: IllegalArgumentException) {
            Timber.tag(LogTag.SESSION_REPOSITORY).e(e)
            null
        }

        // content accepts both a JSON number and a string. Example: "0248" becomes 248, so a
        // leading zero is lost; non-numeric text gives null.
        val smartLockPassword = try {
            json.parseToJsonElement(shellSettings).jsonObject
                .get("fastoff")?.jsonObject
                ?.get("smart_lock_pwd")?.jsonPrimitive
                ?.content
                ?.toLongOrNull()
        } catch (e: IllegalArgumentException) {
            Timber.tag(LogTag.SESSION_REPOSITORY).e(e)
            null
        }

        // Only a JSON string is accepted; a numeric accent_color is dropped by the isString check.
        val skinAccentColor = try {
            json.parseToJsonElement(shellSettings).jsonObject
                .get("skin")?.jsonObject
                ?.get("accent_color")?.jsonPrimitive
                ?.takeIf { it.isString }
                ?.content
        } catch (e: IllegalArgumentException) {
            Timber.tag(LogTag.SESSION_REPOSITORY).e(e)
            null
        }

        // All three values, including any nulls from failed parsing, are written in a single edit,
        // so observers of dataStore.data see them change together.
        dataStore.edit { it.saveShellSettings(imageUri, smartLockPassword, skinAccentColor) }
    }

    /**
     * Subscribes to [hostUpdateStateFlow] and, for updates without a network error:
     * - runs a local timer for the first [Notification.SecondsLeft]
     * - forwards [Notification.ShellShutdown], [Notification.AdminMessage] and
     *   [Notification.AllowAdminMode] to [notificationFlow]
     */
    private fun runLocalNotificationFlow() {
        // The network error type is non-null only for network errors, so updates with logical
        // errors still reach the checks below.
        LocalNotificationFlow(flow = hostUpdateStateFlow, repository = this)
            .onEach { (updatedNotifications, networkErrorType) ->
                // skip updates that carry a network error
                if (networkErrorType != null) return@onEach
                // take the first SecondsLeft notification
                val topNotification = updatedNotifications
                    .filterIsInstance<Notification.SecondsLeft>()
                    .firstOrNull()

                // restart the remaining time timer
                localTimerRemainingTimeJob?.cancel()
                // The countdown runs in its own job so the next update can cancel and restart it.
                if (topNotification != null) localTimerRemainingTimeJob = localScope.launch {
                    // Because this countdown runs in its own job, cancelling
                    // localTimerRemainingTimeJob on the next update stops it.
                    emitCountdown(topNotification)
                }

                // forward other local notifications
                updatedNotifications
                    .filter {
                        // Only these three types are forwarded; SecondsLeft goes to the timer
                        // instead, and every other type is dropped. Each emit waits for
                        // notificationFlow subscribers, which in turn holds back the emit in
                        // updateHostState.
                        it is Notification.ShellShutdown ||
                                it is Notification.AdminMessage ||
                                it is Notification.AllowAdminMode
                    }
                    .forEach { notificationFlow.emit(it) }
            }
            .launchIn(localScope)
    }

    /**
     * Subscribes to [hostUpdateStateFlow] to keep [isActiveSessionFlow] in sync with the
     * last received client session and to run a local session timeout while time is left.
     * Error updates without a client session are ignored.
     */
    private fun runActiveSessionFlow() {
        // Runs alongside runLocalNotificationFlow on the same shared flow; each update reaches
        // both collectors.
        hostUpdateStateFlow
            .onEach { hostStateInfo ->
                if (hostStateInfo
                        .state
                        ?.clientSession == null &&
                    hostStateInfo.isError
                )
                    // An error without a session keeps the previous active flag and leaves the
                    // running timeout alone, so a brief failure does not end the session.
                    return@onEach

                (hostStateInfo
                    .state
                    ?.clientSession)
                    ?.let { clientSession ->
                        localSessionTimeoutJob?.cancel()
                        // A missing timeLeft counts as 0, so a session reported without time
                        // starts no timeout.
                        val timeLeft = clientSession.timeLeft ?: 0
                        // Only the ACTIVE status counts as active; StateFlow skips re-emitting an
                        // equal value, so repeated updates with the same status do not notify
                        // collectors again.
                        isActiveSessionFlow.emit(clientSession.status == ClientSessionType.ACTIVE)

                        if (timeLeft > 0) {
                            // timeLeft is in seconds; null or 0 starts no timer.
                            localSessionTimeoutJob = localScope.launch {
                                // Runs in localScope so the next update can cancel it through
                                // localSessionTimeoutJob.
                                endActiveSessionAfter(timeLeft)
                            }
                        }
                    }
                    ?: run {
                        // Reached only for updates without an error that carry no client session,
                        // which ends any local timeout and marks the session inactive.
                        localSessionTimeoutJob?.cancel()
                        isActiveSessionFlow.emit(false)
                    }
            }
            .launchIn(localScope)
    }
}

/**
 * The stored high-access code as D-pad keys: each digit is a remote-control key as laid out on the
 * number pad (2 up, 8 down, 4 left, 6 right); other digits are skipped, and no usable digit gives
 * null.
 */
private fun Long.toHighAccessCode(): List<Char>? =
    toString().mapNotNull { digit ->
        when (digit) {
            '2' -> 'U'
            '8' -> 'D'
            '4' -> 'L'
            '6' -> 'R'
            else -> null
        }
    }.ifEmpty { null }
