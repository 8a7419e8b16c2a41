/*
 * Pairs the GraphQL Float scalar with kotlin.Double, Kotlin's 64-bit floating-point type.
 */
package com.ub.smartlocktv.di.services.network.type

import com.apollographql.apollo.api.CustomScalarType

class GraphQLFloat {
    companion object {
        val type: CustomScalarType =
            CustomScalarType("Float", "kotlin.Double")
    }
}
