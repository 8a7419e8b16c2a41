/*
 * Defines a GraphQL query with no variables that asks for the field now and decodes it as a
 * nullable kotlinx LocalDateTime. The client sends document() under name() and id() and decodes
 * the reply through adapter(). rootField() supplies the selection tree rooted at the Query type.
 */
package com.ub.smartlocktv.di.services.network

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CompiledField
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.Query
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.obj
import com.ub.smartlocktv.di.services.network.adapter.NowQuery_ResponseAdapter
import com.ub.smartlocktv.di.services.network.selections.NowQuerySelections

import kotlinx.datetime.LocalDateTime

class NowQuery : Query<NowQuery.Data> {
  /**
   * With no properties to compare, every NowQuery equals every other NowQuery, and all share one
   * hash code, matching what a data class would give.
   */
  override fun equals(other: Any?): Boolean = other != null && other::class == this::class

  override fun hashCode(): Int = this::class.hashCode()

  override fun id(): String = OPERATION_ID

  override fun document(): String = OPERATION_DOCUMENT

  override fun name(): String = OPERATION_NAME

  /**
   * Left empty because the query declares no variables, so nothing is written.
   */
  override fun serializeVariables(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    withDefaultValues: Boolean,
  ) {
  }

  override fun adapter(): Adapter<Data> = NowQuery_ResponseAdapter.Data.obj()

  override fun rootField(): CompiledField = CompiledField.Builder("data",
      com.ub.smartlocktv.di.services.network.type.Query.type)
      .selections(NowQuerySelections.__root)
      .build()

  /**
   * now is nullable, so callers must handle a reply that carries no time.
   */
  data class Data(
    val now: LocalDateTime?
  ) : Query.Data

  companion object {
    /**
     * The minimized GraphQL document being sent to the server.
     * The un-minimized version is:
     *
     * query Now {
     *   now
     * }
     */
    val OPERATION_DOCUMENT: String
      get() = "query Now { now }"

    const val OPERATION_NAME: String = "Now"

    /**
     * Returned by id() and paired with OPERATION_DOCUMENT above. If the document text changes,
     * this identifier no longer describes it.
     */
    const val OPERATION_ID: String = "b8a4ca81318a4b25583a7a4100efd6db6a5c829a983324b34ed389fe490d1bcb"
  }
}
