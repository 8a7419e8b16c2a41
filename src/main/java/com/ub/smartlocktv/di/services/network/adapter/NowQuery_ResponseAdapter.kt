/*
 * Converts the JSON data object of the now query to NowQuery.Data and back, using
 * ShellLocalDateTimeAdapter for the date-time scalar.
 */
package com.ub.smartlocktv.di.services.network.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.nullable
import com.ub.smartlocktv.di.services.network.NowQuery
import com.ub.smartlocktv.di.services.network.ShellLocalDateTimeAdapter
import kotlinx.datetime.LocalDateTime

object NowQuery_ResponseAdapter {
  object Data : Adapter<NowQuery.Data> {
    val RESPONSE_NAMES: List<String> = listOf("now")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): NowQuery.Data {
      var now: LocalDateTime? = null
      loop@ while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          // Wrapped in nullable(), so a JSON null yields a null now rather than being passed to
          // ShellLocalDateTimeAdapter.
          0 -> now = ShellLocalDateTimeAdapter.nullable().fromJson(reader, customScalarAdapters)
          else -> break@loop
        }
      }
      // Unlike the other data adapters here, there is no missingField check: an absent "now" and a
      // null "now" both end as now = null.
      return NowQuery.Data(
        now = now
      )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: NowQuery.Data) {
      writer.name("now")
      ShellLocalDateTimeAdapter.nullable().toJson(writer, customScalarAdapters, value.now)
    }
  }
}
