/*
 * Serialises a HostSessionInput into GraphQL variables. The type only travels to the server, so
 * reading one back is refused.
 */
package com.ub.smartlocktv.di.services.network.type.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.Optional
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.present
import com.ub.smartlocktv.di.services.network.type.HostSessionInput

/**
 * Writes each Present field under its schema name; Absent fields are left out.
 */
object HostSessionInput_InputAdapter : Adapter<HostSessionInput> {
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): HostSessionInput {
    throw IllegalStateException("Input type used in output position")
  }

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, `value`: HostSessionInput) {
    // All six fields are optional strings. For example, a value with only ram and ip_addr present
    // writes just those two keys, and the other four are omitted rather than sent as null.
    listOf(
      "processor" to value.processor,
      "ram" to value.ram,
      "video" to value.video,
      "disc" to value.disc,
      "shell_version" to value.shell_version,
      "ip_addr" to value.ip_addr,
    ).forEach { (name, field) ->
      if (field is Optional.Present) {
        writer.name(name)
        // present() wraps StringAdapter so that it unwraps the Optional.Present and writes its
        // string.
        StringAdapter.present().toJson(writer, customScalarAdapters, field)
      }
    }
  }
}
