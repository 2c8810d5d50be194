/*
 * Holds the Apollo object-type descriptor for the schema type Settings.
 */
package com.example.bluetraxappandroid.type

import com.apollographql.apollo3.api.ObjectType

class Settings {
  companion object {
    val type: ObjectType = ObjectType.Builder("Settings").build()
  }
}
