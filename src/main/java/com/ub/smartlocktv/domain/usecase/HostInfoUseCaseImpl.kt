/*
 * Passes the repository's host flows straight through without transforming them, so collectors see
 * exactly what the repository emits. The repository is not kept as a field, and each flow
 * reference is captured once at construction.
 */
package com.ub.smartlocktv.domain.usecase

import com.ub.smartlocktv.domain.entity.HostStateInfo
import com.ub.smartlocktv.domain.entity.OverlaySettings
import com.ub.smartlocktv.domain.repository.SessionRepository
import kotlinx.coroutines.flow.Flow
import me.tatarka.inject.annotations.Inject

class HostInfoUseCaseImpl @Inject constructor(
    sessionRepository: SessionRepository
) : HostInfoUseCase {
    override val state: Flow<HostStateInfo> = sessionRepository.hostUpdateStateFlow
    override val alias: Flow<String?> = sessionRepository.hostAliasFlow
    override val overlaySettingsFlow: Flow<OverlaySettings> = sessionRepository.overlaySettingsFlow
    override val isActiveSession: Flow<Boolean> = sessionRepository.isActiveSessionFlow
}
