/*
 * Builds the Apollo field tree for the user-assets query: a root userAssets field filtered by a
 * user_id variable. Each item holds a currentLoc with a GPS point, status, motion, fuel and
 * odometer figures, asset status and driver-card contacts. Child lists are declared above the
 * parents that embed them because object properties initialize top to bottom. Compared with the
 * locations query, this currentLoc adds status_id and drops immobilized, client_id,
 * device_timezone, dmsCard and the direct contacts. Here assets asks only for the status name.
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
import com.example.bluetraxappandroid.type.DmsCards
import com.example.bluetraxappandroid.type.GeoJSONPointType
import com.example.bluetraxappandroid.type.GraphQLInt
import com.example.bluetraxappandroid.type.GraphQLString
import com.example.bluetraxappandroid.type.Position
import com.example.bluetraxappandroid.type.UserAssets

public object UserAssetsQuerySelections {
  /**
   * The GeoJSON point is reduced to its coordinates scalar.
   */
  private val __rawgpsfix: List<CompiledSelection> = listOf(
    CompiledField.Builder(
      name = "coordinates",
      type = Position.type
    ).build()
  )

  /**
   * A single required name field; the surrounding assetStatuses object stays nullable.
   */
  private val __assetStatuses: List<CompiledSelection> = listOf(
    CompiledField.Builder(
      name = "name",
      type = GraphQLString.type.notNull()
    ).build()
  )

  /**
   * Under assets only assetStatuses is fetched, not asset_name or description.
   */
  private val __assets: List<CompiledSelection> = listOf(
    CompiledField.Builder(
      name = "assetStatuses",
      type = AssetStatuses.type
    ).selections(__assetStatuses).build()
  )

  /**
   * Contact fields for the driver-card contacts; each may be null.
   */
  private val __contacts: List<CompiledSelection> = listOf(
    CompiledField.Builder(
      name = "first_name",
      type = GraphQLString.type
    ).build(),
    CompiledField.Builder(
      name = "last_name",
      type = GraphQLString.type
    ).build(),
    CompiledField.Builder(
      name = "phone",
      type = GraphQLString.type
    ).build()
  )

  /**
   * Only the contacts of the driver card are selected.
   */
  private val __dmsCards: List<CompiledSelection> = listOf(
    CompiledField.Builder(
      name = "contacts",
      type = Contacts.type
    ).selections(__contacts).build()
  )

  /**
   * The non-null fields here are rawgpsfix, unit_id, status_id and speed, and the rest may be
   * null. alerts allows a null list but no null entries.
   */
  private val __currentLoc: List<CompiledSelection> = listOf(
    CompiledField.Builder(
      name = "rawgpsfix",
      type = GeoJSONPointType.type.notNull()
    ).selections(__rawgpsfix).build(),
    CompiledField.Builder(
      name = "reg_no",
      type = GraphQLString.type
    ).build(),
    CompiledField.Builder(
      name = "unit_id",
      type = GraphQLString.type.notNull()
    ).build(),
    CompiledField.Builder(
      name = "fixtime",
      type = DateTime.type
    ).build(),
    CompiledField.Builder(
      name = "motion_status",
      type = GraphQLString.type
    ).build(),
    CompiledField.Builder(
      name = "last_motion_time",
      type = DateTime.type
    ).build(),
    CompiledField.Builder(
      name = "status_id",
      type = GraphQLInt.type.notNull()
    ).build(),
    CompiledField.Builder(
      name = "alerts",
      type = GraphQLString.type.notNull().list()
    ).build(),
    CompiledField.Builder(
      name = "course",
      type = GraphQLInt.type
    ).build(),
    CompiledField.Builder(
      name = "total_fuel",
      type = GraphQLInt.type
    ).build(),
    CompiledField.Builder(
      name = "ignition_status",
      type = GraphQLInt.type
    ).build(),
    CompiledField.Builder(
      name = "location",
      type = GraphQLString.type
    ).build(),
    CompiledField.Builder(
      name = "odometer",
      type = GraphQLInt.type
    ).build(),
    CompiledField.Builder(
      name = "mileage",
      type = GraphQLInt.type
    ).build(),
    CompiledField.Builder(
      name = "speed",
      type = GraphQLInt.type.notNull()
    ).build(),
    CompiledField.Builder(
      name = "assets",
      type = Assets.type
    ).selections(__assets).build(),
    CompiledField.Builder(
      name = "dmsCards",
      type = DmsCards.type
    ).selections(__dmsCards).build()
  )

  /**
   * currentLoc may be null for an asset, leaving only the wrapper item.
   */
  private val __userAssets: List<CompiledSelection> = listOf(
    CompiledField.Builder(
      name = "currentLoc",
      type = CurrentLoc.type
    ).selections(__currentLoc).build()
  )

  /**
   * The user_id variable is wrapped as {user_id: {eq: $user_id}}, so for user_id 12 the server
   * receives where: {user_id: {eq: 12}}. Apollo's normalized cache keys the field by that resolved
   * argument.
   */
  public val __root: List<CompiledSelection> = listOf(
    CompiledField.Builder(
      name = "userAssets",
      type = UserAssets.type.notNull().list().notNull()
    )
    .arguments(listOf(
      CompiledArgument.Builder(
        name = "where",
        value = mapOf<String, Any>("user_id" to mapOf<String, Any>("eq" to CompiledVariable("user_id")))
      ).build()
    ))
    .selections(__userAssets)
    .build()
  )
}
