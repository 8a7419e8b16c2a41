/*
 * Defines a GraphQL query with no variables that reads shellSettingValues as one non-null string.
 * The client sends document() under name() and id() and decodes the reply through adapter().
 * rootField() gives the selection tree rooted at the Query type. Nothing is parsed beyond the raw
 * string.
 */
package com.ub.smartlocktv.di.services.network

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CompiledField
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.Query
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.obj
import com.ub.smartlocktv.di.services.network.adapter.ShellSettingValuesQuery_ResponseAdapter
import com.ub.smartlocktv.di.services.network.selections.ShellSettingValuesQuerySelections

class ShellSettingValuesQuery : Query<ShellSettingValuesQuery.Data> {
  /**
   * The class has no properties, so any two instances are equal and share one hash code.
   */
  override fun equals(other: Any?): Boolean = other != null && other::class == this::class

  override fun hashCode(): Int = this::class.hashCode()

  override fun id(): String = OPERATION_ID

  override fun document(): String = OPERATION_DOCUMENT

  override fun name(): String = OPERATION_NAME

  /**
   * Left empty because the query declares no variables to write.
   */
  override fun serializeVariables(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    withDefaultValues: Boolean,
  ) {
  }

  override fun adapter(): Adapter<Data> = ShellSettingValuesQuery_ResponseAdapter.Data.obj()

  override fun rootField(): CompiledField = CompiledField.Builder("data",
      com.ub.smartlocktv.di.services.network.type.Query.type)
      .selections(ShellSettingValuesQuerySelections.__root)
      .build()

  /**
   * Holds the field exactly as a String; this class does not split or interpret its contents.
   */
  data class Data(
    val shellSettingValues: String
  ) : Query.Data

  companion object {
    /**
     * The minimized GraphQL document being sent to the server.
     * The un-minimized version is:
     *
     * query ShellSettingValues {
     *   shellSettingValues
     * }
     */
    val OPERATION_DOCUMENT: String
      get() = "query ShellSettingValues { shellSettingValues }"

    const val OPERATION_NAME: String = "ShellSettingValues"

    /**
     * Returned by id(). It identifies the operation alongside OPERATION_DOCUMENT and should change
     * whenever the document text does.
     */
    const val OPERATION_ID: String = "cab3cd6e639a82157bc972229a274d768484b62c4044e18dc1121736618b0e72"
  }
}
