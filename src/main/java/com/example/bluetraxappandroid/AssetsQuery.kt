/*
 * Defines a typed GraphQL query that fetches assets whose asset_name equals an optional variable,
 * along with their details and the names from linked records. The query text, name and id come
 * from the companion constants. Variables are written by AssetsQuery_VariablesAdapter, and
 * responses are parsed into the nested Data and Asset classes by AssetsQuery_ResponseAdapter.
 * AssetsQuerySelections supplies the field tree for rootField.
 */
package com.example.bluetraxappandroid

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CompiledField
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.Optional
import com.apollographql.apollo3.api.Query
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.obj
import com.example.bluetraxappandroid.adapter.AssetsQuery_ResponseAdapter
import com.example.bluetraxappandroid.adapter.AssetsQuery_VariablesAdapter
import com.example.bluetraxappandroid.selections.AssetsQuerySelections

/**
 * asset_name defaults to Optional.Absent, which is distinct from Optional.Present(null), so
 * callers can construct the query with no arguments.
 */
data class AssetsQuery(
  val asset_name: Optional<String?> = Optional.Absent
) : Query<AssetsQuery.Data> {
  override fun id(): String = OPERATION_ID

  override fun document(): String = OPERATION_DOCUMENT

  override fun name(): String = OPERATION_NAME

  override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters) {
    AssetsQuery_VariablesAdapter.toJson(writer, customScalarAdapters, this)
  }

  /**
   * obj() wraps the generated Data adapter so that it reads and writes a JSON object.
   */
  override fun adapter(): Adapter<Data> = AssetsQuery_ResponseAdapter.Data.obj()

  /**
   * The root field is named "data" and typed as the schema's Query type, and it carries the
   * generated selection tree that matches OPERATION_DOCUMENT.
   */
  override fun rootField(): CompiledField = CompiledField.Builder(
    name = "data",
    type = com.example.bluetraxappandroid.type.Query.type
  )
    .selections(AssetsQuerySelections.__root)
    .build()

  data class Data(
    val assets: List<Asset>
  ) : Query.Data

  /**
   * asset_name is the only non-null property here, so every other scalar and nested object may be
   * absent for a given asset.
   */
  data class Asset(
    val asset_name: String,
    val engine_number: String?,
    val color: String?,
    val make: String?,
    val model: String?,
    val fuel_type: String?,
    val engine_capacity: String?,
    val standard_specs: String?,
    val date_acq: Any?,
    val sections: Sections?,
    val ffbus: Ffbus?,
    val depots: Depots?,
    val counties: Counties?,
    val departments: Departments?,
    val divisions: Divisions?,
    val assetTypes: AssetTypes?,
    val assetStatuses: AssetStatuses?,
    val regions: Regions?,
    val currentLocs: CurrentLocs?
  )

  data class Sections(
    val name: String
  )

  data class Ffbus(
    val name: String
  )

  data class Depots(
    val name: String
  )

  data class Counties(
    val name: String
  )

  data class Departments(
    val department_name: String
  )

  data class Divisions(
    val name: String
  )

  data class AssetTypes(
    val asset_type: String
  )

  data class AssetStatuses(
    val name: String
  )

  data class Regions(
    val name: String
  )

  data class CurrentLocs(
    val total_fuel: Int?,
    val mileage: Int?
  )

  companion object {
    const val OPERATION_ID: String =
        "ba540c7b09acf9df76d75930d0e84dfae8aecf1353785d5226f242067256dd40"

    /**
     * ${'$'} puts a literal dollar sign into the Kotlin string, so the text sent contains
     * $asset_name as the GraphQL variable used in the eq filter.
     */
    val OPERATION_DOCUMENT: String
      get() = "query Assets(${'$'}asset_name: String) { assets(where: { asset_name: { eq: ${'$'}asset_name }  } ) { asset_name engine_number color make model fuel_type engine_capacity standard_specs date_acq sections { name } ffbus { name } depots { name } counties { name } departments { department_name } divisions { name } assetTypes { asset_type } assetStatuses { name } regions { name } currentLocs { total_fuel mileage } } }"

    const val OPERATION_NAME: String = "Assets"
  }
}
