/*
 * Defines the GraphQL query that asks the server for the latest position of each unit, filtered by
 * the IDs passed in the constructor. When the query is sent, Apollo calls serializeVariables,
 * which hands this object to the variables adapter so that each constructor field is written as a
 * query variable. The JSON reply is parsed by the response adapter into Data and its nested
 * classes, following the selection set in OPERATION_DOCUMENT. The operation's ID, text and name
 * come from the companion constants.
 */
package com.example.bluetraxappandroid

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CompiledField
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.Optional
import com.apollographql.apollo3.api.Query
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.obj
import com.example.bluetraxappandroid.adapter.LatestPositionQuery_ResponseAdapter
import com.example.bluetraxappandroid.adapter.LatestPositionQuery_VariablesAdapter
import com.example.bluetraxappandroid.selections.LatestPositionQuerySelections
import java.io.IOException

/**
 * asset_type_id and device_type_id default to Optional.Absent, which lets callers leave those
 * filters unset. Every other ID is required, matching the Int! variables in the query text.
 */
data class LatestPositionQuery(
    val asset_type_id: Optional<List<Int>?> = Optional.Absent,
    val county_id: Int,
    val user_id: Int,
    val department_id: Int,
    val depot_id: Int,
    val device_type_id: Optional<List<Int>?> = Optional.Absent,
    val division_id: Int,
    val ffbu_id: Int,
    val region_id: Int,
    val section_id: Int
) : Query<LatestPositionQuery.Data> {

    override fun id(): String = OPERATION_ID

    override fun document(): String = OPERATION_DOCUMENT

    override fun name(): String = OPERATION_NAME

    @Throws(IOException::class)
    override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters) {
        // Writing is delegated to the variables adapter, so adding a constructor field also
        // requires a matching variable in the adapter and in the document.
        LatestPositionQuery_VariablesAdapter.toJson(writer, customScalarAdapters, this)
    }

    /**
     * obj() wraps the data adapter so that it reads a whole JSON object.
     */
    override fun adapter(): Adapter<Data> = LatestPositionQuery_ResponseAdapter.Data.obj()

    /**
     * This builds the field tree rooted at "data" that Apollo uses to map the response, for
     * example into its normalized cache.
     */
    override fun rootField(): CompiledField {
      return CompiledField.Builder(
        name = "data",
        type = com.example.bluetraxappandroid.type.Query.type
      )
      .selections(selections = LatestPositionQuerySelections.__root)
      .build()
    }

    data class Data(
        val latestPosition: List<LatestPosition>
    ) : Query.Data

    companion object {
        const val OPERATION_ID: String =
            "d4581e0a78aa3918849a8fb1d63044275ea151af79127274b6327b209c24fc7b"

        /**
         * The dollar signs are escaped so that Kotlin keeps the GraphQL variable names literally
         * instead of treating them as string templates.
         */
        val OPERATION_DOCUMENT: String
            get() = "query LatestPosition(\$asset_type_id: [Int!], \$county_id: Int!, \$user_id: Int!, \$department_id: Int!, \$depot_id: Int!, \$device_type_id: [Int!], \$division_id: Int!, \$ffbu_id: Int!, \$region_id: Int!, \$section_id: Int!) { latestPosition(input: { asset_type_id: \$asset_type_id county_id: \$county_id user_id: \$user_id department_id: \$department_id depot_id: \$depot_id device_type_id: \$device_type_id division_id: \$division_id ffbu_id: \$ffbu_id region_id: \$region_id section_id: \$section_id } ) { unit_id currentLoc { reg_no device_timezone local_fixtime last_motion_time odometer fixtime location rawgpsfix { coordinates } alerts course total_fuel ignition_status motion_status mileage speed dmsCards { contacts { first_name last_name phone } } assets { asset_name assetStatuses { name } } } } }"

        const val OPERATION_NAME: String = "LatestPosition"
    }

    /**
     * currentLoc may be null, so code that reads a unit's location must handle units that report
     * none.
     */
    data class LatestPosition(
        val unit_id: String,
        val currentLoc: CurrentLoc?
    )

    /**
     * The time fields are typed Any?, so callers must cast them before use.
     */
    data class CurrentLoc(
        val reg_no: String?,
        val device_timezone: Int,
        val local_fixtime: Any?,
        val last_motion_time: Any?,
        val odometer: Int?,
        val fixtime: Any?,
        val location: String?,
        val rawgpsfix: Rawgpsfix,
        val alerts: List<String>?,
        val course: Int?,
        val total_fuel: Int?,
        val ignition_status: Int?,
        val motion_status: String?,
        val mileage: Int?,
        val speed: Int,
        val dmsCards: DmsCards?,
        val assets: Assets?
    )

    /**
     * coordinates is also Any?, although the Rawgpsfix object itself is always present on a
     * CurrentLoc.
     */
    data class Rawgpsfix(
        val coordinates: Any?
    )

    data class DmsCards(
        val contacts: Contacts?
    )

    data class Contacts(
        val first_name: String?,
        val last_name: String?,
        val phone: String?
    )

    data class Assets(
        val asset_name: String,
        val assetStatuses: AssetStatuses?
    )

    data class AssetStatuses(
        val name: String
    )
}
