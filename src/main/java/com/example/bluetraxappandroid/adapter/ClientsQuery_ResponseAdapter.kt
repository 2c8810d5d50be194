/*
 * Converts the GraphQL response of ClientsQuery between JSON and its Kotlin model classes, using
 * one stateless singleton adapter per model type. Data reads eight top-level arrays and hands each
 * element to a child adapter through obj().list(); those adapters go one level deeper in turn, for
 * example Client to Region to CountyRegionMap. Every fromJson collects fields in local nullable
 * variables, so keys may arrive in any order, and then builds the model, enforcing required fields
 * with !!. Every toJson writes all of its keys in one fixed order. No adapter opens or closes its
 * own JSON object; the obj() wrapper or the caller does that, and the only shared data are the
 * read-only RESPONSE_NAMES lists.
 */
package com.example.bluetraxappandroid.adapter

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.IntAdapter
import com.apollographql.apollo3.api.NullableIntAdapter
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.nullable
import com.apollographql.apollo3.api.obj
import com.example.bluetraxappandroid.ClientsQuery

/**
 * Groups the adapters under one name; none of them holds mutable state, and each only reads from
 * the reader or writes to the writer it is given.
 */
object ClientsQuery_ResponseAdapter {
  /**
   * Root adapter for the whole query result, made of eight arrays that are all required.
   */
  object Data : Adapter<ClientsQuery.Data> {
    /**
     * A name's position in this list is the index that selectName returns, so the when branches 0
     * to 7 in fromJson must follow the same order; moving a name without moving its branch would
     * send an array to the wrong decoder.
     */
    val RESPONSE_NAMES = listOf(
      "clients",
      "assetTypes",
      "counties",
      "ffbus",
      "depots",
      "departments",
      "divisions",
      "userFilters"
    )

