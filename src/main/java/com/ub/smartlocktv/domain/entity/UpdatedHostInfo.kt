/*
 * Bundles one host-state mutation outcome: the returned state, raw GraphQL errors, a domain error
 * and an error flag.
 */
package com.ub.smartlocktv.domain.entity

import com.apollographql.apollo.api.Error
import com.ub.smartlocktv.di.services.network.UpdateHostStateMutation

data class UpdatedHostInfo(
    val updatedHostState: UpdateHostStateMutation.UpdateHostState?,
    val errors: List<Error>?,
    val error: UpdateError?,
    val isError: Boolean,
)
