/*
 * Converts the query's JSON data object to HostTokenByPinQuery.Data and back, carrying one
 * required string, hostTokenByPIN.
 */
package com.ub.smartlocktv.di.services.network.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField
import com.ub.smartlocktv.di.services.network.HostTokenByPinQuery

object HostTokenByPinQuery_ResponseAdapter {
  object Data : Adapter<HostTokenByPinQuery.Data> {
    val RESPONSE_NAMES: List<String> = listOf("hostTokenByPIN")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): HostTokenByPinQuery.Data {
      var hostTokenByPIN: String? = null
      // Reads names until selectName gives something other than 0; a repeated key simply
      // overwrites the earlier value.
      loop@ while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> hostTokenByPIN = StringAdapter.fromJson(reader, customScalarAdapters)
          else -> break@loop
        }
      }
      // If the key was absent, the variable is still null; missingField throws rather than
      // returning, so the constructor below only ever receives a non-null string.
      if (hostTokenByPIN == null) {
        missingField(reader, "hostTokenByPIN")
      }
      return HostTokenByPinQuery.Data(
        hostTokenByPIN = hostTokenByPIN
      )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: HostTokenByPinQuery.Data) {
      // Only the name and value are written, so the caller must already have opened the enclosing
      // JSON object.
      writer.name("hostTokenByPIN")
      StringAdapter.toJson(writer, customScalarAdapters, value.hostTokenByPIN)
    }
  }
}
