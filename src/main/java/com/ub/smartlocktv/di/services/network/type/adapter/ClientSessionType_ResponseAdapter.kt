/*
 * Converts the ClientSessionType enum to and from its JSON string form for Apollo, delegating the
 * string lookup to ClientSessionType.safeValueOf.
 */
package com.ub.smartlocktv.di.services.network.type.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.ub.smartlocktv.di.services.network.type.ClientSessionType

object ClientSessionType_ResponseAdapter : Adapter<ClientSessionType> {
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): ClientSessionType {
    // A JSON null makes the !! throw a NullPointerException, so this field has to come as a
    // string.
    val rawValue = reader.nextString()!!
    return ClientSessionType.safeValueOf(rawValue)
  }

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: ClientSessionType) {
    // Writes the rawValue string, not the Kotlin constant name.
    writer.value(value.rawValue)
  }
}
