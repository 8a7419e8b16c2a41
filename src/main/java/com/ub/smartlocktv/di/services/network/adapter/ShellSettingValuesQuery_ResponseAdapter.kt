/*
 * Converts the JSON data object of the shell-setting-values query to ShellSettingValuesQuery.Data
 * and back; its one field, shellSettingValues, is a required string read and written with
 * StringAdapter.
 */
package com.ub.smartlocktv.di.services.network.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField
import com.ub.smartlocktv.di.services.network.ShellSettingValuesQuery

object ShellSettingValuesQuery_ResponseAdapter {
  object Data : Adapter<ShellSettingValuesQuery.Data> {
    val RESPONSE_NAMES: List<String> = listOf("shellSettingValues")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): ShellSettingValuesQuery.Data {
      var shellSettingValues: String? = null
      // The loop ends once selectName returns anything but 0; if the key appears twice, the later
      // string wins.
      loop@ while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> shellSettingValues = StringAdapter.fromJson(reader, customScalarAdapters)
          else -> break@loop
        }
      }
      // missingField throws, so a response without this key fails here rather than producing Data
      // with a null string.
      if (shellSettingValues == null) {
        missingField(reader, "shellSettingValues")
      }
      return ShellSettingValuesQuery.Data(
        shellSettingValues = shellSettingValues
      )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: ShellSettingValuesQuery.Data) {
      writer.name("shellSettingValues")
      StringAdapter.toJson(writer, customScalarAdapters, value.shellSettingValues)
    }
  }
}
