/*
 * Holds the Apollo object-type descriptor for the schema type ArchiveLoc.
 */
package com.example.bluetraxappandroid.type

import com.apollographql.apollo3.api.ObjectType

class ArchiveLoc {
  companion object {
    val type: ObjectType = ObjectType.Builder("ArchiveLoc").build()
  }
}
