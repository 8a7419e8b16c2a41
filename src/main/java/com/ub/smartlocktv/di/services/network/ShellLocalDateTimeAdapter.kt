/*
 * Converts between kotlinx LocalDateTime and the server's date-time strings. Those strings
 * separate date and time with a space, where LocalDateTime.parse expects 'T'.
 */
package com.ub.smartlocktv.di.services.network

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter

import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.toJavaLocalDateTime
import java.time.format.DateTimeFormatter

object ShellLocalDateTimeAdapter : Adapter<LocalDateTime> {
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      LocalDateTime {
    // Replaces only the first space, so "yyyy-MM-dd HH:mm:ss" becomes "yyyy-MM-ddTHH:mm:ss". A
    // null value throws at !!, and a malformed string makes parse throw.
    return reader.nextString()!!.replaceFirst(' ','T').let { LocalDateTime.parse(it) }
  }

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters,
      value: LocalDateTime) {
    // The server's form "yyyy-MM-dd HH:mm:ss", seconds included even when zero (toString drops them).
    writer.value(value.toJavaLocalDateTime().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")))
  }
}
