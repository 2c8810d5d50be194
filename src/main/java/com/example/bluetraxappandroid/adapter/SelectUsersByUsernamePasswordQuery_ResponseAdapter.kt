/*
 * Converts the JSON response of SelectUsersByUsernamePasswordQuery to and from its Kotlin result
 * classes, with one adapter object per nested type. Data reads the top-level list and hands each
 * element to SelectUsersByUsernamePassword, which passes nested objects on to Users, UserAsset and
 * UserFilters; UserAsset descends to CurrentLoc, which in turn uses Rawgpsfix, Contacts, Assets
 * (then AssetStatuses), DmsCards (then Contacts1) and DmsCard (then Contacts2). Each fromJson
 * collects fields into local nullable variables in whatever order the JSON supplies them, then
 * asserts the required ones and builds the value; each toJson writes every field back under its
 * JSON name in a fixed order. The adapters keep no mutable state, so they can be shared between
 * calls.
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
import com.example.bluetraxappandroid.SelectUsersByUsernamePasswordQuery

/**
 * Groups the adapters so that each nested result type can refer to its child adapter by simple
 * name, for example Users or CurrentLoc, without qualification.
 */
object SelectUsersByUsernamePasswordQuery_ResponseAdapter {
  /**
   * Adapter for the root of the response, whose only field is the list of matching users.
   */
  object Data : Adapter<SelectUsersByUsernamePasswordQuery.Data> {
    /**
     * The position of each name in a RESPONSE_NAMES list is the number that selectName returns for
     * it, and so the branch number in fromJson. Reordering a list without renumbering the matching
     * when branches would store values in the wrong variables. The same holds in every adapter
     * below.
     */
    val RESPONSE_NAMES = listOf<String>(
      "selectUsersByUsernamePassword"
    )


    /**
     * Reads the fields of the response object one by one until the reader reports no further
     * listed name. Because the field is assigned inside the loop, the JSON may place it anywhere
     * among the keys.
     */
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): SelectUsersByUsernamePasswordQuery.Data {
      var _selectUsersByUsernamePassword: List<SelectUsersByUsernamePasswordQuery.SelectUsersByUsernamePassword>? = null

      // selectName returns the index of the next key found in RESPONSE_NAMES, skipping keys that
      // are not listed, and returns -1 when the object has no more keys, which ends the loop
      // through the else branch.
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          // Each array element is read by SelectUsersByUsernamePassword wrapped in obj(), and
          // list() collects the elements in order. Neither the list nor its elements are wrapped
          // in nullable(), so a JSON null in either place makes the read fail.
          0 -> _selectUsersByUsernamePassword = SelectUsersByUsernamePassword.obj().list().fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // The field is required: if the key never appeared, the variable is still null here and !!
      // throws a NullPointerException instead of returning a partial Data.
      val __selectUsersByUsernamePassword = _selectUsersByUsernamePassword!!
      return SelectUsersByUsernamePasswordQuery.Data(
        selectUsersByUsernamePassword = __selectUsersByUsernamePassword
      )
    }

