/*
 * Describes, as Apollo compiled selections, a GraphQL query that fetches several things in one
 * request. It gets one client's regions and sections, one user's filter record, and full lists of
 * asset types, counties, ffbus, depots, departments and divisions. Leaf lists are declared first
 * and nested into larger ones, ending in __root with eight root fields. Only clients and
 * userFilters take arguments, so the query reads two variables, client_id and user_id.
 */
package com.example.bluetraxappandroid.selections

import com.apollographql.apollo3.api.CompiledArgument
import com.apollographql.apollo3.api.CompiledField
import com.apollographql.apollo3.api.CompiledSelection
import com.apollographql.apollo3.api.CompiledVariable
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.notNull
import com.example.bluetraxappandroid.type.AssetTypes
import com.example.bluetraxappandroid.type.Clients
import com.example.bluetraxappandroid.type.Counties
import com.example.bluetraxappandroid.type.CountyFbbuMap
import com.example.bluetraxappandroid.type.CountyRegionMap
import com.example.bluetraxappandroid.type.Departments
import com.example.bluetraxappandroid.type.Depots
import com.example.bluetraxappandroid.type.DivisionDepartmentMap
import com.example.bluetraxappandroid.type.Divisions
import com.example.bluetraxappandroid.type.FbbuDepotMap
import com.example.bluetraxappandroid.type.Ffbus
import com.example.bluetraxappandroid.type.GraphQLInt
import com.example.bluetraxappandroid.type.GraphQLString
import com.example.bluetraxappandroid.type.Regions
import com.example.bluetraxappandroid.type.Sections
import com.example.bluetraxappandroid.type.UserFilters

/**
 * Properties initialize in declaration order on first access, so every nested list sits above its
 * user. For example, __countyRegionMap must come before __regions.
 */
public object ClientsQuerySelections {
  /**
   * Each entry returns only a non-null county_id Int; no county fields are nested here.
   */
  private val __countyRegionMap: List<CompiledSelection> = listOf(
    CompiledField.Builder(
      name = "county_id",
      type = GraphQLInt.type.notNull()
    ).build()
  )

  /**
   * countyRegionMap is [CountyRegionMap!]!, so the list itself is never null but may be empty.
   */
  private val __regions: List<CompiledSelection> = listOf(
    CompiledField.Builder(
      name = "client_id",
      type = GraphQLInt.type.notNull()
    ).build(),
    CompiledField.Builder(
      name = "region_id",
      type = GraphQLInt.type.notNull()
    ).build(),
    CompiledField.Builder(
      name = "name",
      type = GraphQLString.type.notNull()
    ).build(),
    CompiledField.Builder(
      name = "countyRegionMap",
      type = CountyRegionMap.type.notNull().list().notNull()
    ).selections(__countyRegionMap).build()
  )

  /**
   * Sections use the flat client_id, id and name shape, with no nested map.
   */
  private val __sections: List<CompiledSelection> = listOf(
    CompiledField.Builder(
      name = "client_id",
      type = GraphQLInt.type.notNull()
    ).build(),
    CompiledField.Builder(
      name = "section_id",
      type = GraphQLInt.type.notNull()
    ).build(),
    CompiledField.Builder(
      name = "name",
      type = GraphQLString.type.notNull()
    ).build()
  )

  /**
   * Each client returns only regions and sections. Both are non-null lists of non-null items, so a
   * client answers with two arrays, either of which can be empty.
   */
  private val __clients: List<CompiledSelection> = listOf(
    CompiledField.Builder(
      name = "regions",
      type = Regions.type.notNull().list().notNull()
    ).selections(__regions).build(),
    CompiledField.Builder(
      name = "sections",
      type = Sections.type.notNull().list().notNull()
    ).selections(__sections).build()
  )

  /**
   * Asset types select both the asset_type String and its numeric id.
   */
  private val __assetTypes: List<CompiledSelection> = listOf(
    CompiledField.Builder(
      name = "asset_type",
      type = GraphQLString.type.notNull()
    ).build(),
    CompiledField.Builder(
      name = "asset_type_id",
      type = GraphQLInt.type.notNull()
    ).build()
  )

  /**
   * fbbus is [Int!]!, a list of bare ids rather than nested objects. The enclosing countyFbbuMap
   * is nullable, so a county can return null there instead of an empty fbbus list.
   */
  private val __countyFbbuMap: List<CompiledSelection> = listOf(
    CompiledField.Builder(
      name = "fbbus",
      type = GraphQLInt.type.notNull().list().notNull()
    ).build()
  )

  /**
   * Counties select county_id, name and the optional countyFbbuMap object.
   */
  private val __counties: List<CompiledSelection> = listOf(
    CompiledField.Builder(
      name = "county_id",
      type = GraphQLInt.type.notNull()
    ).build(),
    CompiledField.Builder(
      name = "name",
      type = GraphQLString.type.notNull()
    ).build(),
    CompiledField.Builder(
      name = "countyFbbuMap",
      type = CountyFbbuMap.type
    ).selections(__countyFbbuMap).build()
  )

  /**
   * Uses the same id-list shape as __countyFbbuMap, under the name depots.
   */
  private val __fbbuDepotMap: List<CompiledSelection> = listOf(
    CompiledField.Builder(
      name = "depots",
      type = GraphQLInt.type.notNull().list().notNull()
    ).build()
  )

