/*
 * Describes a GraphQL query named Settings that fetches alarm settings filtered by an optional
 * device id, for use with an Apollo client. The client takes the query text, name and id from the
 * companion constants, writes the device_id variable through the variables adapter, and turns the
 * response into Data through the response adapter, with field selections taken from rootField.
 */
package com.example.bluetraxappandroid

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CompiledField
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.Optional
import com.apollographql.apollo3.api.Query
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.obj
import com.example.bluetraxappandroid.adapter.SettingsQuery_ResponseAdapter
import com.example.bluetraxappandroid.adapter.SettingsQuery_VariablesAdapter
import com.example.bluetraxappandroid.selections.SettingsQuerySelections

/**
 * Leaving device_id as Optional.Absent keeps the variable out of the written variables, while
 * Optional.Present(null) would send an explicit null.
 */
data class SettingsQuery(
    val device_id: Optional<Int> = Optional.Absent
) : Query<SettingsQuery.Data> {
    override fun id() = OPERATION_ID

    override fun document() = OPERATION_DOCUMENT

    override fun name() = OPERATION_NAME

    override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters) {
        SettingsQuery_VariablesAdapter.toJson(writer, customScalarAdapters, this)
    }

    override fun adapter(): Adapter<Data> = SettingsQuery_ResponseAdapter.Data.obj()

    override fun rootField(): CompiledField  = CompiledField.Builder(
        name = "data",
        type = com.example.bluetraxappandroid.type.Query.type
    ).selections(SettingsQuerySelections.__root).build()

    data class Data(
        val settings: List<Setting>
    ) : Query.Data

    /**
     * unit_list and threshold may be null in a response, but alarm_name is never null.
     */
    data class Setting(
        val alarm_name: String,
        val unit_list: List<String>?,
        val threshold: Int?
    )

    companion object {
        const val OPERATION_ID: String = "6c75c4c271e214242aa5b90e9169e29079c7f7376a7f80dcec9da9d3969db9b7"
        const val OPERATION_NAME: String = "Settings"
        val OPERATION_DOCUMENT: String
            get() { return "query Settings(\$device_id: Int) { settings(where: { device_id: { eq: \$device_id }  } ) { alarm_name unit_list threshold } }" }
    }
}
