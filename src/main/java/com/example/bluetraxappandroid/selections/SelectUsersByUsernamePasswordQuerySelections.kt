/*
 * Describes the selection tree for the selectUsersByUsernamePassword query: the field takes
 * password and user_name from operation variables and, for each returned entry, selects user
 * identity fields, a users settings object, the user's assets with their current location, and
 * saved filter ids. Each private list holds the children of one object field, and parents attach
 * them with selections(). Every child is declared above its parent because object properties
 * initialize in declaration order. The same contact shape appears three times, as __contacts,
 * __contacts1 and __contacts2, one list per place it is attached, so editing one leaves the others
 * unchanged.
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
import com.example.bluetraxappandroid.type.SelectUsersByUsernamePassword
import com.example.bluetraxappandroid.type.UserAssets
import com.example.bluetraxappandroid.type.UserFilters
import com.example.bluetraxappandroid.type.Users

/**
 * __root is the only public member and carries the whole tree below it.
 */
object SelectUsersByUsernamePasswordQuerySelections {
  /**
   * Children of users: two ids, three Boolean! flags and refresh_rate, every one non-null.
   */
  private val __users: List<CompiledSelection> = listOf(
    CompiledField.Builder(
      name = "contact_id",
      type = GraphQLInt.type.notNull()
    )
    .build(),
    CompiledField.Builder(
      name = "region_id",
      type = GraphQLInt.type.notNull()
    )
    .build(),
    CompiledField.Builder(
      name = "allow_street_view",
      type = GraphQLBoolean.type.notNull()
    )
    .build(),
    CompiledField.Builder(
      name = "allow_traffic_layer",
      type = GraphQLBoolean.type.notNull()
    )
    .build(),
    CompiledField.Builder(
      name = "allow_video",
      type = GraphQLBoolean.type.notNull()
    )
    .build(),
    CompiledField.Builder(
      name = "refresh_rate",
      type = GraphQLInt.type.notNull()
    )
    .build()
  )

  /**
   * rawgpsfix contributes only its coordinates, a Position scalar with no nested selections.
   */
  private val __rawgpsfix: List<CompiledSelection> = listOf(
    CompiledField.Builder(
      name = "coordinates",
      type = Position.type
    )
    .build()
  )

  /**
   * Contacts attached directly to currentLoc, with the same three nullable strings as __contacts1
   * and __contacts2.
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
   * The status name is String!, so a status that is present always has one.
   */
  private val __assetStatuses: List<CompiledSelection> = listOf(
    CompiledField.Builder(
      name = "name",
      type = GraphQLString.type.notNull()
    )
    .build()
  )

