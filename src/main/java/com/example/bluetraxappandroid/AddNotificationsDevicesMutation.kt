/*
 * Defines a GraphQL mutation that registers a device for notifications, given a token, device and
 * phone numbers, a user id and a login flag. serializeVariables writes the constructor fields as
 * JSON variables. The request carries the text from document() or the hash from id(). adapter()
 * reads the reply into Data, whose nested classes mirror the selection set, and rootField()
 * exposes those selections as a field tree under the mutation root.
 */
package com.example.bluetraxappandroid

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CompiledField
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.Mutation
import com.apollographql.apollo3.api.Optional
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.obj
import com.example.bluetraxappandroid.adapter.AddNotificationsDevicesMutation_ResponseAdapter
import com.example.bluetraxappandroid.adapter.AddNotificationsDevicesMutation_VariablesAdapter
import com.example.bluetraxappandroid.selections.AddNotificationsDevicesMutationSelections

data class AddNotificationsDevicesMutation(
  val fb_token: Optional<String?> = Optional.Absent,
  val device_number: Optional<String?> = Optional.Absent,
  val phone_number: Optional<String?> = Optional.Absent,
  val user_id: Int,
  val is_loggedin: Boolean,
) : Mutation<AddNotificationsDevicesMutation.Data> {
  override fun id(): String = OPERATION_ID

  override fun document(): String = OPERATION_DOCUMENT

  override fun name(): String = OPERATION_NAME

  override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters) {
    AddNotificationsDevicesMutation_VariablesAdapter.toJson(writer, customScalarAdapters, this)
  }

  override fun adapter(): Adapter<Data> =
      AddNotificationsDevicesMutation_ResponseAdapter.Data.obj()

  override fun rootField(): CompiledField {
    return CompiledField.Builder(
      name = "data",
      type = com.example.bluetraxappandroid.type.Mutation.type
    ).selections(AddNotificationsDevicesMutationSelections.__root).build()
  }

  data class Data(
    val addNotificationsDevices: AddNotificationsDevices,
  ) : Mutation.Data

  data class AddNotificationsDevices(
    val notificationsDevices: NotificationsDevices?,
  )

  data class NotificationsDevices(
    val device_id: Int,
  )

  companion object {
    const val OPERATION_ID: String =
        "abaaf3c6f943ec54db34e778b88b212f4ded1f73b2eb902f0e8d8566bfcade1a"

    val OPERATION_DOCUMENT: String
      get() =
          "mutation AddNotificationsDevices(\$fb_token: String, \$device_number: String, \$phone_number: String, \$user_id: Int!, \$is_loggedin: Boolean!) { addNotificationsDevices(input: { fb_token: \$fb_token device_number: \$device_number phone_number: \$phone_number user_id: \$user_id is_loggedin: \$is_loggedin } ) { notificationsDevices { device_id } } }"

    const val OPERATION_NAME: String = "AddNotificationsDevices"
  }
}
