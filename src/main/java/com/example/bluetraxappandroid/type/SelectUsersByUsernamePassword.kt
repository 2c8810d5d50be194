/*
 * Holds the Apollo object-type descriptor for the schema type SelectUsersByUsernamePassword, built
 * once.
 */
package com.example.bluetraxappandroid.type

import com.apollographql.apollo3.api.ObjectType

class SelectUsersByUsernamePassword {
  companion object {
    val type: ObjectType = ObjectType.Builder("SelectUsersByUsernamePassword").build()
  }
}
