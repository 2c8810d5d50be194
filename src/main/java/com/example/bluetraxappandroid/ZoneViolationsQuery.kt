/*
 * Describes the ZoneViolations GraphQL query, which takes no variables and returns the name and id
 * of each zone violation. An Apollo client sends the query text from the companion constants and
 * turns the response into Data through the response adapter, using the field selections from
 * rootField.
 */
package com.example.bluetraxappandroid

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CompiledField
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.Query
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.obj
import com.example.bluetraxappandroid.adapter.ZoneViolationsQuery_ResponseAdapter
import com.example.bluetraxappandroid.selections.ZoneViolationsQuerySelections

class ZoneViolationsQuery : Query<ZoneViolationsQuery.Data> {
    /**
     * The class has no properties, so any two instances are equal, and hashCode depends only on
     * the class so equal instances hash alike.
     */
    override fun equals(other: Any?): Boolean = other != null && other::class == this::class

    override fun hashCode() = this::class.hashCode()

    override fun id() = OPERATION_ID

    override fun document() = OPERATION_DOCUMENT

    override fun name() = OPERATION_NAME

    override fun adapter(): Adapter<Data> = ZoneViolationsQuery_ResponseAdapter.Data.obj()

    override fun rootField(): CompiledField  = CompiledField.Builder(
        name = "data",
        type = com.example.bluetraxappandroid.type.Query.type
    ).selections(ZoneViolationsQuerySelections.__root).build()

    /**
     * Nothing is written because the query declares no variables.
     */
    override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters) {
    }

    data class Data(
        val zoneViolations: List<ZoneViolation>
    ) : Query.Data

    data class ZoneViolation(
        val violation_name: String,
        val violation_id: Int
    )

    companion object {
        const val OPERATION_ID: String = "9d498ebb63dd48c6a5ff3b3b98bfad134e78fc251ef175df038848b0e2604c71"
        const val OPERATION_NAME: String = "ZoneViolations"
        val OPERATION_DOCUMENT: String
            get() { return "query ZoneViolations { zoneViolations { violation_name violation_id } }" }
    }
}
