/*
 * Exposes a shared Apollo ObjectType for the GraphQL type "ZoneActionTrigger".
 */
package com.example.bluetraxappandroid.type

import com.apollographql.apollo3.api.ObjectType

class ZoneActionTrigger {
  companion object {
    val type: ObjectType = ObjectType.Builder("ZoneActionTrigger").build()
  }
}
