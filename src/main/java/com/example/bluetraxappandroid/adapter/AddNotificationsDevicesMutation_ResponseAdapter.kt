/*
 * Converts the JSON response of AddNotificationsDevicesMutation into its nested Kotlin types and
 * back, with one adapter per level: Data holds addNotificationsDevices, which holds an optional
 * notificationsDevices, which holds device_id. Each fromJson reads field names in a loop, hands a
 * matching value to the adapter one level down, and builds its object once the loop stops. Each
 * toJson writes the same names in the same nesting. The three adapters share no state.
 */
package com.example.bluetraxappandroid.adapter

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.IntAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.nullable
import com.apollographql.apollo3.api.obj
import com.example.bluetraxappandroid.AddNotificationsDevicesMutation

object AddNotificationsDevicesMutation_ResponseAdapter {
  object Data : Adapter<AddNotificationsDevicesMutation.Data> {
    /**
     * The position of each name in this list is the number selectName returns for it, and the when
     * below branches on that number. Reordering the list without changing the branches would send
     * values to the wrong field.
     */
    val RESPONSE_NAMES = listOf(
        "addNotificationsDevices",
    )

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): AddNotificationsDevicesMutation.Data {
      var _addNotificationsDevices: AddNotificationsDevicesMutation.AddNotificationsDevices? = null
      // The loop stops at the first selectName result other than 0, and the value read under index
      // 0 is kept until then.
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> _addNotificationsDevices = AddNotificationsDevices.obj().fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // The !! throws a NullPointerException when the JSON had no addNotificationsDevices value,
      // because this field is required.
      return AddNotificationsDevicesMutation.Data(
          addNotificationsDevices = _addNotificationsDevices!!
      )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: AddNotificationsDevicesMutation.Data) {
      // Only names and values are written here, so the caller must already have opened the
      // enclosing JSON object.
      writer.name("addNotificationsDevices")
      AddNotificationsDevices.obj().toJson(writer, customScalarAdapters, value.addNotificationsDevices)
    }
  }

  object AddNotificationsDevices : Adapter<AddNotificationsDevicesMutation.AddNotificationsDevices> {
    val RESPONSE_NAMES = listOf(
        "notificationsDevices",
    )

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): AddNotificationsDevicesMutation.AddNotificationsDevices {
      var _notificationsDevices: AddNotificationsDevicesMutation.NotificationsDevices? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          // Unlike the required fields, a JSON null or a missing notificationsDevices key leaves
          // this field null without error; for example {"notificationsDevices":null} gives
          // AddNotificationsDevices(notificationsDevices = null).
          0 -> _notificationsDevices = NotificationsDevices.obj().nullable().fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      return AddNotificationsDevicesMutation.AddNotificationsDevices(
          notificationsDevices = _notificationsDevices
      )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: AddNotificationsDevicesMutation.AddNotificationsDevices) {
      writer.name("notificationsDevices")
      NotificationsDevices.obj().nullable().toJson(writer, customScalarAdapters, value.notificationsDevices)
    }
  }

  object NotificationsDevices : Adapter<AddNotificationsDevicesMutation.NotificationsDevices> {
    val RESPONSE_NAMES = listOf(
        "device_id",
    )

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): AddNotificationsDevicesMutation.NotificationsDevices {
      var _device_id: Int? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> _device_id = IntAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // device_id is required: {"device_id":7} gives NotificationsDevices(device_id = 7), while an
      // object without that key fails at the !!.
      return AddNotificationsDevicesMutation.NotificationsDevices(
          device_id = _device_id!!
      )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: AddNotificationsDevicesMutation.NotificationsDevices) {
      writer.name("device_id")
      IntAdapter.toJson(writer, customScalarAdapters, value.device_id)
    }
  }
}
