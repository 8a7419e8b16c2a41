/*
 * Maps a possibly null host-state mutation payload to host status info, which may itself be null.
 */
package com.ub.smartlocktv.domain.usecase

import com.ub.smartlocktv.di.services.network.UpdateHostStateMutation
import com.ub.smartlocktv.domain.entity.HostStatusInfo

interface HostStatusUseCase {
    suspend operator fun invoke(updateHostState: UpdateHostStateMutation.UpdateHostState?): HostStatusInfo?
}
