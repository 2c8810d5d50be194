/*
 * Writes the variables of AssetsQuery into the request JSON. Reading is rejected, because this
 * type is only ever sent.
 */
package com.example.bluetraxappandroid.adapter

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.NullableStringAdapter
import com.apollographql.apollo3.api.Optional
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.present
import com.example.bluetraxappandroid.AssetsQuery

object AssetsQuery_VariablesAdapter : Adapter<AssetsQuery> {
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): AssetsQuery {
    throw IllegalStateException("Input type used in output position")
  }

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: AssetsQuery) {
    // Optional.Absent leaves the variable out of the JSON entirely. Optional.Present(null) writes
    // asset_name as an explicit null.
    if (value.asset_name is Optional.Present) {
      writer.name("asset_name")
      // present() wraps the nullable adapter so it unwraps the Optional.Present before writing the
      // string.
      NullableStringAdapter.present().toJson(writer, customScalarAdapters, value.asset_name)
    }
  }
}
