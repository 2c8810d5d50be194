/*
 * Holds the Apollo object-type descriptor for the schema type Depots.
 */
package com.example.bluetraxappandroid.type

import com.apollographql.apollo3.api.ObjectType

class Depots {
  companion object {
    val type: ObjectType = ObjectType.Builder("Depots").build()
  }
}
