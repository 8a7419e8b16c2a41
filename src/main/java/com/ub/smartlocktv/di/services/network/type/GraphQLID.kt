/*
 * Pairs the GraphQL ID scalar with kotlin.String, so identifiers are handled as text.
 */
package com.ub.smartlocktv.di.services.network.type

import com.apollographql.apollo.api.CustomScalarType

class GraphQLID {
    companion object {
        val type: CustomScalarType =
            CustomScalarType("ID", "kotlin.String")
    }
}
