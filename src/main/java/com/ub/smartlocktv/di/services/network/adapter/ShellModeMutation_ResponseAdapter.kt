/*
 * Reads and writes the shell-mode mutation's response. Data holds the required setShellMode
 * object, and SetShellMode holds its required shell_mode enum, which is delegated to
 * ShellMode_ResponseAdapter. Data reaches SetShellMode through obj(), which enters and leaves the
 * nested JSON object, so SetShellMode only handles its own field names. Both readers throw through
 * missingField when their key is absent, so neither returns a partly filled result.
 */
package com.ub.smartlocktv.di.services.network.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.obj
import com.ub.smartlocktv.di.services.network.ShellModeMutation
import com.ub.smartlocktv.di.services.network.type.ShellMode
import com.ub.smartlocktv.di.services.network.type.adapter.ShellMode_ResponseAdapter

object ShellModeMutation_ResponseAdapter {
  object Data : Adapter<ShellModeMutation.Data> {
    val RESPONSE_NAMES: List<String> = listOf("setShellMode")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): ShellModeMutation.Data {
      var setShellMode: ShellModeMutation.SetShellMode? = null
      loop@ while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          // obj() wraps SetShellMode so the nested JSON object is entered before its fields are
          // read and left afterwards.
          0 -> setShellMode = SetShellMode.obj().fromJson(reader, customScalarAdapters)
          else -> break@loop
        }
      }
      if (setShellMode == null) {
        missingField(reader, "setShellMode")
      }
      return ShellModeMutation.Data(
        setShellMode = setShellMode
      )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: ShellModeMutation.Data) {
      writer.name("setShellMode")
      SetShellMode.obj().toJson(writer, customScalarAdapters, value.setShellMode)
    }
  }

  /**
   * Reads and writes field names without opening an object itself, so it is used here only through
   * obj().
   */
  object SetShellMode : Adapter<ShellModeMutation.SetShellMode> {
    val RESPONSE_NAMES: List<String> = listOf("shell_mode")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): ShellModeMutation.SetShellMode {
      var shell_mode: ShellMode? = null
      loop@ while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> shell_mode = ShellMode_ResponseAdapter.fromJson(reader, customScalarAdapters)
          else -> break@loop
        }
      }
      // missingField throws, which is why shell_mode can be passed on as non-null.
      if (shell_mode == null) {
        missingField(reader, "shell_mode")
      }
      return ShellModeMutation.SetShellMode(
        shell_mode = shell_mode
      )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: ShellModeMutation.SetShellMode) {
      writer.name("shell_mode")
      ShellMode_ResponseAdapter.toJson(writer, customScalarAdapters, value.shell_mode)
    }
  }
}
