/*
 * Converts the JSON response of the host state mutation to and from Kotlin objects, with one
 * adapter for each nested level. Data reads "updateHostState" and passes it to UpdateHostState,
 * which hands its parts to ClientSession, Command and SessionHost; SessionHost in turn reads a
 * list of Booking objects. Each fromJson collects matched fields into nullable locals until
 * selectName stops matching, then builds the result. A required field that never arrived goes to
 * missingField, while an optional one simply stays null. Each toJson writes every field in
 * RESPONSE_NAMES order and leaves object braces to the obj() wrapper used by the parent.
 */
package com.ub.smartlocktv.di.services.network.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.BooleanAdapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.IntAdapter
import com.apollographql.apollo.api.NullableIntAdapter
import com.apollographql.apollo.api.NullableStringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.list
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.obj
import com.ub.smartlocktv.di.services.network.ShellLocalDateTimeAdapter
import com.ub.smartlocktv.di.services.network.UpdateHostStateMutation
import com.ub.smartlocktv.di.services.network.type.ClientSessionType
import com.ub.smartlocktv.di.services.network.type.HostCommandAction
import com.ub.smartlocktv.di.services.network.type.adapter.ClientSessionType_ResponseAdapter
import com.ub.smartlocktv.di.services.network.type.adapter.HostCommandAction_ResponseAdapter
import kotlinx.datetime.LocalDateTime

object UpdateHostStateMutation_ResponseAdapter {

    /**
     * Root adapter. Its only field is required, so a response without "updateHostState" raises an
     * error through missingField.
     */
    object Data : Adapter<UpdateHostStateMutation.Data> {
        override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): UpdateHostStateMutation.Data {
          var _updateHostState: UpdateHostStateMutation.UpdateHostState? = null
          while(true) {
            when(reader.selectName(RESPONSE_NAMES)) {
              0 -> _updateHostState = UpdateHostState.obj().fromJson(reader, customScalarAdapters)
              else -> break
            }
          }
          return UpdateHostStateMutation.Data(
            updateHostState = _updateHostState ?: missingField(reader, "updateHostState")
          )
        }

