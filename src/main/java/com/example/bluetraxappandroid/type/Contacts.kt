/*
 * Holds the Apollo object-type descriptor for the schema type Contacts.
 */
package com.example.bluetraxappandroid.type

import com.apollographql.apollo3.api.ObjectType

class Contacts {
  companion object {
    val type: ObjectType = ObjectType.Builder("Contacts").build()
  }
}
