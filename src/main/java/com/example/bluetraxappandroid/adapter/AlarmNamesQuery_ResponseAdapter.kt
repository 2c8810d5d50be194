/*
 * Reads the JSON result of AlarmNamesQuery into a Data object that holds a required list of
 * AlarmName entries, each with a required alarm_name string, and writes it back in the same shape.
 * Data.fromJson hands the array to AlarmName.obj().list(), which applies AlarmName.fromJson once
 * per element.
 */
package com.example.bluetraxappandroid.adapter

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.obj
import com.example.bluetraxappandroid.AlarmNamesQuery

object AlarmNamesQuery_ResponseAdapter {
  object Data : Adapter<AlarmNamesQuery.Data> {
    val RESPONSE_NAMES = listOf(
        "alarmNames",
    )

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): AlarmNamesQuery.Data {
      var _alarmNames: List<AlarmNamesQuery.AlarmName>? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          // The list keeps JSON order: [{"alarm_name":"High"},{"alarm_name":"Low"}] gives two
          // AlarmName entries, High then Low, and an empty array gives an empty list.
          0 -> _alarmNames = AlarmName.obj().list().fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      return AlarmNamesQuery.Data(
          alarmNames = _alarmNames!!
      )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: AlarmNamesQuery.Data) {
      writer.name("alarmNames")
      AlarmName.obj().list().toJson(writer, customScalarAdapters, value.alarmNames)
    }
  }

  object AlarmName : Adapter<AlarmNamesQuery.AlarmName> {
    val RESPONSE_NAMES = listOf(
        "alarm_name",
    )

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): AlarmNamesQuery.AlarmName {
      var _alarm_name: String? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> _alarm_name = StringAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // An element without alarm_name leaves _alarm_name null, so the !! throws and the read of
      // the whole list fails.
      return AlarmNamesQuery.AlarmName(
          alarm_name = _alarm_name!!
      )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: AlarmNamesQuery.AlarmName) {
      writer.name("alarm_name")
      StringAdapter.toJson(writer, customScalarAdapters, value.alarm_name)
    }
  }
}
