/*
 * Holds the Apollo object-type descriptor for the schema type Clients.
 */
package com.example.bluetraxappandroid.type

import com.apollographql.apollo3.api.ObjectType

class Clients {
  companion object {
    val type: ObjectType = ObjectType.Builder("Clients").build()
  }
}
