/*
 * Declares the GraphQL Boolean scalar and pairs it with the Kotlin type kotlin.Boolean.
 */
package com.ub.smartlocktv.di.services.network.type

import com.apollographql.apollo.api.CustomScalarType

class GraphQLBoolean {
    companion object {
        val type: CustomScalarType =
            CustomScalarType("Boolean", "kotlin.Boolean")
    }
}
