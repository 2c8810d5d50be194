/*
 * Holds the Apollo object-type descriptor for the schema type Assets.
 */
package com.example.bluetraxappandroid.type

import com.apollographql.apollo3.api.ObjectType

class Assets {
  companion object {
    val type: ObjectType = ObjectType.Builder("Assets").build()
  }
}
