/*
 * Holds the Apollo object-type descriptor for the schema type FbbuDepotMap.
 */
package com.example.bluetraxappandroid.type

import com.apollographql.apollo3.api.ObjectType

class FbbuDepotMap {
  companion object {
    val type: ObjectType = ObjectType.Builder("FbbuDepotMap").build()
  }
}
