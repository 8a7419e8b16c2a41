/*
 * Holds one shared Apollo ObjectType descriptor for the GraphQL type HostSession.
 */
package com.ub.smartlocktv.di.services.network.type

import com.apollographql.apollo.api.ObjectType

class HostSession {
    companion object {
        val type: ObjectType =
            ObjectType.Builder("HostSession").build()
    }
}
