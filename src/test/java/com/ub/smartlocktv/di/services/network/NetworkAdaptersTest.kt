/*
 * Exercises the generated Apollo operations of the network package without a server. It parses an
 * UpdateHostState answer, writes a LocalDateTime through ShellLocalDateTimeAdapter, and serialises
 * operation variables to see which fields are sent.
 */
package com.ub.smartlocktv.di.services.network

import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.Optional
import com.apollographql.apollo.api.json.buildJsonString
import com.apollographql.apollo.api.json.jsonReader
import com.apollographql.apollo.api.json.writeObject
import com.apollographql.apollo.api.parseResponse
import com.ub.smartlocktv.di.services.network.UpdateHostStateMutation.Booking
import com.ub.smartlocktv.di.services.network.UpdateHostStateMutation.ClientSession
import com.ub.smartlocktv.di.services.network.UpdateHostStateMutation.Command
import com.ub.smartlocktv.di.services.network.UpdateHostStateMutation.SessionHost
import com.ub.smartlocktv.di.services.network.UpdateHostStateMutation.UpdateHostState
import com.ub.smartlocktv.di.services.network.type.ClientSessionType
import com.ub.smartlocktv.di.services.network.type.HostCommandAction
import com.ub.smartlocktv.di.services.network.type.HostSessionInput
import com.ub.smartlocktv.di.services.network.type.ShellMode
import com.ub.smartlocktv.di.services.network.type.UpdateHostStateInput
import kotlinx.datetime.LocalDateTime
import okio.Buffer
import org.junit.Assert.assertEquals
import org.junit.Test

class NetworkAdaptersTest {
    @Test fun updateHostStateAnswerParsesWithUnknownActionAndServerDates() {
        // SELF_DESTRUCT is not a HostCommandAction, so parsing must map it to UNKNOWN__ rather
        // than fail. The booking dates use the space-separated form with seconds.
        val answer = """{"data":{"updateHostState":{
            "clientSession":{"status":"ACTIVE","timeLeft":290},
            "command":{"action":"SELF_DESTRUCT","id":7,"param":null,"status":null},
            "sessionHost":{"inService":false,"bookings":[{"id":1,"from":"2026-12-17 21:00:00","to":"2026-12-17 23:30:15"}]}}}}"""
        // The input values do not matter, because only the response side of the operation is used.
        val response = UpdateHostStateMutation(UpdateHostStateInput(0.0, 0.0, "")).parseResponse(Buffer().writeUtf8(answer).jsonReader())
        // LocalDateTime(…, 21, 0) has zero seconds, so it equals the answer's "21:00:00"; 23:30:15
        // keeps its seconds.
        val booking = Booking(1, LocalDateTime(2026, 12, 17, 21, 0), LocalDateTime(2026, 12, 17, 23, 30, 15))
        // Equality is checked for the whole parsed tree, so any field parsed differently fails the
        // test.
        assertEquals(
            UpdateHostState(ClientSession(ClientSessionType.ACTIVE, 290), Command(HostCommandAction.UNKNOWN__, 7, null, null), SessionHost(false, listOf(booking))),
            response.data?.updateHostState,
        )
    }

    @Test fun serverDateTimeIsWrittenInTheFormItIsRead() {
        // Writes 21:00 and expects the same space-separated text with ":00" seconds as the answer
        // above, so a written date reads back unchanged.
        val written = buildJsonString { ShellLocalDateTimeAdapter.toJson(this, CustomScalarAdapters.Empty, LocalDateTime(2026, 12, 17, 21, 0)) }
        assertEquals("\"2026-12-17 21:00:00\"", written)
    }

    @Test fun variablesLeaveAbsentFieldsOut() {
        // Wraps the variables in a JSON object so that the whole output can be compared as one
        // string.
        fun variables(operation: Operation<*>) = buildJsonString { writeObject { operation.serializeVariables(this, CustomScalarAdapters.Empty, false) } }
        // Only ram and shell_version are present, and every other input field is left absent. The
        // expected JSON shows the absent fields left out rather than written as null.
        val input = HostSessionInput(ram = Optional.present("8 gb"), shell_version = Optional.present("1.2.0"))
        assertEquals("""{"input":{"ram":"8 gb","shell_version":"1.2.0"}}""", variables(StartHostSessionMutation(input)))
        // The enum argument is written by its name.
        assertEquals("""{"mode":"HIGH_ACCESS"}""", variables(ShellModeMutation(ShellMode.HIGH_ACCESS)))
    }
}
