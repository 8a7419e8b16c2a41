/*
 * A read-only view of host state, alias, overlay settings and session activity as flows, with no
 * suspend operations.
 */
package com.ub.smartlocktv.domain.usecase

import com.ub.smartlocktv.domain.entity.HostStateInfo
import com.ub.smartlocktv.domain.entity.OverlaySettings
import kotlinx.coroutines.flow.Flow

interface HostInfoUseCase {
    val state: Flow<HostStateInfo>
    val alias: Flow<String?>
    val overlaySettingsFlow: Flow<OverlaySettings>
    val isActiveSession: Flow<Boolean>
}
