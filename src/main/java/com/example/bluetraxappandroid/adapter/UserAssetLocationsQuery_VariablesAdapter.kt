/*
 * Writes the single user_id variable of UserAssetLocationsQuery into the request JSON. Reading
 * always throws.
 */
package com.example.bluetraxappandroid.adapter

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.IntAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.example.bluetraxappandroid.UserAssetLocationsQuery

object UserAssetLocationsQuery_VariablesAdapter : Adapter<UserAssetLocationsQuery> {
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): UserAssetLocationsQuery {
    throw IllegalStateException("Input type used in output position")
  }

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: UserAssetLocationsQuery) {
    writer.name("user_id")
    // Always written as a non-null JSON number.
    IntAdapter.toJson(writer, customScalarAdapters, value.user_id)
  }
}
