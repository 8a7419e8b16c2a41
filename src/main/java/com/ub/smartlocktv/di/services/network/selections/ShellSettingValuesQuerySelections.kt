/*
 * Selection tree for a query with no variables that reads the root field shellSettingValues as a
 * single non-null string.
 */
package com.ub.smartlocktv.di.services.network.selections

import com.apollographql.apollo.api.CompiledField
import com.apollographql.apollo.api.CompiledSelection
import com.apollographql.apollo.api.notNull
import com.ub.smartlocktv.di.services.network.type.GraphQLString

object ShellSettingValuesQuerySelections {
  val __root: List<CompiledSelection> = listOf(
    CompiledField.Builder(
      name = "shellSettingValues",
      type = GraphQLString.type.notNull()
    ).build()
  )
}
