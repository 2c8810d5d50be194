/*
 * Holds the Apollo object-type descriptor for the schema type Departments.
 */
package com.example.bluetraxappandroid.type

import com.apollographql.apollo3.api.ObjectType

class Departments {
  companion object {
    val type: ObjectType = ObjectType.Builder("Departments").build()
  }
}