  /**
   * Asset children here are a nullable description and the optional assetStatuses object.
   */
  private val __assets: List<CompiledSelection> = listOf(
    CompiledField.Builder(
      name = "description",
      type = GraphQLString.type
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
   * Contacts under currentLoc.dmsCards, kept as a list of its own even though its fields match
   * __contacts.
   */
  private val __contacts1: List<CompiledSelection> = listOf(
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
   * dmsCards selects only its contacts object.
   */
  private val __dmsCards: List<CompiledSelection> = listOf(
    CompiledField.Builder(
      name = "contacts",
      type = Contacts.type
    )
    .selections(__contacts1)
    .build()
  )

  /**
   * Contacts under currentLoc.dmsCard, the third copy of the same three fields.
   */
  private val __contacts2: List<CompiledSelection> = listOf(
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
   * dmsCard has the same DmsCards type as dmsCards but is a separate field with its own contacts
   * list, and both are requested side by side in __currentLoc.
   */
  private val __dmsCard: List<CompiledSelection> = listOf(
    CompiledField.Builder(
      name = "contacts",
      type = Contacts.type
    )
    .selections(__contacts2)
    .build()
  )

  /**
   * Six fields here are non-null (immobilized, rawgpsfix, unit_id, device_timezone, status_id,
   * speed), and the rest may be null. alerts is [String!], so the list may be absent but never
   * holds a null string. Five of the fields are objects with their own child lists: rawgpsfix,
   * contacts, assets, dmsCards and dmsCard.
   */
  private val __currentLoc: List<CompiledSelection> = listOf(
    CompiledField.Builder(
      name = "immobilized",
      type = GraphQLBoolean.type.notNull()
    )
    .build(),
    CompiledField.Builder(
      name = "rawgpsfix",
      type = GeoJSONPointType.type.notNull()
    )
    .selections(__rawgpsfix)
    .build(),
    CompiledField.Builder(
      name = "reg_no",
      type = GraphQLString.type
    )
    .build(),
    CompiledField.Builder(
      name = "unit_id",
      type = GraphQLString.type.notNull()
    )
    .build(),
    CompiledField.Builder(
      name = "device_timezone",
      type = GraphQLInt.type.notNull()
    )
    .build(),
    CompiledField.Builder(
      name = "fixtime",
      type = DateTime.type
    )
    .build(),
    CompiledField.Builder(
      name = "motion_status",
      type = GraphQLString.type
    )
    .build(),
    CompiledField.Builder(
      name = "last_motion_time",
      type = DateTime.type
    )
    .build(),
    CompiledField.Builder(
      name = "contacts",
      type = Contacts.type
    )
    .selections(__contacts)
    .build(),
    CompiledField.Builder(
      name = "status_id",
      type = GraphQLInt.type.notNull()
    )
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
      name = "location",
      type = GraphQLString.type
    )
    .build(),
    CompiledField.Builder(
      name = "odometer",
      type = GraphQLInt.type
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
      name = "assets",
      type = Assets.type
    )
    .selections(__assets)
    .build(),
    CompiledField.Builder(
      name = "dmsCards",
      type = DmsCards.type
    )
    .selections(__dmsCards)
    .build(),
    CompiledField.Builder(
      name = "dmsCard",
      type = DmsCards.type
    )
    .selections(__dmsCard)
    .build()
  )

  /**
   * Each user asset selects only its currentLoc.
   */
  private val __userAssets: List<CompiledSelection> = listOf(
    CompiledField.Builder(
      name = "currentLoc",
      type = CurrentLoc.type
    )
    .selections(__currentLoc)
    .build()
  )

  /**
   * Saved filter ids: asset_type_id and device_type_id are [Int!], nullable lists of non-null
   * ints, while the other six are single nullable Ints.
   */
  private val __userFilters: List<CompiledSelection> = listOf(
    CompiledField.Builder(
      name = "ffbu_id",
      type = GraphQLInt.type
    )
    .build(),
    CompiledField.Builder(
      name = "county_id",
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
      name = "asset_type_id",
      type = GraphQLInt.type.notNull().list()
    )
    .build(),
    CompiledField.Builder(
      name = "region_id",
      type = GraphQLInt.type
    )
    .build()
  )

  /**
   * user_id, user_name and client_id are required, while users and userFilters are optional
   * objects. userAssets is UserAssets.type.list().notNull(), i.e. [UserAssets]!, so the list is
   * always present but any entry in it may be null.
   */
  private val __selectUsersByUsernamePassword: List<CompiledSelection> = listOf(
    CompiledField.Builder(
      name = "user_id",
      type = GraphQLInt.type.notNull()
    )
    .build(),
    CompiledField.Builder(
      name = "user_name",
      type = GraphQLString.type.notNull()
    )
    .build(),
    CompiledField.Builder(
      name = "client_id",
      type = GraphQLInt.type.notNull()
    )
    .build(),
    CompiledField.Builder(
      name = "users",
      type = Users.type
    )
    .selections(__users)
    .build(),
    CompiledField.Builder(
      name = "userAssets",
      type = UserAssets.type.list().notNull()
    )
    .selections(__userAssets)
    .build(),
    CompiledField.Builder(
      name = "userFilters",
      type = UserFilters.type
    )
    .selections(__userFilters)
    .build()
  )

  /**
   * The root type [SelectUsersByUsernamePassword!]! makes both the list and every entry non-null.
   * Each of the two arguments is a CompiledVariable that names the operation variable it is read
   * from, so the password and user_name values pass straight through as field arguments.
   */
  val __root: List<CompiledSelection> = listOf(
    CompiledField.Builder(
      name = "selectUsersByUsernamePassword",
      type = SelectUsersByUsernamePassword.type.notNull().list().notNull()
    )
    .arguments(listOf(
      CompiledArgument.Builder(
        name = "password",
        value = CompiledVariable("password")
      ).build(),
      CompiledArgument.Builder(
        name = "user_name",
        value = CompiledVariable("user_name")
      ).build()
    ))
    .selections(__selectUsersByUsernamePassword)
    .build()
  )
}
