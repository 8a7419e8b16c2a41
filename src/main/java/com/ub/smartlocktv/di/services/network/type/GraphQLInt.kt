/*
 * Pairs the GraphQL Int scalar with the Kotlin type kotlin.Int.
 */
package com.ub.smartlocktv.di.services.network.type

import com.apollographql.apollo.api.CustomScalarType

class GraphQLInt {
    companion object {
        val type: CustomScalarType =
            CustomScalarType("Int", "kotlin.Int")
    }
}
