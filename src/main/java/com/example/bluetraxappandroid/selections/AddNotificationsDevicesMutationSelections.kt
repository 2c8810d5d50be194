/*
 * Describes the field tree of the addNotificationsDevices mutation as compiled selections. The
 * root field takes one input object built from five operation variables and selects
 * notificationsDevices, which in turn selects only device_id.
 */
package com.example.bluetraxappandroid.selections

import com.apollographql.apollo3.api.CompiledArgument
import com.apollographql.apollo3.api.CompiledField
import com.apollographql.apollo3.api.CompiledSelection
import com.apollographql.apollo3.api.CompiledVariable
import com.apollographql.apollo3.api.notNull
import com.example.bluetraxappandroid.type.AddNotificationsDevicesPayload
import com.example.bluetraxappandroid.type.GraphQLInt
import com.example.bluetraxappandroid.type.NotificationsDevices

object AddNotificationsDevicesMutationSelections {
  /**
   * Declared before the lists that use it, because object properties are initialised from top to
   * bottom, and a later declaration would still be null when it is read.
   */
  private val __notificationsDevices: List<CompiledSelection> = listOf(
    CompiledField.Builder(
      name = "device_id",
      type = GraphQLInt.type.notNull()
    ).build()
  )

  private val __addNotificationsDevices: List<CompiledSelection> = listOf(
    CompiledField.Builder(
      name = "notificationsDevices",
      type = NotificationsDevices.type
    )
    .selections(__notificationsDevices)
    .build()
  )

  /**
   * The result type is non-null, while the nested notificationsDevices field is nullable.
   */
  val __root: List<CompiledSelection> = listOf(
    CompiledField.Builder(
      name = "addNotificationsDevices",
      type = AddNotificationsDevicesPayload.type.notNull()
    )
    .arguments(listOf(
      CompiledArgument.Builder(
        name = "input",
        value = mapOf(
          "fb_token" to CompiledVariable("fb_token"),
          "device_number" to CompiledVariable("device_number"),
          "phone_number" to CompiledVariable("phone_number"),
          "user_id" to CompiledVariable("user_id"),
          "is_loggedin" to CompiledVariable("is_loggedin")
        )
      ).build()
    ))
    .selections(__addNotificationsDevices)
    .build()
  )
}