    /**
     * Reads the fields of an already-opened object until none of the listed names remain. Keys are
     * matched by name and not by position, so {"ffbus":[],"clients":[]} selects 3 and then 0. If a
     * key occurs twice, its later value replaces the earlier one.
     */
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): ClientsQuery.Data {
      var _clients: List<ClientsQuery.Client>? = null
      var _assetTypes: List<ClientsQuery.AssetType>? = null
      var _counties: List<ClientsQuery.County>? = null
      var _ffbus: List<ClientsQuery.Ffbus>? = null
      var _depots: List<ClientsQuery.Depot>? = null
      var _departments: List<ClientsQuery.Department>? = null
      var _divisions: List<ClientsQuery.Division>? = null
      var _userFilters: List<ClientsQuery.UserFilter>? = null
      // The loop has no other exit: every branch consumes one value, and any selectName result
      // outside 0..7 falls into the else branch and breaks.
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          // obj() begins and ends each element object around Client.fromJson, and list() walks the
          // array. The element adapters therefore read only field names and values.
          0 -> _clients = Client.obj().list().fromJson(reader,
              customScalarAdapters)
          1 -> _assetTypes = AssetType.obj().list().fromJson(reader,
              customScalarAdapters)
          2 -> _counties = County.obj().list().fromJson(reader,
              customScalarAdapters)
          3 -> _ffbus = Ffbus.obj().list().fromJson(reader,
              customScalarAdapters)
          4 -> _depots = Depot.obj().list().fromJson(reader,
              customScalarAdapters)
          5 -> _departments = Department.obj().list().fromJson(reader,
              customScalarAdapters)
          6 -> _divisions = Division.obj().list().fromJson(reader,
              customScalarAdapters)
          7 -> _userFilters = UserFilter.obj().list().fromJson(reader,
              customScalarAdapters)
          else -> break
        }
      }
      // All eight keys are required. An absent key leaves its variable null, and !! then throws a
      // NullPointerException. An empty array gives an empty list and is accepted.
      return ClientsQuery.Data(
        clients = _clients!!,
        assetTypes = _assetTypes!!,
        counties = _counties!!,
        ffbus = _ffbus!!,
        depots = _depots!!,
        departments = _departments!!,
        divisions = _divisions!!,
        userFilters = _userFilters!!
      )
    }

    /**
     * Writes names and values into an object that the caller has already begun. The keys always
     * come out in this order, whatever order they had when they were read.
     */
    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: ClientsQuery.Data
    ) {
      writer.name("clients")
      Client.obj().list().toJson(writer, customScalarAdapters,
          value.clients)

      writer.name("assetTypes")
      AssetType.obj().list().toJson(writer, customScalarAdapters,
          value.assetTypes)

      writer.name("counties")
      County.obj().list().toJson(writer, customScalarAdapters,
          value.counties)

      writer.name("ffbus")
      Ffbus.obj().list().toJson(writer, customScalarAdapters, value.ffbus)

      writer.name("depots")
      Depot.obj().list().toJson(writer, customScalarAdapters, value.depots)

      writer.name("departments")
      Department.obj().list().toJson(writer, customScalarAdapters,
          value.departments)

      writer.name("divisions")
      Division.obj().list().toJson(writer, customScalarAdapters,
          value.divisions)

      writer.name("userFilters")
      UserFilter.obj().list().toJson(writer, customScalarAdapters,
          value.userFilters)
    }
  }

  /**
   * A client object at this level has only its two nested lists and no scalar fields of its own.
   */
  object Client : Adapter<ClientsQuery.Client> {
    val RESPONSE_NAMES = listOf(
      "regions",
      "sections"
    )

    /**
     * Uses the same select loop as Data.fromJson. Index 0 decodes an array of Region objects and
     * index 1 an array of Section objects.
     */
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        ClientsQuery.Client {
      var _regions: List<ClientsQuery.Region>? = null
      var _sections: List<ClientsQuery.Section>? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> _regions = Region.obj().list().fromJson(reader,
              customScalarAdapters)
          1 -> _sections = Section.obj().list().fromJson(reader,
              customScalarAdapters)
          else -> break
        }
      }
      // Both lists are required, so a client without "regions" or "sections" fails with a
      // NullPointerException instead of getting an empty list.
      return ClientsQuery.Client(
        regions = _regions!!,
        sections = _sections!!
      )
    }

    /**
     * Writes regions and then sections, each as an array of objects encoded by its own adapter.
     */
    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: ClientsQuery.Client
    ) {
      writer.name("regions")
      Region.obj().list().toJson(writer, customScalarAdapters,
          value.regions)

      writer.name("sections")
      Section.obj().list().toJson(writer, customScalarAdapters,
          value.sections)
    }
  }

  /**
   * A region with two integer ids, a name and a required list of county links.
   */
  object Region : Adapter<ClientsQuery.Region> {
    val RESPONSE_NAMES = listOf(
      "client_id",
      "region_id",
      "name",
      "countyRegionMap"
    )

    /**
     * Trace: for {"name":"North","region_id":3,"client_id":1,"countyRegionMap":[{"county_id":7}]},
     * selectName returns 2, 1, 0 and 3 in turn and then leaves the range, giving Region(1, 3,
     * "North", [CountyRegionMap(7)]).
     */
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        ClientsQuery.Region {
      var _client_id: Int? = null
      var _region_id: Int? = null
      var _name: String? = null
      var _countyRegionMap: List<ClientsQuery.CountyRegionMap>? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> _client_id = IntAdapter.fromJson(reader, customScalarAdapters)
          1 -> _region_id = IntAdapter.fromJson(reader, customScalarAdapters)
          2 -> _name = StringAdapter.fromJson(reader, customScalarAdapters)
          // Each element is an object holding a single county_id and not a bare integer, so it
          // goes through obj() and not IntAdapter.list().
          3 -> _countyRegionMap = CountyRegionMap.obj().list().fromJson(reader,
              customScalarAdapters)
          else -> break
        }
      }
      // All four fields are required. A missing key, or a JSON null that reaches !!, throws a
      // NullPointerException.
      return ClientsQuery.Region(
        client_id = _client_id!!,
        region_id = _region_id!!,
        name = _name!!,
        countyRegionMap = _countyRegionMap!!
      )
    }

    /**
     * Writes the two ids, the name and then the nested array, in the order of RESPONSE_NAMES.
     */
    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: ClientsQuery.Region
    ) {
      writer.name("client_id")
      IntAdapter.toJson(writer, customScalarAdapters, value.client_id)

      writer.name("region_id")
      IntAdapter.toJson(writer, customScalarAdapters, value.region_id)

      writer.name("name")
      StringAdapter.toJson(writer, customScalarAdapters, value.name)

      writer.name("countyRegionMap")
      CountyRegionMap.obj().list().toJson(writer, customScalarAdapters,
          value.countyRegionMap)
    }
  }

  /**
   * Wraps one required integer, so a county link is written as {"county_id":n} and not as a bare
   * number.
   */
  object CountyRegionMap : Adapter<ClientsQuery.CountyRegionMap> {
    val RESPONSE_NAMES = listOf(
      "county_id"
    )

    /**
     * With a single name, index 0 is the only branch that stores anything, and every other result
     * ends the loop.
     */
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        ClientsQuery.CountyRegionMap {
      var _county_id: Int? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> _county_id = IntAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // An empty object {} leaves _county_id null, so !! throws here.
      return ClientsQuery.CountyRegionMap(
        county_id = _county_id!!
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: ClientsQuery.CountyRegionMap
    ) {
      writer.name("county_id")
      IntAdapter.toJson(writer, customScalarAdapters, value.county_id)
    }
  }

  /**
   * Same shape as Depot: two required integers and a required name.
   */
  object Section : Adapter<ClientsQuery.Section> {
    val RESPONSE_NAMES = listOf(
      "client_id",
      "section_id",
      "name"
    )

    /**
     * Branches 0, 1 and 2 match the order client_id, section_id, name in RESPONSE_NAMES.
     */
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        ClientsQuery.Section {
      var _client_id: Int? = null
      var _section_id: Int? = null
      var _name: String? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> _client_id = IntAdapter.fromJson(reader, customScalarAdapters)
          1 -> _section_id = IntAdapter.fromJson(reader, customScalarAdapters)
          2 -> _name = StringAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // All three fields are required and the result has no optional parts.
      return ClientsQuery.Section(
        client_id = _client_id!!,
        section_id = _section_id!!,
        name = _name!!
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: ClientsQuery.Section
    ) {
      writer.name("client_id")
      IntAdapter.toJson(writer, customScalarAdapters, value.client_id)

      writer.name("section_id")
      IntAdapter.toJson(writer, customScalarAdapters, value.section_id)

      writer.name("name")
      StringAdapter.toJson(writer, customScalarAdapters, value.name)
    }
  }

  /**
   * The string field comes first in this list, so index 0 decodes a String and index 1 an Int.
   * Swapping the names would hand a number to StringAdapter.
   */
  object AssetType : Adapter<ClientsQuery.AssetType> {
    val RESPONSE_NAMES = listOf(
      "asset_type",
      "asset_type_id"
    )

    /**
     * Both fields are read with non-null adapters, and both must be present for the build at the
     * end to succeed.
     */
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        ClientsQuery.AssetType {
      var _asset_type: String? = null
      var _asset_type_id: Int? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> _asset_type = StringAdapter.fromJson(reader, customScalarAdapters)
          1 -> _asset_type_id = IntAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      return ClientsQuery.AssetType(
        asset_type = _asset_type!!,
        asset_type_id = _asset_type_id!!
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: ClientsQuery.AssetType
    ) {
      writer.name("asset_type")
      StringAdapter.toJson(writer, customScalarAdapters, value.asset_type)

      writer.name("asset_type_id")
      IntAdapter.toJson(writer, customScalarAdapters, value.asset_type_id)
    }
  }

  /**
   * A county whose nested map object may be absent or null, unlike its id and name.
   */
  object County : Adapter<ClientsQuery.County> {
    val RESPONSE_NAMES = listOf(
      "county_id",
      "name",
      "countyFbbuMap"
    )

    /**
     * Reads county_id and name as required scalars and countyFbbuMap as an optional nested object.
     */
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        ClientsQuery.County {
      var _county_id: Int? = null
      var _name: String? = null
      var _countyFbbuMap: ClientsQuery.CountyFbbuMap? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> _county_id = IntAdapter.fromJson(reader, customScalarAdapters)
          1 -> _name = StringAdapter.fromJson(reader, customScalarAdapters)
          // nullable() returns null for a JSON null without entering obj(); any other value must
          // be an object holding an "fbbus" array.
          2 -> _countyFbbuMap = CountyFbbuMap.obj().nullable().fromJson(reader,
              customScalarAdapters)
          else -> break
        }
      }
      // countyFbbuMap is passed on without !!, so a county whose map is missing or null still
      // builds with a null map.
      return ClientsQuery.County(
        county_id = _county_id!!,
        name = _name!!,
        countyFbbuMap = _countyFbbuMap
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: ClientsQuery.County
    ) {
      writer.name("county_id")
      IntAdapter.toJson(writer, customScalarAdapters, value.county_id)

      writer.name("name")
      StringAdapter.toJson(writer, customScalarAdapters, value.name)

      // A null map is written as JSON null, so the "countyFbbuMap" key is written even when there
      // is no map.
      writer.name("countyFbbuMap")
      CountyFbbuMap.obj().nullable().toJson(writer, customScalarAdapters,
          value.countyFbbuMap)
    }
  }

  /**
   * Holds a required list of plain integers. Nothing here looks them up against the other
   * top-level arrays.
   */
  object CountyFbbuMap : Adapter<ClientsQuery.CountyFbbuMap> {
    val RESPONSE_NAMES = listOf(
      "fbbus"
    )

    /**
     * IntAdapter.list() reads an array of non-null integers, so a null element inside "fbbus"
     * fails while decoding.
     */
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        ClientsQuery.CountyFbbuMap {
      var _fbbus: List<Int>? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> _fbbus = IntAdapter.list().fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // The list itself is required; [] gives an empty list, but a missing key throws.
      return ClientsQuery.CountyFbbuMap(
        fbbus = _fbbus!!
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: ClientsQuery.CountyFbbuMap
    ) {
      writer.name("fbbus")
      IntAdapter.list().toJson(writer, customScalarAdapters, value.fbbus)
    }
  }

  /**
   * Built like County: two required scalars plus one optional nested object, here under the key
   * "fbbuDepotMap".
   */
  object Ffbus : Adapter<ClientsQuery.Ffbus> {
    val RESPONSE_NAMES = listOf(
      "ffbu_id",
      "name",
      "fbbuDepotMap"
    )

    /**
     * Index 2 reads the optional map with the same nullable(obj()) wrapping that County uses.
     */
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        ClientsQuery.Ffbus {
      var _ffbu_id: Int? = null
      var _name: String? = null
      var _fbbuDepotMap: ClientsQuery.FbbuDepotMap? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> _ffbu_id = IntAdapter.fromJson(reader, customScalarAdapters)
          1 -> _name = StringAdapter.fromJson(reader, customScalarAdapters)
          2 -> _fbbuDepotMap = FbbuDepotMap.obj().nullable().fromJson(reader,
              customScalarAdapters)
          else -> break
        }
      }
      // Only fbbuDepotMap may be null in the result; ffbu_id and name go through !!.
      return ClientsQuery.Ffbus(
        ffbu_id = _ffbu_id!!,
        name = _name!!,
        fbbuDepotMap = _fbbuDepotMap
      )
    }

    /**
     * Writes the id, the name and then the map, or JSON null in place of the map.
     */
    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: ClientsQuery.Ffbus
    ) {
      writer.name("ffbu_id")
      IntAdapter.toJson(writer, customScalarAdapters, value.ffbu_id)

      writer.name("name")
      StringAdapter.toJson(writer, customScalarAdapters, value.name)

      writer.name("fbbuDepotMap")
      FbbuDepotMap.obj().nullable().toJson(writer, customScalarAdapters,
          value.fbbuDepotMap)
    }
  }

  /**
   * Holds a required array of integers under "depots", built like CountyFbbuMap.
   */
  object FbbuDepotMap : Adapter<ClientsQuery.FbbuDepotMap> {
    val RESPONSE_NAMES = listOf(
      "depots"
    )

    /**
     * Returns the integers in array order, unchanged. No deduplication or sorting takes place.
     */
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        ClientsQuery.FbbuDepotMap {
      var _depots: List<Int>? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> _depots = IntAdapter.list().fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      return ClientsQuery.FbbuDepotMap(
        depots = _depots!!
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: ClientsQuery.FbbuDepotMap
    ) {
      writer.name("depots")
      IntAdapter.list().toJson(writer, customScalarAdapters, value.depots)
    }
  }

  /**
   * A depot with two required integer ids and a required name.
   */
  object Depot : Adapter<ClientsQuery.Depot> {
    val RESPONSE_NAMES = listOf(
      "client_id",
      "depot_id",
      "name"
    )

    /**
     * The select loop fills the three locals, and fields not yet seen stay null until the build at
     * the end.
     */
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        ClientsQuery.Depot {
      var _client_id: Int? = null
      var _depot_id: Int? = null
      var _name: String? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> _client_id = IntAdapter.fromJson(reader, customScalarAdapters)
          1 -> _depot_id = IntAdapter.fromJson(reader, customScalarAdapters)
          2 -> _name = StringAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // A depot that lacks any one of the three keys fails with a NullPointerException.
      return ClientsQuery.Depot(
        client_id = _client_id!!,
        depot_id = _depot_id!!,
        name = _name!!
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: ClientsQuery.Depot
    ) {
      writer.name("client_id")
      IntAdapter.toJson(writer, customScalarAdapters, value.client_id)

      writer.name("depot_id")
      IntAdapter.toJson(writer, customScalarAdapters, value.depot_id)

      writer.name("name")
      StringAdapter.toJson(writer, customScalarAdapters, value.name)
    }
  }

  /**
   * Unlike the other named entries, this type reads its label from "department_name" and not from
   * "name".
   */
  object Department : Adapter<ClientsQuery.Department> {
    val RESPONSE_NAMES = listOf(
      "client_id",
      "department_id",
      "department_name"
    )

    /**
     * Index 2 maps to department_name, the third entry of RESPONSE_NAMES.
     */
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        ClientsQuery.Department {
      var _client_id: Int? = null
      var _department_id: Int? = null
      var _department_name: String? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> _client_id = IntAdapter.fromJson(reader, customScalarAdapters)
          1 -> _department_id = IntAdapter.fromJson(reader, customScalarAdapters)
          2 -> _department_name = StringAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // All three fields are required.
      return ClientsQuery.Department(
        client_id = _client_id!!,
        department_id = _department_id!!,
        department_name = _department_name!!
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: ClientsQuery.Department
    ) {
      writer.name("client_id")
      IntAdapter.toJson(writer, customScalarAdapters, value.client_id)

      writer.name("department_id")
      IntAdapter.toJson(writer, customScalarAdapters, value.department_id)

      writer.name("department_name")
      StringAdapter.toJson(writer, customScalarAdapters, value.department_name)
    }
  }

  /**
   * A division with three required scalars and an optional map of department ids.
   */
  object Division : Adapter<ClientsQuery.Division> {
    val RESPONSE_NAMES = listOf(
      "client_id",
      "division_id",
      "name",
      "divisionDepartmentMap"
    )

    /**
     * Index 3 decodes the map through nullable(obj()), so a JSON null leaves the map null instead
     * of failing.
     */
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        ClientsQuery.Division {
      var _client_id: Int? = null
      var _division_id: Int? = null
      var _name: String? = null
      var _divisionDepartmentMap: ClientsQuery.DivisionDepartmentMap? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> _client_id = IntAdapter.fromJson(reader, customScalarAdapters)
          1 -> _division_id = IntAdapter.fromJson(reader, customScalarAdapters)
          2 -> _name = StringAdapter.fromJson(reader, customScalarAdapters)
          3 -> _divisionDepartmentMap = DivisionDepartmentMap.obj().nullable().fromJson(reader,
              customScalarAdapters)
          else -> break
        }
      }
      // Only divisionDepartmentMap is optional here. The ids and the name go through !!.
      return ClientsQuery.Division(
        client_id = _client_id!!,
        division_id = _division_id!!,
        name = _name!!,
        divisionDepartmentMap = _divisionDepartmentMap
      )
    }

    /**
     * Writes divisionDepartmentMap last, as JSON null when the model holds none.
     */
    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: ClientsQuery.Division
    ) {
      writer.name("client_id")
      IntAdapter.toJson(writer, customScalarAdapters, value.client_id)

      writer.name("division_id")
      IntAdapter.toJson(writer, customScalarAdapters, value.division_id)

      writer.name("name")
      StringAdapter.toJson(writer, customScalarAdapters, value.name)

      writer.name("divisionDepartmentMap")
      DivisionDepartmentMap.obj().nullable().toJson(writer,
          customScalarAdapters, value.divisionDepartmentMap)
    }
  }

  /**
   * Holds a required array of integers under "departments".
   */
  object DivisionDepartmentMap : Adapter<ClientsQuery.DivisionDepartmentMap> {
    val RESPONSE_NAMES = listOf(
      "departments"
    )

    /**
     * A missing "departments" key throws at the build, while [] gives an empty list.
     */
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        ClientsQuery.DivisionDepartmentMap {
      var _departments: List<Int>? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> _departments = IntAdapter.list().fromJson(reader,
              customScalarAdapters)
          else -> break
        }
      }
      return ClientsQuery.DivisionDepartmentMap(
        departments = _departments!!
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: ClientsQuery.DivisionDepartmentMap
    ) {
      writer.name("departments")
      IntAdapter.list().toJson(writer, customScalarAdapters, value.departments)
    }
  }

  /**
   * The one adapter whose fields are mostly optional: user_id is its only required value.
   */
  object UserFilter : Adapter<ClientsQuery.UserFilter> {
    val RESPONSE_NAMES = listOf(
      "asset_type_id",
      "county_id",
      "user_id",
      "department_id",
      "depot_id",
      "device_type_id",
      "division_id",
      "ffbu_id",
      "region_id",
      "section_id"
    )

    /**
     * Each id other than user_id accepts JSON null. The two list fields accept a null array but
     * not null elements inside it.
     */
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        ClientsQuery.UserFilter {
      var _asset_type_id: List<Int>? = null
      var _county_id: Int? = null
      var _user_id: Int? = null
      var _department_id: Int? = null
      var _depot_id: Int? = null
      var _device_type_id: List<Int>? = null
      var _division_id: Int? = null
      var _ffbu_id: Int? = null
      var _region_id: Int? = null
      var _section_id: Int? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          // nullable() turns a null array into a null list; any other value must be an array of
          // non-null integers.
          0 -> _asset_type_id = IntAdapter.list().nullable().fromJson(reader,
              customScalarAdapters)
          // NullableIntAdapter lets county_id be a number or JSON null.
          1 -> _county_id = NullableIntAdapter.fromJson(reader, customScalarAdapters)
          2 -> _user_id = IntAdapter.fromJson(reader, customScalarAdapters)
          3 -> _department_id = NullableIntAdapter.fromJson(reader, customScalarAdapters)
          4 -> _depot_id = NullableIntAdapter.fromJson(reader, customScalarAdapters)
          5 -> _device_type_id = IntAdapter.list().nullable().fromJson(reader,
              customScalarAdapters)
          6 -> _division_id = NullableIntAdapter.fromJson(reader, customScalarAdapters)
          7 -> _ffbu_id = NullableIntAdapter.fromJson(reader, customScalarAdapters)
          8 -> _region_id = NullableIntAdapter.fromJson(reader, customScalarAdapters)
          9 -> _section_id = NullableIntAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // Only user_id goes through !!. A filter object that omits every other key still builds,
      // with those fields set to null.
      return ClientsQuery.UserFilter(
        asset_type_id = _asset_type_id,
        county_id = _county_id,
        user_id = _user_id!!,
        department_id = _department_id,
        depot_id = _depot_id,
        device_type_id = _device_type_id,
        division_id = _division_id,
        ffbu_id = _ffbu_id,
        region_id = _region_id,
        section_id = _section_id
      )
    }

    /**
     * Writes all ten keys in the order of RESPONSE_NAMES, with null values as JSON null, so no key
     * is ever left out of the output.
     */
    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: ClientsQuery.UserFilter
    ) {
      writer.name("asset_type_id")
      IntAdapter.list().nullable().toJson(writer, customScalarAdapters,
          value.asset_type_id)

      writer.name("county_id")
      NullableIntAdapter.toJson(writer, customScalarAdapters, value.county_id)

      writer.name("user_id")
      IntAdapter.toJson(writer, customScalarAdapters, value.user_id)

      writer.name("department_id")
      NullableIntAdapter.toJson(writer, customScalarAdapters, value.department_id)

      writer.name("depot_id")
      NullableIntAdapter.toJson(writer, customScalarAdapters, value.depot_id)

      writer.name("device_type_id")
      IntAdapter.list().nullable().toJson(writer, customScalarAdapters,
          value.device_type_id)

      writer.name("division_id")
      NullableIntAdapter.toJson(writer, customScalarAdapters, value.division_id)

      writer.name("ffbu_id")
      NullableIntAdapter.toJson(writer, customScalarAdapters, value.ffbu_id)

      writer.name("region_id")
      NullableIntAdapter.toJson(writer, customScalarAdapters, value.region_id)

      writer.name("section_id")
      NullableIntAdapter.toJson(writer, customScalarAdapters, value.section_id)
    }
  }
}
