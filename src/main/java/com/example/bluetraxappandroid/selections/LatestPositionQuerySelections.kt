/*
 * Describes, as a tree of Apollo CompiledField objects, which fields the latestPosition query asks
 * for at each level and which variables feed its one input argument. Each private list holds the
 * children of one object field, and a parent attaches it with selections(), so the tree runs from
 * __root through latestPosition and currentLoc down to rawgpsfix, dmsCards, contacts, assets and
 * assetStatuses. Object properties initialize from top to bottom, so every child list sits above
 * the list that embeds it; moving one below its parent would make the parent read a value not yet
 * set.
 */
package com.example.bluetraxappandroid.selections

import com.apollographql.apollo3.api.CompiledArgument
import com.apollographql.apollo3.api.CompiledField
import com.apollographql.apollo3.api.CompiledSelection
import com.apollographql.apollo3.api.CompiledVariable
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.notNull
import com.example.bluetraxappandroid.type.AssetStatuses
import com.example.bluetraxappandroid.type.Assets
import com.example.bluetraxappandroid.type.Contacts
import com.example.bluetraxappandroid.type.CurrentLoc
import com.example.bluetraxappandroid.type.DateTime
import com.example.bluetraxappandroid.type.Devices
import com.example.bluetraxappandroid.type.DmsCards
import com.example.bluetraxappandroid.type.GeoJSONPointType
import com.example.bluetraxappandroid.type.GraphQLInt
import com.example.bluetraxappandroid.type.GraphQLString
import com.example.bluetraxappandroid.type.Position

/**
 * Only __root is public, and the nested lists are reachable only through it, so callers get the
 * whole selection tree as one value.
 */
object LatestPositionQuerySelections {
  /**
   * rawgpsfix contributes only its coordinates, typed as the Position scalar and so with no nested
   * selections.
   */
  private val __rawgpsfix: List<CompiledSelection> = listOf(
    CompiledField.Builder(
      name = "coordinates",
      type = Position.type
    )
    .build()
  )

  /**
   * Three nullable string leaves per contact, none with selections() of its own.
   */
  private val __contacts: List<CompiledSelection> = listOf(
    CompiledField.Builder(
      name = "first_name",
      type = GraphQLString.type
    )
    .build(),
    CompiledField.Builder(
      name = "last_name",
      type = GraphQLString.type
    )
    .build(),
    CompiledField.Builder(
      name = "phone",
      type = GraphQLString.type
    )
    .build()
  )

  /**
   * dmsCards selects nothing but its contacts object, whose fields come from __contacts above.
   */
  private val __dmsCards: List<CompiledSelection> = listOf(
    CompiledField.Builder(
      name = "contacts",
      type = Contacts.type
    )
    .selections(__contacts)
    .build()
  )

  /**
   * The status name is String!, so any status object that is present always carries a name.
   */
  private val __assetStatuses: List<CompiledSelection> = listOf(
    CompiledField.Builder(
      name = "name",
      type = GraphQLString.type.notNull()
    )
    .build()
  )

  /**
   * Asset children: a required asset_name plus the optional assetStatuses object.
   */
  private val __assets: List<CompiledSelection> = listOf(
    CompiledField.Builder(
      name = "asset_name",
      type = GraphQLString.type.notNull()
    )
    .build(),
    CompiledField.Builder(
      name = "assetStatuses",
      type = AssetStatuses.type
    )
    .selections(__assetStatuses)
    .build()
  )

  /**
   * Nullability follows the wrappers: device_timezone and speed are Int!, rawgpsfix is a required
   * GeoJSONPointType, and alerts, GraphQLString.type.notNull().list(), reads as [String!], a list
   * that may be null but holds no null entries.
   */
  private val __currentLoc: List<CompiledSelection> = listOf(
    CompiledField.Builder(
      name = "reg_no",
      type = GraphQLString.type
    )
    .build(),
    CompiledField.Builder(
      name = "device_timezone",
      type = GraphQLInt.type.notNull()
    )
    .build(),
    CompiledField.Builder(
      name = "local_fixtime",
      type = DateTime.type
    )
    .build(),
    CompiledField.Builder(
      name = "last_motion_time",
      type = DateTime.type
    )
    .build(),
    CompiledField.Builder(
      name = "odometer",
      type = GraphQLInt.type
    )
    .build(),
    CompiledField.Builder(
      name = "fixtime",
      type = DateTime.type
    )
    .build(),
    CompiledField.Builder(
      name = "location",
      type = GraphQLString.type
    )
    .build(),
    CompiledField.Builder(
      name = "rawgpsfix",
      type = GeoJSONPointType.type.notNull()
    )
    .selections(__rawgpsfix)
    .build(),
    CompiledField.Builder(
      name = "alerts",
      type = GraphQLString.type.notNull().list()
    )
    .build(),
    CompiledField.Builder(
      name = "course",
      type = GraphQLInt.type
    )
    .build(),
    CompiledField.Builder(
      name = "total_fuel",
      type = GraphQLInt.type
    )
    .build(),
    CompiledField.Builder(
      name = "ignition_status",
      type = GraphQLInt.type
    )
    .build(),
    CompiledField.Builder(
      name = "motion_status",
      type = GraphQLString.type
    )
    .build(),
    CompiledField.Builder(
      name = "mileage",
      type = GraphQLInt.type
    )
    .build(),
    CompiledField.Builder(
      name = "speed",
      type = GraphQLInt.type.notNull()
    )
    .build(),
    CompiledField.Builder(
      name = "dmsCards",
      type = DmsCards.type
    )
    .selections(__dmsCards)
    .build(),
    CompiledField.Builder(
      name = "assets",
      type = Assets.type
    )
    .selections(__assets)
    .build()
  )

  /**
   * Within each element, unit_id is required while currentLoc may be null.
   */
  private val __latestPosition: List<CompiledSelection> = listOf(
    CompiledField.Builder(
      name = "unit_id",
      type = GraphQLString.type.notNull()
    )
    .build(),
    CompiledField.Builder(
      name = "currentLoc",
      type = CurrentLoc.type
    )
    .selections(__currentLoc)
    .build()
  )

  /**
   * The root type reads inside out: Devices! wrapped by list() gives [Devices!], then notNull()
   * gives [Devices!]!, so neither the list nor any element may be null. The input argument is an
   * object of ten CompiledVariable entries, each naming the operation variable whose value fills
   * that key when the operation runs.
   */
  val __root: List<CompiledSelection> = listOf(
    CompiledField.Builder(
      name = "latestPosition",
      type = Devices.type.notNull().list().notNull()
    )
    .arguments(listOf(
      CompiledArgument.Builder(
        name = "input",
        value = mapOf<String, Any?>(
          "asset_type_id" to CompiledVariable("asset_type_id"),
          "county_id" to CompiledVariable("county_id"),
          "user_id" to CompiledVariable("user_id"),
          "department_id" to CompiledVariable("department_id"),
          "depot_id" to CompiledVariable("depot_id"),
          "device_type_id" to CompiledVariable("device_type_id"),
          "division_id" to CompiledVariable("division_id"),
          "ffbu_id" to CompiledVariable("ffbu_id"),
          "region_id" to CompiledVariable("region_id"),
          "section_id" to CompiledVariable("section_id")
        )
      ).build()
    ))
    .selections(__latestPosition)
    .build()
  )
}
