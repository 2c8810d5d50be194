/*
 * Describes, as Apollo compiled selections, the field tree of a GraphQL query that looks up assets
 * by name. Apollo can walk a response with it without parsing the query text. Small child lists
 * are built first and plugged into __assets, which becomes the selection set of the single root
 * field in __root. Each CompiledField pairs a field name with its schema type, and notNull() and
 * list() wrap that type from the inside out.
 */
package com.example.bluetraxappandroid.selections

import com.apollographql.apollo3.api.CompiledArgument
import com.apollographql.apollo3.api.CompiledField
import com.apollographql.apollo3.api.CompiledSelection
import com.apollographql.apollo3.api.CompiledVariable
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.notNull
import com.example.bluetraxappandroid.type.AssetStatuses
import com.example.bluetraxappandroid.type.AssetTypes
import com.example.bluetraxappandroid.type.Assets
import com.example.bluetraxappandroid.type.Counties
import com.example.bluetraxappandroid.type.CurrentLoc
import com.example.bluetraxappandroid.type.DateTime
import com.example.bluetraxappandroid.type.Departments
import com.example.bluetraxappandroid.type.Depots
import com.example.bluetraxappandroid.type.Divisions
import com.example.bluetraxappandroid.type.Ffbus
import com.example.bluetraxappandroid.type.GraphQLInt
import com.example.bluetraxappandroid.type.GraphQLString
import com.example.bluetraxappandroid.type.Regions
import com.example.bluetraxappandroid.type.Sections

/**
 * Properties initialize top to bottom when the object is first accessed, so each child list must
 * stay above the list that embeds it. Moving __sections below __assets would leave a null inside
 * __assets.
 */
public object AssetsQuerySelections {
  /**
   * Selects one non-null String from sections. The parent field is nullable, so a missing section
   * comes back as null rather than as an object with a null name.
   */
  private val __sections: List<CompiledSelection> = listOf(
    CompiledField.Builder(
      name = "name",
      type = GraphQLString.type.notNull()
    ).build()
  )

  /**
   * __ffbus, __depots, __counties, __divisions, __assetStatuses and __regions repeat the
   * single-name shape of __sections as separate lists.
   */
  private val __ffbus: List<CompiledSelection> = listOf(
    CompiledField.Builder(
      name = "name",
      type = GraphQLString.type.notNull()
    ).build()
  )

  private val __depots: List<CompiledSelection> = listOf(
    CompiledField.Builder(
      name = "name",
      type = GraphQLString.type.notNull()
    ).build()
  )

  private val __counties: List<CompiledSelection> = listOf(
    CompiledField.Builder(
      name = "name",
      type = GraphQLString.type.notNull()
    ).build()
  )

  /**
   * Departments are read through department_name rather than name; otherwise this list has the
   * same shape as its siblings.
   */
  private val __departments: List<CompiledSelection> = listOf(
    CompiledField.Builder(
      name = "department_name",
      type = GraphQLString.type.notNull()
    ).build()
  )

  private val __divisions: List<CompiledSelection> = listOf(
    CompiledField.Builder(
      name = "name",
      type = GraphQLString.type.notNull()
    ).build()
  )

  /**
   * Asset types are read through asset_type, a non-null String.
   */
  private val __assetTypes: List<CompiledSelection> = listOf(
    CompiledField.Builder(
      name = "asset_type",
      type = GraphQLString.type.notNull()
    ).build()
  )

  private val __assetStatuses: List<CompiledSelection> = listOf(
    CompiledField.Builder(
      name = "name",
      type = GraphQLString.type.notNull()
    ).build()
  )

  private val __regions: List<CompiledSelection> = listOf(
    CompiledField.Builder(
      name = "name",
      type = GraphQLString.type.notNull()
    ).build()
  )

  /**
   * This is the only child list with two values. Both are nullable Ints, so a current location can
   * arrive with either total_fuel or mileage set to null.
   */
  private val __currentLocs: List<CompiledSelection> = listOf(
    CompiledField.Builder(
      name = "total_fuel",
      type = GraphQLInt.type
    ).build(),
    CompiledField.Builder(
      name = "mileage",
      type = GraphQLInt.type
    ).build()
  )

  /**
   * Only asset_name is non-null, and every other scalar may be null, including date_acq of the
   * custom DateTime scalar. Each of the ten related fields is a single nullable object, not a
   * list, and gets its subfields through selections().
   */
  private val __assets: List<CompiledSelection> = listOf(
    CompiledField.Builder(
      name = "asset_name",
      type = GraphQLString.type.notNull()
    ).build(),
    CompiledField.Builder(
      name = "engine_number",
      type = GraphQLString.type
    ).build(),
    CompiledField.Builder(
      name = "color",
      type = GraphQLString.type
    ).build(),
    CompiledField.Builder(
      name = "make",
      type = GraphQLString.type
    ).build(),
    CompiledField.Builder(
      name = "model",
      type = GraphQLString.type
    ).build(),
    CompiledField.Builder(
      name = "fuel_type",
      type = GraphQLString.type
    ).build(),
    CompiledField.Builder(
      name = "engine_capacity",
      type = GraphQLString.type
    ).build(),
    CompiledField.Builder(
      name = "standard_specs",
      type = GraphQLString.type
    ).build(),
    CompiledField.Builder(
      name = "date_acq",
      type = DateTime.type
    ).build(),
    CompiledField.Builder(
      name = "sections",
      type = Sections.type
    ).selections(__sections).build(),
    CompiledField.Builder(
      name = "ffbus",
      type = Ffbus.type
    ).selections(__ffbus).build(),
    CompiledField.Builder(
      name = "depots",
      type = Depots.type
    ).selections(__depots).build(),
    CompiledField.Builder(
      name = "counties",
      type = Counties.type
    ).selections(__counties).build(),
    CompiledField.Builder(
      name = "departments",
      type = Departments.type
    ).selections(__departments).build(),
    CompiledField.Builder(
      name = "divisions",
      type = Divisions.type
    ).selections(__divisions).build(),
    CompiledField.Builder(
      name = "assetTypes",
      type = AssetTypes.type
    ).selections(__assetTypes).build(),
    CompiledField.Builder(
      name = "assetStatuses",
      type = AssetStatuses.type
    ).selections(__assetStatuses).build(),
    CompiledField.Builder(
      name = "regions",
      type = Regions.type
    ).selections(__regions).build(),
    CompiledField.Builder(
      name = "currentLocs",
      type = CurrentLoc.type
    ).selections(__currentLocs).build()
  )

  /**
   * The single public root field, typed [Assets!]!, so the list and its items are non-null, though
   * the list can be empty. The where filter nests as {asset_name: {eq: $asset_name}}, and
   * CompiledVariable is filled from the operation's variables. With asset_name = "X1", the field
   * resolves as assets(where: {asset_name: {eq: "X1"}}).
   */
  public val __root: List<CompiledSelection> = listOf(
    CompiledField.Builder(
      name = "assets",
      type = Assets.type.notNull().list().notNull()
    ).arguments(listOf(
        CompiledArgument.Builder(
          name = "where",
          value = mapOf<String, Any?>(
            "asset_name" to mapOf<String, Any?>(
              "eq" to CompiledVariable("asset_name")
            )
          )
        ).build()
      )).selections(__assets).build()
  )
}
