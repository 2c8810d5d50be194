/*
 * Defines one GraphQL query that looks up users by user name and password, along with the typed
 * tree its response is read into. serializeVariables turns the two constructor values into the
 * query variables, and the fixed text from OPERATION_DOCUMENT is the query sent. adapter() then
 * reads the returned JSON into Data. rootField ties the selection set to the schema's Query type
 * so the library can walk the selected fields. The nested data classes mirror that selection set
 * field by field, with nullability following the schema.
 */
package com.example.bluetraxappandroid

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CompiledField
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.Query
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.obj
import com.example.bluetraxappandroid.adapter.SelectUsersByUsernamePasswordQuery_ResponseAdapter
import com.example.bluetraxappandroid.adapter.SelectUsersByUsernamePasswordQuery_VariablesAdapter
import com.example.bluetraxappandroid.selections.SelectUsersByUsernamePasswordQuerySelections

data class SelectUsersByUsernamePasswordQuery(
  val password: String,
  val user_name: String,
) : Query<SelectUsersByUsernamePasswordQuery.Data> {
  override fun id(): String = OPERATION_ID

  override fun document(): String = OPERATION_DOCUMENT

  override fun name(): String = OPERATION_NAME

  /**
   * The JSON keys written here must match the $password and $user_name names declared in
   * OPERATION_DOCUMENT, since both are non-null String! variables the server requires.
   */
  override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters) {
    SelectUsersByUsernamePasswordQuery_VariablesAdapter.toJson(writer, customScalarAdapters, this)
  }

  /**
   * obj() wraps the generated Data adapter so that it reads and writes a JSON object.
   */
  override fun adapter(): Adapter<Data> = SelectUsersByUsernamePasswordQuery_ResponseAdapter.Data.obj()

  /**
   * The selections in __root must list the same fields as OPERATION_DOCUMENT, or the parsed tree
   * will not line up with the query.
   */
  override fun rootField(): CompiledField {
    return CompiledField.Builder(
      name = "data",
      type = com.example.bluetraxappandroid.type.Query.type
    )
      .selections(SelectUsersByUsernamePasswordQuerySelections.__root)
      .build()
  }

  companion object {
    const val OPERATION_ID: String =
        "c095e32a1976654eddd3be2ba6ddd98022fc4a6eca73caa1df0bad0836d5bb30"

    const val OPERATION_NAME: String = "SelectUsersByUsernamePassword"

    /**
     * This is a getter, not a const, so the string is rebuilt on each access. Each ${'$'} puts a
     * literal dollar sign into the text, because a bare $ would start a Kotlin string template.
     */
    val OPERATION_DOCUMENT: String
      get() = "query SelectUsersByUsernamePassword(${'$'}password: String!, " +
        "${'$'}user_name: String!) { selectUsersByUsernamePassword(password: ${'$'}password, user_name:" +
        " ${'$'}user_name) { user_id user_name client_id users { contact_id region_id " +
        "allow_street_view allow_traffic_layer allow_video refresh_rate } userAssets { currentLoc { " +
        "immobilized rawgpsfix { coordinates } reg_no unit_id device_timezone fixtime motion_status " +
        "last_motion_time contacts { first_name last_name phone } status_id alerts course total_fuel " +
        "ignition_status location odometer mileage speed assets { description assetStatuses { name } } " +
        "dmsCards { contacts { first_name last_name phone } } dmsCard { contacts { first_name " +
        "last_name phone } } } } userFilters { ffbu_id county_id division_id department_id " +
        "device_type_id depot_id asset_type_id region_id } } }"
  }

  /**
   * Neither the list nor any entry in it is null.
   */
  data class Data(
    val selectUsersByUsernamePassword: List<SelectUsersByUsernamePassword>,
  ) : Query.Data

  /**
   * user_id, user_name and client_id are always present, while users and userFilters may be null.
   */
  data class SelectUsersByUsernamePassword(
    val user_id: Int,
    val user_name: String,
    val client_id: Int,
    val users: Users?,
    val userAssets: List<UserAsset?>,
    val userFilters: UserFilters?,
  )

  data class Users(
    val contact_id: Int,
    val region_id: Int,
    val allow_street_view: Boolean,
    val allow_traffic_layer: Boolean,
    val allow_video: Boolean,
    val refresh_rate: Int,
  )

  /**
   * An entry of userAssets may itself be null, and so may its currentLoc, so reading a location
   * takes two null checks.
   */
  data class UserAsset(
    val currentLoc: CurrentLoc?,
  )

  /**
   * fixtime and last_motion_time, like rawgpsfix.coordinates, are typed Any?, so callers must
   * check or cast their runtime type before use.
   */
  data class CurrentLoc(
    val immobilized: Boolean,
    val rawgpsfix: Rawgpsfix,
    val reg_no: String?,
    val unit_id: String,
    val device_timezone: Int,
    val fixtime: Any?,
    val motion_status: String?,
    val last_motion_time: Any?,
    val contacts: Contacts?,
    val status_id: Int,
    val alerts: List<String>?,
    val course: Int?,
    val total_fuel: Int?,
    val ignition_status: Int?,
    val location: String?,
    val odometer: Int?,
    val mileage: Int?,
    val speed: Int,
    val assets: Assets?,
    val dmsCards: DmsCards?,
    val dmsCard: DmsCard?,
  )

  data class Rawgpsfix(
    val coordinates: Any?,
  )

  data class Contacts(
    val first_name: String?,
    val last_name: String?,
    val phone: String?,
  )

  data class Assets(
    val description: String?,
    val assetStatuses: AssetStatuses?,
  )

  data class AssetStatuses(
    val name: String,
  )

  data class DmsCards(
    val contacts: Contacts1?,
  )

  /**
   * Contacts, Contacts1 and Contacts2 hold the same fields but are separate types, one per path:
   * currentLoc.contacts, dmsCards.contacts and dmsCard.contacts. A value of one cannot be passed
   * where another is expected.
   */
  data class Contacts1(
    val first_name: String?,
    val last_name: String?,
    val phone: String?,
  )

  data class DmsCard(
    val contacts: Contacts2?,
  )

  data class Contacts2(
    val first_name: String?,
    val last_name: String?,
    val phone: String?,
  )

  /**
   * device_type_id and asset_type_id hold lists of ids, while every other filter is a single
   * nullable Int.
   */
  data class UserFilters(
    val ffbu_id: Int?,
    val county_id: Int?,
    val division_id: Int?,
    val department_id: Int?,
    val device_type_id: List<Int>?,
    val depot_id: Int?,
    val asset_type_id: List<Int>?,
    val region_id: Int?,
  )
}