        override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: UpdateHostStateMutation.Data) {
          writer.name("updateHostState")
          UpdateHostState.obj().toJson(writer, customScalarAdapters, value.updateHostState)
        }

        val RESPONSE_NAMES = listOf("updateHostState")
      }

    /**
     * Holds three branches of the result: clientSession and command may be null, while sessionHost
     * must be present.
     */
    object UpdateHostState : Adapter<UpdateHostStateMutation.UpdateHostState> {
        override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): UpdateHostStateMutation.UpdateHostState {
          var _clientSession: UpdateHostStateMutation.ClientSession? = null
          var _command: UpdateHostStateMutation.Command? = null
          var _sessionHost: UpdateHostStateMutation.SessionHost? = null
          while(true) {
            when(reader.selectName(RESPONSE_NAMES)) {
              // nullable() turns a JSON null into Kotlin null. If the key is absent entirely, the
              // local also stays null, so both cases give the same result.
              0 -> _clientSession = ClientSession.obj().nullable().fromJson(reader, customScalarAdapters)
              1 -> _command = Command.obj().nullable().fromJson(reader, customScalarAdapters)
              // sessionHost is read without nullable(), matching its required status below, where
              // an absent key goes to missingField.
              2 -> _sessionHost = SessionHost.obj().fromJson(reader, customScalarAdapters)
              else -> break
            }
          }
          return UpdateHostStateMutation.UpdateHostState(
            clientSession = _clientSession,
            command = _command,
            sessionHost = _sessionHost ?: missingField(reader, "sessionHost")
          )
        }

        /**
         * A null clientSession or command passes through nullable(), so the field name is still
         * written, followed by a JSON null value.
         */
        override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: UpdateHostStateMutation.UpdateHostState) {
          writer.name("clientSession")
          ClientSession.obj().nullable().toJson(writer, customScalarAdapters, value.clientSession)
          writer.name("command")
          Command.obj().nullable().toJson(writer, customScalarAdapters, value.command)
          writer.name("sessionHost")
          SessionHost.obj().toJson(writer, customScalarAdapters, value.sessionHost)
        }

        val RESPONSE_NAMES = listOf("clientSession", "command", "sessionHost")
      }

    object ClientSession : Adapter<UpdateHostStateMutation.ClientSession> {
        override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): UpdateHostStateMutation.ClientSession {
          var _status: ClientSessionType? = null
          var _timeLeft: Int? = null
          while(true) {
            when(reader.selectName(RESPONSE_NAMES)) {
              0 -> _status = ClientSessionType_ResponseAdapter.fromJson(reader, customScalarAdapters)
              // timeLeft is read through NullableIntAdapter, so {"timeLeft": null} and an omitted
              // timeLeft both give timeLeft = null. status has no such fallback and must be
              // present.
              1 -> _timeLeft = NullableIntAdapter.fromJson(reader, customScalarAdapters)
              else -> break
            }
          }
          return UpdateHostStateMutation.ClientSession(
            status = _status ?: missingField(reader, "status"),
            timeLeft = _timeLeft
          )
        }

        override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: UpdateHostStateMutation.ClientSession) {
          writer.name("status")
          ClientSessionType_ResponseAdapter.toJson(writer, customScalarAdapters, value.status)
          writer.name("timeLeft")
          NullableIntAdapter.toJson(writer, customScalarAdapters, value.timeLeft)
        }

        val RESPONSE_NAMES = listOf("status", "timeLeft")
      }

    /**
     * action is an enum decoded by HostCommandAction_ResponseAdapter, and it is required along
     * with id. param and status are plain strings that may be null, unlike the enum status in
     * ClientSession.
     */
    object Command : Adapter<UpdateHostStateMutation.Command> {
        override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): UpdateHostStateMutation.Command {
          var _action: HostCommandAction? = null
          var _id: Int? = null
          var _param: String? = null
          var _status: String? = null
          while(true) {
            when(reader.selectName(RESPONSE_NAMES)) {
              0 -> _action = HostCommandAction_ResponseAdapter.fromJson(reader, customScalarAdapters)
              1 -> _id = IntAdapter.fromJson(reader, customScalarAdapters)
              2 -> _param = NullableStringAdapter.fromJson(reader, customScalarAdapters)
              3 -> _status = NullableStringAdapter.fromJson(reader, customScalarAdapters)
              else -> break
            }
          }
          // Example: a valid action with {"id": 12} and no param or status builds Command(id = 12,
          // param = null, status = null). Dropping "id" instead raises an error through
          // missingField.
          return UpdateHostStateMutation.Command(
            action = _action ?: missingField(reader, "action"),
            id = _id ?: missingField(reader, "id"),
            param = _param,
            status = _status
          )
        }

        override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: UpdateHostStateMutation.Command) {
          writer.name("action")
          HostCommandAction_ResponseAdapter.toJson(writer, customScalarAdapters, value.action)
          writer.name("id")
          IntAdapter.toJson(writer, customScalarAdapters, value.id)
          writer.name("param")
          NullableStringAdapter.toJson(writer, customScalarAdapters, value.param)
          writer.name("status")
          NullableStringAdapter.toJson(writer, customScalarAdapters, value.status)
        }

        val RESPONSE_NAMES = listOf("action", "id", "param", "status")
      }

    object SessionHost : Adapter<UpdateHostStateMutation.SessionHost> {
        override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): UpdateHostStateMutation.SessionHost {
          var _inService: Boolean? = null
          var _bookings: List<UpdateHostStateMutation.Booking>? = null
          while(true) {
            when(reader.selectName(RESPONSE_NAMES)) {
              0 -> _inService = BooleanAdapter.fromJson(reader, customScalarAdapters)
              // list() reads a JSON array and applies the obj()-wrapped Booking adapter to each
              // element. An empty array gives an empty list, which is accepted, whereas a missing
              // "bookings" key fails below.
              1 -> _bookings = Booking.obj().list().fromJson(reader, customScalarAdapters)
              else -> break
            }
          }
          return UpdateHostStateMutation.SessionHost(
            inService = _inService ?: missingField(reader, "inService"),
            bookings = _bookings ?: missingField(reader, "bookings")
          )
        }

        override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: UpdateHostStateMutation.SessionHost) {
          writer.name("inService")
          BooleanAdapter.toJson(writer, customScalarAdapters, value.inService)
          writer.name("bookings")
          // Writes the bookings as a JSON array in list order, with obj() wrapping each element in
          // its own braces.
          Booking.obj().list().toJson(writer, customScalarAdapters, value.bookings)
        }

        val RESPONSE_NAMES = listOf("inService", "bookings")
      }

    /**
     * All three booking fields are required. from and to are converted between JSON and kotlinx
     * LocalDateTime by ShellLocalDateTimeAdapter in both directions.
     */
    object Booking : Adapter<UpdateHostStateMutation.Booking> {
        override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): UpdateHostStateMutation.Booking {
          var _id: Int? = null
          var _from: LocalDateTime? = null
          var _to: LocalDateTime? = null
          while(true) {
            when(reader.selectName(RESPONSE_NAMES)) {
              0 -> _id = IntAdapter.fromJson(reader, customScalarAdapters)
              1 -> _from = ShellLocalDateTimeAdapter.fromJson(reader, customScalarAdapters)
              2 -> _to = ShellLocalDateTimeAdapter.fromJson(reader, customScalarAdapters)
              else -> break
            }
          }
          // Example: {"id": 3} plus both dates yields Booking(id = 3, from, to). If either date
          // key is absent, missingField raises an error for that field name.
          return UpdateHostStateMutation.Booking(
            id = _id ?: missingField(reader, "id"),
            from = _from ?: missingField(reader, "from"),
            to = _to ?: missingField(reader, "to")
          )
        }

        override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: UpdateHostStateMutation.Booking) {
          writer.name("id")
          IntAdapter.toJson(writer, customScalarAdapters, value.id)
          writer.name("from")
          ShellLocalDateTimeAdapter.toJson(writer, customScalarAdapters, value.from)
          writer.name("to")
          ShellLocalDateTimeAdapter.toJson(writer, customScalarAdapters, value.to)
        }

        /**
         * The order must match the when branches in fromJson: index 0 is id, 1 is from, 2 is to.
         */
        val RESPONSE_NAMES = listOf("id", "from", "to")
      }
}
