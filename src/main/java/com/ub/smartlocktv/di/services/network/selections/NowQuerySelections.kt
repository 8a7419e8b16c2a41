/*
 * Selection tree for a query with no variables that reads one root field, now, of the DateTime
 * scalar, which may come back null.
 */
package com.ub.smartlocktv.di.services.network.selections

import com.apollographql.apollo.api.CompiledField
import com.apollographql.apollo.api.CompiledSelection
import com.ub.smartlocktv.di.services.network.type.DateTime

object NowQuerySelections {
  val __root: List<CompiledSelection> = listOf(
    CompiledField.Builder(
      name = "now",
      type = DateTime.type
    ).build()
  )
}
