/*
 * Builds the field tree Apollo uses for the user-asset-locations query: one root field taking a
 * user_id variable. Its items hold a currentLoc object with vehicle state, contacts, driver cards,
 * asset status and a GPS point. Each nested list is a private value that its parent attaches
 * through selections, so the tree is assembled bottom-up. Kotlin initializes object properties in
 * declaration order, so every child list sits above the field that embeds it; moving one below its
 * parent would leave it null when the parent is built.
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
import com.example.bluetraxappandroid.type.GraphQLBoolean
import com.example.bluetraxappandroid.type.GraphQLInt
import com.example.bluetraxappandroid.type.GraphQLString
import com.example.bluetraxappandroid.type.Position
import com.example.bluetraxappandroid.type.UserAssets

public object UserAssetLocationsQuerySelections {
  /**
   * Contact fields directly under currentLoc; all three are nullable strings.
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
   * Same three fields as __contacts, kept as a separate list because it serves the contacts nested
   * in dmsCards.
   */
  private val __contacts1: List<CompiledSelection> = listOf(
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
   * Selection set for currentLoc.dmsCards, reaching only down to that card's contacts.
   */
  private val __dmsCards: List<CompiledSelection> = listOf(
    CompiledField.Builder(
      name = "contacts",
      type = Contacts.type
    ).selections(__contacts1).build()
  )

  /**
   * Third copy of the contact fields, used under dmsCard.
   */
  private val __contacts2: List<CompiledSelection> = listOf(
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
   * dmsCard and dmsCards share the DmsCards type but are distinct response fields, so each gets
   * its own selection list and its own stored value.
   */
  private val __dmsCard: List<CompiledSelection> = listOf(
    CompiledField.Builder(
      name = "contacts",
      type = Contacts.type
    ).selections(__contacts2).build()
  )

  /**
   * The status name is declared non-null, while the enclosing assetStatuses object may itself be
   * null.
   */
  private val __assetStatuses: List<CompiledSelection> = listOf(
    CompiledField.Builder(
      name = "name",
      type = GraphQLString.type.notNull()
    ).build()
  )

  /**
   * asset_name is required; description and assetStatuses may be null.
   */
  private val __assets: List<CompiledSelection> = listOf(
    CompiledField.Builder(
      name = "asset_name",
      type = GraphQLString.type.notNull()
    ).build(),
    CompiledField.Builder(
      name = "description",
      type = GraphQLString.type
    ).build(),
    CompiledField.Builder(
      name = "assetStatuses",
      type = AssetStatuses.type
    ).selections(__assetStatuses).build()
  )

  /**
   * coordinates is a Position scalar read whole, so there is no deeper selection below it.
   */
  private val __rawgpsfix: List<CompiledSelection> = listOf(
    CompiledField.Builder(
      name = "coordinates",
      type = Position.type
    ).build()
  )

  /**
   * The widest list in this file. The required fields are immobilized, unit_id, speed,
   * device_timezone and rawgpsfix, and alerts is a nullable list whose entries may not be null.
   * The object fields contacts, dmsCards, dmsCard, assets and rawgpsfix attach the lists declared
   * above.
   */
  private val __currentLoc: List<CompiledSelection> = listOf(
    CompiledField.Builder(
      name = "immobilized",
      type = GraphQLBoolean.type.notNull()
    ).build(),
    CompiledField.Builder(
      name = "client_id",
      type = GraphQLInt.type
    ).build(),
    CompiledField.Builder(
      name = "unit_id",
      type = GraphQLString.type.notNull()
    ).build(),
    CompiledField.Builder(
      name = "reg_no",
      type = GraphQLString.type
    ).build(),
    CompiledField.Builder(
      name = "speed",
      type = GraphQLInt.type.notNull()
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
      name = "last_motion_time",
      type = DateTime.type
    ).build(),
    CompiledField.Builder(
      name = "contacts",
      type = Contacts.type
    ).selections(__contacts).build(),
    CompiledField.Builder(
      name = "total_fuel",
      type = GraphQLInt.type
    ).build(),
    CompiledField.Builder(
      name = "fixtime",
      type = DateTime.type
    ).build(),
    CompiledField.Builder(
      name = "device_timezone",
      type = GraphQLInt.type.notNull()
    ).build(),
    CompiledField.Builder(
      name = "alerts",
      type = GraphQLString.type.notNull().list()
    ).build(),
    CompiledField.Builder(
      name = "dmsCards",
      type = DmsCards.type
    ).selections(__dmsCards).build(),
    CompiledField.Builder(
      name = "dmsCard",
      type = DmsCards.type
    ).selections(__dmsCard).build(),
    CompiledField.Builder(
      name = "assets",
      type = Assets.type
    ).selections(__assets).build(),
    CompiledField.Builder(
      name = "ignition_status",
      type = GraphQLInt.type
    ).build(),
    CompiledField.Builder(
      name = "motion_status",
      type = GraphQLString.type
    ).build(),
    CompiledField.Builder(
      name = "course",
      type = GraphQLInt.type
    ).build(),
    CompiledField.Builder(
      name = "rawgpsfix",
      type = GeoJSONPointType.type.notNull()
    ).selections(__rawgpsfix).build()
  )

  /**
   * currentLoc is nullable, so an item of userAssetLocations may come back without any location
   * data.
   */
  private val __userAssetLocations: List<CompiledSelection> = listOf(
    CompiledField.Builder(
      name = "currentLoc",
      type = CurrentLoc.type
    ).selections(__currentLoc).build()
  )

  /**
   * user_id is passed as a plain argument bound to the operation's user_id variable, not wrapped
   * in a where filter, and the value given at execution is substituted. The root returns a
   * non-null list of non-null UserAssets.
   */
  public val __root: List<CompiledSelection> = listOf(
    CompiledField.Builder(
      name = "userAssetLocations",
      type = UserAssets.type.notNull().list().notNull()
    )
    .arguments(listOf(
      CompiledArgument.Builder(
        name = "user_id",
        value = CompiledVariable("user_id")
      ).build()
    ))
    .selections(__userAssetLocations)
    .build()
  )
}
