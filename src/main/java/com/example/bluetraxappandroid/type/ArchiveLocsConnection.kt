/*
 * Holds the Apollo object-type descriptor for the schema type ArchiveLocsConnection.
 */
package com.example.bluetraxappandroid.type

import com.apollographql.apollo3.api.ObjectType

class ArchiveLocsConnection {
  companion object {
    val type: ObjectType = ObjectType.Builder("ArchiveLocsConnection").build()
  }
}
