/*
 * Reads and writes the zoneViolations query response as ZoneViolationsQuery models. Data reads the
 * top-level array key and hands each element to ZoneViolation, which fills two scalar fields.
 * toJson writes the same keys back in a fixed order, while fromJson accepts them in any order.
 */
package com.example.bluetraxappandroid.adapter

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.IntAdapter
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.obj
import com.example.bluetraxappandroid.ZoneViolationsQuery

object ZoneViolationsQuery_ResponseAdapter {
  object Data : Adapter<ZoneViolationsQuery.Data> {
    val RESPONSE_NAMES: List<String> = listOf(
      "zoneViolations"
    )

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        ZoneViolationsQuery.Data {
      // Stays null until the zoneViolations key is read. The required-field check after the loop
      // depends on that.
      var _zoneViolations: List<ZoneViolationsQuery.ZoneViolation>? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          // Each array element is read as an object by ZoneViolation; list() yields them in array
          // order.
          0 -> _zoneViolations =
              ZoneViolation.obj().list().fromJson(reader,
              customScalarAdapters)
          else -> break
        }
      }
      return ZoneViolationsQuery.Data(
        zoneViolations = _zoneViolations!!
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: ZoneViolationsQuery.Data
    ) {
      writer.name("zoneViolations")
      ZoneViolation.obj().list().toJson(writer,
          customScalarAdapters, value.zoneViolations)
    }
  }

  object ZoneViolation : Adapter<ZoneViolationsQuery.ZoneViolation> {
    /**
     * The order here is name first, then id. The when branches in fromJson are tied to these
     * positions, not to the JSON key order.
     */
    val RESPONSE_NAMES: List<String> = listOf(
      "violation_name",
      "violation_id"
    )

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        ZoneViolationsQuery.ZoneViolation {
      var _violation_name: String? = null
      var _violation_id: Int? = null
      // For {"violation_id": 7, "violation_name": "x"}, the first pass matches index 1 and the
      // second matches index 0, so input order does not matter.
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> _violation_name = StringAdapter.fromJson(reader, customScalarAdapters)
          1 -> _violation_id = IntAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // A missing violation_name or violation_id leaves its variable null, and !! throws
      // NullPointerException.
      return ZoneViolationsQuery.ZoneViolation(
        violation_name = _violation_name!!,
        violation_id = _violation_id!!
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: ZoneViolationsQuery.ZoneViolation
    ) {
      // Output key order is fixed: violation_name is always written before violation_id.
      writer.name("violation_name")
      StringAdapter.toJson(writer, customScalarAdapters, value.violation_name)
      writer.name("violation_id")
      IntAdapter.toJson(writer, customScalarAdapters, value.violation_id)
    }
  }
}
