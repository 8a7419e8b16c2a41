/*
 * Describes a mutation that marks a host command as handled. updateHostCommandStatus receives an
 * input object and returns a non-null HostCommand, of which only its id is read back.
 */
package com.ub.smartlocktv.di.services.network.selections

import com.apollographql.apollo.api.CompiledArgument
import com.apollographql.apollo.api.CompiledField
import com.apollographql.apollo.api.CompiledSelection
import com.apollographql.apollo.api.CompiledVariable
import com.apollographql.apollo.api.notNull
import com.ub.smartlocktv.di.services.network.type.GraphQLInt
import com.ub.smartlocktv.di.services.network.type.HostCommand
import com.ub.smartlocktv.di.services.network.type.Mutation

object UpdateHostCommandStatusMutationSelections {
  private val __updateHostCommandStatus: List<CompiledSelection> = listOf(
    CompiledField.Builder(
      name = "id",
      type = GraphQLInt.type.notNull()
    ).build()
  )

  /**
   * The input object is written inline rather than passed as one variable: id comes from the
   * operation variable id, while success is fixed to the literal true, so only the id changes from
   * one call to the next.
   */
  val __root: List<CompiledSelection> = listOf(
    CompiledField.Builder(
      name = "updateHostCommandStatus",
      type = HostCommand.type.notNull()
    )
    .arguments(listOf(
      CompiledArgument.Builder(Mutation.__updateHostCommandStatus_input)
        .value(mapOf(
          "id" to CompiledVariable("id"),
          "success" to true
        ))
        .build()
    ))
    .selections(__updateHostCommandStatus)
    .build()
  )
}
