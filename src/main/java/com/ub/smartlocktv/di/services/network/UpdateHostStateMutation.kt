/*
 * Describes one GraphQL mutation for the Apollo Kotlin client, built from a single
 * UpdateHostStateInput variable. The client gets the operation text, id and name from this class,
 * and writes the variables through the generated variables adapter. The reply is read by the
 * response adapter into the nested Data classes, whose shape follows the selection set in the
 * document. rootField gives the same tree as compiled selections rooted at the schema's Mutation
 * type.
 */
package com.ub.smartlocktv.di.services.network

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CompiledField
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.Mutation
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.obj
import com.ub.smartlocktv.di.services.network.adapter.UpdateHostStateMutation_ResponseAdapter
import com.ub.smartlocktv.di.services.network.adapter.UpdateHostStateMutation_VariablesAdapter
import com.ub.smartlocktv.di.services.network.selections.UpdateHostStateMutationSelections
import com.ub.smartlocktv.di.services.network.type.ClientSessionType
import com.ub.smartlocktv.di.services.network.type.HostCommandAction
import com.ub.smartlocktv.di.services.network.type.UpdateHostStateInput
import kotlinx.datetime.LocalDateTime

data class UpdateHostStateMutation(
  val input: UpdateHostStateInput,
) : Mutation<UpdateHostStateMutation.Data> {
  /**
   * obj() turns the Data field adapter into one that reads a whole JSON object, which is how the
   * "data" object of the reply is parsed.
   */
  override fun adapter(): Adapter<Data> = UpdateHostStateMutation_ResponseAdapter.Data.obj()

  override fun id(): String = OPERATION_ID

  override fun name(): String = OPERATION_NAME

  override fun serializeVariables(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    withDefaultValues: Boolean,
  ) {
    // Only the input variable is written here, and the withDefaultValues flag is handed on
    // unchanged.
    UpdateHostStateMutation_VariablesAdapter.serializeVariables(writer, this, customScalarAdapters,
        withDefaultValues)
  }

  override fun document(): String = OPERATION_DOCUMENT

  /**
   * The root is named "data" so that the compiled selections line up with the top-level key of a
   * GraphQL reply.
   */
  override fun rootField(): CompiledField =
      CompiledField.Builder(
        name = "data",
        type = com.ub.smartlocktv.di.services.network.type.Mutation.type
      ).selections(UpdateHostStateMutationSelections.__root).build()

  data class Data(
    val updateHostState: UpdateHostState,
  ) : Mutation.Data

  /**
   * clientSession and command are nullable and may come back null, while sessionHost must always
   * be present; both of those fields are aliases of client_session and host in the document.
   */
  data class UpdateHostState(
    val clientSession: ClientSession?,
    val command: Command?,
    val sessionHost: SessionHost,
  )

  data class ClientSession(
    val status: ClientSessionType,
    val timeLeft: Int?,
  )

  data class Command(
    val action: HostCommandAction,
    val id: Int,
    val param: String?,
    val status: String?,
  )

  data class SessionHost(
    val inService: Boolean,
    val bookings: List<Booking>,
  )

  /**
   * from and to are kotlinx LocalDateTime values, so they carry no time zone.
   */
  data class Booking(
    val id: Int,
    val from: LocalDateTime,
    val to: LocalDateTime,
  )

  companion object {
    const val OPERATION_ID: String =
        "9430f8035f44eb4705445b318f33a49b5ee74e374c78e44a65c6a1a26b014bc1"

    /**
     * The minimized GraphQL document being sent to the server to save a few bytes.
     * The un-minimized version is:
     *
     * mutation UpdateHostState($input: UpdateHostStateInput!) {
     *   updateHostState(input: $input) {
     *     clientSession: client_session {
     *       status
     *       timeLeft: time_left
     *     }
     *     command {
     *       action
     *       id
     *       param
     *       status
     *     }
     *     sessionHost: host {
     *       inService: in_service
     *       bookings {
     *         id
     *         from
     *         to
     *       }
     *     }
     *   }
     * }
     */
    val OPERATION_DOCUMENT: String
      get() =
          "mutation UpdateHostState(\$input: UpdateHostStateInput!) { updateHostState(input: \$input) { clientSession: client_session { status timeLeft: time_left } command { action id param status } sessionHost: host { inService: in_service bookings { id from to } } } }"

    /**
     * This must equal the operation name written in OPERATION_DOCUMENT.
     */
    const val OPERATION_NAME: String = "UpdateHostState"
  }
}
