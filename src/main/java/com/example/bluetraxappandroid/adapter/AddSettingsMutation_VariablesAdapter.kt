/*
 * Serializes the variables of AddSettingsMutation into the request JSON. fromJson always throws,
 * so the adapter only writes. device_id, alarm_name and threshold are written on every call, while
 * unit_list is written only when it is Optional.Present.
 */
package com.example.bluetraxappandroid.adapter

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.IntAdapter
import com.apollographql.apollo3.api.Optional
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.nullable
import com.apollographql.apollo3.api.present
import com.example.bluetraxappandroid.AddSettingsMutation

object AddSettingsMutation_VariablesAdapter : Adapter<AddSettingsMutation> {
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): AddSettingsMutation {
    throw IllegalStateException("Input type used in output position")
  }

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: AddSettingsMutation) {
    writer.name("device_id")
    IntAdapter.toJson(writer, customScalarAdapters, value.device_id)
    writer.name("alarm_name")
    StringAdapter.toJson(writer, customScalarAdapters, value.alarm_name)
    writer.name("threshold")
    IntAdapter.toJson(writer, customScalarAdapters, value.threshold)
    // unit_list = Optional.Present(listOf("a", "b")) writes "unit_list":["a","b"], and
    // Present(null) writes "unit_list":null through nullable(). Optional.Absent writes nothing at
    // all.
    if (value.unit_list is Optional.Present) {
      writer.name("unit_list")
      StringAdapter.list().nullable().present().toJson(writer, customScalarAdapters, value.unit_list)
    }
  }
}
