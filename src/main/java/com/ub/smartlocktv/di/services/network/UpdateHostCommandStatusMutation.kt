/*
 * Defines the UpdateHostCommandStatus GraphQL mutation for the Apollo client, which sends success
 * true for the host command with the given id. Apollo writes id as the only variable through the
 * variables adapter, sends the document below, and decodes the reply into Data, which holds the
 * returned command id.
 */
package com.ub.smartlocktv.di.services.network

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CompiledField
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.Mutation
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.obj
import com.ub.smartlocktv.di.services.network.adapter.UpdateHostCommandStatusMutation_ResponseAdapter
import com.ub.smartlocktv.di.services.network.adapter.UpdateHostCommandStatusMutation_VariablesAdapter
import com.ub.smartlocktv.di.services.network.selections.UpdateHostCommandStatusMutationSelections

data class UpdateHostCommandStatusMutation(
  val id: Int
) : Mutation<UpdateHostCommandStatusMutation.Data> {
  override fun id(): String = OPERATION_ID

  override fun document(): String = OPERATION_DOCUMENT

  override fun name(): String = OPERATION_NAME
  override fun serializeVariables(
    `writer`: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    withDefaultValues: Boolean,
  ) {
    UpdateHostCommandStatusMutation_VariablesAdapter.serializeVariables(`writer`, this,
        customScalarAdapters, withDefaultValues)
  }

  override fun adapter(): Adapter<Data> = UpdateHostCommandStatusMutation_ResponseAdapter.Data.obj()

  override fun rootField(): CompiledField = CompiledField.Builder("data",
      com.ub.smartlocktv.di.services.network.type.Mutation.type).
      selections(UpdateHostCommandStatusMutationSelections.__root).build()

  data class Data(
    val updateHostCommandStatus: UpdateHostCommandStatus
  ) : Mutation.Data

  /**
   * Holds the single field the document selects, which is the command id from the reply.
   */
  data class UpdateHostCommandStatus(
    val id: Int
  )

  companion object {
    const val OPERATION_ID: String =
        "f3a1f9a62d2d8c6ac84af87333b5346dc002b7d83f309873600cee37d9edb324"

    const val OPERATION_NAME: String = "UpdateHostCommandStatus"

    /**
     * The success flag is written into the document as the literal true rather than as a variable,
     * so every call of this mutation sends success true. The id constructor property is the only
     * value that changes between requests.
     */
    val OPERATION_DOCUMENT: String
      get() = "mutation UpdateHostCommandStatus(${'$'}id: Int!) { updateHostCommandStatus(input: { id: ${'$'}id success: true } ) { id } }"
  }
}
