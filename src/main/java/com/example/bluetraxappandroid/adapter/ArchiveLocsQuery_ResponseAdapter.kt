/*
 * Converts the JSON response of ArchiveLocsQuery to and from its Kotlin model classes, using
 * Apollo's Adapter interface. The adapters nest in the response's shape: Data holds an optional
 * ArchiveLocs, ArchiveLocs holds an optional list of Node, and each Node holds a required
 * Rawgpsfix. Each fromJson walks the fields of one JSON object into local variables and builds the
 * model once no more known names turn up. Each toJson writes every field back in a fixed order,
 * including null ones. The obj(), list() and nullable() wrappers supply the object braces, array
 * brackets and null handling around each nested adapter.
 */
package com.example.bluetraxappandroid.adapter

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.AnyAdapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.IntAdapter
import com.apollographql.apollo3.api.NullableAnyAdapter
import com.apollographql.apollo3.api.NullableIntAdapter
import com.apollographql.apollo3.api.NullableStringAdapter
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.nullable
import com.apollographql.apollo3.api.obj
import com.example.bluetraxappandroid.ArchiveLocsQuery

public object ArchiveLocsQuery_ResponseAdapter {
  public object Data : Adapter<ArchiveLocsQuery.Data> {
    /**
     * The position of each name in this list is the number the when branches in fromJson match on,
     * so reordering it without renumbering the branches would send values into the wrong fields.
     */
    public val RESPONSE_NAMES: List<String> = listOf(
      "archiveLocs",
    )

    public override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): ArchiveLocsQuery.Data {
      var _archiveLocs: ArchiveLocsQuery.ArchiveLocs? = null
      while(true) {
        // Fields may arrive in any order, because each is stored by its index. When selectName
        // returns a number outside the listed indices, the else branch builds the result from
        // whatever was collected, so a missing archiveLocs becomes null.
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> _archiveLocs = ArchiveLocs.obj().nullable().fromJson(reader, customScalarAdapters)
          else -> return ArchiveLocsQuery.Data(
            archiveLocs = _archiveLocs
          )
        }
      }
    }

    public override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: ArchiveLocsQuery.Data,
    ) {
      writer.name("archiveLocs")
      // The field is always written, as JSON null when archiveLocs is null.
      ArchiveLocs.obj().nullable().toJson(writer, customScalarAdapters, value.archiveLocs)
    }
  }

  public object ArchiveLocs : Adapter<ArchiveLocsQuery.ArchiveLocs> {
    public val RESPONSE_NAMES: List<String> = listOf(
      "nodes",
    )

    public override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): ArchiveLocsQuery.ArchiveLocs {
      var _nodes: List<ArchiveLocsQuery.Node>? = null
      while(true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          // The list itself may be null, but each element goes through Node.obj() without
          // nullable(), so elements are treated as non-null objects.
          0 -> _nodes = Node.obj().list().nullable().fromJson(reader, customScalarAdapters)
          else -> return ArchiveLocsQuery.ArchiveLocs(
            nodes = _nodes
          )
        }
      }
    }

    public override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: ArchiveLocsQuery.ArchiveLocs,
    ) {
      writer.name("nodes")
      Node.obj().list().nullable().toJson(writer, customScalarAdapters, value.nodes)
    }
  }

  public object Node : Adapter<ArchiveLocsQuery.Node> {
    public val RESPONSE_NAMES: List<String> = listOf(
      "rawgpsfix",
      "course",
      "fixtime",
      "alerts",
      "odometer",
      "reg_no",
      "speed",
    )

    /**
     * Four fields are nullable and stay null if absent. The other three are rawgpsfix, fixtime and
     * odometer.
     */
    public override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): ArchiveLocsQuery.Node {
      var _rawgpsfix: ArchiveLocsQuery.Rawgpsfix? = null
      var _course: Int? = null
      var _fixtime: Any? = null
      var _alerts: List<String>? = null
      var _odometer: Int? = null
      var _reg_no: String? = null
      var _speed: Int? = null
      while(true) {
        // Reaching the else branch with a required field unset makes its !! throw a
        // NullPointerException. For example, a node containing only "speed": 40 leaves _odometer
        // null and fails when the node is built.
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> _rawgpsfix = Rawgpsfix.obj().fromJson(reader, customScalarAdapters)
          1 -> _course = NullableIntAdapter.fromJson(reader, customScalarAdapters)
          // AnyAdapter keeps fixtime as whatever JSON value arrives, such as a string, a number, a
          // map or a list, with no conversion to a time type.
          2 -> _fixtime = AnyAdapter.fromJson(reader, customScalarAdapters)
          // nullable() sits outside list(), so the whole alerts list may be null, while its
          // individual entries are read as non-null strings.
          3 -> _alerts = StringAdapter.list().nullable().fromJson(reader, customScalarAdapters)
          4 -> _odometer = IntAdapter.fromJson(reader, customScalarAdapters)
          5 -> _reg_no = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          6 -> _speed = NullableIntAdapter.fromJson(reader, customScalarAdapters)
          else -> return ArchiveLocsQuery.Node(
            rawgpsfix = _rawgpsfix!!,
            course = _course,
            fixtime = _fixtime!!,
            alerts = _alerts,
            odometer = _odometer!!,
            reg_no = _reg_no,
            speed = _speed
          )
        }
      }
    }

    public override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: ArchiveLocsQuery.Node,
    ) {
      // The write order follows RESPONSE_NAMES. Because fromJson matches fields by name, it can
      // read the output back regardless of that order.
      writer.name("rawgpsfix")
      Rawgpsfix.obj().toJson(writer, customScalarAdapters, value.rawgpsfix)

      writer.name("course")
      NullableIntAdapter.toJson(writer, customScalarAdapters, value.course)

      writer.name("fixtime")
      AnyAdapter.toJson(writer, customScalarAdapters, value.fixtime)

      writer.name("alerts")
      StringAdapter.list().nullable().toJson(writer, customScalarAdapters, value.alerts)

      writer.name("odometer")
      IntAdapter.toJson(writer, customScalarAdapters, value.odometer)

      writer.name("reg_no")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.reg_no)

      writer.name("speed")
      NullableIntAdapter.toJson(writer, customScalarAdapters, value.speed)
    }
  }

  public object Rawgpsfix : Adapter<ArchiveLocsQuery.Rawgpsfix> {
    public val RESPONSE_NAMES: List<String> = listOf(
      "coordinates",
    )

    public override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): ArchiveLocsQuery.Rawgpsfix {
      var _coordinates: Any? = null
      while(true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          // Coordinates are kept as an untyped, possibly null value, so any shape the server sends
          // is passed through unchanged.
          0 -> _coordinates = NullableAnyAdapter.fromJson(reader, customScalarAdapters)
          else -> return ArchiveLocsQuery.Rawgpsfix(
            coordinates = _coordinates
          )
        }
      }
    }

    public override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: ArchiveLocsQuery.Rawgpsfix,
    ) {
      writer.name("coordinates")
      NullableAnyAdapter.toJson(writer, customScalarAdapters, value.coordinates)
    }
  }
}
