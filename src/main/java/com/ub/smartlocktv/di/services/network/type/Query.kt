/*
 * Apollo schema metadata: the Query root object type and the compiled definition of the "pin"
 * argument of its hostTokenByPIN field.
 */
package com.ub.smartlocktv.di.services.network.type

import com.apollographql.apollo.api.CompiledArgumentDefinition
import com.apollographql.apollo.api.ObjectType

class Query {
    companion object {
        val type: ObjectType =
            ObjectType.Builder("Query").build()

        val __hostTokenByPIN_pin: CompiledArgumentDefinition =
            CompiledArgumentDefinition.Builder("pin").build()
    }
}
