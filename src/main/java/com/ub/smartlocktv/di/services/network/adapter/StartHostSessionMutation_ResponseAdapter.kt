/*
 * Reads and writes the start-host-session mutation's response. Data holds the required
 * startHostSession object and passes it to StartHostSession through obj(), which enters and leaves
 * the nested JSON object. StartHostSession maps five keys by their index in RESPONSE_NAMES: alias
 * and qr are nullable strings, companyId and hostId are required ints, and startedAt is a required
 * date-time read through ShellLocalDateTimeAdapter. Keys may arrive in any order when reading,
 * while toJson always writes them in list order.
 */
package com.ub.smartlocktv.di.services.network.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.IntAdapter
import com.apollographql.apollo.api.NullableStringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.obj
import com.ub.smartlocktv.di.services.network.ShellLocalDateTimeAdapter
import com.ub.smartlocktv.di.services.network.StartHostSessionMutation
import kotlinx.datetime.LocalDateTime

object StartHostSessionMutation_ResponseAdapter {
  object Data : Adapter<StartHostSessionMutation.Data> {
    val RESPONSE_NAMES: List<String> = listOf("startHostSession")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): StartHostSessionMutation.Data {
      var startHostSession: StartHostSessionMutation.StartHostSession? = null
      loop@ while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> startHostSession = StartHostSession.obj().fromJson(reader, customScalarAdapters)
          else -> break@loop
        }
      }
      if (startHostSession == null) {
        missingField(reader, "startHostSession")
      }
      return StartHostSessionMutation.Data(
        startHostSession = startHostSession
      )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: StartHostSessionMutation.Data) {
      writer.name("startHostSession")
      StartHostSession.obj().toJson(writer, customScalarAdapters, value.startHostSession)
    }
  }

  object StartHostSession : Adapter<StartHostSessionMutation.StartHostSession> {
    /**
     * The position of each name is the index matched in the when below, so reordering this list
     * requires renumbering the branches to match.
     */
    val RESPONSE_NAMES: List<String> = listOf("alias", "companyId", "hostId", "startedAt", "qr")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        StartHostSessionMutation.StartHostSession {
      var alias: String? = null
      var companyId: Int? = null
      var hostId: Int? = null
      var startedAt: LocalDateTime? = null
      var qr: String? = null
      loop@ while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          // alias and qr use the nullable adapter and have no missingField check, so a JSON null
          // or an absent key leaves them null.
          0 -> alias = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          1 -> companyId = IntAdapter.fromJson(reader, customScalarAdapters)
          2 -> hostId = IntAdapter.fromJson(reader, customScalarAdapters)
          3 -> startedAt = ShellLocalDateTimeAdapter.fromJson(reader, customScalarAdapters)
          4 -> qr = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          else -> break@loop
        }
      }
      // Checks run in this order, so a response lacking both companyId and hostId reports
      // companyId; missingField throws, which leaves all three values non-null for the
      // constructor.
      if (companyId == null) {
        missingField(reader, "companyId")
      }
      if (hostId == null) {
        missingField(reader, "hostId")
      }
      if (startedAt == null) {
        missingField(reader, "startedAt")
      }
      return StartHostSessionMutation.StartHostSession(
        alias = alias,
        companyId = companyId,
        hostId = hostId,
        startedAt = startedAt,
        qr = qr
      )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value:
        StartHostSessionMutation.StartHostSession) {
      // Writes all five names even when alias or qr is null, e.g.
      // {"alias":null,"companyId":3,"hostId":7,...}, in the same order as RESPONSE_NAMES.
      writer.name("alias")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.alias)
      writer.name("companyId")
      IntAdapter.toJson(writer, customScalarAdapters, value.companyId)
      writer.name("hostId")
      IntAdapter.toJson(writer, customScalarAdapters, value.hostId)
      writer.name("startedAt")
      ShellLocalDateTimeAdapter.toJson(writer, customScalarAdapters, value.startedAt)
      writer.name("qr")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.qr)
    }
  }
}
