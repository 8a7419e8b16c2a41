/*
 * Converts the JSON response of the host command status mutation to and from Kotlin objects. Data
 * handles the top-level "updateHostCommandStatus" field and passes its nested object to
 * UpdateHostCommandStatus, which reads or writes the integer id. Both adapters read the same way:
 * they loop over recognized names, collect values into nullable locals, then build the result,
 * raising an error if a required field never appeared.
 */
package com.ub.smartlocktv.di.services.network.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.IntAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.obj
import com.ub.smartlocktv.di.services.network.UpdateHostCommandStatusMutation

object UpdateHostCommandStatusMutation_ResponseAdapter {

    /**
     * Root adapter. Wrapping the nested adapter in obj() lets obj() handle the nested braces, so
     * UpdateHostCommandStatus only deals with field names.
     */
    object Data : Adapter<UpdateHostCommandStatusMutation.Data> {
        override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): UpdateHostCommandStatusMutation.Data {
          var _updateHostCommandStatus: UpdateHostCommandStatusMutation.UpdateHostCommandStatus? = null
          while(true) {
            // selectName returns the position of the matched key in RESPONSE_NAMES, so index 0
            // must stay tied to "updateHostCommandStatus". Any other result ends the loop.
            when(reader.selectName(RESPONSE_NAMES)) {
              0 -> _updateHostCommandStatus = UpdateHostCommandStatus.obj().fromJson(reader, customScalarAdapters)
              else -> break
            }
          }
          return UpdateHostCommandStatusMutation.Data(
            updateHostCommandStatus = _updateHostCommandStatus ?: missingField(reader, "updateHostCommandStatus")
          )
        }

        /**
         * Writes only the field name and value; the enclosing object braces come from whoever
         * calls this adapter.
         */
        override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: UpdateHostCommandStatusMutation.Data) {
          writer.name("updateHostCommandStatus")
          UpdateHostCommandStatus.obj().toJson(writer, customScalarAdapters, value.updateHostCommandStatus)
        }

        val RESPONSE_NAMES = listOf("updateHostCommandStatus")
      }

    object UpdateHostCommandStatus : Adapter<UpdateHostCommandStatusMutation.UpdateHostCommandStatus> {
        override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): UpdateHostCommandStatusMutation.UpdateHostCommandStatus {
          var _id: Int? = null
          while(true) {
            when(reader.selectName(RESPONSE_NAMES)) {
              0 -> _id = IntAdapter.fromJson(reader, customScalarAdapters)
              else -> break
            }
          }
          // For {"id": 7} this yields UpdateHostCommandStatus(id = 7). If id is absent,
          // missingField raises an error instead of returning an object.
          return UpdateHostCommandStatusMutation.UpdateHostCommandStatus(
            id = _id ?: missingField(reader, "id")
          )
        }

        override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: UpdateHostCommandStatusMutation.UpdateHostCommandStatus) {
          writer.name("id")
          IntAdapter.toJson(writer, customScalarAdapters, value.id)
        }

        val RESPONSE_NAMES = listOf("id")
      }
}
