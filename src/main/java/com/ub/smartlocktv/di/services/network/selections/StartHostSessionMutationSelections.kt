/*
 * Describes the startHostSession mutation, which takes the whole operation variable input as its
 * only argument and returns a non-null HostSession. The nested list names the session fields to
 * read, and __root attaches that list beneath the mutation field so the returned object is parsed
 * field by field.
 */
package com.ub.smartlocktv.di.services.network.selections

import com.apollographql.apollo.api.CompiledArgument
import com.apollographql.apollo.api.CompiledField
import com.apollographql.apollo.api.CompiledSelection
import com.apollographql.apollo.api.CompiledVariable
import com.apollographql.apollo.api.notNull
import com.ub.smartlocktv.di.services.network.type.DateTime
import com.ub.smartlocktv.di.services.network.type.GraphQLInt
import com.ub.smartlocktv.di.services.network.type.GraphQLString
import com.ub.smartlocktv.di.services.network.type.HostSession
import com.ub.smartlocktv.di.services.network.type.Mutation

object StartHostSessionMutationSelections {
  /**
   * Snake_case schema fields get camelCase aliases, so the response JSON carries them under the
   * alias: company_id arrives as companyId. alias and qr may be null, while company_id, host_id
   * and started_at must be present.
   */
  private val __startHostSession: List<CompiledSelection> = listOf(
    CompiledField.Builder(
      name = "alias",
      type = GraphQLString.type
    ).build(),
    CompiledField.Builder(
      name = "company_id",
      type = GraphQLInt.type.notNull()
    ).alias("companyId")
    .build(),
    CompiledField.Builder(
      name = "host_id",
      type = GraphQLInt.type.notNull()
    ).alias("hostId")
    .build(),
    CompiledField.Builder(
      name = "started_at",
      type = DateTime.type.notNull()
    ).alias("startedAt")
    .build(),
    CompiledField.Builder(
      name = "qr",
      type = GraphQLString.type
    ).build()
  )

  val __root: List<CompiledSelection> = listOf(
    CompiledField.Builder(
      name = "startHostSession",
      type = HostSession.type.notNull()
    )
    .arguments(listOf(
      CompiledArgument.Builder(Mutation.__startHostSession_input)
        .value(CompiledVariable("input"))
        .build()
    ))
    .selections(__startHostSession)
    .build()
  )
}
