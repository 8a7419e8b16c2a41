/*
 * Pairs the optional host-state mutation result with a network error type and an error flag.
 */
package com.ub.smartlocktv.domain.entity

import com.ub.smartlocktv.di.services.network.UpdateHostStateMutation

data class HostStateInfo(
    val state: UpdateHostStateMutation.UpdateHostState?,
    val networkErrorType: String?,
    val isError: Boolean
)
