/*
 * Holds the Apollo object-type descriptor for the schema type UserFilters.
 */
package com.example.bluetraxappandroid.type

import com.apollographql.apollo3.api.ObjectType

class UserFilters {
  companion object {
    val type: ObjectType = ObjectType.Builder("UserFilters").build()
  }
}
