/*
 * Carries an optional session-start mutation result with optional Apollo GraphQL errors and a
 * network failure flag.
 */
package com.ub.smartlocktv.domain.entity

import com.apollographql.apollo.api.Error
import com.ub.smartlocktv.di.services.network.StartHostSessionMutation

data class StartHostSessionInfo(
    val startSessionInfo: StartHostSessionMutation.StartHostSession?,
    val errors: List<Error>?,
    val isNetworkError: Boolean
)
