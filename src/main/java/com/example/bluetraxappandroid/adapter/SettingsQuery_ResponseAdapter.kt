/*
 * Converts the settings query's JSON response into SettingsQuery models and back. Data holds a
 * list of Setting objects, each with a required alarm name, an optional unit list and an optional
 * threshold. fromJson matches field names against RESPONSE_NAMES, keeps the values in locals and
 * builds the model after the loop. toJson writes the same keys in a fixed order.
 */
@file:Suppress(
  "RedundantExplicitType",
  "LocalVariableName",
  "RedundantVisibilityModifier",
  "RedundantUnitReturnType",
  "RemoveRedundantQualifierName",
  "UNUSED_ANONYMOUS_PARAMETER",
  "unused",
  "USELESS_CAST",
)

package com.example.bluetraxappandroid.adapter

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.NullableIntAdapter
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.nullable
import com.apollographql.apollo3.api.obj
import com.example.bluetraxappandroid.SettingsQuery

public object SettingsQuery_ResponseAdapter {
  public object Data : Adapter<SettingsQuery.Data> {
    public val RESPONSE_NAMES: List<String> = listOf("settings")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): SettingsQuery.Data {
      var _settings: List<SettingsQuery.Setting>? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          // Neither the list nor its elements may be null. list() reads the surrounding array, and
          // obj() reads each element object.
          0 -> _settings = Setting.obj().list().fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // A response without settings fails at !! with NullPointerException, while an empty array
      // yields an empty list.
      return SettingsQuery.Data(
        settings = _settings!!
      )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: SettingsQuery.Data) {
      writer.name("settings")
      Setting.obj().list().toJson(writer, customScalarAdapters, value.settings)
    }
  }

  public object Setting : Adapter<SettingsQuery.Setting> {
    /**
     * Positions 0 to 2 are the numbers selectName returns, matching the branches in fromJson.
     */
    public val RESPONSE_NAMES: List<String> = listOf("alarm_name", "unit_list", "threshold")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): SettingsQuery.Setting {
      var _alarm_name: String? = null
      var _unit_list: List<String>? = null
      var _threshold: Int? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> _alarm_name = StringAdapter.fromJson(reader, customScalarAdapters)
          // The whole list may be null, but no single entry may be.
          1 -> _unit_list = StringAdapter.list().nullable().fromJson(reader, customScalarAdapters)
          2 -> _threshold = NullableIntAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // Example: {"alarm_name": "speed", "threshold": 40} gives alarm_name "speed", unit_list null
      // and threshold 40. A missing alarm_name throws at !!.
      return SettingsQuery.Setting(
        alarm_name = _alarm_name!!,
        unit_list = _unit_list,
        threshold = _threshold
      )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: SettingsQuery.Setting) {
      writer.name("alarm_name")
      StringAdapter.toJson(writer, customScalarAdapters, value.alarm_name)

      writer.name("unit_list")
      // A null unit_list is written as JSON null, so all three keys always appear in the output.
      StringAdapter.list().nullable().toJson(writer, customScalarAdapters, value.unit_list)

      writer.name("threshold")
      NullableIntAdapter.toJson(writer, customScalarAdapters, value.threshold)
    }
  }
}
