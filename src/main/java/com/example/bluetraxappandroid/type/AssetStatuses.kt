/*
 * Holds the Apollo object-type descriptor for the schema type AssetStatuses.
 */
package com.example.bluetraxappandroid.type

import com.apollographql.apollo3.api.ObjectType

class AssetStatuses {
  companion object {
    val type: ObjectType = ObjectType.Builder("AssetStatuses").build()
  }
}
