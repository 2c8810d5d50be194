/*
 * Converts the JSON response of UserAssetsQuery into its Kotlin data classes and back, with one
 * adapter object for each level of the result tree. Data reads the userAssets list, and each
 * UserAsset reads an optional currentLoc. CurrentLoc branches out to Rawgpsfix, to Assets and then
 * AssetStatuses, and to DmsCards and then Contacts, each nested adapter wrapped in Adapters._obj
 * and, for optional fields, in Adapters._nullable. Each fromJson fills local variables in a
 * selectName loop and builds the object once the loop ends, using !! on the fields that must be
 * present. Each toJson writes every field name and then its value, in RESPONSE_NAMES order.
 */
package com.example.bluetraxappandroid.adapter

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.Adapters
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.example.bluetraxappandroid.UserAssetsQuery

/**
 * Holds no state, so the single instance of each nested adapter object can serve every parse and
 * serialisation.
 */
object UserAssetsQuery_ResponseAdapter {
  object Data : Adapter<UserAssetsQuery.Data> {
    /**
     * selectName returns the position of the matched name in this list, and the when branches
     * below are keyed by that position, so "userAssets" at index 0 selects branch 0.
     */
    val RESPONSE_NAMES: List<String> = listOf("userAssets")

    /**
     * Reads the fields of an object the caller has already opened; the loop ends once selectName
     * yields a value that is not a listed index.
     */
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        UserAssetsQuery.Data {
      var _userAssets: List<UserAssetsQuery.UserAsset>? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          // The list adapter reads a JSON array and applies the _obj-wrapped UserAsset adapter to
          // every element in turn.
          0 -> _userAssets =
              Adapters._list(Adapters._obj(UserAsset)).fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // If the response had no "userAssets" key, _userAssets is still null here and the !! throws
      // a NullPointerException instead of returning Data.
      return UserAssetsQuery.Data(
        userAssets = _userAssets!!
      )
    }

