/*
 * Holds Apollo descriptors for the GraphQL Mutation root type and for the named arguments of its
 * setShellMode, updateHostState, updateHostCommandStatus and startHostSession fields.
 */
package com.ub.smartlocktv.di.services.network.type

import com.apollographql.apollo.api.CompiledArgumentDefinition
import com.apollographql.apollo.api.ObjectType

class Mutation {
    companion object {
        val type: ObjectType =
            ObjectType.Builder("Mutation").build()


        /**
         * Argument constants are named with two underscores, then the field name, one underscore
         * and the argument name.
         */
        val __setShellMode_mode: CompiledArgumentDefinition =
            CompiledArgumentDefinition.Builder("mode").build()

        val __setShellMode_worker_id: CompiledArgumentDefinition =
            CompiledArgumentDefinition.Builder("worker_id").build()

        /**
         * Three fields each take an argument called input, but each field keeps its own constant.
         */
        val __updateHostState_input: CompiledArgumentDefinition =
            CompiledArgumentDefinition.Builder("input").build()

        val __updateHostCommandStatus_input: CompiledArgumentDefinition =
            CompiledArgumentDefinition.Builder("input").build()

        val __startHostSession_input: CompiledArgumentDefinition =
            CompiledArgumentDefinition.Builder("input").build()
    }
}
