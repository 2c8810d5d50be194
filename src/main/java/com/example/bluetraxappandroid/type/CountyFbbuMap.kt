/*
 * Holds the Apollo object-type descriptor for the schema type CountyFbbuMap.
 */
package com.example.bluetraxappandroid.type

import com.apollographql.apollo3.api.ObjectType

class CountyFbbuMap {
  companion object {
    val type: ObjectType = ObjectType.Builder("CountyFbbuMap").build()
  }
}
