/*
 * Pairs the GraphQL String scalar with the Kotlin type kotlin.String.
 */
package com.ub.smartlocktv.di.services.network.type

import com.apollographql.apollo.api.CustomScalarType

class GraphQLString {
    companion object {
        val type: CustomScalarType =
            CustomScalarType("String", "kotlin.String")
    }
}
