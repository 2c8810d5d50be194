/*
 * Defines a GraphQL query that fetches the current location data for each asset of a user, along
 * with typed classes for the result. Calling serializeVariables writes user_id, and document()
 * supplies the query text. The response adapter parses the reply into Data, which holds a list of
 * UserAssetLocation, each with a nullable CurrentLoc. The nested classes follow the selection set
 * written in OPERATION_DOCUMENT.
 */
package com.example.bluetraxappandroid

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CompiledField
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.Query
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.obj
import com.example.bluetraxappandroid.adapter.UserAssetLocationsQuery_ResponseAdapter
import com.example.bluetraxappandroid.adapter.UserAssetLocationsQuery_VariablesAdapter
import com.example.bluetraxappandroid.selections.UserAssetLocationsQuerySelections

/**
 * user_id is the only variable, so two queries built with the same user_id compare equal.
 */
data class UserAssetLocationsQuery(
  val user_id: Int
) : Query<UserAssetLocationsQuery.Data> {
  override fun id(): String = OPERATION_ID

  override fun document(): String = OPERATION_DOCUMENT

  override fun name(): String = OPERATION_NAME

  /**
   * The document declares $user_id as Int!, and the non-null Kotlin Int keeps that requirement.
   */
  override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters) {
    UserAssetLocationsQuery_VariablesAdapter.toJson(writer, customScalarAdapters, this)
  }

  /**
   * obj() wraps the Data adapter so that it reads and writes a JSON object.
   */
  override fun adapter(): Adapter<Data> = UserAssetLocationsQuery_ResponseAdapter.Data.obj()

  /**
   * Builds the root field named "data", typed as the schema Query type, with the selection tree
   * taken from __root.
   */
  override fun rootField(): CompiledField = CompiledField.Builder(
    name = "data",
    type = com.example.bluetraxappandroid.type.Query.type
  ).selections(UserAssetLocationsQuerySelections.__root).build()

  data class Data(
    val userAssetLocations: List<UserAssetLocation>
  ) : Query.Data

  data class UserAssetLocation(
    val currentLoc: CurrentLoc?
  )

  /**
   * immobilized, unit_id, speed, device_timezone and rawgpsfix are non-null, so every parsed
   * currentLoc must carry them. The Any? properties hold values that have no specific Kotlin type
   * here.
   */
  data class CurrentLoc(
    val immobilized: Boolean,
    val client_id: Int?,
    val unit_id: String,
    val reg_no: String?,
    val speed: Int,
    val location: String?,
    val odometer: Int?,
    val mileage: Int?,
    val last_motion_time: Any?,
    val contacts: Contacts?,
    val total_fuel: Int?,
    val fixtime: Any?,
    val device_timezone: Int,
    val alerts: List<String>?,
    val dmsCards: DmsCards?,
    val dmsCard: DmsCard?,
    val assets: Assets?,
    val ignition_status: Int?,
    val motion_status: String?,
    val course: Int?,
    val rawgpsfix: Rawgpsfix
  )

  data class Contacts(
    val first_name: String?,
    val last_name: String?,
    val phone: String?
  )

  data class DmsCards(
    val contacts: Contacts1?
  )

  /**
   * This class repeats Contacts field for field but is a separate type, because it is used only
   * under dmsCards.
   */
  data class Contacts1(
    val first_name: String?,
    val last_name: String?,
    val phone: String?
  )

  data class DmsCard(
    val contacts: Contacts2?
  )

  /**
   * This is the same shape again, used only under dmsCard, so the three contact types cannot be
   * assigned to one another.
   */
  data class Contacts2(
    val first_name: String?,
    val last_name: String?,
    val phone: String?
  )

  data class Assets(
    val asset_name: String,
    val description: String?,
    val assetStatuses: AssetStatuses?
  )

  data class AssetStatuses(
    val name: String
  )

  data class Rawgpsfix(
    val coordinates: Any?
  )

  companion object {
    const val OPERATION_ID: String =
        "2ac6b0cd1c5d0a1f987df790efd1d9e62e24dee1e8a142bd0785214907cca39e"

    /**
     * The getter rebuilds the string on every access. ${'$'} produces a literal dollar sign, so
     * $user_id is not treated as a Kotlin template.
     */
    val OPERATION_DOCUMENT: String
        get() =
            "query UserAssetLocations(${'$'}user_id: Int!) { userAssetLocations(user_id: ${'$'}user_id) { currentLoc { immobilized client_id unit_id reg_no speed location odometer mileage last_motion_time contacts { first_name last_name phone } total_fuel fixtime device_timezone alerts dmsCards { contacts { first_name last_name phone } } dmsCard { contacts { first_name last_name phone } } assets { asset_name description assetStatuses { name } } ignition_status motion_status course rawgpsfix { coordinates } } } }"

    const val OPERATION_NAME: String = "UserAssetLocations"
  }
}
