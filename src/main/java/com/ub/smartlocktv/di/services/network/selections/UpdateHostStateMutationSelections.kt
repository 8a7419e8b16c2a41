/*
 * Describes the updateHostState mutation, which sends the operation variable input and gets back a
 * non-null HostStatus. The tree is assembled bottom-up: bookings nest inside the host list, and
 * the client session, command and host lists nest inside __updateHostState, which __root places
 * under the mutation field. Each list is declared above the one that embeds it, because object
 * properties are initialized top to bottom. Aliases rename snake_case schema fields, so the parsed
 * response uses the alias as its key.
 */
package com.ub.smartlocktv.di.services.network.selections

import com.apollographql.apollo.api.CompiledArgument
import com.apollographql.apollo.api.CompiledField
import com.apollographql.apollo.api.CompiledSelection
import com.apollographql.apollo.api.CompiledVariable
import com.apollographql.apollo.api.list
import com.apollographql.apollo.api.notNull
import com.ub.smartlocktv.di.services.network.type.Booking
import com.ub.smartlocktv.di.services.network.type.ClientSession
import com.ub.smartlocktv.di.services.network.type.ClientSessionType
import com.ub.smartlocktv.di.services.network.type.DateTime
import com.ub.smartlocktv.di.services.network.type.GraphQLBoolean
import com.ub.smartlocktv.di.services.network.type.GraphQLInt
import com.ub.smartlocktv.di.services.network.type.GraphQLString
import com.ub.smartlocktv.di.services.network.type.Host
import com.ub.smartlocktv.di.services.network.type.HostCommand
import com.ub.smartlocktv.di.services.network.type.HostCommandAction
import com.ub.smartlocktv.di.services.network.type.HostStatus
import com.ub.smartlocktv.di.services.network.type.Mutation

object UpdateHostStateMutationSelections {
  /**
   * status must be present, while time_left, read back as timeLeft, may be null.
   */
  private val __client_session: List<CompiledSelection> = listOf(
    CompiledField.Builder(
      name = "status",
      type = ClientSessionType.type.notNull()
    ).build(),
    CompiledField.Builder(
      name = "time_left",
      type = GraphQLInt.type
    ).alias("timeLeft")
    .build()
  )

  /**
   * action and id are required, while param and status may be null; status here is a plain string,
   * not an enum type.
   */
  private val __command: List<CompiledSelection> = listOf(
    CompiledField.Builder(
      name = "action",
      type = HostCommandAction.type.notNull()
    ).build(),
    CompiledField.Builder(
      name = "id",
      type = GraphQLInt.type.notNull()
    ).build(),
    CompiledField.Builder(
      name = "param",
      type = GraphQLString.type
    ).build(),
    CompiledField.Builder(
      name = "status",
      type = GraphQLString.type
    ).build()
  )

  /**
   * Each booking has an id and from and to DateTime values, and all three are non-null.
   */
  private val __bookings: List<CompiledSelection> = listOf(
    CompiledField.Builder(
      name = "id",
      type = GraphQLInt.type.notNull()
    ).build(),
    CompiledField.Builder(
      name = "from",
      type = DateTime.type.notNull()
    ).build(),
    CompiledField.Builder(
      name = "to",
      type = DateTime.type.notNull()
    ).build()
  )

  /**
   * bookings is a non-null list of non-null Booking objects, so an empty list is accepted but a
   * null list or a null entry is not; in_service is read as inService.
   */
  private val __host: List<CompiledSelection> = listOf(
    CompiledField.Builder(
      name = "in_service",
      type = GraphQLBoolean.type.notNull()
    ).alias("inService")
    .build(),
    CompiledField.Builder(
      name = "bookings",
      type = Booking.type.notNull().list().notNull()
    ).selections(__bookings)
    .build()
  )

  /**
   * client_session and command are nullable, so either may be missing from the response; host is
   * required and is read under the alias sessionHost, not host.
   */
  private val __updateHostState: List<CompiledSelection> = listOf(
    CompiledField.Builder(
      name = "client_session",
      type = ClientSession.type
    ).alias("clientSession")
    .selections(__client_session)
    .build(),
    CompiledField.Builder(
      name = "command",
      type = HostCommand.type
    ).selections(__command)
    .build(),
    CompiledField.Builder(
      name = "host",
      type = Host.type.notNull()
    ).alias("sessionHost")
    .selections(__host)
    .build()
  )

  /**
   * The whole input object comes from one variable, so the caller sets its fields and none are
   * fixed here.
   */
  val __root: List<CompiledSelection> = listOf(
    CompiledField.Builder(
      name = "updateHostState",
      type = HostStatus.type.notNull()
    )
    .arguments(listOf(
      CompiledArgument.Builder(Mutation.__updateHostState_input)
        .value(CompiledVariable("input"))
        .build()
    ))
    .selections(__updateHostState)
    .build()
  )
}
