/*
 * Describes a mutation that sets a shell mode. Its root field setShellMode takes the operation
 * variables mode and worker_id as its two arguments and returns a non-null Host, of which only
 * shell_mode is read.
 */
package com.ub.smartlocktv.di.services.network.selections

import com.apollographql.apollo.api.CompiledArgument
import com.apollographql.apollo.api.CompiledField
import com.apollographql.apollo.api.CompiledSelection
import com.apollographql.apollo.api.CompiledVariable
import com.apollographql.apollo.api.notNull
import com.ub.smartlocktv.di.services.network.type.Host
import com.ub.smartlocktv.di.services.network.type.Mutation
import com.ub.smartlocktv.di.services.network.type.ShellMode

object ShellModeMutationSelections {
  /**
   * Kept above __root because object properties are initialized top to bottom and __root embeds
   * this list through selections; shell_mode must be present in the response.
   */
  private val __setShellMode: List<CompiledSelection> = listOf(
    CompiledField.Builder(
      name = "shell_mode",
      type = ShellMode.type.notNull()
    ).build()
  )

  val __root: List<CompiledSelection> = listOf(
    CompiledField.Builder(
      name = "setShellMode",
      type = Host.type.notNull()
    )
    .arguments(listOf(
      CompiledArgument.Builder(Mutation.__setShellMode_mode)
        .value(CompiledVariable("mode"))
        .build(),
      CompiledArgument.Builder(Mutation.__setShellMode_worker_id)
        .value(CompiledVariable("worker_id"))
        .build()
    ))
    .selections(__setShellMode)
    .build()
  )
}
