/*
 * Holds the Apollo object-type descriptor for the schema type CountyRegionMap.
 */
package com.example.bluetraxappandroid.type

import com.apollographql.apollo3.api.ObjectType

class CountyRegionMap {
  companion object {
    val type: ObjectType = ObjectType.Builder("CountyRegionMap").build()
  }
}
