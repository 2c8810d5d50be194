/*
 * Declares the Apollo field tree for the zone action triggers query. One root field with no
 * arguments returns a non-null list of non-null triggers, each with a required integer id and
 * name.
 */
package com.example.bluetraxappandroid.selections

import com.apollographql.apollo3.api.CompiledField
import com.apollographql.apollo3.api.CompiledSelection
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.notNull
import com.example.bluetraxappandroid.type.GraphQLInt
import com.example.bluetraxappandroid.type.GraphQLString
import com.example.bluetraxappandroid.type.ZoneActionTrigger

public object ZoneActionTriggersQuerySelections {
  private val __zoneActionTriggers: List<CompiledSelection> = listOf(
    CompiledField.Builder(
      name = "trigger_id",
      type = GraphQLInt.type.notNull()
    ).build(),
    CompiledField.Builder(
      name = "trigger_name",
      type = GraphQLString.type.notNull()
    ).build()
  )

  /**
   * Without arguments the field has one cache key, so every fetch maps to the same stored list.
   * __zoneActionTriggers is declared above so it is already set here.
   */
  public val __root: List<CompiledSelection> = listOf(
    CompiledField.Builder(
      name = "zoneActionTriggers",
      type = ZoneActionTrigger.type.notNull().list().notNull()
    )
    .selections(__zoneActionTriggers)
    .build()
  )
}
