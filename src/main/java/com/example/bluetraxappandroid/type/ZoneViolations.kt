/*
 * Exposes a shared Apollo ObjectType for the GraphQL type "ZoneViolations".
 */
package com.example.bluetraxappandroid.type

import com.apollographql.apollo3.api.ObjectType

class ZoneViolations {
  companion object {
    val type: ObjectType = ObjectType.Builder("ZoneViolations").build()
  }
}
