/*
 * Writes the variables of AddNotificationsDevicesMutation as JSON name/value pairs for the request
 * and does not support reading them back. The three string variables are wrapped in Optional and
 * are written only when present, while user_id and is_loggedin are always written.
 */
package com.example.bluetraxappandroid.adapter

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.BooleanAdapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.IntAdapter
import com.apollographql.apollo3.api.NullableStringAdapter
import com.apollographql.apollo3.api.Optional
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.present
import com.example.bluetraxappandroid.AddNotificationsDevicesMutation

object AddNotificationsDevicesMutation_VariablesAdapter : Adapter<AddNotificationsDevicesMutation> {
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): AddNotificationsDevicesMutation {
    // Any call throws IllegalStateException, so this adapter can only serialize.
    throw IllegalStateException("Input type used in output position")
  }

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: AddNotificationsDevicesMutation) {
    // Optional.Absent leaves the key out entirely, whereas Optional.Present(null) writes
    // "fb_token": null. present() unwraps the Present value before NullableStringAdapter writes
    // it, and the same rule holds for device_number and phone_number.
    if (value.fb_token is Optional.Present) {
      writer.name("fb_token")
      NullableStringAdapter.present().toJson(writer, customScalarAdapters, value.fb_token)
    }
    if (value.device_number is Optional.Present) {
      writer.name("device_number")
      NullableStringAdapter.present().toJson(writer, customScalarAdapters, value.device_number)
    }
    if (value.phone_number is Optional.Present) {
      writer.name("phone_number")
      NullableStringAdapter.present().toJson(writer, customScalarAdapters, value.phone_number)
    }
    writer.name("user_id")
    IntAdapter.toJson(writer, customScalarAdapters, value.user_id)
    writer.name("is_loggedin")
    BooleanAdapter.toJson(writer, customScalarAdapters, value.is_loggedin)
  }
}
