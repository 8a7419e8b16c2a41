/*
 * Declares the GraphQL scalar DateTime and binds it to the Kotlin class
 * kotlinx.datetime.LocalDateTime.
 */
package com.ub.smartlocktv.di.services.network.type

import com.apollographql.apollo.api.CustomScalarType

class DateTime {
    companion object {
        val type: CustomScalarType =
            CustomScalarType("DateTime", "kotlinx.datetime.LocalDateTime")
    }
}
