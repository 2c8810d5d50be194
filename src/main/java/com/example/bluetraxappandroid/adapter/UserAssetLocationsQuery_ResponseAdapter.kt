/*
 * Converts the JSON response of UserAssetLocationsQuery to and from its Kotlin data classes, using
 * Apollo's streaming JsonReader and JsonWriter. Each adapter object handles one level of the
 * response tree. Data reads a list of UserAssetLocation. Each of those holds an optional
 * CurrentLoc, which hands its nested objects to the Contacts, DmsCards, DmsCard, Assets and
 * Rawgpsfix adapters, and DmsCards, DmsCard and Assets go one level deeper. Every fromJson follows
 * the same steps: locals start at null, a loop assigns whichever field selectName matched, and the
 * final constructor call enforces required fields with !!. Each when-branch number is a position
 * in that adapter's RESPONSE_NAMES, so adding or reordering a name means renumbering the branches.
 */
package com.example.bluetraxappandroid.adapter

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.BooleanAdapter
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
import com.example.bluetraxappandroid.UserAssetLocationsQuery

/**
 * The adapter objects hold no mutable state beyond their immutable RESPONSE_NAMES lists. All parse
 * state lives in the locals of each fromJson call, so the same object serves every parse.
 */
object UserAssetLocationsQuery_ResponseAdapter {
  /**
   * Root adapter for the response: it reads the single key userAssetLocations and builds the Data
   * holder.
   */
  object Data : Adapter<UserAssetLocationsQuery.Data> {
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): UserAssetLocationsQuery.Data {
      // Starts at null so that a response lacking the key is caught by the !! below instead of
      // yielding an empty result.
      var _userAssetLocations: List<UserAssetLocationsQuery.UserAssetLocation>? = null
      loop@while (true) {
        // selectName gives the position of the current key in RESPONSE_NAMES, so
        // "userAssetLocations" yields 0. Any result that matches no branch ends the loop.
        when (reader.selectName(RESPONSE_NAMES)) {
          // list() reads a JSON array and obj() opens and closes each element object around
          // UserAssetLocation.fromJson. An empty array gives an empty list. There is no nullable()
          // between them, so elements are not allowed to be null.
          0 -> _userAssetLocations = UserAssetLocation.obj().list().fromJson(reader, customScalarAdapters)
          else -> break@loop
        }
      }
      // The !! throws NullPointerException when the key never appeared, so the whole parse fails
      // rather than returning Data without its list.
      return UserAssetLocationsQuery.Data(
        userAssetLocations = _userAssetLocations!!
      )
    }

