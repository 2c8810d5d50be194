/*
 * Holds the Apollo object-type descriptor for the schema type AssetTypes.
 */
package com.example.bluetraxappandroid.type

import com.apollographql.apollo3.api.ObjectType

class AssetTypes {
  companion object {
    val type: ObjectType = ObjectType.Builder("AssetTypes").build()
  }
}
