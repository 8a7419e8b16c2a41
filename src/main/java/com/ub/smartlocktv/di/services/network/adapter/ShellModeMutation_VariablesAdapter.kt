/*
 * Writes the shell-mode mutation's variables: mode is always written, while worker_id appears only
 * when it is Optional.Present.
 */
package com.ub.smartlocktv.di.services.network.adapter

import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.NullableIntAdapter
import com.apollographql.apollo.api.Optional
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.present
import com.ub.smartlocktv.di.services.network.ShellModeMutation
import com.ub.smartlocktv.di.services.network.type.adapter.ShellMode_ResponseAdapter

object ShellModeMutation_VariablesAdapter {
  fun serializeVariables(
    writer: JsonWriter,
    `value`: ShellModeMutation,
    customScalarAdapters: CustomScalarAdapters,
    withDefaultValues: Boolean,
  ) {
    writer.name("mode")
    ShellMode_ResponseAdapter.toJson(writer, customScalarAdapters, value.mode)
    // Optional.Absent leaves the key out entirely; Optional.Present(null) writes "worker_id":
    // null, and Optional.Present(5) writes 5.
    if (value.worker_id is Optional.Present) {
      writer.name("worker_id")
      // present() unwraps the Optional before NullableIntAdapter writes the inner Int or null.
      NullableIntAdapter.present().toJson(writer, customScalarAdapters, value.worker_id)
    }
  }
}
