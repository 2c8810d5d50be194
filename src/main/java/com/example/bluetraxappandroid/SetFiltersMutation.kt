/*
 * Describes one GraphQL mutation that submits a user's filter selections and reads back the stored
 * filters. Apollo's client calls serializeVariables to write the constructor values as JSON
 * variables alongside the document text or its id, then decodes the reply through adapter() into
 * Data. rootField supplies the selection tree the normalized cache walks.
 */
package com.example.bluetraxappandroid

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CompiledField
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.Mutation
import com.apollographql.apollo3.api.Optional
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.obj
import com.example.bluetraxappandroid.adapter.SetFiltersMutation_ResponseAdapter
import com.example.bluetraxappandroid.adapter.SetFiltersMutation_VariablesAdapter
import com.example.bluetraxappandroid.selections.SetFiltersMutationSelections

/**
 * The two list filters default to Optional.Absent, which leaves them unset on the server;
 * Optional.Present(null) would send an explicit null instead. Each Int parameter maps to a
 * required Int! variable.
 */
data class SetFiltersMutation(
  val asset_type_id: Optional<List<Int>?> = Optional.Absent,
  val county_id: Int,
  val user_id: Int,
  val department_id: Int,
  val depot_id: Int,
  val device_type_id: Optional<List<Int>?> = Optional.Absent,
  val division_id: Int,
  val ffbu_id: Int,
  val region_id: Int,
  val section_id: Int,
) : Mutation<SetFiltersMutation.Data> {
  override fun id(): String = OPERATION_ID

  override fun document(): String = OPERATION_DOCUMENT

  override fun name(): String = OPERATION_NAME

  override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters) {
    // Writes only the variables; the operation text comes separately from document() or id().
    SetFiltersMutation_VariablesAdapter.toJson(writer, customScalarAdapters, this)
  }

  /**
   * obj() wraps the Data adapter so it reads the reply's data object.
   */
  override fun adapter(): Adapter<Data> = SetFiltersMutation_ResponseAdapter.Data.obj()

  override fun rootField(): CompiledField = CompiledField.Builder(
    name = "data",
    type = com.example.bluetraxappandroid.type.Mutation.type
  ).selections(SetFiltersMutationSelections.__root).build()

  /**
   * setFilters is non-null, while the userFilters inside it may come back null.
   */
  data class Data(
    val setFilters: SetFilters
  ) : Mutation.Data

  data class SetFilters(
    val userFilters: UserFilters?
  )

  /**
   * Only user_id is non-null; a list may be null, but no entry in it is, as the input lists
   * are declared [Int!].
   */
  data class UserFilters(
    val user_id: Int,
    val asset_type_id: List<Int>?,
    val region_id: Int?,
    val division_id: Int?,
    val department_id: Int?,
    val device_type_id: List<Int>?,
    val depot_id: Int?,
    val section_id: Int?,
    val county_id: Int?,
    val ffbu_id: Int?
  )

  companion object {
    /**
     * Returned by id() to identify this document, for example when sending a persisted query
     * instead of the full text.
     */
    const val OPERATION_ID: String =
        "427793ecba6478552e54cbde1d0f4b464f4fec9988780e9520a73fac27aa5063"

    const val OPERATION_NAME: String = "SetFilters"

    val OPERATION_DOCUMENT: String
      get() = "mutation SetFilters(${'$'}asset_type_id: [Int!], ${'$'}county_id: Int!, ${'$'}user_id: Int!, ${'$'}department_id: Int!, ${'$'}depot_id: Int!, ${'$'}device_type_id: [Int!], ${'$'}division_id: Int!, ${'$'}ffbu_id: Int!, ${'$'}region_id: Int!, ${'$'}section_id: Int!) { setFilters(input: { asset_type_id: ${'$'}asset_type_id county_id: ${'$'}county_id user_id: ${'$'}user_id department_id: ${'$'}department_id depot_id: ${'$'}depot_id device_type_id: ${'$'}device_type_id division_id: ${'$'}division_id ffbu_id: ${'$'}ffbu_id region_id: ${'$'}region_id section_id: ${'$'}section_id } ) { userFilters { user_id asset_type_id region_id division_id department_id device_type_id depot_id section_id county_id ffbu_id } } }"
  }
}
