/*
 * Declares the Apollo field tree for the zone violations query. One argument-free root field
 * returns a non-null list of non-null ZoneViolations, each with a required name and integer id.
 */
package com.example.bluetraxappandroid.selections

import com.apollographql.apollo3.api.CompiledField
import com.apollographql.apollo3.api.CompiledSelection
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.notNull
import com.example.bluetraxappandroid.type.GraphQLInt
import com.example.bluetraxappandroid.type.GraphQLString
import com.example.bluetraxappandroid.type.ZoneViolations

public object ZoneViolationsQuerySelections {
  private val __zoneViolations: List<CompiledSelection> = listOf(
    CompiledField.Builder(
      name = "violation_name",
      type = GraphQLString.type.notNull()
    ).build(),
    CompiledField.Builder(
      name = "violation_id",
      type = GraphQLInt.type.notNull()
    ).build()
  )

  /**
   * The nested list __zoneViolations is declared above so it is already initialized when this
   * value is built; the lack of arguments gives a single cache key.
   */
  public val __root: List<CompiledSelection> = listOf(
    CompiledField.Builder(
      name = "zoneViolations",
      type = ZoneViolations.type.notNull().list().notNull()
    )
    .selections(__zoneViolations)
    .build()
  )
}
