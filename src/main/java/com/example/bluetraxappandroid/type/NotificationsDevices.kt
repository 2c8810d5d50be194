/*
 * Holds the Apollo object-type descriptor for the schema type NotificationsDevices.
 */
package com.example.bluetraxappandroid.type

import com.apollographql.apollo3.api.ObjectType

class NotificationsDevices {
  companion object {
    val type: ObjectType = ObjectType.Builder("NotificationsDevices").build()
  }
}
