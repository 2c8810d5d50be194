/*
 * Defines a GraphQL query that takes a client id and a user id and returns that client's regions
 * and sections, several lists (asset types, counties, ffbus, depots, departments, divisions) and
 * the user's filters. Apollo calls serializeVariables to send the two constructor values as
 * $client_id and $user_id with the text from document(). It then decodes the JSON reply through
 * adapter() into the nested Data classes. rootField describes the same selection tree, rooted at
 * the schema's Query type.
 */
package com.example.bluetraxappandroid

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CompiledField
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.Query
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.obj
import com.example.bluetraxappandroid.adapter.ClientsQuery_ResponseAdapter
import com.example.bluetraxappandroid.adapter.ClientsQuery_VariablesAdapter
import com.example.bluetraxappandroid.selections.ClientsQuerySelections

@Suppress("unused")
data class ClientsQuery(
  val client_id: Int,
  val user_id: Int
) : Query<ClientsQuery.Data> {
  override fun id(): String = OPERATION_ID

  override fun document(): String = OPERATION_DOCUMENT

  override fun name(): String = OPERATION_NAME

  override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters) {
    // The variables adapter reads client_id and user_id from this instance, so renaming either
    // property must keep the adapter in step.
    ClientsQuery_VariablesAdapter.toJson(writer, customScalarAdapters, this)
  }

  /**
   * obj() wraps the Data adapter so it reads the reply as a JSON object.
   */
  override fun adapter(): Adapter<Data> = ClientsQuery_ResponseAdapter.Data.obj()

  override fun rootField(): CompiledField = CompiledField.Builder(
    name = "data",
    type = com.example.bluetraxappandroid.type.Query.type
  ).selections(ClientsQuerySelections.__root)
  .build()

  /**
   * No list and no entry in a list is null.
   */
  data class Data(
    val clients: List<Client>,
    val assetTypes: List<AssetType>,
    val counties: List<County>,
    val ffbus: List<Ffbus>,
    val depots: List<Depot>,
    val departments: List<Department>,
    val divisions: List<Division>,
    val userFilters: List<UserFilter>
  ) : Query.Data

  /**
   * Only regions and sections are selected. The server filters clients by client_id, so this list
   * may hold zero, one or more entries.
   */
  data class Client(
    val regions: List<Region>,
    val sections: List<Section>
  )

  /**
   * countyRegionMap holds only county ids, not full County objects.
   */
  data class Region(
    val client_id: Int,
    val region_id: Int,
    val name: String,
    val countyRegionMap: List<CountyRegionMap>
  )

  data class CountyRegionMap(
    val county_id: Int
  )

  data class Section(
    val client_id: Int,
    val section_id: Int,
    val name: String
  )

  data class AssetType(
    val asset_type: String,
    val asset_type_id: Int
  )

  /**
   * countyFbbuMap may be null, unlike the lists around it, so callers must handle a county with no
   * map.
   */
  data class County(
    val county_id: Int,
    val name: String,
    val countyFbbuMap: CountyFbbuMap?
  )

  data class CountyFbbuMap(
    val fbbus: List<Int>
  )

  data class Ffbus(
    val ffbu_id: Int,
    val name: String,
    val fbbuDepotMap: FbbuDepotMap?
  )

  data class FbbuDepotMap(
    val depots: List<Int>
  )

  data class Depot(
    val client_id: Int,
    val depot_id: Int,
    val name: String
  )

  data class Department(
    val client_id: Int,
    val department_id: Int,
    val department_name: String
  )

  data class Division(
    val client_id: Int,
    val division_id: Int,
    val name: String,
    val divisionDepartmentMap: DivisionDepartmentMap?
  )

  data class DivisionDepartmentMap(
    val departments: List<Int>
  )

  /**
   * Rows are filtered by the query's user_id. Every field except user_id may be null.
   * asset_type_id and device_type_id hold lists of ids, while the rest hold single ids.
   */
  data class UserFilter(
    val asset_type_id: List<Int>?,
    val county_id: Int?,
    val user_id: Int,
    val department_id: Int?,
    val depot_id: Int?,
    val device_type_id: List<Int>?,
    val division_id: Int?,
    val ffbu_id: Int?,
    val region_id: Int?,
    val section_id: Int?
  )

  companion object {
    const val OPERATION_ID: String =
        "d07df14e7ac15d5cfad3f1913a09210a889dc6585fb85b1ab40dde79a4e894e7"

    // Each $ is escaped so Kotlin does not read $client_id and $user_id as string templates.
    val OPERATION_DOCUMENT: String
      get() = "query Clients(\$client_id: Int!, \$user_id: Int!) { clients(where: { client_id: { eq: \$client_id }  } ) { regions { client_id region_id name countyRegionMap { county_id } } sections { client_id section_id name } } assetTypes { asset_type asset_type_id } counties { county_id name countyFbbuMap { fbbus } } ffbus { ffbu_id name fbbuDepotMap { depots } } depots { client_id depot_id name } departments { client_id department_id department_name } divisions { client_id division_id name divisionDepartmentMap { departments } } userFilters(where: { user_id: { eq: \$user_id }  } ) { asset_type_id county_id user_id department_id depot_id device_type_id division_id ffbu_id region_id section_id } }"

    // Returned by name(). It matches the name after "query" in the document.
    const val OPERATION_NAME: String = "Clients"
  }
}
