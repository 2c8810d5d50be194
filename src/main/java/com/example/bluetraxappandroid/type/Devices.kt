/*
 * Holds the Apollo object-type descriptor for the schema type Devices.
 */
package com.example.bluetraxappandroid.type

import com.apollographql.apollo3.api.ObjectType

class Devices {
  companion object {
    val type: ObjectType = ObjectType.Builder("Devices").build()
  }
}
