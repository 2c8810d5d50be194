/*
 * Defines a GraphQL query that fetches archived location records for one unit within a fixtime
 * window, built on Apollo Kotlin's Query contract. The constructor fields become the query
 * variables, and ArchiveLocsQuery_VariablesAdapter writes them to JSON. The response adapter
 * parses results into Data, then ArchiveLocs, then Node and Rawgpsfix. rootField exposes the same
 * selection tree under the Query type.
 */
package com.example.bluetraxappandroid

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CompiledField
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.Query
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.obj
import com.example.bluetraxappandroid.adapter.ArchiveLocsQuery_ResponseAdapter
import com.example.bluetraxappandroid.adapter.ArchiveLocsQuery_VariablesAdapter
import com.example.bluetraxappandroid.selections.ArchiveLocsQuerySelections

/**
 * startFixtime and endFixtime are Any because the DateTime scalar has no mapped Kotlin type here.
 */
data class ArchiveLocsQuery(
    val startFixtime: Any,
    val endFixtime: Any,
    val unitId: String
) : Query<ArchiveLocsQuery.Data> {

    companion object {
        const val OPERATION_ID: String =
            "543fcc88afa4941b24ce68d77a11cca945ee628e043e391ba63613a6be4220c7"
        const val OPERATION_NAME: String = "ArchiveLocs"
        /**
         * Both time bounds are inclusive: a fix at exactly startFixtime or endFixtime matches,
         * provided unit_id equals unitId.
         */
        val OPERATION_DOCUMENT: String
            get() = "query ArchiveLocs(\$startFixtime: DateTime!, \$endFixtime: DateTime!, \$unitId: String!) { archiveLocs(where: { fixtime: { lte: \$endFixtime }  and: [{ fixtime: { gte: \$startFixtime }  and: [{ unit_id: { eq: \$unitId }  } ] } ] } ) { nodes { rawgpsfix { coordinates } course fixtime alerts odometer reg_no speed } } }"
    }

    override fun id(): String = OPERATION_ID
    override fun document(): String = OPERATION_DOCUMENT

    override fun name(): String = OPERATION_NAME

    override fun serializeVariables(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters
    ) {
        ArchiveLocsQuery_VariablesAdapter.toJson(
            writer,
            customScalarAdapters,
            this
        )
    }

    /**
     * obj() wraps the generated Data adapter so it reads and writes Data as a JSON object.
     */
    override fun adapter(): Adapter<Data> = ArchiveLocsQuery_ResponseAdapter.Data.obj()

    override fun rootField(): CompiledField =
        CompiledField.Builder(
            name = "data",
            type = com.example.bluetraxappandroid.type.Query.type
        )
            .selections(ArchiveLocsQuerySelections.__root)
            .build()

    data class Data(
        val archiveLocs: ArchiveLocs?
    ) : Query.Data

    data class ArchiveLocs(
        val nodes: List<Node>?
    )

    data class Node(
        val rawgpsfix: Rawgpsfix,
        val course: Int?,
        val fixtime: Any,
        val alerts: List<String>?,
        val odometer: Int,
        val reg_no: String?,
        val speed: Int?
    )

    /**
     * The query returns coordinates as a raw scalar value, so it stays untyped and may be null.
     */
    data class Rawgpsfix(
        val coordinates: Any?
    )
}