    /**
     * Writes only the key and its value. The object that encloses them is not opened or closed
     * here, so the caller must already be inside one.
     */
    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: UserAssetLocationsQuery.Data,
    ) {
      writer.name("userAssetLocations")
      UserAssetLocation.obj().list().toJson(writer, customScalarAdapters, value.userAssetLocations)
    }

    /**
     * The position of each name here is the index the when branches above compare against.
     */
    val RESPONSE_NAMES: List<String> = listOf("userAssetLocations")
  }

  /**
   * Adapter for one list element, whose only field is the optional currentLoc object.
   */
  object UserAssetLocation : Adapter<UserAssetLocationsQuery.UserAssetLocation> {
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): UserAssetLocationsQuery.UserAssetLocation {
      var _currentLoc: UserAssetLocationsQuery.CurrentLoc? = null
      loop@while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          // nullable() turns a JSON null into Kotlin null. An absent key also leaves null, so
          // callers cannot tell the two cases apart.
          0 -> _currentLoc = CurrentLoc.obj().nullable().fromJson(reader, customScalarAdapters)
          else -> break@loop
        }
      }
      // No !! here, because currentLoc is optional and null is a valid result.
      return UserAssetLocationsQuery.UserAssetLocation(
        currentLoc = _currentLoc
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: UserAssetLocationsQuery.UserAssetLocation,
    ) {
      // The name is always written, so a null currentLoc comes out as "currentLoc": null rather
      // than being left out.
      writer.name("currentLoc")
      CurrentLoc.obj().nullable().toJson(writer, customScalarAdapters, value.currentLoc)
    }

    val RESPONSE_NAMES: List<String> = listOf("currentLoc")
  }

  /**
   * Adapter for the richest object in the response, which mixes required and optional scalars,
   * untyped values and nested objects.
   */
  object CurrentLoc : Adapter<UserAssetLocationsQuery.CurrentLoc> {
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): UserAssetLocationsQuery.CurrentLoc {
      // Five of these locals (immobilized, unit_id, speed, device_timezone, rawgpsfix) back
      // non-null fields. They are declared nullable only so the code can tell whether their key
      // arrived before the constructor call.
      var _immobilized: Boolean? = null
      var _client_id: Int? = null
      var _unit_id: String? = null
      var _reg_no: String? = null
      var _speed: Int? = null
      var _location: String? = null
      var _odometer: Int? = null
      var _mileage: Int? = null
      // Stored as Any? because NullableAnyAdapter keeps whatever JSON value arrives, such as a
      // string, number, map or list. Code reading last_motion_time or fixtime must check the
      // runtime type.
      var _last_motion_time: Any? = null
      var _contacts: UserAssetLocationsQuery.Contacts? = null
      var _total_fuel: Int? = null
      var _fixtime: Any? = null
      var _device_timezone: Int? = null
      var _alerts: List<String>? = null
      var _dmsCards: UserAssetLocationsQuery.DmsCards? = null
      var _dmsCard: UserAssetLocationsQuery.DmsCard? = null
      var _assets: UserAssetLocationsQuery.Assets? = null
      var _ignition_status: Int? = null
      var _motion_status: String? = null
      var _course: Int? = null
      var _rawgpsfix: UserAssetLocationsQuery.Rawgpsfix? = null
      loop@while (true) {
        // Worked example: the key "speed" is at position 4 in RESPONSE_NAMES, so branch 4 reads it
        // with IntAdapter. Each branch is a plain assignment, so a key repeated in the same object
        // overwrites the earlier value.
        when (reader.selectName(RESPONSE_NAMES)) {
          // The plain BooleanAdapter, StringAdapter and IntAdapter are used only for the required
          // fields. The Nullable* variants are used wherever the field may be null.
          0 -> _immobilized = BooleanAdapter.fromJson(reader, customScalarAdapters)
          1 -> _client_id = NullableIntAdapter.fromJson(reader, customScalarAdapters)
          2 -> _unit_id = StringAdapter.fromJson(reader, customScalarAdapters)
          3 -> _reg_no = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          4 -> _speed = IntAdapter.fromJson(reader, customScalarAdapters)
          5 -> _location = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          6 -> _odometer = NullableIntAdapter.fromJson(reader, customScalarAdapters)
          7 -> _mileage = NullableIntAdapter.fromJson(reader, customScalarAdapters)
          8 -> _last_motion_time = NullableAnyAdapter.fromJson(reader, customScalarAdapters)
          9 -> _contacts = Contacts.obj().nullable().fromJson(reader, customScalarAdapters)
          10 -> _total_fuel = NullableIntAdapter.fromJson(reader, customScalarAdapters)
          11 -> _fixtime = NullableAnyAdapter.fromJson(reader, customScalarAdapters)
          12 -> _device_timezone = IntAdapter.fromJson(reader, customScalarAdapters)
          // The list as a whole may be null, but every element goes through StringAdapter, so each
          // entry must be a string.
          13 -> _alerts = StringAdapter.list().nullable().fromJson(reader,
              customScalarAdapters)
          14 -> _dmsCards = DmsCards.obj().nullable().fromJson(reader, customScalarAdapters)
          15 -> _dmsCard = DmsCard.obj().nullable().fromJson(reader, customScalarAdapters)
          16 -> _assets = Assets.obj().nullable().fromJson(reader, customScalarAdapters)
          17 -> _ignition_status = NullableIntAdapter.fromJson(reader, customScalarAdapters)
          18 -> _motion_status = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          19 -> _course = NullableIntAdapter.fromJson(reader, customScalarAdapters)
          // Uses obj() without nullable(), so rawgpsfix must be a JSON object, and the !! below
          // also requires its key to be present.
          20 -> _rawgpsfix = Rawgpsfix.obj().fromJson(reader, customScalarAdapters)
          else -> break@loop
        }
      }
      // The !! on immobilized, unit_id, speed, device_timezone and rawgpsfix throws
      // NullPointerException if any of those keys never appeared. The other sixteen fields pass
      // null through unchanged.
      return UserAssetLocationsQuery.CurrentLoc(
        immobilized = _immobilized!!,
        client_id = _client_id,
        unit_id = _unit_id!!,
        reg_no = _reg_no,
        speed = _speed!!,
        location = _location,
        odometer = _odometer,
        mileage = _mileage,
        last_motion_time = _last_motion_time,
        contacts = _contacts,
        total_fuel = _total_fuel,
        fixtime = _fixtime,
        device_timezone = _device_timezone!!,
        alerts = _alerts,
        dmsCards = _dmsCards,
        dmsCard = _dmsCard,
        assets = _assets,
        ignition_status = _ignition_status,
        motion_status = _motion_status,
        course = _course,
        rawgpsfix = _rawgpsfix!!
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: UserAssetLocationsQuery.CurrentLoc,
    ) {
      // Writes all 21 fields in RESPONSE_NAMES order, nulls included. Output from toJson therefore
      // carries every key that fromJson looks for.
      writer.name("immobilized")
      BooleanAdapter.toJson(writer, customScalarAdapters, value.immobilized)
      writer.name("client_id")
      NullableIntAdapter.toJson(writer, customScalarAdapters, value.client_id)
      writer.name("unit_id")
      StringAdapter.toJson(writer, customScalarAdapters, value.unit_id)
      writer.name("reg_no")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.reg_no)
      writer.name("speed")
      IntAdapter.toJson(writer, customScalarAdapters, value.speed)
      writer.name("location")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.location)
      writer.name("odometer")
      NullableIntAdapter.toJson(writer, customScalarAdapters, value.odometer)
      writer.name("mileage")
      NullableIntAdapter.toJson(writer, customScalarAdapters, value.mileage)
      writer.name("last_motion_time")
      NullableAnyAdapter.toJson(writer, customScalarAdapters, value.last_motion_time)
      writer.name("contacts")
      Contacts.obj().nullable().toJson(writer, customScalarAdapters, value.contacts)
      writer.name("total_fuel")
      NullableIntAdapter.toJson(writer, customScalarAdapters, value.total_fuel)
      writer.name("fixtime")
      NullableAnyAdapter.toJson(writer, customScalarAdapters, value.fixtime)
      writer.name("device_timezone")
      IntAdapter.toJson(writer, customScalarAdapters, value.device_timezone)
      writer.name("alerts")
      StringAdapter.list().nullable().toJson(writer, customScalarAdapters, value.alerts)
      writer.name("dmsCards")
      DmsCards.obj().nullable().toJson(writer, customScalarAdapters, value.dmsCards)
      writer.name("dmsCard")
      DmsCard.obj().nullable().toJson(writer, customScalarAdapters, value.dmsCard)
      writer.name("assets")
      Assets.obj().nullable().toJson(writer, customScalarAdapters, value.assets)
      writer.name("ignition_status")
      NullableIntAdapter.toJson(writer, customScalarAdapters, value.ignition_status)
      writer.name("motion_status")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.motion_status)
      writer.name("course")
      NullableIntAdapter.toJson(writer, customScalarAdapters, value.course)
      writer.name("rawgpsfix")
      Rawgpsfix.obj().toJson(writer, customScalarAdapters, value.rawgpsfix)
    }

    /**
     * Holds 21 names, and index n selects branch n above; for example, "rawgpsfix" is index 20 and
     * "alerts" is index 13.
     */
    val RESPONSE_NAMES: List<String> = listOf("immobilized", "client_id", "unit_id", "reg_no",
        "speed", "location", "odometer", "mileage", "last_motion_time", "contacts", "total_fuel",
        "fixtime", "device_timezone", "alerts", "dmsCards", "dmsCard", "assets", "ignition_status",
        "motion_status", "course", "rawgpsfix")
  }

  /**
   * Three optional strings. An object with none of the keys still parses and gives first_name,
   * last_name and phone as null.
   */
  object Contacts : Adapter<UserAssetLocationsQuery.Contacts> {
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): UserAssetLocationsQuery.Contacts {
      var _first_name: String? = null
      var _last_name: String? = null
      var _phone: String? = null
      loop@while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> _first_name = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          1 -> _last_name = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          2 -> _phone = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          else -> break@loop
        }
      }
      return UserAssetLocationsQuery.Contacts(
        first_name = _first_name,
        last_name = _last_name,
        phone = _phone
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: UserAssetLocationsQuery.Contacts,
    ) {
      writer.name("first_name")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.first_name)
      writer.name("last_name")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.last_name)
      writer.name("phone")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.phone)
    }

    val RESPONSE_NAMES: List<String> = listOf("first_name", "last_name", "phone")
  }

  /**
   * Wraps an optional Contacts1 under the key contacts. An absent key and a JSON null both give
   * contacts = null.
   */
  object DmsCards : Adapter<UserAssetLocationsQuery.DmsCards> {
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): UserAssetLocationsQuery.DmsCards {
      var _contacts: UserAssetLocationsQuery.Contacts1? = null
      loop@while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> _contacts = Contacts1.obj().nullable().fromJson(reader,
              customScalarAdapters)
          else -> break@loop
        }
      }
      return UserAssetLocationsQuery.DmsCards(
        contacts = _contacts
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: UserAssetLocationsQuery.DmsCards,
    ) {
      writer.name("contacts")
      Contacts1.obj().nullable().toJson(writer, customScalarAdapters, value.contacts)
    }

    val RESPONSE_NAMES: List<String> = listOf("contacts")
  }

  /**
   * Uses the same keys and adapters as Contacts and Contacts2 but builds
   * UserAssetLocationsQuery.Contacts1. A change to one of these three adapters is not carried over
   * to the others.
   */
  object Contacts1 : Adapter<UserAssetLocationsQuery.Contacts1> {
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): UserAssetLocationsQuery.Contacts1 {
      var _first_name: String? = null
      var _last_name: String? = null
      var _phone: String? = null
      loop@while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> _first_name = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          1 -> _last_name = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          2 -> _phone = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          else -> break@loop
        }
      }
      return UserAssetLocationsQuery.Contacts1(
        first_name = _first_name,
        last_name = _last_name,
        phone = _phone
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: UserAssetLocationsQuery.Contacts1,
    ) {
      writer.name("first_name")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.first_name)
      writer.name("last_name")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.last_name)
      writer.name("phone")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.phone)
    }

    val RESPONSE_NAMES: List<String> = listOf("first_name", "last_name", "phone")
  }

  /**
   * Has the same shape as DmsCards, but builds DmsCard and delegates to Contacts2 instead of
   * Contacts1.
   */
  object DmsCard : Adapter<UserAssetLocationsQuery.DmsCard> {
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): UserAssetLocationsQuery.DmsCard {
      var _contacts: UserAssetLocationsQuery.Contacts2? = null
      loop@while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> _contacts = Contacts2.obj().nullable().fromJson(reader,
              customScalarAdapters)
          else -> break@loop
        }
      }
      return UserAssetLocationsQuery.DmsCard(
        contacts = _contacts
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: UserAssetLocationsQuery.DmsCard,
    ) {
      writer.name("contacts")
      Contacts2.obj().nullable().toJson(writer, customScalarAdapters, value.contacts)
    }

    val RESPONSE_NAMES: List<String> = listOf("contacts")
  }

  /**
   * Mirrors Contacts and Contacts1 field for field and produces UserAssetLocationsQuery.Contacts2.
   */
  object Contacts2 : Adapter<UserAssetLocationsQuery.Contacts2> {
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): UserAssetLocationsQuery.Contacts2 {
      var _first_name: String? = null
      var _last_name: String? = null
      var _phone: String? = null
      loop@while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> _first_name = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          1 -> _last_name = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          2 -> _phone = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          else -> break@loop
        }
      }
      return UserAssetLocationsQuery.Contacts2(
        first_name = _first_name,
        last_name = _last_name,
        phone = _phone
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: UserAssetLocationsQuery.Contacts2,
    ) {
      writer.name("first_name")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.first_name)
      writer.name("last_name")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.last_name)
      writer.name("phone")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.phone)
    }

    val RESPONSE_NAMES: List<String> = listOf("first_name", "last_name", "phone")
  }

  /**
   * asset_name is required, while description and the nested assetStatuses object may be absent or
   * null.
   */
  object Assets : Adapter<UserAssetLocationsQuery.Assets> {
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): UserAssetLocationsQuery.Assets {
      var _asset_name: String? = null
      var _description: String? = null
      var _assetStatuses: UserAssetLocationsQuery.AssetStatuses? = null
      loop@while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> _asset_name = StringAdapter.fromJson(reader, customScalarAdapters)
          1 -> _description = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          // AssetStatuses is wrapped in nullable(), so "assetStatuses": null is accepted here,
          // even though the name inside it is required.
          2 -> _assetStatuses = AssetStatuses.obj().nullable().fromJson(reader,
              customScalarAdapters)
          else -> break@loop
        }
      }
      // The !! fails the parse when asset_name is missing, which in turn fails the enclosing
      // CurrentLoc and Data.
      return UserAssetLocationsQuery.Assets(
        asset_name = _asset_name!!,
        description = _description,
        assetStatuses = _assetStatuses
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: UserAssetLocationsQuery.Assets,
    ) {
      writer.name("asset_name")
      StringAdapter.toJson(writer, customScalarAdapters, value.asset_name)
      writer.name("description")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.description)
      writer.name("assetStatuses")
      AssetStatuses.obj().nullable().toJson(writer, customScalarAdapters, value.assetStatuses)
    }

    val RESPONSE_NAMES: List<String> = listOf("asset_name", "description", "assetStatuses")
  }

  /**
   * Holds a single required string, name.
   */
  object AssetStatuses : Adapter<UserAssetLocationsQuery.AssetStatuses> {
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): UserAssetLocationsQuery.AssetStatuses {
      var _name: String? = null
      loop@while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> _name = StringAdapter.fromJson(reader, customScalarAdapters)
          else -> break@loop
        }
      }
      // A present assetStatuses object without a name key throws here through !!.
      return UserAssetLocationsQuery.AssetStatuses(
        name = _name!!
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: UserAssetLocationsQuery.AssetStatuses,
    ) {
      writer.name("name")
      StringAdapter.toJson(writer, customScalarAdapters, value.name)
    }

    val RESPONSE_NAMES: List<String> = listOf("name")
  }

  /**
   * Holds only coordinates, kept as an untyped value.
   */
  object Rawgpsfix : Adapter<UserAssetLocationsQuery.Rawgpsfix> {
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): UserAssetLocationsQuery.Rawgpsfix {
      var _coordinates: Any? = null
      loop@while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          // NullableAnyAdapter accepts any JSON value, including null, so coordinates may arrive
          // as an array, an object, a scalar or null.
          0 -> _coordinates = NullableAnyAdapter.fromJson(reader, customScalarAdapters)
          else -> break@loop
        }
      }
      // No !! here: a Rawgpsfix with no coordinates key is still built, with coordinates = null.
      // CurrentLoc still requires the Rawgpsfix object itself.
      return UserAssetLocationsQuery.Rawgpsfix(
        coordinates = _coordinates
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: UserAssetLocationsQuery.Rawgpsfix,
    ) {
      writer.name("coordinates")
      // Writes the Any value back through NullableAnyAdapter, so whatever structure fromJson read
      // comes out in the same JSON form.
      NullableAnyAdapter.toJson(writer, customScalarAdapters, value.coordinates)
    }

    val RESPONSE_NAMES: List<String> = listOf("coordinates")
  }
}
