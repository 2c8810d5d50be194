/*
 * Defines a GraphQL mutation that saves an alarm setting for a device (alarm name, threshold and
 * an optional unit list) and reads back that device's id. serializeVariables sends the constructor
 * fields out through the variables adapter. adapter() reads the reply into Data, then AddSettings,
 * then Settings, and rootField() exposes the same selection tree under the mutation root.
 */
package com.example.bluetraxappandroid

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CompiledField
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.Mutation
import com.apollographql.apollo3.api.Optional
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.obj
import com.example.bluetraxappandroid.adapter.AddSettingsMutation_ResponseAdapter
import com.example.bluetraxappandroid.adapter.AddSettingsMutation_VariablesAdapter
import com.example.bluetraxappandroid.selections.AddSettingsMutationSelections

data class AddSettingsMutation(
  val device_id: Int,
  val alarm_name: String,
  val threshold: Int,
  val unit_list: Optional<List<String>?> = Optional.Absent,
) : Mutation<AddSettingsMutation.Data> {
  override fun id(): String = OPERATION_ID

  override fun document(): String = OPERATION_DOCUMENT

  override fun name(): String = OPERATION_NAME

  override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters) {
    AddSettingsMutation_VariablesAdapter.toJson(writer, customScalarAdapters, this)
  }

  override fun adapter(): Adapter<Data> = AddSettingsMutation_ResponseAdapter.Data.obj()

  override fun rootField(): CompiledField {
    return CompiledField.Builder(
      name = "data",
      type = com.example.bluetraxappandroid.type.Mutation.type
    ).selections(AddSettingsMutationSelections.__root).build()
  }

  data class Data(
    val addSettings: AddSettings,
  ) : Mutation.Data

  data class AddSettings(
    val settings: Settings?,
  )

  data class Settings(
    val device_id: Int,
  )

  companion object {
    const val OPERATION_ID: String =
        "cb1f87e2ba826a99277220aa039c94f8851e54f40a0afd202d568c710860a48c"

    val OPERATION_DOCUMENT: String
      get() =
          "mutation AddSettings(\$device_id: Int!, \$alarm_name: String!, \$threshold: Int!, \$unit_list: [String!]) { addSettings(input: { device_id: \$device_id alarm_name: \$alarm_name threshold: \$threshold unit_list: \$unit_list } ) { settings { device_id } } }"

    const val OPERATION_NAME: String = "AddSettings"
  }
}
