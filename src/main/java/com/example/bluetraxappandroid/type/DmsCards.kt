/*
 * Holds the Apollo object-type descriptor for the schema type DmsCards.
 */
package com.example.bluetraxappandroid.type

import com.apollographql.apollo3.api.ObjectType

class DmsCards {
  companion object {
    val type: ObjectType = ObjectType.Builder("DmsCards").build()
  }
}
