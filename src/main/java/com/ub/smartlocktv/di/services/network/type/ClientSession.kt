/*
 * Holds one shared Apollo ObjectType descriptor for the GraphQL type ClientSession.
 */
package com.ub.smartlocktv.di.services.network.type

import com.apollographql.apollo.api.ObjectType

class ClientSession {
    companion object {
        val type: ObjectType =
            ObjectType.Builder("ClientSession").build()
    }
}
