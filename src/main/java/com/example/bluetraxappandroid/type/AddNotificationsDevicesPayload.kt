/*
 * Holds the Apollo object-type descriptor for the schema type AddNotificationsDevicesPayload.
 */
package com.example.bluetraxappandroid.type

import com.apollographql.apollo3.api.ObjectType

class AddNotificationsDevicesPayload {
  companion object {
    val type: ObjectType = ObjectType.Builder("AddNotificationsDevicesPayload").build()
  }
}