    /**
     * Writes only name and value pairs and never opens or closes an object, so the caller must
     * supply the surrounding braces, as the _obj wrappers used throughout this adapter do.
     */
    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: UserAssetsQuery.Data
    ) {
      writer.name("userAssets")
      Adapters._list(Adapters._obj(UserAsset)).toJson(writer, customScalarAdapters, value.userAssets)
    }
  }

  object UserAsset : Adapter<UserAssetsQuery.UserAsset> {
    /**
     * The single key is optional, unlike the required userAssets in Data.
     */
    val RESPONSE_NAMES: List<String> = listOf("currentLoc")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        UserAssetsQuery.UserAsset {
      // An absent key and an explicit JSON null both leave this null, so both cases build the same
      // UserAsset.
      var _currentLoc: UserAssetsQuery.CurrentLoc? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> _currentLoc =
              Adapters._nullable(Adapters._obj(CurrentLoc)).fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      return UserAssetsQuery.UserAsset(
        currentLoc = _currentLoc
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: UserAssetsQuery.UserAsset
    ) {
      writer.name("currentLoc")
      Adapters._nullable(Adapters._obj(CurrentLoc)).toJson(writer, customScalarAdapters,
          value.currentLoc)
    }
  }

  object CurrentLoc : Adapter<UserAssetsQuery.CurrentLoc> {
    /**
     * Seventeen names at indexes 0 to 16, and the fromJson branch numbers are these indexes:
     * "speed" sits at index 14 and lands in branch 14. Inserting a name means renumbering every
     * later branch to match.
     */
    val RESPONSE_NAMES: List<String> = listOf("rawgpsfix", "reg_no", "unit_id", "fixtime",
        "motion_status", "last_motion_time", "status_id", "alerts", "course", "total_fuel",
        "ignition_status", "location", "odometer", "mileage", "speed", "assets", "dmsCards")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        UserAssetsQuery.CurrentLoc {
      // Every local starts as null, so a key missing from the JSON stays null, and a key that
      // appears twice keeps the value read last.
      var _rawgpsfix: UserAssetsQuery.Rawgpsfix? = null
      var _reg_no: String? = null
      var _unit_id: String? = null
      var _fixtime: Any? = null
      var _motion_status: String? = null
      var _last_motion_time: Any? = null
      var _status_id: Int? = null
      var _alerts: List<String>? = null
      var _course: Int? = null
      var _total_fuel: Int? = null
      var _ignition_status: Int? = null
      var _location: String? = null
      var _odometer: Int? = null
      var _mileage: Int? = null
      var _speed: Int? = null
      var _assets: UserAssetsQuery.Assets? = null
      var _dmsCards: UserAssetsQuery.DmsCards? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          // rawgpsfix has no _nullable wrapper, so it is read as a required nested object.
          0 -> _rawgpsfix = Adapters._obj(Rawgpsfix).fromJson(reader, customScalarAdapters)
          1 -> _reg_no = Adapters.NullableStringAdapter.fromJson(reader, customScalarAdapters)
          2 -> _unit_id = Adapters.StringAdapter.fromJson(reader, customScalarAdapters)
          // fixtime and last_motion_time are read with NullableAnyAdapter and keep whatever
          // untyped JSON value the reader produced, so no date parsing happens here.
          3 -> _fixtime = Adapters.NullableAnyAdapter.fromJson(reader, customScalarAdapters)
          4 -> _motion_status = Adapters.NullableStringAdapter.fromJson(reader, customScalarAdapters)
          5 -> _last_motion_time = Adapters.NullableAnyAdapter.fromJson(reader, customScalarAdapters)
          // status_id, unit_id and speed use the non-nullable adapters, matching the !! checks
          // when the object is built.
          6 -> _status_id = Adapters.IntAdapter.fromJson(reader, customScalarAdapters)
          // The alerts list as a whole may be null, but its elements are read with the
          // non-nullable StringAdapter.
          7 -> _alerts =
              Adapters._nullable(Adapters._list(Adapters.StringAdapter)).fromJson(reader,
              customScalarAdapters)
          8 -> _course = Adapters.NullableIntAdapter.fromJson(reader, customScalarAdapters)
          9 -> _total_fuel = Adapters.NullableIntAdapter.fromJson(reader, customScalarAdapters)
          10 -> _ignition_status = Adapters.NullableIntAdapter.fromJson(reader, customScalarAdapters)
          11 -> _location = Adapters.NullableStringAdapter.fromJson(reader, customScalarAdapters)
          12 -> _odometer = Adapters.NullableIntAdapter.fromJson(reader, customScalarAdapters)
          13 -> _mileage = Adapters.NullableIntAdapter.fromJson(reader, customScalarAdapters)
          14 -> _speed = Adapters.IntAdapter.fromJson(reader, customScalarAdapters)
          15 -> _assets =
              Adapters._nullable(Adapters._obj(Assets)).fromJson(reader, customScalarAdapters)
          16 -> _dmsCards =
              Adapters._nullable(Adapters._obj(DmsCards)).fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // Four fields are required: rawgpsfix, unit_id, status_id and speed. If any of their keys
      // was absent, its !! throws a NullPointerException, while the other thirteen pass null
      // straight through.
      return UserAssetsQuery.CurrentLoc(
        rawgpsfix = _rawgpsfix!!,
        reg_no = _reg_no,
        unit_id = _unit_id!!,
        fixtime = _fixtime,
        motion_status = _motion_status,
        last_motion_time = _last_motion_time,
        status_id = _status_id!!,
        alerts = _alerts,
        course = _course,
        total_fuel = _total_fuel,
        ignition_status = _ignition_status,
        location = _location,
        odometer = _odometer,
        mileage = _mileage,
        speed = _speed!!,
        assets = _assets,
        dmsCards = _dmsCards
      )
    }

    /**
     * Writes all seventeen keys in RESPONSE_NAMES order, and null optional values are emitted
     * through the nullable adapters rather than skipped.
     */
    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: UserAssetsQuery.CurrentLoc
    ) {
      writer.name("rawgpsfix")
      // The nested Rawgpsfix is written inside its own object by the _obj wrapper.
      Adapters._obj(Rawgpsfix).toJson(writer, customScalarAdapters, value.rawgpsfix)
      writer.name("reg_no")
      Adapters.NullableStringAdapter.toJson(writer, customScalarAdapters, value.reg_no)
      writer.name("unit_id")
      Adapters.StringAdapter.toJson(writer, customScalarAdapters, value.unit_id)
      writer.name("fixtime")
      Adapters.NullableAnyAdapter.toJson(writer, customScalarAdapters, value.fixtime)
      writer.name("motion_status")
      Adapters.NullableStringAdapter.toJson(writer, customScalarAdapters, value.motion_status)
      writer.name("last_motion_time")
      Adapters.NullableAnyAdapter.toJson(writer, customScalarAdapters, value.last_motion_time)
      writer.name("status_id")
      Adapters.IntAdapter.toJson(writer, customScalarAdapters, value.status_id)
      writer.name("alerts")
      Adapters._nullable(Adapters._list(Adapters.StringAdapter)).toJson(writer, customScalarAdapters,
          value.alerts)
      writer.name("course")
      Adapters.NullableIntAdapter.toJson(writer, customScalarAdapters, value.course)
      writer.name("total_fuel")
      Adapters.NullableIntAdapter.toJson(writer, customScalarAdapters, value.total_fuel)
      writer.name("ignition_status")
      Adapters.NullableIntAdapter.toJson(writer, customScalarAdapters, value.ignition_status)
      writer.name("location")
      Adapters.NullableStringAdapter.toJson(writer, customScalarAdapters, value.location)
      writer.name("odometer")
      Adapters.NullableIntAdapter.toJson(writer, customScalarAdapters, value.odometer)
      writer.name("mileage")
      Adapters.NullableIntAdapter.toJson(writer, customScalarAdapters, value.mileage)
      writer.name("speed")
      Adapters.IntAdapter.toJson(writer, customScalarAdapters, value.speed)
      writer.name("assets")
      Adapters._nullable(Adapters._obj(Assets)).toJson(writer, customScalarAdapters, value.assets)
      writer.name("dmsCards")
      Adapters._nullable(Adapters._obj(DmsCards)).toJson(writer, customScalarAdapters,
          value.dmsCards)
    }
  }

  object Rawgpsfix : Adapter<UserAssetsQuery.Rawgpsfix> {
    val RESPONSE_NAMES: List<String> = listOf("coordinates")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        UserAssetsQuery.Rawgpsfix {
      // coordinates is kept as an untyped value, so any JSON shape the server sends here is passed
      // through without checking.
      var _coordinates: Any? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> _coordinates = Adapters.NullableAnyAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      return UserAssetsQuery.Rawgpsfix(
        coordinates = _coordinates
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: UserAssetsQuery.Rawgpsfix
    ) {
      writer.name("coordinates")
      // Writes the untyped coordinates value back out through the same nullable adapter used to
      // read it.
      Adapters.NullableAnyAdapter.toJson(writer, customScalarAdapters, value.coordinates)
    }
  }

  object Assets : Adapter<UserAssetsQuery.Assets> {
    val RESPONSE_NAMES: List<String> = listOf("assetStatuses")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        UserAssetsQuery.Assets {
      // assetStatuses is optional here, but once present its nested name field is required.
      var _assetStatuses: UserAssetsQuery.AssetStatuses? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> _assetStatuses =
              Adapters._nullable(Adapters._obj(AssetStatuses)).fromJson(reader,
              customScalarAdapters)
          else -> break
        }
      }
      return UserAssetsQuery.Assets(
        assetStatuses = _assetStatuses
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: UserAssetsQuery.Assets
    ) {
      // The _nullable wrapper writes a JSON null when assetStatuses is null, instead of calling
      // the AssetStatuses adapter.
      writer.name("assetStatuses")
      Adapters._nullable(Adapters._obj(AssetStatuses)).toJson(writer, customScalarAdapters,
          value.assetStatuses)
    }
  }

  object AssetStatuses : Adapter<UserAssetsQuery.AssetStatuses> {
    val RESPONSE_NAMES: List<String> = listOf("name")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        UserAssetsQuery.AssetStatuses {
      var _name: String? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          // name is read with the non-nullable StringAdapter and must be present.
          0 -> _name = Adapters.StringAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // A missing "name" key leaves _name null, so this !! throws and the enclosing parse fails.
      return UserAssetsQuery.AssetStatuses(
        name = _name!!
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: UserAssetsQuery.AssetStatuses
    ) {
      writer.name("name")
      Adapters.StringAdapter.toJson(writer, customScalarAdapters, value.name)
    }
  }

  object DmsCards : Adapter<UserAssetsQuery.DmsCards> {
    val RESPONSE_NAMES: List<String> = listOf("contacts")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        UserAssetsQuery.DmsCards {
      // contacts is optional, so a DmsCards with a null contacts field is valid.
      var _contacts: UserAssetsQuery.Contacts? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> _contacts =
              Adapters._nullable(Adapters._obj(Contacts)).fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      return UserAssetsQuery.DmsCards(
        contacts = _contacts
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: UserAssetsQuery.DmsCards
    ) {
      writer.name("contacts")
      // A null contacts value is written as JSON null by the _nullable wrapper.
      Adapters._nullable(Adapters._obj(Contacts)).toJson(writer, customScalarAdapters, value.contacts)
    }
  }

  object Contacts : Adapter<UserAssetsQuery.Contacts> {
    /**
     * All three contact fields are optional, and their indexes 0 to 2 match the branches below.
     */
    val RESPONSE_NAMES: List<String> = listOf("first_name", "last_name", "phone")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        UserAssetsQuery.Contacts {
      var _first_name: String? = null
      var _last_name: String? = null
      var _phone: String? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> _first_name = Adapters.NullableStringAdapter.fromJson(reader, customScalarAdapters)
          1 -> _last_name = Adapters.NullableStringAdapter.fromJson(reader, customScalarAdapters)
          2 -> _phone = Adapters.NullableStringAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // With every field nullable, even an empty JSON object yields a Contacts whose fields are
      // all null, so this construction cannot throw.
      return UserAssetsQuery.Contacts(
        first_name = _first_name,
        last_name = _last_name,
        phone = _phone
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: UserAssetsQuery.Contacts
    ) {
      // Writes first_name, last_name and phone in list order, each as JSON null when its value is
      // null.
      writer.name("first_name")
      Adapters.NullableStringAdapter.toJson(writer, customScalarAdapters, value.first_name)
      writer.name("last_name")
      Adapters.NullableStringAdapter.toJson(writer, customScalarAdapters, value.last_name)
      writer.name("phone")
      Adapters.NullableStringAdapter.toJson(writer, customScalarAdapters, value.phone)
    }
  }
}
