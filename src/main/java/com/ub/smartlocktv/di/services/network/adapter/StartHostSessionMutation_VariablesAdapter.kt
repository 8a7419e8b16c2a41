/*
 * Writes the start-host-session mutation's variables as one entry, "input", whose value is
 * serialized by HostSessionInput_InputAdapter.
 */
package com.ub.smartlocktv.di.services.network.adapter

import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.obj
import com.ub.smartlocktv.di.services.network.StartHostSessionMutation
import com.ub.smartlocktv.di.services.network.type.adapter.HostSessionInput_InputAdapter

object StartHostSessionMutation_VariablesAdapter {
  fun serializeVariables(
    writer: JsonWriter,
    `value`: StartHostSessionMutation,
    customScalarAdapters: CustomScalarAdapters,
    withDefaultValues: Boolean,
  ) {
    writer.name("input")
    // obj() wraps the input adapter so its fields are enclosed in their own nested JSON object.
    HostSessionInput_InputAdapter.obj().toJson(writer, customScalarAdapters, value.input)
  }
}
