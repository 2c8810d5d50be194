/*
 * Holds the Apollo object-type descriptor for the schema type GeoJSONPointType.
 */
package com.example.bluetraxappandroid.type

import com.apollographql.apollo3.api.ObjectType

class GeoJSONPointType {
  companion object {
    val type: ObjectType = ObjectType.Builder("GeoJSONPointType").build()
  }
}
