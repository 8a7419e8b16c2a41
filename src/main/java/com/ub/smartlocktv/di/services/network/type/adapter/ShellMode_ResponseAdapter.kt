/*
 * Reads and writes ShellMode as its JSON string in GraphQL responses.
 */
package com.ub.smartlocktv.di.services.network.type.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.ub.smartlocktv.di.services.network.type.ShellMode

object ShellMode_ResponseAdapter : Adapter<ShellMode> {
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): ShellMode {
    val rawValue = reader.nextString()!!
    // An unrecognised string such as "LOW" becomes UNKNOWN__, so a newer server doesn't break
    // decoding; a JSON null throws at the !! above.
    return ShellMode.safeValueOf(rawValue)
  }

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: ShellMode) {
    writer.value(value.rawValue)
  }
}