    /**
     * Writes only the field name and value; the surrounding object braces come from whichever
     * adapter wraps this one.
     */
    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: SelectUsersByUsernamePasswordQuery.Data,
    ) {
      // Each name call must come directly before the value it labels, so the name and adapter
      // lines stay in pairs.
      writer.name("selectUsersByUsernamePassword")
      SelectUsersByUsernamePassword.obj().list().toJson(writer, customScalarAdapters, value.selectUsersByUsernamePassword)
    }
  }

  /**
   * Adapter for one user entry. It carries the scalar identifiers and delegates the users,
   * userAssets and userFilters sub-objects to their own adapters.
   */
  object SelectUsersByUsernamePassword : Adapter<SelectUsersByUsernamePasswordQuery.SelectUsersByUsernamePassword> {
    val RESPONSE_NAMES = listOf<String>(
      "user_id",
      "user_name",
      "client_id",
      "users",
      "userAssets",
      "userFilters"
    )


    /**
     * user_id, user_name, client_id and userAssets are required; users and userFilters may be
     * absent or null and stay null in the result.
     */
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): SelectUsersByUsernamePasswordQuery.SelectUsersByUsernamePassword {
      var _user_id: Int? = null
      var _user_name: String? = null
      var _client_id: Int? = null
      var _users: SelectUsersByUsernamePasswordQuery.Users? = null
      var _userAssets: List<SelectUsersByUsernamePasswordQuery.UserAsset?>? = null
      var _userFilters: SelectUsersByUsernamePasswordQuery.UserFilters? = null

      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          // IntAdapter is not nullable, so a JSON null for user_id fails at this point, not later
          // at the !! check.
          0 -> _user_id = IntAdapter.fromJson(reader, customScalarAdapters)
          1 -> _user_name = StringAdapter.fromJson(reader, customScalarAdapters)
          2 -> _client_id = IntAdapter.fromJson(reader, customScalarAdapters)
          3 -> _users = Users.obj().nullable().fromJson(reader, customScalarAdapters)
          // Reads an array whose elements may each be null. For example, [{"currentLoc": null},
          // null] gives a two-item list: a UserAsset with currentLoc = null, followed by null. The
          // list itself is not nullable.
          4 -> _userAssets = UserAsset.obj().nullable().list().fromJson(reader, customScalarAdapters)
          5 -> _userFilters = UserFilters.obj().nullable().fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // Worked case: a JSON object carrying user_name, client_id and userAssets but no user_id
      // leaves _user_id null, so this line throws, even when all the other fields were read
      // correctly.
      val __user_id = _user_id!!
      val __user_name = _user_name!!
      val __client_id = _client_id!!
      val __userAssets = _userAssets!!
      // Optional fields are passed through as read, so an absent key and an explicit JSON null
      // both become null here.
      return SelectUsersByUsernamePasswordQuery.SelectUsersByUsernamePassword(
        user_id = __user_id,
        user_name = __user_name,
        client_id = __client_id,
        users = _users,
        userAssets = __userAssets,
        userFilters = _userFilters
      )
    }

    /**
     * Writes all six keys, every time, in the order of RESPONSE_NAMES. Null optional fields are
     * written as JSON null rather than left out, so reading the output back yields the same
     * values.
     */
    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: SelectUsersByUsernamePasswordQuery.SelectUsersByUsernamePassword,
    ) {
      writer.name("user_id")
      IntAdapter.toJson(writer, customScalarAdapters, value.user_id)

      writer.name("user_name")
      StringAdapter.toJson(writer, customScalarAdapters, value.user_name)

      writer.name("client_id")
      IntAdapter.toJson(writer, customScalarAdapters, value.client_id)

      writer.name("users")
      // nullable() writes JSON null when value.users is null; otherwise obj() writes the object
      // braces around the fields that Users writes.
      Users.obj().nullable().toJson(writer, customScalarAdapters, value.users)

      writer.name("userAssets")
      // The wrapper order mirrors fromJson: list() writes the array, and nullable() lets
      // individual null elements be written as null.
      UserAsset.obj().nullable().list().toJson(writer, customScalarAdapters, value.userAssets)

      writer.name("userFilters")
      UserFilters.obj().nullable().toJson(writer, customScalarAdapters, value.userFilters)
    }
  }

  /**
   * Adapter for the users sub-object. All six of its fields are required.
   */
  object Users : Adapter<SelectUsersByUsernamePasswordQuery.Users> {
    val RESPONSE_NAMES = listOf<String>(
      "contact_id",
      "region_id",
      "allow_street_view",
      "allow_traffic_layer",
      "allow_video",
      "refresh_rate"
    )


    /**
     * Every field is non-null, so a missing key or a JSON null for any of the six makes this read
     * fail; there is no partial Users object.
     */
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): SelectUsersByUsernamePasswordQuery.Users {
      var _contact_id: Int? = null
      var _region_id: Int? = null
      var _allow_street_view: Boolean? = null
      var _allow_traffic_layer: Boolean? = null
      var _allow_video: Boolean? = null
      var _refresh_rate: Int? = null

      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> _contact_id = IntAdapter.fromJson(reader, customScalarAdapters)
          1 -> _region_id = IntAdapter.fromJson(reader, customScalarAdapters)
          // BooleanAdapter accepts only a JSON boolean. A null value fails here, and a missing key
          // fails at the !! checks below.
          2 -> _allow_street_view = BooleanAdapter.fromJson(reader, customScalarAdapters)
          3 -> _allow_traffic_layer = BooleanAdapter.fromJson(reader, customScalarAdapters)
          4 -> _allow_video = BooleanAdapter.fromJson(reader, customScalarAdapters)
          5 -> _refresh_rate = IntAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // The six !! checks run in declaration order, so if several fields are missing, the
      // exception comes from the first one checked, contact_id.
      val __contact_id = _contact_id!!
      val __region_id = _region_id!!
      val __allow_street_view = _allow_street_view!!
      val __allow_traffic_layer = _allow_traffic_layer!!
      val __allow_video = _allow_video!!
      val __refresh_rate = _refresh_rate!!
      return SelectUsersByUsernamePasswordQuery.Users(
        contact_id = __contact_id,
        region_id = __region_id,
        allow_street_view = __allow_street_view,
        allow_traffic_layer = __allow_traffic_layer,
        allow_video = __allow_video,
        refresh_rate = __refresh_rate
      )
    }

    /**
     * Writes the six fields in list order; none can be null, because the class fields are
     * non-null.
     */
    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: SelectUsersByUsernamePasswordQuery.Users,
    ) {
      writer.name("contact_id")
      IntAdapter.toJson(writer, customScalarAdapters, value.contact_id)

      writer.name("region_id")
      IntAdapter.toJson(writer, customScalarAdapters, value.region_id)

      writer.name("allow_street_view")
      BooleanAdapter.toJson(writer, customScalarAdapters, value.allow_street_view)

      writer.name("allow_traffic_layer")
      BooleanAdapter.toJson(writer, customScalarAdapters, value.allow_traffic_layer)

      writer.name("allow_video")
      BooleanAdapter.toJson(writer, customScalarAdapters, value.allow_video)

      writer.name("refresh_rate")
      IntAdapter.toJson(writer, customScalarAdapters, value.refresh_rate)
    }
  }

  /**
   * Adapter for one element of userAssets. The element is only a holder for an optional currentLoc
   * object.
   */
  object UserAsset : Adapter<SelectUsersByUsernamePasswordQuery.UserAsset> {
    val RESPONSE_NAMES = listOf<String>(
      "currentLoc"
    )


    /**
     * No field is required, so an empty JSON object {} gives a UserAsset whose currentLoc is null.
     */
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): SelectUsersByUsernamePasswordQuery.UserAsset {
      var _currentLoc: SelectUsersByUsernamePasswordQuery.CurrentLoc? = null

      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          // nullable() lets a JSON null pass through as null, while a non-null value is handed to
          // CurrentLoc inside obj().
          0 -> _currentLoc = CurrentLoc.obj().nullable().fromJson(reader, customScalarAdapters)
          else -> break
        }
      }

      // No !! check is needed, because the single field is optional.
      return SelectUsersByUsernamePasswordQuery.UserAsset(
        currentLoc = _currentLoc
      )
    }

    /**
     * currentLoc is always written, as JSON null when absent, so the key is present in every
     * serialized element.
     */
    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: SelectUsersByUsernamePasswordQuery.UserAsset,
    ) {
      writer.name("currentLoc")
      CurrentLoc.obj().nullable().toJson(writer, customScalarAdapters, value.currentLoc)
    }
  }

  /**
   * Adapter for the latest location record of an asset, the widest object in the response with 21
   * fields. Six of them are required: immobilized, rawgpsfix, unit_id, device_timezone, status_id
   * and speed. The rest are optional.
   */
  object CurrentLoc : Adapter<SelectUsersByUsernamePasswordQuery.CurrentLoc> {
    val RESPONSE_NAMES = listOf<String>(
      "immobilized",
      "rawgpsfix",
      "reg_no",
      "unit_id",
      "device_timezone",
      "fixtime",
      "motion_status",
      "last_motion_time",
      "contacts",
      "status_id",
      "alerts",
      "course",
      "total_fuel",
      "ignition_status",
      "location",
      "odometer",
      "mileage",
      "speed",
      "assets",
      "dmsCards",
      "dmsCard"
    )


    /**
     * Each of the 21 variables starts as null and is set only when its key is met. The loop
     * therefore accepts the keys in any order, and an optional key that never appears keeps null.
     */
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): SelectUsersByUsernamePasswordQuery.CurrentLoc {
      var _immobilized: Boolean? = null
      var _rawgpsfix: SelectUsersByUsernamePasswordQuery.Rawgpsfix? = null
      var _reg_no: String? = null
      var _unit_id: String? = null
      var _device_timezone: Int? = null
      var _fixtime: Any? = null
      var _motion_status: String? = null
      var _last_motion_time: Any? = null
      var _contacts: SelectUsersByUsernamePasswordQuery.Contacts? = null
      var _status_id: Int? = null
      var _alerts: List<String>? = null
      var _course: Int? = null
      var _total_fuel: Int? = null
      var _ignition_status: Int? = null
      var _location: String? = null
      var _odometer: Int? = null
      var _mileage: Int? = null
      var _speed: Int? = null
      var _assets: SelectUsersByUsernamePasswordQuery.Assets? = null
      var _dmsCards: SelectUsersByUsernamePasswordQuery.DmsCards? = null
      var _dmsCard: SelectUsersByUsernamePasswordQuery.DmsCard? = null

      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> _immobilized = BooleanAdapter.fromJson(reader, customScalarAdapters)
          // rawgpsfix uses obj() without nullable(), so a JSON null here fails the read, unlike
          // the nullable object fields such as contacts or assets.
          1 -> _rawgpsfix = Rawgpsfix.obj().fromJson(reader, customScalarAdapters)
          // reg_no is optional and read with the nullable string adapter, while unit_id on the
          // next line uses the non-null one and must be present and non-null.
          2 -> _reg_no = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          3 -> _unit_id = StringAdapter.fromJson(reader, customScalarAdapters)
          4 -> _device_timezone = IntAdapter.fromJson(reader, customScalarAdapters)
          // NullableAnyAdapter returns the raw JSON value, such as a string, number, map or list,
          // without converting it, so fixtime keeps whatever form the server sent.
          5 -> _fixtime = NullableAnyAdapter.fromJson(reader, customScalarAdapters)
          6 -> _motion_status = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          7 -> _last_motion_time = NullableAnyAdapter.fromJson(reader, customScalarAdapters)
          8 -> _contacts = Contacts.obj().nullable().fromJson(reader, customScalarAdapters)
          9 -> _status_id = IntAdapter.fromJson(reader, customScalarAdapters)
          // The list may be null, but its items may not: a value of ["a", null] fails inside
          // StringAdapter, while null as a whole gives alerts = null.
          10 -> _alerts = StringAdapter.list().nullable().fromJson(reader, customScalarAdapters)
          11 -> _course = NullableIntAdapter.fromJson(reader, customScalarAdapters)
          12 -> _total_fuel = NullableIntAdapter.fromJson(reader, customScalarAdapters)
          // course, total_fuel, ignition_status, odometer and mileage are all read as nullable
          // integers, while speed below is a required integer.
          13 -> _ignition_status = NullableIntAdapter.fromJson(reader, customScalarAdapters)
          14 -> _location = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          15 -> _odometer = NullableIntAdapter.fromJson(reader, customScalarAdapters)
          16 -> _mileage = NullableIntAdapter.fromJson(reader, customScalarAdapters)
          17 -> _speed = IntAdapter.fromJson(reader, customScalarAdapters)
          18 -> _assets = Assets.obj().nullable().fromJson(reader, customScalarAdapters)
          19 -> _dmsCards = DmsCards.obj().nullable().fromJson(reader, customScalarAdapters)
          20 -> _dmsCard = DmsCard.obj().nullable().fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // Only these six fields are checked. A missing optional key such as location is accepted and
      // passed on as null.
      val __immobilized = _immobilized!!
      val __rawgpsfix = _rawgpsfix!!
      val __unit_id = _unit_id!!
      val __device_timezone = _device_timezone!!
      val __status_id = _status_id!!
      val __speed = _speed!!
      // Required fields go through their checked copies, and optional fields go straight from the
      // loop variables, so every constructor argument matches the nullability of its declared
      // variable.
      return SelectUsersByUsernamePasswordQuery.CurrentLoc(
        immobilized = __immobilized,
        rawgpsfix = __rawgpsfix,
        reg_no = _reg_no,
        unit_id = __unit_id,
        device_timezone = __device_timezone,
        fixtime = _fixtime,
        motion_status = _motion_status,
        last_motion_time = _last_motion_time,
        contacts = _contacts,
        status_id = __status_id,
        alerts = _alerts,
        course = _course,
        total_fuel = _total_fuel,
        ignition_status = _ignition_status,
        location = _location,
        odometer = _odometer,
        mileage = _mileage,
        speed = __speed,
        assets = _assets,
        dmsCards = _dmsCards,
        dmsCard = _dmsCard
      )
    }

    /**
     * Writes all 21 keys in the same order as RESPONSE_NAMES. Each key uses the same adapter chain
     * as fromJson, so any value this method writes can be read back by fromJson.
     */
    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: SelectUsersByUsernamePasswordQuery.CurrentLoc,
    ) {
      writer.name("immobilized")
      BooleanAdapter.toJson(writer, customScalarAdapters, value.immobilized)

      writer.name("rawgpsfix")
      // No nullable() wrapper is needed, because value.rawgpsfix cannot be null.
      Rawgpsfix.obj().toJson(writer, customScalarAdapters, value.rawgpsfix)

      writer.name("reg_no")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.reg_no)

      writer.name("unit_id")
      StringAdapter.toJson(writer, customScalarAdapters, value.unit_id)

      writer.name("device_timezone")
      IntAdapter.toJson(writer, customScalarAdapters, value.device_timezone)

      writer.name("fixtime")
      NullableAnyAdapter.toJson(writer, customScalarAdapters, value.fixtime)

      writer.name("motion_status")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.motion_status)

      writer.name("last_motion_time")
      NullableAnyAdapter.toJson(writer, customScalarAdapters, value.last_motion_time)

      writer.name("contacts")
      Contacts.obj().nullable().toJson(writer, customScalarAdapters, value.contacts)

      writer.name("status_id")
      IntAdapter.toJson(writer, customScalarAdapters, value.status_id)

      writer.name("alerts")
      // The wrapper order matches fromJson, so a null alerts list is written as JSON null and a
      // present list as an array of strings.
      StringAdapter.list().nullable().toJson(writer, customScalarAdapters, value.alerts)

      writer.name("course")
      NullableIntAdapter.toJson(writer, customScalarAdapters, value.course)

      writer.name("total_fuel")
      NullableIntAdapter.toJson(writer, customScalarAdapters, value.total_fuel)

      writer.name("ignition_status")
      NullableIntAdapter.toJson(writer, customScalarAdapters, value.ignition_status)

      writer.name("location")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.location)

      writer.name("odometer")
      NullableIntAdapter.toJson(writer, customScalarAdapters, value.odometer)

      writer.name("mileage")
      NullableIntAdapter.toJson(writer, customScalarAdapters, value.mileage)

      writer.name("speed")
      IntAdapter.toJson(writer, customScalarAdapters, value.speed)

      writer.name("assets")
      Assets.obj().nullable().toJson(writer, customScalarAdapters, value.assets)

      writer.name("dmsCards")
      DmsCards.obj().nullable().toJson(writer, customScalarAdapters, value.dmsCards)

      writer.name("dmsCard")
      DmsCard.obj().nullable().toJson(writer, customScalarAdapters, value.dmsCard)
    }
  }

  /**
   * Adapter for the raw GPS fix object. Its single field holds the coordinates as an untyped JSON
   * value.
   */
  object Rawgpsfix : Adapter<SelectUsersByUsernamePasswordQuery.Rawgpsfix> {
    val RESPONSE_NAMES = listOf<String>(
      "coordinates"
    )


    /**
     * The object itself is required by CurrentLoc, but its coordinates field is not, so {} gives
     * coordinates = null.
     */
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): SelectUsersByUsernamePasswordQuery.Rawgpsfix {
      var _coordinates: Any? = null

      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          // The value is kept as read. For example, an array of two numbers becomes a List, not a
          // typed coordinate pair.
          0 -> _coordinates = NullableAnyAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }

      return SelectUsersByUsernamePasswordQuery.Rawgpsfix(
        coordinates = _coordinates
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: SelectUsersByUsernamePasswordQuery.Rawgpsfix,
    ) {
      writer.name("coordinates")
      NullableAnyAdapter.toJson(writer, customScalarAdapters, value.coordinates)
    }
  }

  /**
   * Adapter for the contacts object under CurrentLoc. All three of its string fields are optional.
   */
  object Contacts : Adapter<SelectUsersByUsernamePasswordQuery.Contacts> {
    val RESPONSE_NAMES = listOf<String>(
      "first_name",
      "last_name",
      "phone"
    )


    /**
     * Each field is read with the nullable string adapter, so missing keys and JSON nulls both
     * give null, and no read fails for lack of data.
     */
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): SelectUsersByUsernamePasswordQuery.Contacts {
      var _first_name: String? = null
      var _last_name: String? = null
      var _phone: String? = null

      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> _first_name = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          1 -> _last_name = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          2 -> _phone = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }

      // No field is required, so the value is built directly from the loop variables without
      // checks.
      return SelectUsersByUsernamePasswordQuery.Contacts(
        first_name = _first_name,
        last_name = _last_name,
        phone = _phone
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: SelectUsersByUsernamePasswordQuery.Contacts,
    ) {
      writer.name("first_name")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.first_name)

      writer.name("last_name")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.last_name)

      writer.name("phone")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.phone)
    }
  }

  /**
   * Adapter for the assets object under CurrentLoc, with an optional description and an optional
   * nested status object.
   */
  object Assets : Adapter<SelectUsersByUsernamePasswordQuery.Assets> {
    val RESPONSE_NAMES = listOf<String>(
      "description",
      "assetStatuses"
    )


    /**
     * Both fields are optional, so this read never fails for a missing key; only a wrongly typed
     * value can make it fail.
     */
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): SelectUsersByUsernamePasswordQuery.Assets {
      var _description: String? = null
      var _assetStatuses: SelectUsersByUsernamePasswordQuery.AssetStatuses? = null

      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> _description = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          // A non-null value is read by AssetStatuses, which does require its name field, so
          // {"assetStatuses": {}} fails there even though assetStatuses itself is optional.
          1 -> _assetStatuses = AssetStatuses.obj().nullable().fromJson(reader, customScalarAdapters)
          else -> break
        }
      }

      return SelectUsersByUsernamePasswordQuery.Assets(
        description = _description,
        assetStatuses = _assetStatuses
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: SelectUsersByUsernamePasswordQuery.Assets,
    ) {
      writer.name("description")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.description)

      writer.name("assetStatuses")
      AssetStatuses.obj().nullable().toJson(writer, customScalarAdapters, value.assetStatuses)
    }
  }

  /**
   * Adapter for the asset status object, whose one field, name, is required.
   */
  object AssetStatuses : Adapter<SelectUsersByUsernamePasswordQuery.AssetStatuses> {
    val RESPONSE_NAMES = listOf<String>(
      "name"
    )


    /**
     * Unlike its neighbours, this adapter has a required field, so an object without a string name
     * makes the read fail.
     */
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): SelectUsersByUsernamePasswordQuery.AssetStatuses {
      var _name: String? = null

      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> _name = StringAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // An absent name leaves _name null, and the !! throws here.
      val __name = _name!!
      return SelectUsersByUsernamePasswordQuery.AssetStatuses(
        name = __name
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: SelectUsersByUsernamePasswordQuery.AssetStatuses,
    ) {
      writer.name("name")
      StringAdapter.toJson(writer, customScalarAdapters, value.name)
    }
  }

  /**
   * Adapter for the dmsCards object, which wraps an optional contact of type Contacts1.
   */
  object DmsCards : Adapter<SelectUsersByUsernamePasswordQuery.DmsCards> {
    val RESPONSE_NAMES = listOf<String>(
      "contacts"
    )


    /**
     * Reads the same JSON shape as DmsCard but produces a DmsCards value built from Contacts1, so
     * the two cannot be swapped without changing the types they produce.
     */
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): SelectUsersByUsernamePasswordQuery.DmsCards {
      var _contacts: SelectUsersByUsernamePasswordQuery.Contacts1? = null

      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> _contacts = Contacts1.obj().nullable().fromJson(reader, customScalarAdapters)
          else -> break
        }
      }

      return SelectUsersByUsernamePasswordQuery.DmsCards(
        contacts = _contacts
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: SelectUsersByUsernamePasswordQuery.DmsCards,
    ) {
      writer.name("contacts")
      Contacts1.obj().nullable().toJson(writer, customScalarAdapters, value.contacts)
    }
  }

  /**
   * Reads the same three optional strings as Contacts and Contacts2 but yields the distinct type
   * Contacts1, which is used only under dmsCards.
   */
  object Contacts1 : Adapter<SelectUsersByUsernamePasswordQuery.Contacts1> {
    val RESPONSE_NAMES = listOf<String>(
      "first_name",
      "last_name",
      "phone"
    )


    /**
     * As in Contacts, every field is optional, and missing keys or nulls give null.
     */
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): SelectUsersByUsernamePasswordQuery.Contacts1 {
      var _first_name: String? = null
      var _last_name: String? = null
      var _phone: String? = null

      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> _first_name = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          1 -> _last_name = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          2 -> _phone = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }

      return SelectUsersByUsernamePasswordQuery.Contacts1(
        first_name = _first_name,
        last_name = _last_name,
        phone = _phone
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: SelectUsersByUsernamePasswordQuery.Contacts1,
    ) {
      writer.name("first_name")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.first_name)

      writer.name("last_name")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.last_name)

      writer.name("phone")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.phone)
    }
  }

  /**
   * Adapter for the dmsCard object, which wraps an optional contact of type Contacts2.
   */
  object DmsCard : Adapter<SelectUsersByUsernamePasswordQuery.DmsCard> {
    val RESPONSE_NAMES = listOf<String>(
      "contacts"
    )


    /**
     * Only the contacts key is read; an object with no keys gives contacts = null.
     */
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): SelectUsersByUsernamePasswordQuery.DmsCard {
      var _contacts: SelectUsersByUsernamePasswordQuery.Contacts2? = null

      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> _contacts = Contacts2.obj().nullable().fromJson(reader, customScalarAdapters)
          else -> break
        }
      }

      return SelectUsersByUsernamePasswordQuery.DmsCard(
        contacts = _contacts
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: SelectUsersByUsernamePasswordQuery.DmsCard,
    ) {
      writer.name("contacts")
      Contacts2.obj().nullable().toJson(writer, customScalarAdapters, value.contacts)
    }
  }

  /**
   * Reads the same three optional strings as Contacts and Contacts1, into the type Contacts2,
   * which is used only under dmsCard.
   */
  object Contacts2 : Adapter<SelectUsersByUsernamePasswordQuery.Contacts2> {
    val RESPONSE_NAMES = listOf<String>(
      "first_name",
      "last_name",
      "phone"
    )


    /**
     * Every field is optional, so this read cannot fail for a missing key.
     */
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): SelectUsersByUsernamePasswordQuery.Contacts2 {
      var _first_name: String? = null
      var _last_name: String? = null
      var _phone: String? = null

      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> _first_name = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          1 -> _last_name = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          2 -> _phone = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }

      return SelectUsersByUsernamePasswordQuery.Contacts2(
        first_name = _first_name,
        last_name = _last_name,
        phone = _phone
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: SelectUsersByUsernamePasswordQuery.Contacts2,
    ) {
      writer.name("first_name")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.first_name)

      writer.name("last_name")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.last_name)

      writer.name("phone")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.phone)
    }
  }

  /**
   * Adapter for the user's filter settings. Two of its eight fields are integer lists, and all
   * eight are optional.
   */
  object UserFilters : Adapter<SelectUsersByUsernamePasswordQuery.UserFilters> {
    val RESPONSE_NAMES = listOf<String>(
      "ffbu_id",
      "county_id",
      "division_id",
      "department_id",
      "device_type_id",
      "depot_id",
      "asset_type_id",
      "region_id"
    )


    /**
     * Every field is optional, so unlike Users no !! checks follow the loop. An empty object gives
     * a UserFilters with all eight fields null.
     */
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): SelectUsersByUsernamePasswordQuery.UserFilters {
      var _ffbu_id: Int? = null
      var _county_id: Int? = null
      var _division_id: Int? = null
      var _department_id: Int? = null
      var _device_type_id: List<Int>? = null
      var _depot_id: Int? = null
      var _asset_type_id: List<Int>? = null
      var _region_id: Int? = null

      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> _ffbu_id = NullableIntAdapter.fromJson(reader, customScalarAdapters)
          1 -> _county_id = NullableIntAdapter.fromJson(reader, customScalarAdapters)
          2 -> _division_id = NullableIntAdapter.fromJson(reader, customScalarAdapters)
          3 -> _department_id = NullableIntAdapter.fromJson(reader, customScalarAdapters)
          // The list may be null, but its items may not. For example, [3, 7] gives listOf(3, 7),
          // null gives null, and [3, null] fails inside IntAdapter.
          4 -> _device_type_id = IntAdapter.list().nullable().fromJson(reader, customScalarAdapters)
          5 -> _depot_id = NullableIntAdapter.fromJson(reader, customScalarAdapters)
          6 -> _asset_type_id = IntAdapter.list().nullable().fromJson(reader, customScalarAdapters)
          7 -> _region_id = NullableIntAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }

      // All eight fields are passed on unchecked, because each one may be null.
      return SelectUsersByUsernamePasswordQuery.UserFilters(
        ffbu_id = _ffbu_id,
        county_id = _county_id,
        division_id = _division_id,
        department_id = _department_id,
        device_type_id = _device_type_id,
        depot_id = _depot_id,
        asset_type_id = _asset_type_id,
        region_id = _region_id
      )
    }

    /**
     * Writes all eight keys, with nulls written as JSON null, so the output always has the same
     * set of keys whatever values are set.
     */
    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: SelectUsersByUsernamePasswordQuery.UserFilters,
    ) {
      writer.name("ffbu_id")
      NullableIntAdapter.toJson(writer, customScalarAdapters, value.ffbu_id)

      writer.name("county_id")
      NullableIntAdapter.toJson(writer, customScalarAdapters, value.county_id)

      writer.name("division_id")
      NullableIntAdapter.toJson(writer, customScalarAdapters, value.division_id)

      writer.name("department_id")
      NullableIntAdapter.toJson(writer, customScalarAdapters, value.department_id)

      writer.name("device_type_id")
      // The list() and nullable() order matches fromJson, so a null list is written as null and a
      // present one as an array of integers.
      IntAdapter.list().nullable().toJson(writer, customScalarAdapters, value.device_type_id)

      writer.name("depot_id")
      NullableIntAdapter.toJson(writer, customScalarAdapters, value.depot_id)

      writer.name("asset_type_id")
      IntAdapter.list().nullable().toJson(writer, customScalarAdapters, value.asset_type_id)

      writer.name("region_id")
      NullableIntAdapter.toJson(writer, customScalarAdapters, value.region_id)
    }
  }
}
