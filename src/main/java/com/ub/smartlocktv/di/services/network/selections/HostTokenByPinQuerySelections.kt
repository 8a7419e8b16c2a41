/*
 * Describes the response shape of a query whose root field hostTokenByPIN takes the operation
 * variable "pin" as its argument and returns a non-null string; Apollo reads the response against
 * this tree.
 */
package com.ub.smartlocktv.di.services.network.selections

import com.apollographql.apollo.api.CompiledArgument
import com.apollographql.apollo.api.CompiledField
import com.apollographql.apollo.api.CompiledSelection
import com.apollographql.apollo.api.CompiledVariable
import com.apollographql.apollo.api.notNull
import com.ub.smartlocktv.di.services.network.type.GraphQLString
import com.ub.smartlocktv.di.services.network.type.Query

object HostTokenByPinQuerySelections {
  val __root: List<CompiledSelection> = listOf(
    CompiledField.Builder(
      name = "hostTokenByPIN",
      type = GraphQLString.type.notNull()
    )
    .arguments(listOf(
      CompiledArgument.Builder(Query.__hostTokenByPIN_pin)
        .value(CompiledVariable("pin"))
        .build()
    ))
    .build()
  )
}
