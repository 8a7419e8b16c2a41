/*
 * Writes the query's variables as a single entry, "pin", holding value.pin as a JSON string; the
 * caller opens and closes the surrounding object.
 */
package com.ub.smartlocktv.di.services.network.adapter

import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonWriter
import com.ub.smartlocktv.di.services.network.HostTokenByPinQuery

object HostTokenByPinQuery_VariablesAdapter {
  fun serializeVariables(
    writer: JsonWriter,
    `value`: HostTokenByPinQuery,
    customScalarAdapters: CustomScalarAdapters,
    withDefaultValues: Boolean,
  ) {
    writer.name("pin")
    StringAdapter.toJson(writer, customScalarAdapters, value.pin)
  }
}
