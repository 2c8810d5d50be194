/*
 * Describes the ZoneActionTriggers GraphQL query, which takes no variables and returns the id and
 * name of each zone action trigger. An Apollo client sends the query text from the companion
 * constants and turns the response into Data through the response adapter, using the field
 * selections from rootField.
 */
package com.example.bluetraxappandroid

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CompiledField
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.Query
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.obj
import com.example.bluetraxappandroid.adapter.ZoneActionTriggersQuery_ResponseAdapter
import com.example.bluetraxappandroid.selections.ZoneActionTriggersQuerySelections

class ZoneActionTriggersQuery : Query<ZoneActionTriggersQuery.Data> {
    /**
     * The class has no properties to compare, so any two instances are equal, and hashCode uses
     * only the class so equal instances get the same hash.
     */
    override fun equals(other: Any?): Boolean = other != null && other::class == this::class

    override fun hashCode() = this::class.hashCode()

    override fun id() = OPERATION_ID

    override fun document() = OPERATION_DOCUMENT

    override fun name() = OPERATION_NAME

    override fun adapter(): Adapter<Data> = ZoneActionTriggersQuery_ResponseAdapter.Data.obj()

    override fun rootField(): CompiledField  = CompiledField.Builder(
        name = "data",
        type = com.example.bluetraxappandroid.type.Query.type
    ).selections(ZoneActionTriggersQuerySelections.__root).build()

    /**
     * Left empty because the query declares no variables, so nothing is written.
     */
    override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters) {
    }

    data class Data(
        val zoneActionTriggers: List<ZoneActionTrigger>
    ) : Query.Data

    data class ZoneActionTrigger(
        val trigger_id: Int,
        val trigger_name: String
    )

    companion object {
        const val OPERATION_ID: String = "b18864a1d93de5d1080535c2a69e0ead82fd5ebd7d6e1c8941fa9ce6ae274483"
        const val OPERATION_NAME: String = "ZoneActionTriggers"
        val OPERATION_DOCUMENT: String
            get() { return "query ZoneActionTriggers { zoneActionTriggers { trigger_id trigger_name } }" }
    }
}
