/*
 * Holds one shared Apollo ObjectType descriptor for the GraphQL type Host.
 */
package com.ub.smartlocktv.di.services.network.type

import com.apollographql.apollo.api.ObjectType

class Host {
    companion object {
        val type: ObjectType =
            ObjectType.Builder("Host").build()
    }
}
