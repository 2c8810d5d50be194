/*
 * Converts the zoneActionTriggers query response between JSON and the ZoneActionTriggersQuery
 * model classes. Data handles the top-level object and passes each array element to
 * ZoneActionTrigger, so reading goes from Data to the list, then each object, then its scalar
 * adapters, and writing goes the same way. Neither adapter keeps state between calls.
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
import com.example.bluetraxappandroid.ZoneActionTriggersQuery

object ZoneActionTriggersQuery_ResponseAdapter {
  object Data : Adapter<ZoneActionTriggersQuery.Data> {
    /**
     * selectName returns the position of a key in this list, so the when branches below must keep
     * the same order as these names.
     */
    val RESPONSE_NAMES: List<String> = listOf(
      "zoneActionTriggers"
    )

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        ZoneActionTriggersQuery.Data {
      var _zoneActionTriggers: List<ZoneActionTriggersQuery.ZoneActionTrigger>? = null
      // Keys can arrive in any order. The loop keeps matching names until selectName returns a
      // value outside this list, and that ends the object.
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          // obj() reads each element as a JSON object, and list() reads the whole array of them.
          0 -> _zoneActionTriggers =
              ZoneActionTrigger.obj().list().fromJson(reader,
              customScalarAdapters)
          else -> break
        }
      }
      // If the key never appeared, the variable is still null and !! throws NullPointerException
      // instead of returning a partial Data.
      return ZoneActionTriggersQuery.Data(
        zoneActionTriggers = _zoneActionTriggers!!
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: ZoneActionTriggersQuery.Data
    ) {
      // Writes only the field name and value; obj() around this adapter opens and closes the
      // object.
      writer.name("zoneActionTriggers")
      ZoneActionTrigger.obj().list().toJson(writer,
          customScalarAdapters, value.zoneActionTriggers)
    }
  }

  object ZoneActionTrigger : Adapter<ZoneActionTriggersQuery.ZoneActionTrigger> {
    val RESPONSE_NAMES: List<String> = listOf(
      "trigger_id",
      "trigger_name"
    )

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        ZoneActionTriggersQuery.ZoneActionTrigger {
      var _trigger_id: Int? = null
      var _trigger_name: String? = null
      while (true) {
        // Index 0 maps to trigger_id and index 1 to trigger_name, matching RESPONSE_NAMES above.
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> _trigger_id = IntAdapter.fromJson(reader, customScalarAdapters)
          1 -> _trigger_name = StringAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // Both fields are required. For example, an element of {"trigger_id": 3} with no
      // trigger_name fails here instead of producing a trigger with a null name.
      return ZoneActionTriggersQuery.ZoneActionTrigger(
        trigger_id = _trigger_id!!,
        trigger_name = _trigger_name!!
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: ZoneActionTriggersQuery.ZoneActionTrigger
    ) {
      writer.name("trigger_id")
      IntAdapter.toJson(writer, customScalarAdapters, value.trigger_id)
      writer.name("trigger_name")
      StringAdapter.toJson(writer, customScalarAdapters, value.trigger_name)
    }
  }
}
