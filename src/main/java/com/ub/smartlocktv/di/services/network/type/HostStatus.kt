/*
 * Holds one shared Apollo ObjectType descriptor for the GraphQL type HostStatus.
 */
package com.ub.smartlocktv.di.services.network.type

import com.apollographql.apollo.api.ObjectType

class HostStatus {
    companion object {
        val type: ObjectType =
            ObjectType.Builder("HostStatus").build()
    }
}
