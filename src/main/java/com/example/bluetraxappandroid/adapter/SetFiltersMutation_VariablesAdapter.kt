/*
 * Writes the set-filters mutation's variables as JSON for the request; reading them back is not
 * supported, and fromJson always throws IllegalStateException. The eight plain Int variables are
 * always written. The two Optional list variables, asset_type_id and device_type_id, are written
 * only when they are Optional.Present, so an absent value leaves its key out of the request
 * entirely.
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
import com.apollographql.apollo3.api.IntAdapter
import com.apollographql.apollo3.api.Optional
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.nullable
import com.apollographql.apollo3.api.present
import com.example.bluetraxappandroid.SetFiltersMutation

public object SetFiltersMutation_VariablesAdapter : Adapter<SetFiltersMutation> {
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): SetFiltersMutation {
    // Variables only flow outward to the server, so any attempt to parse them is rejected.
    throw IllegalStateException("Input type used in output position")
  }

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: SetFiltersMutation) {
    // Optional variables are only written when a value is present
    if (value.asset_type_id is Optional.Present) {
      writer.name("asset_type_id")
      // present() unwraps Optional.Present before the nullable list adapter runs. Present(null)
      // writes null and Present(listOf(2, 9)) writes [2, 9], while Optional.Absent never reaches
      // this line.
      IntAdapter.list().nullable().present().toJson(writer, customScalarAdapters, value.asset_type_id)
    }
    writer.name("county_id")
    // These ids use the non-null IntAdapter, so each is always sent as a number and none can be
    // null.
    IntAdapter.toJson(writer, customScalarAdapters, value.county_id)

    writer.name("user_id")
    IntAdapter.toJson(writer, customScalarAdapters, value.user_id)

    writer.name("department_id")
    IntAdapter.toJson(writer, customScalarAdapters, value.department_id)

    writer.name("depot_id")
    IntAdapter.toJson(writer, customScalarAdapters, value.depot_id)

    // Same rule as asset_type_id: an absent device_type_id leaves its key out of the request.
    if (value.device_type_id is Optional.Present) {
      writer.name("device_type_id")
      IntAdapter.list().nullable().present().toJson(writer, customScalarAdapters, value.device_type_id)
    }
    writer.name("division_id")
    IntAdapter.toJson(writer, customScalarAdapters, value.division_id)

    writer.name("ffbu_id")
    IntAdapter.toJson(writer, customScalarAdapters, value.ffbu_id)

    writer.name("region_id")
    IntAdapter.toJson(writer, customScalarAdapters, value.region_id)

    writer.name("section_id")
    IntAdapter.toJson(writer, customScalarAdapters, value.section_id)

  }
}
