/*
 * Defines a GraphQL query for the Apollo Kotlin client that fetches a user's assets with each
 * asset's current location and related status and contact details. The optional user_id given to
 * the constructor is written into the request variables by the variables adapter. The response
 * JSON is parsed by the response adapter into the nested data classes below, whose shape follows
 * the selection set in OPERATION_DOCUMENT. rootField links the selection tree to the schema's
 * Query type.
 */
package com.example.bluetraxappandroid

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CompiledField
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.Optional
import com.apollographql.apollo3.api.Query
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.obj
import com.example.bluetraxappandroid.adapter.UserAssetsQuery_ResponseAdapter
import com.example.bluetraxappandroid.adapter.UserAssetsQuery_VariablesAdapter
import com.example.bluetraxappandroid.selections.UserAssetsQuerySelections

/**
 * Optional.Absent and Optional.Present(null) are separate states, so leaving user_id out is not
 * the same value as passing null.
 */
class UserAssetsQuery(
  val user_id: Optional<Int?> = Optional.Absent
) : Query<UserAssetsQuery.Data> {
  public override fun id(): String = OPERATION_ID

  public override fun document(): String = OPERATION_DOCUMENT

  public override fun name(): String = OPERATION_NAME

  public override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters): Unit {
    UserAssetsQuery_VariablesAdapter.toJson(writer, customScalarAdapters, this)
  }

  /**
   * obj() wraps the generated object adapter so it can be used as the Adapter<Data> for the whole
   * response.
   */
  public override fun adapter(): Adapter<Data> = UserAssetsQuery_ResponseAdapter.Data.obj()

  /**
   * Built from UserAssetsQuerySelections, so those selections and OPERATION_DOCUMENT have to
   * describe the same fields.
   */
  public override fun rootField(): CompiledField = CompiledField.Builder(
    name = "data",
    type = com.example.bluetraxappandroid.type.Query.type
  ).selections(UserAssetsQuerySelections.__root).build()

  public data class Data(
    val userAssets: List<UserAsset>
  ) : Query.Data

  public data class UserAsset(
    val currentLoc: CurrentLoc?
  )

  public data class CurrentLoc(
    val rawgpsfix: Rawgpsfix,
    val reg_no: String?,
    val unit_id: String,
    val fixtime: Any?,
    val motion_status: String?,
    val last_motion_time: Any?,
    val status_id: Int,
    val alerts: List<String?>?,
    val course: Int?,
    val total_fuel: Int?,
    val ignition_status: Int?,
    val location: String?,
    val odometer: Int?,
    val mileage: Int?,
    val speed: Int,
    val assets: Assets?,
    val dmsCards: DmsCards?
  )

  public data class Rawgpsfix(
    val coordinates: Any?
  )

  public data class Assets(
    val assetStatuses: AssetStatuses?
  )

  public data class AssetStatuses(
    val name: String
  )

  public data class DmsCards(
    val contacts: Contacts?
  )

  public data class Contacts(
    val first_name: String?,
    val last_name: String?,
    val phone: String?
  )

  public companion object {
    public const val OPERATION_ID: String =
        "94d8cd58054801ff2da3e32c1995c5465c3cb98c25c3005951b5d1e22b367b78"

    /**
     * Each ${'$'} emits a literal dollar sign, so $user_id reaches the server as a GraphQL
     * variable rather than being treated as a Kotlin string template.
     */
    public val OPERATION_DOCUMENT: String
      get() = "query UserAssets(${'$'}user_id: Int) { userAssets(where: { user_id: { eq: ${'$'}user_id }  } ) { currentLoc { rawgpsfix { coordinates } reg_no unit_id fixtime motion_status last_motion_time status_id alerts course total_fuel ignition_status location odometer mileage speed assets { assetStatuses { name } } dmsCards { contacts { first_name last_name phone } } } } }"

    public const val OPERATION_NAME: String = "UserAssets"
  }
}
