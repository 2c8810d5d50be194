/*
 * Holds the Apollo object-type descriptor for the schema type Regions.
 */
package com.example.bluetraxappandroid.type

import com.apollographql.apollo3.api.ObjectType

class Regions {
  companion object {
    val type: ObjectType = ObjectType.Builder("Regions").build()
  }
}
