/*
 * Writes the mutation's single variable as a JSON field named "input", whose value is the
 * UpdateHostStateInput object. obj() wraps that input adapter so its fields land inside their own
 * braces, and withDefaultValues goes unused.
 */
package com.ub.smartlocktv.di.services.network.adapter

import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.obj
import com.ub.smartlocktv.di.services.network.UpdateHostStateMutation
import com.ub.smartlocktv.di.services.network.type.adapter.UpdateHostStateInput_InputAdapter

object UpdateHostStateMutation_VariablesAdapter {
  @Suppress("UNUSED_PARAMETER")
  fun serializeVariables(
    writer: JsonWriter,
    value: UpdateHostStateMutation,
    customScalarAdapters: CustomScalarAdapters,
    withDefaultValues: Boolean
  ) {
    writer.name("input")
    UpdateHostStateInput_InputAdapter.obj().toJson(writer, customScalarAdapters, value.input)
  }
}
