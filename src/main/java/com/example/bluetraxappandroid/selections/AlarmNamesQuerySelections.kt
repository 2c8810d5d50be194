/*
 * Describes the alarmNames query: a non-null list of non-null AlarmNames objects, each selecting a
 * non-null alarm_name string.
 */
package com.example.bluetraxappandroid.selections

import com.apollographql.apollo3.api.CompiledField
import com.apollographql.apollo3.api.CompiledSelection
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.notNull
import com.example.bluetraxappandroid.type.AlarmNames
import com.example.bluetraxappandroid.type.GraphQLString

object AlarmNamesQuerySelections {
  private val __alarmNames: List<CompiledSelection> = listOf(
    CompiledField.Builder(
      name = "alarm_name",
      type = GraphQLString.type.notNull()
    ).build()
  )

  val __root: List<CompiledSelection> = listOf(
    CompiledField.Builder(
      name = "alarmNames",
      type = AlarmNames.type.notNull().list().notNull()
    )
    .selections(__alarmNames)
    .build()
  )
}
