/*
 * Writes the mutation's single variable, the integer id, as a JSON field named "id".
 * withDefaultValues is accepted but unused, and the enclosing braces are left to the caller.
 */
package com.ub.smartlocktv.di.services.network.adapter

import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.IntAdapter
import com.apollographql.apollo.api.json.JsonWriter
import com.ub.smartlocktv.di.services.network.UpdateHostCommandStatusMutation

object UpdateHostCommandStatusMutation_VariablesAdapter {
  @Suppress("UNUSED_PARAMETER")
  fun serializeVariables(
    writer: JsonWriter,
    value: UpdateHostCommandStatusMutation,
    customScalarAdapters: CustomScalarAdapters,
    withDefaultValues: Boolean
  ) {
    writer.name("id")
    IntAdapter.toJson(writer, customScalarAdapters, value.id)
  }
}
