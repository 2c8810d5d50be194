/*
 * Holds the Apollo object-type descriptor for the schema type AlarmNames.
 */
package com.example.bluetraxappandroid.type

import com.apollographql.apollo3.api.ObjectType

class AlarmNames {
  companion object {
    val type: ObjectType = ObjectType.Builder("AlarmNames").build()
  }
}
