/*
 * Holds the Apollo object-type descriptor for the schema type UserAssets.
 */
package com.example.bluetraxappandroid.type

import com.apollographql.apollo3.api.ObjectType

class UserAssets {
  companion object {
    val type: ObjectType = ObjectType.Builder("UserAssets").build()
  }
}
