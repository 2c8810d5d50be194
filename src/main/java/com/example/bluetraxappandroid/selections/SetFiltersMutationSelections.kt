/*
 * Describes the setFilters mutation: a single input argument built from ten operation variables,
 * and a reply that selects the saved userFilters with the same ten ids. __userFilters comes first,
 * then __setFilters, then __root, because each later list embeds the earlier one and object
 * properties initialize in order.
 */
package com.example.bluetraxappandroid.selections

import com.apollographql.apollo3.api.CompiledArgument
import com.apollographql.apollo3.api.CompiledField
import com.apollographql.apollo3.api.CompiledSelection
import com.apollographql.apollo3.api.CompiledVariable
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.notNull
import com.example.bluetraxappandroid.type.AddUserFiltersPayload
import com.example.bluetraxappandroid.type.GraphQLInt
import com.example.bluetraxappandroid.type.UserFilters

/**
 * Only __root is public, and the two private lists are reached through it.
 */
object SetFiltersMutationSelections {
  /**
   * In the returned filters, user_id is Int!, asset_type_id and device_type_id are [Int!], and the
   * remaining seven are nullable Ints.
   */
  private val __userFilters: List<CompiledSelection> = listOf(
    CompiledField.Builder(
      name = "user_id",
      type = GraphQLInt.type.notNull()
    )
    .build(),
    CompiledField.Builder(
      name = "asset_type_id",
      type = GraphQLInt.type.notNull().list()
    )
    .build(),
    CompiledField.Builder(
      name = "region_id",
      type = GraphQLInt.type
    )
    .build(),
    CompiledField.Builder(
      name = "division_id",
      type = GraphQLInt.type
    )
    .build(),
    CompiledField.Builder(
      name = "department_id",
      type = GraphQLInt.type
    )
    .build(),
    CompiledField.Builder(
      name = "device_type_id",
      type = GraphQLInt.type.notNull().list()
    )
    .build(),
    CompiledField.Builder(
      name = "depot_id",
      type = GraphQLInt.type
    )
    .build(),
    CompiledField.Builder(
      name = "section_id",
      type = GraphQLInt.type
    )
    .build(),
    CompiledField.Builder(
      name = "county_id",
      type = GraphQLInt.type
    )
    .build(),
    CompiledField.Builder(
      name = "ffbu_id",
      type = GraphQLInt.type
    )
    .build()
  )

  /**
   * The payload exposes only userFilters, which may be null.
   */
  private val __setFilters: List<CompiledSelection> = listOf(
    CompiledField.Builder(
      name = "userFilters",
      type = UserFilters.type
    )
    .selections(__userFilters)
    .build()
  )

  /**
   * setFilters returns AddUserFiltersPayload!, so the payload is always present even when its
   * userFilters is null. The input map uses the same ten keys as the latestPosition query's input,
   * each bound to a variable of the same name.
   */
  val __root: List<CompiledSelection> = listOf(
    CompiledField.Builder(
      name = "setFilters",
      type = AddUserFiltersPayload.type.notNull()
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
    .selections(__setFilters)
    .build()
  )
}
