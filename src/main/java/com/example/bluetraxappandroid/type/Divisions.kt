/*
 * Holds the Apollo object-type descriptor for the schema type Divisions.
 */
package com.example.bluetraxappandroid.type

import com.apollographql.apollo3.api.ObjectType

class Divisions {
  companion object {
    val type: ObjectType = ObjectType.Builder("Divisions").build()
  }
}
