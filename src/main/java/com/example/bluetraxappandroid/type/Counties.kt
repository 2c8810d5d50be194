/*
 * Holds the Apollo object-type descriptor for the schema type Counties.
 */
package com.example.bluetraxappandroid.type

import com.apollographql.apollo3.api.ObjectType

class Counties {
  companion object {
    val type: ObjectType = ObjectType.Builder("Counties").build()
  }
}
