/*
 * Defines a GraphQL query that sends a PIN and reads back one string, hostTokenByPIN. The pin is
 * written into the request by serializeVariables. The request carries the text from document(),
 * together with name() and id(). The reply is decoded through adapter() into Data, and rootField()
 * describes the selection tree for that reply.
 */
package com.ub.smartlocktv.di.services.network

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CompiledField
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.Query
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.obj
import com.ub.smartlocktv.di.services.network.adapter.HostTokenByPinQuery_ResponseAdapter
import com.ub.smartlocktv.di.services.network.adapter.HostTokenByPinQuery_VariablesAdapter
import com.ub.smartlocktv.di.services.network.selections.HostTokenByPinQuerySelections

/**
 * As a data class, two queries built with the same pin are equal and have the same hash code.
 */
data class HostTokenByPinQuery(
  val pin: String
) : Query<HostTokenByPinQuery.Data> {
  override fun id(): String = OPERATION_ID

  override fun document(): String = OPERATION_DOCUMENT

  override fun name(): String = OPERATION_NAME

  override fun serializeVariables(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    withDefaultValues: Boolean,
  ) {
    // Writes pin as the required $pin variable and passes withDefaultValues through unchanged.
    HostTokenByPinQuery_VariablesAdapter.serializeVariables(writer, this, customScalarAdapters,
        withDefaultValues)
  }

  override fun adapter(): Adapter<Data> = HostTokenByPinQuery_ResponseAdapter.Data.obj()

  override fun rootField(): CompiledField = CompiledField.Builder("data",
      com.ub.smartlocktv.di.services.network.type.Query.type)
      .selections(HostTokenByPinQuerySelections.__root)
      .build()

  data class Data(
    val hostTokenByPIN: String
  ) : Query.Data

  /**
   * In OPERATION_DOCUMENT, ${'$'} inserts a literal dollar sign so that $pin is not read as a
   * Kotlin string template. Because it is a getter, the string is rebuilt on each access.
   */
  companion object {
    /**
     * The minimized GraphQL document being sent to the server.
     * The un-minimized version is:
     *
     * query HostTokenByPin($pin: String!) {
     *   hostTokenByPIN(pin: $pin)
     * }
     */
    val OPERATION_DOCUMENT: String
      get() = "query HostTokenByPin(${'$'}pin: String!) { hostTokenByPIN(pin: ${'$'}pin) }"

    const val OPERATION_NAME: String = "HostTokenByPin"

    /**
     * Returned by id(). Apollo can send this identifier in place of the document text, so it must
     * stay paired with OPERATION_DOCUMENT.
     */
    const val OPERATION_ID: String = "1469585bfd92728d407e2e7ece941b15f93bea93810e7161b421601b9b321a3c"
  }
}
