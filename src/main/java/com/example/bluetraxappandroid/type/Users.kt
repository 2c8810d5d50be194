/*
 * Exposes a shared Apollo ObjectType for the GraphQL type named "Users".
 */
package com.example.bluetraxappandroid.type

import com.apollographql.apollo3.api.ObjectType

class Users {
  companion object {
    val type: ObjectType = ObjectType.Builder("Users").build()
  }
}
