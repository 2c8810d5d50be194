/*
 * Turns the variables of a LatestPositionQuery into JSON name and value pairs. It always writes
 * the eight integer IDs and writes the two optional ID lists only when they are set. Reading
 * variables back from JSON is not supported, so fromJson always throws.
 */
package com.example.bluetraxappandroid.adapter

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.Adapters
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.Optional
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.example.bluetraxappandroid.LatestPositionQuery

object LatestPositionQuery_VariablesAdapter : Adapter<LatestPositionQuery> {
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): LatestPositionQuery {
    // Every call ends here with IllegalStateException, so this adapter can only be used for
    // writing.
    throw IllegalStateException("Input type used in output position")
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: LatestPositionQuery
  ) {
    // Optional.Absent leaves the key out entirely, while Optional.Present(null) writes the key
    // with a JSON null through the _nullable wrapper. For example, Present(listOf(2, 5)) writes
    // "asset_type_id":[2,5].
    if (value.asset_type_id is Optional.Present) {
      writer.name("asset_type_id")
      Adapters._present(Adapters._nullable(Adapters._list(Adapters.IntAdapter)))
          .toJson(writer, customScalarAdapters, value.asset_type_id)
    }
    // These IDs use IntAdapter with no Optional check, so each one always appears in the output as
    // a number.
    writer.name("county_id")
    Adapters.IntAdapter.toJson(writer, customScalarAdapters, value.county_id)
    writer.name("user_id")
    Adapters.IntAdapter.toJson(writer, customScalarAdapters, value.user_id)
    writer.name("department_id")
    Adapters.IntAdapter.toJson(writer, customScalarAdapters, value.department_id)
    writer.name("depot_id")
    Adapters.IntAdapter.toJson(writer, customScalarAdapters, value.depot_id)
    // device_type_id follows the same Present-or-omitted rule as asset_type_id above.
    if (value.device_type_id is Optional.Present) {
      writer.name("device_type_id")
      Adapters._present(Adapters._nullable(Adapters._list(Adapters.IntAdapter)))
          .toJson(writer, customScalarAdapters, value.device_type_id)
    }
    writer.name("division_id")
    Adapters.IntAdapter.toJson(writer, customScalarAdapters, value.division_id)
    writer.name("ffbu_id")
    Adapters.IntAdapter.toJson(writer, customScalarAdapters, value.ffbu_id)
    writer.name("region_id")
    Adapters.IntAdapter.toJson(writer, customScalarAdapters, value.region_id)
    writer.name("section_id")
    Adapters.IntAdapter.toJson(writer, customScalarAdapters, value.section_id)
  }
}
