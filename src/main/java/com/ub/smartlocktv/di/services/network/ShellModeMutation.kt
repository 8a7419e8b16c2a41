/*
 * Defines a GraphQL mutation that sets a shell mode, optionally for one worker_id, and reads back
 * the resulting shell_mode. Both variables are written by serializeVariables. The text from
 * document() is sent, and the nested reply is decoded into Data, which wraps SetShellMode. Unlike
 * the queries here, rootField() roots the selection tree at the Mutation type.
 */
package com.ub.smartlocktv.di.services.network

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CompiledField
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.Mutation
import com.apollographql.apollo.api.Optional
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.obj
import com.ub.smartlocktv.di.services.network.adapter.ShellModeMutation_ResponseAdapter
import com.ub.smartlocktv.di.services.network.adapter.ShellModeMutation_VariablesAdapter
import com.ub.smartlocktv.di.services.network.selections.ShellModeMutationSelections
import com.ub.smartlocktv.di.services.network.type.ShellMode

/**
 * worker_id defaults to Optional.Absent, which in Apollo leaves the variable out of the request
 * entirely. Optional.Present(null) instead sends an explicit null, and Optional.Present(n) sends
 * the number.
 */
data class ShellModeMutation(
  val mode: ShellMode,
  val worker_id: Optional<Int?> = Optional.Absent
) : Mutation<ShellModeMutation.Data> {
  override fun id(): String = OPERATION_ID

  override fun document(): String = OPERATION_DOCUMENT

  override fun name(): String = OPERATION_NAME

  override fun serializeVariables(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    withDefaultValues: Boolean,
  ) {
    // Writes mode, and writes worker_id only when it is Present, with withDefaultValues passed
    // through unchanged.
    ShellModeMutation_VariablesAdapter.serializeVariables(writer, this, customScalarAdapters,
        withDefaultValues)
  }

  override fun adapter(): Adapter<Data> = ShellModeMutation_ResponseAdapter.Data.obj()

  override fun rootField(): CompiledField = CompiledField.Builder("data",
      com.ub.smartlocktv.di.services.network.type.Mutation.type)
      .selections(ShellModeMutationSelections.__root)
      .build()

  data class Data(
    val setShellMode: SetShellMode
  ) : Mutation.Data

  /**
   * shell_mode is the mode the server reports after the change, which a caller can compare with
   * the mode that was sent.
   */
  data class SetShellMode(
    val shell_mode: ShellMode
  )

  /**
   * In the document, worker_id is typed Int without "!", so it may be omitted or null, while mode
   * is typed ShellMode! and is always required.
   */
  companion object {
    /**
     * The minimized GraphQL document being sent to the server.
     * The un-minimized version is:
     *
     * mutation ShellMode($mode: ShellMode!, $worker_id: Int) {
     *   setShellMode(mode: $mode, worker_id: $worker_id) {
     *     shell_mode
     *   }
     * }
     */
    val OPERATION_DOCUMENT: String
      get() = "mutation ShellMode(${'$'}mode: ShellMode!, ${'$'}worker_id: Int) { setShellMode(mode: ${'$'}mode, worker_id: ${'$'}worker_id) { shell_mode } }"

    const val OPERATION_NAME: String = "ShellMode"

    /**
     * Returned by id() and paired with OPERATION_DOCUMENT. Changing the document text without
     * changing this value leaves the two out of step.
     */
    const val OPERATION_ID: String = "492d77379545d3bf0735b72c05c42c70a7590920db1477735b1a616440bc27bc"
  }
}
