/*
 * Defines a GraphQL query with no variables that asks for the alarmNames list and reads the
 * alarm_name field of each item. An Apollo client takes the operation's id, name and document text
 * from the companion constants. It parses the reply with the response adapter into a Data that
 * holds a list of AlarmName values.
 */
package com.example.bluetraxappandroid

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CompiledField
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.Query
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.obj
import com.example.bluetraxappandroid.adapter.AlarmNamesQuery_ResponseAdapter
import com.example.bluetraxappandroid.selections.AlarmNamesQuerySelections

class AlarmNamesQuery : Query<AlarmNamesQuery.Data> {

    /**
     * DTO
     */
    data class Data(val alarmNames: List<AlarmName>) : Query.Data

    data class AlarmName(val alarm_name: String)

    /**
     * The query has no variables, so equality depends only on the class and any two instances are
     * equal; hashCode uses the class hash to match.
     */
    override fun equals(other: Any?): Boolean {
        return other != null && other::class == this::class    }

    override fun hashCode(): Int {
        return this::class.hashCode()
    }

    override fun id(): String {
        return OPERATION_ID
    }

    override fun document(): String {
        return OPERATION_DOCUMENT
    }

    override fun name(): String {
        return OPERATION_NAME
    }

    override fun adapter(): Adapter<Data> {
        return AlarmNamesQuery_ResponseAdapter.Data.obj()
    }

    /**
     * The root field is named "data", has the schema's Query type, and carries the selections that
     * say which response fields are read.
     */
    override fun rootField(): CompiledField {
        return CompiledField.Builder("data", com.example.bluetraxappandroid.type.Query.type)
            .selections(AlarmNamesQuerySelections.__root)
            .build()
    }

    /**
     * The body is empty because there are no variables to write, so the writer is left untouched.
     */
    override fun serializeVariables(writer: JsonWriter,
                                    customScalarAdapters: CustomScalarAdapters){}

    companion object {
        /**
         * id() returns this value as the operation's identifier.
         */
        const val OPERATION_ID: String = "cb9d2aa68b93f793657a6e608b37f4b0eb46b780fcf29bd6606b2d34a0215e3c"
        const val OPERATION_NAME: String = "AlarmNames"
        /**
         * The operation document: the GraphQL query this operation sends.
         */
        val OPERATION_DOCUMENT: String
            get() = "query AlarmNames { alarmNames { alarm_name } }"
    }
}
