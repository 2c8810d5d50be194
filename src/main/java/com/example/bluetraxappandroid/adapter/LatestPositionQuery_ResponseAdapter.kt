/*
 * Reads and writes the JSON of a latest-position response, with one adapter object per nesting
 * level: Data holds a list of LatestPosition entries, each with an optional CurrentLoc, which
 * nests Rawgpsfix, DmsCards (holding Contacts) and Assets (holding AssetStatuses). Each fromJson
 * walks the keys of one JSON object through selectName and stores each match in a local nullable
 * variable. It builds the model once the loop ends. Nested levels are reached by wrapping the
 * child adapter in _obj, _list or _nullable. Each toJson writes every field name and value in a
 * fixed order into an object the caller has already opened.
 */
package com.example.bluetraxappandroid.adapter

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.Adapters
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.example.bluetraxappandroid.LatestPositionQuery

object LatestPositionQuery_ResponseAdapter {
  object Data : Adapter<LatestPositionQuery.Data> {
    /**
     * A key's position in this list is the index selectName returns for it, so each when-branch
     * number in fromJson must match the key's position here. Reordering or inserting a name
     * without renumbering the branches sends values into the wrong variable.
     */
    val RESPONSE_NAMES: List<String> = listOf(
        "latestPosition"
    )

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): LatestPositionQuery.Data {
      var _latestPosition: List<LatestPositionQuery.LatestPosition>? = null
      // The loop runs until selectName returns something outside the branch numbers, which ends
      // reading of this object. If the same key appears twice, the later value overwrites the
      // earlier one.
      loop@ while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          // Each list element is a JSON object, so it is read through LatestPosition wrapped in
          // _obj. The list itself has no _nullable wrapper here.
          0 -> _latestPosition = Adapters._list(Adapters._obj(LatestPosition)).fromJson(reader, customScalarAdapters)
          else -> break@loop
        }
      }
      // The !! makes latestPosition mandatory. If the key never appeared, the variable is still
      // null, and this throws NullPointerException instead of returning a Data.
      return LatestPositionQuery.Data(latestPosition = _latestPosition!!)
    }

    /**
     * Only the field name and value are written, with no beginObject call, so the enclosing JSON
     * object must already be open on the writer.
     */
    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, `value`: LatestPositionQuery.Data) {
      writer.name("latestPosition")
      Adapters._list(Adapters._obj(LatestPosition)).toJson(writer, customScalarAdapters,
          value.latestPosition)
    }
  }

  object LatestPosition : Adapter<LatestPositionQuery.LatestPosition> {
    val RESPONSE_NAMES: List<String> = listOf(
        "unit_id",
        "currentLoc"
    )

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): LatestPositionQuery.LatestPosition {
      var _unit_id: String? = null
      var _currentLoc: LatestPositionQuery.CurrentLoc? = null
      loop@ while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> _unit_id = Adapters.StringAdapter.fromJson(reader, customScalarAdapters)
          // The _nullable wrapper lets a JSON null for currentLoc come through as a Kotlin null
          // instead of being handed to the CurrentLoc adapter.
          1 -> _currentLoc = Adapters._nullable(Adapters._obj(CurrentLoc)).fromJson(reader, customScalarAdapters)
          else -> break@loop
        }
      }
      // unit_id is forced with !! and throws if it was absent, while a missing currentLoc simply
      // stays null.
      return LatestPositionQuery.LatestPosition(
          unit_id = _unit_id!!,
          currentLoc = _currentLoc
      )
    }

    /**
     * Writes both keys every time, including currentLoc when it is null, in the same order as
     * RESPONSE_NAMES.
     */
    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, `value`: LatestPositionQuery.LatestPosition) {
      writer.name("unit_id")
      Adapters.StringAdapter.toJson(writer, customScalarAdapters, value.unit_id)
      writer.name("currentLoc")
      Adapters._nullable(Adapters._obj(CurrentLoc)).toJson(writer, customScalarAdapters,
          value.currentLoc)
    }
  }

  object CurrentLoc : Adapter<LatestPositionQuery.CurrentLoc> {
    /**
     * There are seventeen keys, indexed 0 to 16 in the same order as the branch numbers in
     * fromJson below.
     */
    val RESPONSE_NAMES: List<String> = listOf(
        "reg_no",
        "device_timezone",
        "local_fixtime",
        "last_motion_time",
        "odometer",
        "fixtime",
        "location",
        "rawgpsfix",
        "alerts",
        "course",
        "total_fuel",
        "ignition_status",
        "motion_status",
        "mileage",
        "speed",
        "dmsCards",
        "assets"
    )

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): LatestPositionQuery.CurrentLoc {
      var _reg_no: String? = null
      var _device_timezone: Int? = null
      var _local_fixtime: Any? = null
      var _last_motion_time: Any? = null
      var _odometer: Int? = null
      var _fixtime: Any? = null
      var _location: String? = null
      var _rawgpsfix: LatestPositionQuery.Rawgpsfix? = null
      var _alerts: List<String>? = null
      var _course: Int? = null
      var _total_fuel: Int? = null
      var _ignition_status: Int? = null
      var _motion_status: String? = null
      var _mileage: Int? = null
      var _speed: Int? = null
      var _dmsCards: LatestPositionQuery.DmsCards? = null
      var _assets: LatestPositionQuery.Assets? = null
      loop@ while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          // Only device_timezone, rawgpsfix and speed are read with non-null adapters and forced
          // with !! below. Every other field may be missing or null, and it is passed on as null.
          0 -> _reg_no = Adapters.NullableStringAdapter.fromJson(reader, customScalarAdapters)
          1 -> _device_timezone = Adapters.IntAdapter.fromJson(reader, customScalarAdapters)
          // local_fixtime, last_motion_time and fixtime are typed Any?, so whatever JSON value
          // arrives is kept as read, with no conversion to a date or number type.
          2 -> _local_fixtime = Adapters.NullableAnyAdapter.fromJson(reader, customScalarAdapters)
          3 -> _last_motion_time = Adapters.NullableAnyAdapter.fromJson(reader, customScalarAdapters)
          4 -> _odometer = Adapters.NullableIntAdapter.fromJson(reader, customScalarAdapters)
          5 -> _fixtime = Adapters.NullableAnyAdapter.fromJson(reader, customScalarAdapters)
          6 -> _location = Adapters.NullableStringAdapter.fromJson(reader, customScalarAdapters)
          // rawgpsfix has no _nullable wrapper, so unlike dmsCards and assets it is treated as a
          // required object.
          7 -> _rawgpsfix = Adapters._obj(Rawgpsfix).fromJson(reader, customScalarAdapters)
          // The alerts list may be null as a whole, but each element goes through StringAdapter
          // and so must be a non-null string.
          8 -> _alerts = Adapters._nullable(Adapters._list(Adapters.StringAdapter)).fromJson(reader, customScalarAdapters)
          9 -> _course = Adapters.NullableIntAdapter.fromJson(reader, customScalarAdapters)
          10 -> _total_fuel = Adapters.NullableIntAdapter.fromJson(reader, customScalarAdapters)
          11 -> _ignition_status = Adapters.NullableIntAdapter.fromJson(reader, customScalarAdapters)
          12 -> _motion_status = Adapters.NullableStringAdapter.fromJson(reader, customScalarAdapters)
          13 -> _mileage = Adapters.NullableIntAdapter.fromJson(reader, customScalarAdapters)
          14 -> _speed = Adapters.IntAdapter.fromJson(reader, customScalarAdapters)
          15 -> _dmsCards = Adapters._nullable(Adapters._obj(DmsCards)).fromJson(reader, customScalarAdapters)
          16 -> _assets = Adapters._nullable(Adapters._obj(Assets)).fromJson(reader, customScalarAdapters)
          else -> break@loop
        }
      }
      // For {"device_timezone":3,"rawgpsfix":{"coordinates":null},"speed":40}, the three forced
      // fields are set, the other fourteen stay null, and the model is built. Dropping "speed"
      // from that input makes _speed!! throw.
      return LatestPositionQuery.CurrentLoc(
          reg_no = _reg_no,
          device_timezone = _device_timezone!!,
          local_fixtime = _local_fixtime,
          last_motion_time = _last_motion_time,
          odometer = _odometer,
          fixtime = _fixtime,
          location = _location,
          rawgpsfix = _rawgpsfix!!,
          alerts = _alerts,
          course = _course,
          total_fuel = _total_fuel,
          ignition_status = _ignition_status,
          motion_status = _motion_status,
          mileage = _mileage,
          speed = _speed!!,
          dmsCards = _dmsCards,
          assets = _assets
      )
    }

    /**
     * All seventeen keys are written, including those whose value is null, so the output always
     * carries every key in RESPONSE_NAMES order.
     */
    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, `value`: LatestPositionQuery.CurrentLoc) {
      writer.name("reg_no")
      Adapters.NullableStringAdapter.toJson(writer, customScalarAdapters, value.reg_no)
      writer.name("device_timezone")
      Adapters.IntAdapter.toJson(writer, customScalarAdapters, value.device_timezone)
      writer.name("local_fixtime")
      Adapters.NullableAnyAdapter.toJson(writer, customScalarAdapters, value.local_fixtime)
      writer.name("last_motion_time")
      Adapters.NullableAnyAdapter.toJson(writer, customScalarAdapters, value.last_motion_time)
      writer.name("odometer")
      Adapters.NullableIntAdapter.toJson(writer, customScalarAdapters, value.odometer)
      writer.name("fixtime")
      Adapters.NullableAnyAdapter.toJson(writer, customScalarAdapters, value.fixtime)
      writer.name("location")
      Adapters.NullableStringAdapter.toJson(writer, customScalarAdapters, value.location)
      writer.name("rawgpsfix")
      // The adapter pairing here must match fromJson, which is _obj with no _nullable for
      // rawgpsfix and _nullable(_obj(...)) for dmsCards and assets.
      Adapters._obj(Rawgpsfix).toJson(writer, customScalarAdapters, value.rawgpsfix)
      writer.name("alerts")
      Adapters._nullable(Adapters._list(Adapters.StringAdapter)).toJson(writer,
          customScalarAdapters, value.alerts)
      writer.name("course")
      Adapters.NullableIntAdapter.toJson(writer, customScalarAdapters, value.course)
      writer.name("total_fuel")
      Adapters.NullableIntAdapter.toJson(writer, customScalarAdapters, value.total_fuel)
      writer.name("ignition_status")
      Adapters.NullableIntAdapter.toJson(writer, customScalarAdapters, value.ignition_status)
      writer.name("motion_status")
      Adapters.NullableStringAdapter.toJson(writer, customScalarAdapters, value.motion_status)
      writer.name("mileage")
      Adapters.NullableIntAdapter.toJson(writer, customScalarAdapters, value.mileage)
      writer.name("speed")
      Adapters.IntAdapter.toJson(writer, customScalarAdapters, value.speed)
      writer.name("dmsCards")
      Adapters._nullable(Adapters._obj(DmsCards)).toJson(writer, customScalarAdapters,
          value.dmsCards)
      writer.name("assets")
      Adapters._nullable(Adapters._obj(Assets)).toJson(writer, customScalarAdapters, value.assets)
    }
  }

  object Rawgpsfix : Adapter<LatestPositionQuery.Rawgpsfix> {
    val RESPONSE_NAMES: List<String> = listOf(
        "coordinates"
    )

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): LatestPositionQuery.Rawgpsfix {
      var _coordinates: Any? = null
      loop@ while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          // coordinates is kept as an untyped value, so its inner shape (array, object or scalar)
          // is not checked at this level.
          0 -> _coordinates = Adapters.NullableAnyAdapter.fromJson(reader, customScalarAdapters)
          else -> break@loop
        }
      }
      // A missing coordinates key gives a Rawgpsfix whose coordinates is null; nothing here is
      // required.
      return LatestPositionQuery.Rawgpsfix(
          coordinates = _coordinates
      )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, `value`: LatestPositionQuery.Rawgpsfix) {
      writer.name("coordinates")
      Adapters.NullableAnyAdapter.toJson(writer, customScalarAdapters, value.coordinates)
    }
  }

  object DmsCards : Adapter<LatestPositionQuery.DmsCards> {
    val RESPONSE_NAMES: List<String> = listOf(
        "contacts"
    )

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): LatestPositionQuery.DmsCards {
      var _contacts: LatestPositionQuery.Contacts? = null
      loop@ while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          // contacts is a single optional object, not a list, and a JSON null or a missing key
          // both leave it null.
          0 -> _contacts = Adapters._nullable(Adapters._obj(Contacts)).fromJson(reader, customScalarAdapters)
          else -> break@loop
        }
      }
      return LatestPositionQuery.DmsCards(
          contacts = _contacts
      )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, `value`: LatestPositionQuery.DmsCards) {
      writer.name("contacts")
      Adapters._nullable(Adapters._obj(Contacts)).toJson(writer, customScalarAdapters,
          value.contacts)
    }
  }

  object Contacts : Adapter<LatestPositionQuery.Contacts> {
    val RESPONSE_NAMES: List<String> = listOf(
        "first_name",
        "last_name",
        "phone"
    )

    /**
     * All three contact fields are nullable strings, so an empty JSON object yields a Contacts
     * with every field null rather than an error.
     */
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): LatestPositionQuery.Contacts {
      var _first_name: String? = null
      var _last_name: String? = null
      var _phone: String? = null
      loop@ while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> _first_name = Adapters.NullableStringAdapter.fromJson(reader, customScalarAdapters)
          1 -> _last_name = Adapters.NullableStringAdapter.fromJson(reader, customScalarAdapters)
          2 -> _phone = Adapters.NullableStringAdapter.fromJson(reader, customScalarAdapters)
          else -> break@loop
        }
      }
      return LatestPositionQuery.Contacts(
          first_name = _first_name,
          last_name = _last_name,
          phone = _phone
      )
    }

    /**
     * Null names or phone numbers are still written as keys with JSON null values.
     */
    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, `value`: LatestPositionQuery.Contacts) {
      writer.name("first_name")
      Adapters.NullableStringAdapter.toJson(writer, customScalarAdapters, value.first_name)
      writer.name("last_name")
      Adapters.NullableStringAdapter.toJson(writer, customScalarAdapters, value.last_name)
      writer.name("phone")
      Adapters.NullableStringAdapter.toJson(writer, customScalarAdapters, value.phone)
    }
  }

  object Assets : Adapter<LatestPositionQuery.Assets> {
    val RESPONSE_NAMES: List<String> = listOf(
        "asset_name",
        "assetStatuses"
    )

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): LatestPositionQuery.Assets {
      var _asset_name: String? = null
      var _assetStatuses: LatestPositionQuery.AssetStatuses? = null
      loop@ while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          // asset_name uses the non-null StringAdapter here and is forced with !! below, so an
          // asset without a name fails to parse.
          0 -> _asset_name = Adapters.StringAdapter.fromJson(reader, customScalarAdapters)
          1 -> _assetStatuses = Adapters._nullable(Adapters._obj(AssetStatuses)).fromJson(reader, customScalarAdapters)
          else -> break@loop
        }
      }
      // For {"asset_name":"A1"}, assetStatuses stays null and the result is Assets("A1", null).
      return LatestPositionQuery.Assets(
          asset_name = _asset_name!!,
          assetStatuses = _assetStatuses
      )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, `value`: LatestPositionQuery.Assets) {
      writer.name("asset_name")
      Adapters.StringAdapter.toJson(writer, customScalarAdapters, value.asset_name)
      writer.name("assetStatuses")
      Adapters._nullable(Adapters._obj(AssetStatuses)).toJson(writer, customScalarAdapters,
          value.assetStatuses)
    }
  }

  object AssetStatuses : Adapter<LatestPositionQuery.AssetStatuses> {
    val RESPONSE_NAMES: List<String> = listOf(
        "name"
    )

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): LatestPositionQuery.AssetStatuses {
      var _name: String? = null
      loop@ while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          // name is the only field and is required, so an AssetStatuses object lacking it throws
          // at the !! below.
          0 -> _name = Adapters.StringAdapter.fromJson(reader, customScalarAdapters)
          else -> break@loop
        }
      }
      return LatestPositionQuery.AssetStatuses(
          name = _name!!
      )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, `value`: LatestPositionQuery.AssetStatuses) {
      writer.name("name")
      Adapters.StringAdapter.toJson(writer, customScalarAdapters, value.name)
    }
  }
}
