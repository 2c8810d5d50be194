/*
 * Converts the set-filters mutation's JSON response into SetFiltersMutation models and back, using
 * three nested adapters: Data holds SetFilters, which holds an optional UserFilters. Each fromJson
 * reads field names, matches each one to its position in RESPONSE_NAMES, keeps the value in a
 * local, and builds the model once the loop ends. Nested objects are read by delegating to the
 * inner adapter wrapped with obj(). Each toJson writes the same keys in a fixed order. None of
 * these adapters opens or closes a JSON object itself; the nested ones rely on the obj() wrapper
 * for that.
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
import com.apollographql.apollo3.api.NullableIntAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.nullable
import com.apollographql.apollo3.api.obj
import com.example.bluetraxappandroid.SetFiltersMutation

public object SetFiltersMutation_ResponseAdapter {
  public object Data : Adapter<SetFiltersMutation.Data> {
    /**
     * A name's position in this list is the number selectName returns, so position 0 goes to the
     * `0 ->` branch in fromJson. Adding a field means appending it here and adding a matching
     * branch.
     */
    public val RESPONSE_NAMES: List<String> = listOf("setFilters")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): SetFiltersMutation.Data {
      var _setFilters: SetFiltersMutation.SetFilters? = null
      // Reads names until selectName returns a value with no branch, which breaks the loop. If a
      // name appears twice, the later value overwrites the earlier one.
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> _setFilters = SetFilters.obj().fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // setFilters must have been read. If the response lacks it, !! throws NullPointerException
      // instead of building a partial Data.
      return SetFiltersMutation.Data(
        setFilters = _setFilters!!
      )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: SetFiltersMutation.Data) {
      writer.name("setFilters")
      SetFilters.obj().toJson(writer, customScalarAdapters, value.setFilters)
    }
  }

  public object SetFilters : Adapter<SetFiltersMutation.SetFilters> {
    public val RESPONSE_NAMES: List<String> = listOf("userFilters")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): SetFiltersMutation.SetFilters {
      var _userFilters: SetFiltersMutation.UserFilters? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          // nullable() lets a JSON null produce a null UserFilters without entering the object
          // adapter.
          0 -> _userFilters = UserFilters.obj().nullable().fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // Unlike Data, a missing userFilters field leaves the property null and raises no error.
      return SetFiltersMutation.SetFilters(
        userFilters = _userFilters
      )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: SetFiltersMutation.SetFilters) {
      writer.name("userFilters")
      UserFilters.obj().nullable().toJson(writer, customScalarAdapters, value.userFilters)
    }
  }

  public object UserFilters : Adapter<SetFiltersMutation.UserFilters> {
    /**
     * The order matters: selectName returns 0 for user_id and 9 for ffbu_id, matching the branches
     * below.
     */
    public val RESPONSE_NAMES: List<String> = listOf("user_id", "asset_type_id", "region_id",
        "division_id", "department_id", "device_type_id", "depot_id", "section_id", "county_id",
        "ffbu_id")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): SetFiltersMutation.UserFilters {
      var _user_id: Int? = null
      var _asset_type_id: List<Int>? = null
      var _region_id: Int? = null
      var _division_id: Int? = null
      var _department_id: Int? = null
      var _device_type_id: List<Int>? = null
      var _depot_id: Int? = null
      var _section_id: Int? = null
      var _county_id: Int? = null
      var _ffbu_id: Int? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          // user_id uses the non-null IntAdapter, so a JSON null is not accepted here, unlike the
          // other scalar ids.
          0 -> _user_id = IntAdapter.fromJson(reader, customScalarAdapters)
          // The list itself may be null, but its elements may not. For example, [4, 7] gives
          // listOf(4, 7) and null gives null.
          1 -> _asset_type_id = IntAdapter.list().nullable().fromJson(reader, customScalarAdapters)
          2 -> _region_id = NullableIntAdapter.fromJson(reader, customScalarAdapters)
          3 -> _division_id = NullableIntAdapter.fromJson(reader, customScalarAdapters)
          4 -> _department_id = NullableIntAdapter.fromJson(reader, customScalarAdapters)
          5 -> _device_type_id = IntAdapter.list().nullable().fromJson(reader, customScalarAdapters)
          6 -> _depot_id = NullableIntAdapter.fromJson(reader, customScalarAdapters)
          7 -> _section_id = NullableIntAdapter.fromJson(reader, customScalarAdapters)
          8 -> _county_id = NullableIntAdapter.fromJson(reader, customScalarAdapters)
          9 -> _ffbu_id = NullableIntAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // Example: {"user_id": 5, "region_id": 3} yields user_id 5, region_id 3 and every other
      // property null. Without user_id, the !! throws.
      return SetFiltersMutation.UserFilters(
        user_id = _user_id!!,
        asset_type_id = _asset_type_id,
        region_id = _region_id,
        division_id = _division_id,
        department_id = _department_id,
        device_type_id = _device_type_id,
        depot_id = _depot_id,
        section_id = _section_id,
        county_id = _county_id,
        ffbu_id = _ffbu_id
      )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: SetFiltersMutation.UserFilters) {
      // Every field is written, nulls included, so the output always carries all ten keys in
      // RESPONSE_NAMES order.
      writer.name("user_id")
      IntAdapter.toJson(writer, customScalarAdapters, value.user_id)

      writer.name("asset_type_id")
      IntAdapter.list().nullable().toJson(writer, customScalarAdapters, value.asset_type_id)

      writer.name("region_id")
      NullableIntAdapter.toJson(writer, customScalarAdapters, value.region_id)

      writer.name("division_id")
      NullableIntAdapter.toJson(writer, customScalarAdapters, value.division_id)

      writer.name("department_id")
      NullableIntAdapter.toJson(writer, customScalarAdapters, value.department_id)

      writer.name("device_type_id")
      IntAdapter.list().nullable().toJson(writer, customScalarAdapters, value.device_type_id)

      writer.name("depot_id")
      NullableIntAdapter.toJson(writer, customScalarAdapters, value.depot_id)

      writer.name("section_id")
      NullableIntAdapter.toJson(writer, customScalarAdapters, value.section_id)

      writer.name("county_id")
      NullableIntAdapter.toJson(writer, customScalarAdapters, value.county_id)

      writer.name("ffbu_id")
      NullableIntAdapter.toJson(writer, customScalarAdapters, value.ffbu_id)
    }
  }
}
