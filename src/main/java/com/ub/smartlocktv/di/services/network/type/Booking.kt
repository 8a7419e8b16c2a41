/*
 * Holds one shared Apollo ObjectType descriptor for the GraphQL type Booking.
 */
package com.ub.smartlocktv.di.services.network.type

import com.apollographql.apollo.api.ObjectType

class Booking {
    companion object {
        val type: ObjectType =
            ObjectType.Builder("Booking").build()
    }
}
