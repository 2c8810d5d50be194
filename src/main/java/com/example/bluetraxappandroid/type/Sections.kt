/*
 * Holds the Apollo object-type descriptor for the schema type Sections.
 */
package com.example.bluetraxappandroid.type

import com.apollographql.apollo3.api.ObjectType

class Sections {
  companion object {
    val type: ObjectType = ObjectType.Builder("Sections").build()
  }
}
