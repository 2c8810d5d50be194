/*
 * Describes the archiveLocs query as compiled selections. The root field filters by a time window
 * and unit, then selects a nullable nodes list. Each node holds position, course, time, alerts,
 * odometer, registration and speed fields. The private lists are built bottom-up so that each
 * parent can reference its children.
 */
package com.example.bluetraxappandroid.selections

import com.apollographql.apollo3.api.CompiledArgument
import com.apollographql.apollo3.api.CompiledField
import com.apollographql.apollo3.api.CompiledSelection
import com.apollographql.apollo3.api.CompiledVariable
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.notNull
import com.example.bluetraxappandroid.type.ArchiveLoc
import com.example.bluetraxappandroid.type.ArchiveLocsConnection
import com.example.bluetraxappandroid.type.DateTime
import com.example.bluetraxappandroid.type.GeoJSONPointType
import com.example.bluetraxappandroid.type.GraphQLInt
import com.example.bluetraxappandroid.type.GraphQLString
import com.example.bluetraxappandroid.type.Position

object ArchiveLocsQuerySelections {
  /**
   * coordinates has no notNull(), so it is nullable even though rawgpsfix itself is required.
   */
  private val __rawgpsfix: List<CompiledSelection> = listOf(
    CompiledField.Builder(
      name = "coordinates",
      type = Position.type
    ).build()
  )

  /**
   * Only rawgpsfix, fixtime and odometer are non-null. course, reg_no and speed can be null, and
   * alerts is a nullable list of non-null strings.
   */
  private val __nodes: List<CompiledSelection> = listOf(
    CompiledField.Builder(
      name = "rawgpsfix",
      type = GeoJSONPointType.type.notNull()
    )
    .selections(__rawgpsfix)
    .build(),
    CompiledField.Builder(
      name = "course",
      type = GraphQLInt.type
    ).build(),
    CompiledField.Builder(
      name = "fixtime",
      type = DateTime.type.notNull()
    ).build(),
    CompiledField.Builder(
      name = "alerts",
      type = GraphQLString.type.notNull().list()
    ).build(),
    CompiledField.Builder(
      name = "odometer",
      type = GraphQLInt.type.notNull()
    ).build(),
    CompiledField.Builder(
      name = "reg_no",
      type = GraphQLString.type
    ).build(),
    CompiledField.Builder(
      name = "speed",
      type = GraphQLInt.type
    ).build()
  )

  private val __archiveLocs: List<CompiledSelection> = listOf(
    CompiledField.Builder(
      name = "nodes",
      type = ArchiveLoc.type.notNull().list()
    )
    .selections(__nodes)
    .build()
  )

  val __root: List<CompiledSelection> = listOf(
    CompiledField.Builder(
      name = "archiveLocs",
      type = ArchiveLocsConnection.type
    )
    .arguments(listOf(
      CompiledArgument.Builder(
        name = "where",
        value = mapOf(
          "fixtime" to mapOf("lte" to CompiledVariable("endFixtime")),
          "and" to listOf(mapOf(
            "fixtime" to mapOf("gte" to CompiledVariable("startFixtime")),
            "and" to listOf(mapOf(
              "unit_id" to mapOf("eq" to CompiledVariable("unitId"))
            ))
          ))
        )
      ).build()
    ))
    .selections(__archiveLocs)
    .build()
  )
}
