/*
 * Holds the Apollo object-type descriptor for the schema type AddUserFiltersPayload.
 */
package com.example.bluetraxappandroid.type

import com.apollographql.apollo3.api.ObjectType

class AddUserFiltersPayload {
  companion object {
    val type: ObjectType = ObjectType.Builder("AddUserFiltersPayload").build()
  }
}
