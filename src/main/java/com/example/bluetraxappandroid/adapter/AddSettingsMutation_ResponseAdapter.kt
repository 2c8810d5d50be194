/*
 * Maps the JSON response of AddSettingsMutation to nested Kotlin objects and back. Data requires
 * an addSettings object, AddSettings carries a settings object that may be null, and Settings
 * requires an integer device_id. In each adapter, fromJson loops over field names, passes the
 * value at index 0 to the adapter one level down, and builds the object after the loop. toJson
 * mirrors that nesting on the way out.
 */
package com.example.bluetraxappandroid.adapter

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.IntAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.nullable
import com.apollographql.apollo3.api.obj
import com.example.bluetraxappandroid.AddSettingsMutation

object AddSettingsMutation_ResponseAdapter {
  object Data : Adapter<AddSettingsMutation.Data> {
    val RESPONSE_NAMES = listOf(
        "addSettings",
    )

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): AddSettingsMutation.Data {
      var _addSettings: AddSettingsMutation.AddSettings? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          // obj() wraps AddSettings so that the nested value is read as a JSON object, whose
          // fields AddSettings.fromJson then reads.
          0 -> _addSettings = AddSettings.obj().fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // A response without addSettings leaves _addSettings null, and the read then fails at the !!
      // with a NullPointerException.
      return AddSettingsMutation.Data(
          addSettings = _addSettings!!
      )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: AddSettingsMutation.Data) {
      writer.name("addSettings")
      AddSettings.obj().toJson(writer, customScalarAdapters, value.addSettings)
    }
  }

  object AddSettings : Adapter<AddSettingsMutation.AddSettings> {
    val RESPONSE_NAMES = listOf(
        "settings",
    )

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): AddSettingsMutation.AddSettings {
      var _settings: AddSettingsMutation.Settings? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          // nullable() accepts a JSON null here, so {"settings":null} yields AddSettings(settings
          // = null). A missing settings key gives the same result, because this field has no !!
          // check.
          0 -> _settings = Settings.obj().nullable().fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      return AddSettingsMutation.AddSettings(
          settings = _settings
      )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: AddSettingsMutation.AddSettings) {
      writer.name("settings")
      // When value.settings is null this writes "settings": null, so the output keeps the key even
      // without a settings object.
      Settings.obj().nullable().toJson(writer, customScalarAdapters, value.settings)
    }
  }

  object Settings : Adapter<AddSettingsMutation.Settings> {
    val RESPONSE_NAMES = listOf(
        "device_id",
    )

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): AddSettingsMutation.Settings {
      var _device_id: Int? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> _device_id = IntAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // For {"device_id":12} this gives Settings(device_id = 12), with IntAdapter reading the
      // number; a missing key fails at the !!.
      return AddSettingsMutation.Settings(
          device_id = _device_id!!
      )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: AddSettingsMutation.Settings) {
      writer.name("device_id")
      IntAdapter.toJson(writer, customScalarAdapters, value.device_id)
    }
  }
}
