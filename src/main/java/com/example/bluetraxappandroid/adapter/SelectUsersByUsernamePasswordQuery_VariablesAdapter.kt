/*
 * Writes the login variables of SelectUsersByUsernamePasswordQuery into the request JSON. Reading
 * them back always throws, since the type is only sent.
 */
package com.example.bluetraxappandroid.adapter

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.example.bluetraxappandroid.SelectUsersByUsernamePasswordQuery

object SelectUsersByUsernamePasswordQuery_VariablesAdapter : Adapter<SelectUsersByUsernamePasswordQuery> {
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): SelectUsersByUsernamePasswordQuery {
    throw IllegalStateException("Input type used in output position")
  }

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: SelectUsersByUsernamePasswordQuery) {
    writer.name("password")
    // Both values are written as non-null JSON strings, password first and user_name second.
    StringAdapter.toJson(writer, customScalarAdapters, value.password)
    writer.name("user_name")
    StringAdapter.toJson(writer, customScalarAdapters, value.user_name)
  }
}
