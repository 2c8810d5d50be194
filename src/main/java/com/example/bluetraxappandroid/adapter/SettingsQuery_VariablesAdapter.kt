/*
 * Writes the optional device_id variable of SettingsQuery into the request JSON. Reading always
 * throws, because this type is only sent.
 */
package com.example.bluetraxappandroid.adapter

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.IntAdapter
import com.apollographql.apollo3.api.Optional
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.present
import com.example.bluetraxappandroid.SettingsQuery

object SettingsQuery_VariablesAdapter : Adapter<SettingsQuery> {
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): SettingsQuery {
    throw IllegalStateException("Input type used in output position")
  }

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: SettingsQuery) {
    // Optional.Absent writes nothing, so the variable is left out. Present(5) writes "device_id":
    // 5.
    if (value.device_id is Optional.Present) {
      writer.name("device_id")
      // present() unwraps the Optional.Present before IntAdapter writes the number.
      IntAdapter.present().toJson(writer, customScalarAdapters, value.device_id)
    }
  }
}
