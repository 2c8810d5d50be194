/*
 * Holds the Apollo object-type descriptor for the schema type AddSettingsPayload.
 */
package com.example.bluetraxappandroid.type

import com.apollographql.apollo3.api.ObjectType

class AddSettingsPayload {
  companion object {
    val type: ObjectType = ObjectType.Builder("AddSettingsPayload").build()
  }
}
