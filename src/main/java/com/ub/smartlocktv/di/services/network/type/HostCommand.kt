/*
 * Holds one shared Apollo ObjectType descriptor for the GraphQL type HostCommand.
 */
package com.ub.smartlocktv.di.services.network.type

import com.apollographql.apollo.api.ObjectType

class HostCommand {
    companion object {
        val type: ObjectType =
            ObjectType.Builder("HostCommand").build()
    }
}
