/*
 * Describes, as Apollo compiled field trees, what a settings query asks for. The root settings
 * field is filtered by a device_id variable, and each item carries alarm_name, a unit_list of
 * strings and an optional threshold. The nested list is declared first because object properties
 * initialize top to bottom.
 */
package com.example.bluetraxappandroid.selections

import com.apollographql.apollo3.api.CompiledArgument
import com.apollographql.apollo3.api.CompiledField
import com.apollographql.apollo3.api.CompiledSelection
import com.apollographql.apollo3.api.CompiledVariable
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.notNull
import com.example.bluetraxappandroid.type.GraphQLInt
import com.example.bluetraxappandroid.type.GraphQLString
import com.example.bluetraxappandroid.type.Settings

public object SettingsQuerySelections {
  private val __settings: List<CompiledSelection> = listOf(
    CompiledField.Builder(
      name = "alarm_name",
      type = GraphQLString.type.notNull()
    ).build(),
    CompiledField.Builder(
      name = "unit_list",
      type = GraphQLString.type.notNull().list()
    ).build(),
    CompiledField.Builder(
      name = "threshold",
      type = GraphQLInt.type
    ).build()
  )

  /**
   * The where argument holds the variable unresolved, so with device_id 7 the filter becomes
   * {device_id: {eq: 7}}. The field returns a non-null list of non-null Settings.
   */
  public val __root: List<CompiledSelection> = listOf(
    CompiledField.Builder(
      name = "settings",
      type = Settings.type.notNull().list().notNull()
    )
    .arguments(listOf(
      CompiledArgument.Builder(
        name = "where",
        value = mapOf<String, Any>("device_id" to mapOf<String, Any>("eq" to CompiledVariable("device_id")))
      ).build()
    ))
    .selections(__settings)
    .build()
  )
}
