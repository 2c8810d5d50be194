/*
 * Describes the addSettings mutation as compiled selections. Four variables go into one input
 * argument, and the response selects settings with its non-null device_id.
 */
package com.example.bluetraxappandroid.selections

import com.apollographql.apollo3.api.CompiledArgument
import com.apollographql.apollo3.api.CompiledField
import com.apollographql.apollo3.api.CompiledSelection
import com.apollographql.apollo3.api.CompiledVariable
import com.apollographql.apollo3.api.notNull
import com.example.bluetraxappandroid.type.AddSettingsPayload
import com.example.bluetraxappandroid.type.GraphQLInt
import com.example.bluetraxappandroid.type.Settings

object AddSettingsMutationSelections {
  /**
   * Must be declared above __addSettings, which reads it during object initialisation.
   */
  private val __settings: List<CompiledSelection> = listOf(
    CompiledField.Builder(
      name = "device_id",
      type = GraphQLInt.type.notNull()
    ).build()
  )

  private val __addSettings: List<CompiledSelection> = listOf(
    CompiledField.Builder(
      name = "settings",
      type = Settings.type
    )
    .selections(__settings)
    .build()
  )

  val __root: List<CompiledSelection> = listOf(
    CompiledField.Builder(
      name = "addSettings",
      type = AddSettingsPayload.type.notNull()
    )
    .arguments(listOf(
      CompiledArgument.Builder(
        name = "input",
        value = mapOf(
          "device_id" to CompiledVariable("device_id"),
          "alarm_name" to CompiledVariable("alarm_name"),
          "threshold" to CompiledVariable("threshold"),
          "unit_list" to CompiledVariable("unit_list")
        )
      ).build()
    ))
    .selections(__addSettings)
    .build()
  )
}
