/*
 * Writes the variables of ArchiveLocsQuery into the JSON of a GraphQL request. It is only used for
 * writing, since fromJson always throws.
 */
package com.example.bluetraxappandroid.adapter

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.AnyAdapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.example.bluetraxappandroid.ArchiveLocsQuery

object ArchiveLocsQuery_VariablesAdapter : Adapter<ArchiveLocsQuery> {
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): ArchiveLocsQuery {
    // Variables are only sent, never parsed back, so any read is rejected.
    throw IllegalStateException("Input type used in output position")
  }

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: ArchiveLocsQuery) {
    writer.name("startFixtime")
    // AnyAdapter writes a value by its runtime type, so the fixtimes go out as whatever objects
    // the query holds.
    AnyAdapter.toJson(writer, customScalarAdapters, value.startFixtime)
    writer.name("endFixtime")
    AnyAdapter.toJson(writer, customScalarAdapters, value.endFixtime)
    writer.name("unitId")
    // All three names are always written, in this order. StringAdapter expects a non-null unitId.
    StringAdapter.toJson(writer, customScalarAdapters, value.unitId)
  }
}
