/*
 * Holds the Apollo object-type descriptor for the schema type Ffbus.
 */
package com.example.bluetraxappandroid.type

import com.apollographql.apollo3.api.ObjectType

class Ffbus {
  companion object {
    val type: ObjectType = ObjectType.Builder("Ffbus").build()
  }
}
