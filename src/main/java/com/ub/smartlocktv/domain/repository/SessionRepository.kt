/*
 * Declares the host session contract that the use cases depend on. Its suspend calls start a
 * session, exchange a PIN for a token, push host state and shell mode, and persist the token,
 * alias, clock and shell settings. Its flows are read by observers. HostInfoUseCaseImpl re-exposes
 * four of these flows unchanged, while HostLifecycleUseCaseImpl and HighAccessUseCaseImpl drive
 * the update calls.
 */
package com.ub.smartlocktv.domain.repository

import com.ub.smartlocktv.di.services.network.type.ShellMode
import com.ub.smartlocktv.domain.entity.HostStateInfo
import com.ub.smartlocktv.domain.entity.Notification
import com.ub.smartlocktv.domain.entity.OverlaySettings
import com.ub.smartlocktv.domain.entity.StartHostSessionInfo
import com.ub.smartlocktv.domain.entity.TokenResult
import com.ub.smartlocktv.domain.entity.UpdatedHostInfo
import kotlinx.coroutines.flow.Flow
import kotlinx.datetime.LocalDateTime

interface SessionRepository {
    suspend fun startHostSession(localIpAddresses: List<String>, totalRamSize: String?): StartHostSessionInfo
    suspend fun mutationFromPinToToken(pinCode: String): TokenResult
    suspend fun saveHostToken(token: String?)
    suspend fun saveHostInfo(hostAlias: String)
    /**
     * HostLifecycleUseCaseImpl calls this every fifteen seconds and inspects only the errors list
     * of the result.
     */
    suspend fun updateHostState(): UpdatedHostInfo
    suspend fun now(): LocalDateTime?
    suspend fun saveNowDateTime(now: LocalDateTime)
    /**
     * The result is nullable, and HighAccessUseCaseImpl discards it when switching back to NORMAL.
     */
    suspend fun updateShellMode(mode: ShellMode): ShellMode?
    suspend fun saveShellSettings(shellSettings: String)
    suspend fun shellSettingsValues(): String?
    val hostUpdateStateFlow: Flow<HostStateInfo>
    val hostAliasFlow: Flow<String?>
    val hostTokenFlow: Flow<String?>
    val notificationFlow: Flow<Notification?>
    val nowFlow: Flow<LocalDateTime?>
    val overlaySettingsFlow: Flow<OverlaySettings>
    val isActiveSessionFlow: Flow<Boolean>
}
