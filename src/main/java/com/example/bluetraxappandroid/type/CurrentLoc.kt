/*
 * Holds the Apollo object-type descriptor for the schema type CurrentLoc.
 */
package com.example.bluetraxappandroid.type

import com.apollographql.apollo3.api.ObjectType

class CurrentLoc {
  companion object {
    val type: ObjectType = ObjectType.Builder("CurrentLoc").build()
  }
}
