/*
 * Defines the StartHostSession GraphQL mutation for the Apollo client. Apollo reads the operation
 * id, name and document from the companion constants. It writes input as the request variables
 * through the variables adapter and decodes the reply with the response adapter into Data, which
 * holds one StartHostSession. Apart from input, the class keeps no state.
 */
package com.ub.smartlocktv.di.services.network

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CompiledField
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.Mutation
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.obj
import com.ub.smartlocktv.di.services.network.adapter.StartHostSessionMutation_ResponseAdapter
import com.ub.smartlocktv.di.services.network.adapter.StartHostSessionMutation_VariablesAdapter
import com.ub.smartlocktv.di.services.network.selections.StartHostSessionMutationSelections
import com.ub.smartlocktv.di.services.network.type.HostSessionInput
import kotlinx.datetime.LocalDateTime

data class StartHostSessionMutation(
  val input: HostSessionInput
) : Mutation<StartHostSessionMutation.Data> {
  override fun id(): String = OPERATION_ID

  override fun document(): String = OPERATION_DOCUMENT

  override fun name(): String = OPERATION_NAME
  override fun serializeVariables(
    `writer`: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    withDefaultValues: Boolean,
  ) {
    // Delegates to the variables adapter, which writes input under the $input name that the
    // document declares.
    StartHostSessionMutation_VariablesAdapter.serializeVariables(`writer`, this,
        customScalarAdapters, withDefaultValues)
  }

  override fun adapter(): Adapter<Data> = StartHostSessionMutation_ResponseAdapter.Data.obj()

  override fun rootField(): CompiledField = CompiledField.Builder("data",
      com.ub.smartlocktv.di.services.network.type.Mutation.type).
      selections(StartHostSessionMutationSelections.__root).build()

  data class Data(
    val startHostSession: StartHostSession
  ) : Mutation.Data

  /**
   * Property names follow the aliases in the document, so company_id, host_id and started_at
   * arrive as companyId, hostId and startedAt. Of these fields, alias and qr may be null.
   */
  data class StartHostSession(
    val alias: String?,
    val companyId: Int,
    val hostId: Int,
    val startedAt: LocalDateTime,
    val qr: String?
  )

  companion object {
    const val OPERATION_ID: String =
        "3682fe3e37053a18bdd4183abdc7f4e10b0bf8266a1ece08ecea685bc534eed3"

    const val OPERATION_NAME: String = "StartHostSession"

    /**
     * The field list here has to stay in step with StartHostSession and the selections, because
     * the response adapter reads these aliased names.
     */
    val OPERATION_DOCUMENT: String
      get() = "mutation StartHostSession(${'$'}input: HostSessionInput!) { startHostSession(input: ${'$'}input) { alias companyId: company_id hostId: host_id startedAt: started_at qr } }"
  }
}
