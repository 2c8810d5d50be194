/*
 * Holds the Apollo object-type descriptor for the schema type DivisionDepartmentMap.
 */
package com.example.bluetraxappandroid.type

import com.apollographql.apollo3.api.ObjectType

class DivisionDepartmentMap {
  companion object {
    val type: ObjectType = ObjectType.Builder("DivisionDepartmentMap").build()
  }
}