  /**
   * ffbus pair ffbu_id and name with a nullable fbbuDepotMap, the same
   * optional-object-plus-id-list layout used for counties.
   */
  private val __ffbus: List<CompiledSelection> = listOf(
    CompiledField.Builder(
      name = "ffbu_id",
      type = GraphQLInt.type.notNull()
    ).build(),
    CompiledField.Builder(
      name = "name",
      type = GraphQLString.type.notNull()
    ).build(),
    CompiledField.Builder(
      name = "fbbuDepotMap",
      type = FbbuDepotMap.type
    ).selections(__fbbuDepotMap).build()
  )

  /**
   * Used by the root depots field, with the flat client_id, depot_id and name shape.
   */
  private val __depots1: List<CompiledSelection> = listOf(
    CompiledField.Builder(
      name = "client_id",
      type = GraphQLInt.type.notNull()
    ).build(),
    CompiledField.Builder(
      name = "depot_id",
      type = GraphQLInt.type.notNull()
    ).build(),
    CompiledField.Builder(
      name = "name",
      type = GraphQLString.type.notNull()
    ).build()
  )

  private val __departments: List<CompiledSelection> = listOf(
    CompiledField.Builder(
      name = "client_id",
      type = GraphQLInt.type.notNull()
    ).build(),
    CompiledField.Builder(
      name = "department_id",
      type = GraphQLInt.type.notNull()
    ).build(),
    CompiledField.Builder(
      name = "department_name",
      type = GraphQLString.type.notNull()
    ).build()
  )

  /**
   * departments here is [Int!]! of ids, not the objects selected by __departments.
   */
  private val __divisionDepartmentMap: List<CompiledSelection> = listOf(
    CompiledField.Builder(
      name = "departments",
      type = GraphQLInt.type.notNull().list().notNull()
    ).build()
  )

  /**
   * Divisions add a nullable divisionDepartmentMap to the flat id-and-name shape.
   */
  private val __divisions: List<CompiledSelection> = listOf(
    CompiledField.Builder(
      name = "client_id",
      type = GraphQLInt.type.notNull()
    ).build(),
    CompiledField.Builder(
      name = "division_id",
      type = GraphQLInt.type.notNull()
    ).build(),
    CompiledField.Builder(
      name = "name",
      type = GraphQLString.type.notNull()
    ).build(),
    CompiledField.Builder(
      name = "divisionDepartmentMap",
      type = DivisionDepartmentMap.type
    ).selections(__divisionDepartmentMap).build()
  )

  /**
   * Only user_id is non-null. GraphQLInt.type.notNull().list() wraps Int to Int! to [Int!], so
   * asset_type_id and device_type_id may be null as a whole, while any element present is not.
   * This lets a response tell null from []. The other ids are single nullable Ints.
   */
  private val __userFilters: List<CompiledSelection> = listOf(
    CompiledField.Builder(
      name = "asset_type_id",
      type = GraphQLInt.type.notNull().list()
    ).build(),
    CompiledField.Builder(
      name = "county_id",
      type = GraphQLInt.type
    ).build(),
    CompiledField.Builder(
      name = "user_id",
      type = GraphQLInt.type.notNull()
    ).build(),
    CompiledField.Builder(
      name = "department_id",
      type = GraphQLInt.type
    ).build(),
    CompiledField.Builder(
      name = "depot_id",
      type = GraphQLInt.type
    ).build(),
    CompiledField.Builder(
      name = "device_type_id",
      type = GraphQLInt.type.notNull().list()
    ).build(),
    CompiledField.Builder(
      name = "division_id",
      type = GraphQLInt.type
    ).build(),
    CompiledField.Builder(
      name = "ffbu_id",
      type = GraphQLInt.type
    ).build(),
    CompiledField.Builder(
      name = "region_id",
      type = GraphQLInt.type
    ).build(),
    CompiledField.Builder(
      name = "section_id",
      type = GraphQLInt.type
    ).build()
  )

  /**
   * clients filters as {client_id: {eq: $client_id}} and userFilters as {user_id: {eq: $user_id}},
   * with each CompiledVariable looked up by name among the operation's variables. The other six
   * root fields carry no arguments. Every root field is [X!]!, so each result list is non-null
   * even when nothing matches.
   */
  public val __root: List<CompiledSelection> = listOf(
    CompiledField.Builder(
      name = "clients",
      type = Clients.type.notNull().list().notNull()
    ).arguments(listOf(
        CompiledArgument.Builder(
          name = "where",
          value = mapOf<String, Any?>(
            "client_id" to mapOf<String, Any?>(
              "eq" to CompiledVariable("client_id")
            )
          )
        ).build()
      )).selections(__clients).build(),
    CompiledField.Builder(
      name = "assetTypes",
      type = AssetTypes.type.notNull().list().notNull()
    ).selections(__assetTypes).build(),
    CompiledField.Builder(
      name = "counties",
      type = Counties.type.notNull().list().notNull()
    ).selections(__counties).build(),
    CompiledField.Builder(
      name = "ffbus",
      type = Ffbus.type.notNull().list().notNull()
    ).selections(__ffbus).build(),
    CompiledField.Builder(
      name = "depots",
      type = Depots.type.notNull().list().notNull()
    ).selections(__depots1).build(),
    CompiledField.Builder(
      name = "departments",
      type = Departments.type.notNull().list().notNull()
    ).selections(__departments).build(),
    CompiledField.Builder(
      name = "divisions",
      type = Divisions.type.notNull().list().notNull()
    ).selections(__divisions).build(),
    CompiledField.Builder(
      name = "userFilters",
      type = UserFilters.type.notNull().list().notNull()
    ).arguments(listOf(
        CompiledArgument.Builder(
          name = "where",
          value = mapOf<String, Any?>(
            "user_id" to mapOf<String, Any?>(
              "eq" to CompiledVariable("user_id")
            )
          )
        ).build()
      )).selections(__userFilters).build()
  )
}
