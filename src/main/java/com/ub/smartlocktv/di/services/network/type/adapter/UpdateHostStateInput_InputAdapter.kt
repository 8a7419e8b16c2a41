/*
 * Writes UpdateHostStateInput as GraphQL variables. Decoding is refused because the type only
 * travels to the server.
 */
package com.ub.smartlocktv.di.services.network.type.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.DoubleAdapter
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.ub.smartlocktv.di.services.network.type.UpdateHostStateInput

object UpdateHostStateInput_InputAdapter : Adapter<UpdateHostStateInput> {
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): UpdateHostStateInput {
    throw IllegalStateException("Input type used in output position")
  }

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, `value`: UpdateHostStateInput) {
    // All three fields are required, so each is written unconditionally in the order x, y, time.
    // For x = 1.5, y = 2.0 and time "t", the writer receives the pairs x: 1.5, y: 2.0, time: "t".
    writer.name("x")
    DoubleAdapter.toJson(writer, customScalarAdapters, value.x)
    writer.name("y")
    DoubleAdapter.toJson(writer, customScalarAdapters, value.y)
    writer.name("time")
    StringAdapter.toJson(writer, customScalarAdapters, value.time)
  }
}
