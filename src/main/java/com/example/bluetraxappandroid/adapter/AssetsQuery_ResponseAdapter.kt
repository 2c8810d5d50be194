/*
 * Converts the JSON response of AssetsQuery into its Kotlin data classes and back, with one Apollo
 * Adapter object per response type. Data reads the "assets" array by wrapping Asset in obj() and
 * list(). Asset reads its scalar fields directly and reads each nested object through the matching
 * adapter wrapped in obj() and nullable(). Every fromJson runs the same loop: selectName against
 * that adapter's RESPONSE_NAMES picks a branch by index until the loop breaks, and then required
 * fields are unwrapped with !!. Every toJson writes all of its keys in a fixed order and hands
 * null values to the nullable adapters instead of skipping them.
 */
package com.example.bluetraxappandroid.adapter

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.NullableAnyAdapter
import com.apollographql.apollo3.api.NullableIntAdapter
import com.apollographql.apollo3.api.NullableStringAdapter
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.nullable
import com.apollographql.apollo3.api.obj
import com.example.bluetraxappandroid.AssetsQuery

/**
 * Holds no mutable state, because each nested object keeps only a read-only key list. The same
 * adapter instances can therefore serve every read and write.
 */
public object AssetsQuery_ResponseAdapter {
  /**
   * Reads and writes only the fields of the data object, not its enclosing braces, just like the
   * nested adapters that this file wraps in obj().
   */
  public object Data : Adapter<AssetsQuery.Data> {
    /**
     * A key's position in this list is the index that selectName returns, so the when branches
     * below depend on this order.
     */
    public val RESPONSE_NAMES: List<String> = listOf("assets")

    public override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        AssetsQuery.Data {
      // Stays null when the response has no "assets" key, which makes the !! after the loop throw
      // a NullPointerException.
      var assets: List<AssetsQuery.Asset>? = null
      while(true) {
        // selectName gives the index of the next key found in RESPONSE_NAMES, and any other result
        // ends the loop. Keys may therefore arrive in any order, and a repeated key overwrites the
        // earlier value.
        when (reader.selectName(RESPONSE_NAMES)) {
          // list() reads a JSON array and applies obj() to each element, so every element is read
          // as an object through Asset and an empty array gives an empty list. The array itself is
          // not wrapped in nullable(), unlike the nested objects inside Asset.
          0 -> assets = Asset.obj().list().fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // assets is required, so a missing key fails here instead of yielding an empty list.
      return AssetsQuery.Data(
        assets = assets!!
      )
    }

    public override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: AssetsQuery.Data,
    ) {
      // Only the key and the array are written here, because the surrounding braces come from the
      // caller.
      writer.name("assets")
      Asset.obj().list().toJson(writer, customScalarAdapters, value.assets)
    }
  }

  /**
   * Adapter for one element of the assets array: one required string, seven nullable strings, one
   * untyped value and ten nullable nested objects.
   */
  public object Asset : Adapter<AssetsQuery.Asset> {
    /**
     * Holds nineteen keys with indices 0 to 18. For example, "date_acq" is index 8 and
     * "currentLocs" is index 18, matching the branches below, so inserting a key means renumbering
     * the when.
     */
    public val RESPONSE_NAMES: List<String> = listOf("asset_name", "engine_number", "color", "make",
        "model", "fuel_type", "engine_capacity", "standard_specs", "date_acq", "sections", "ffbus",
        "depots", "counties", "departments", "divisions", "assetTypes", "assetStatuses", "regions",
        "currentLocs")

    public override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        AssetsQuery.Asset {
      // Every local starts as null, so a key absent from the JSON leaves its field null. Only
      // asset_name is checked after the loop.
      var asset_name: String? = null
      var engine_number: String? = null
      var color: String? = null
      var make: String? = null
      var model: String? = null
      var fuel_type: String? = null
      var engine_capacity: String? = null
      var standard_specs: String? = null
      // Typed Any? because the value is kept as whatever JSON value appears, with no conversion to
      // a date type.
      var date_acq: Any? = null
      var sections: AssetsQuery.Sections? = null
      var ffbus: AssetsQuery.Ffbus? = null
      var depots: AssetsQuery.Depots? = null
      var counties: AssetsQuery.Counties? = null
      var departments: AssetsQuery.Departments? = null
      var divisions: AssetsQuery.Divisions? = null
      var assetTypes: AssetsQuery.AssetTypes? = null
      var assetStatuses: AssetsQuery.AssetStatuses? = null
      var regions: AssetsQuery.Regions? = null
      var currentLocs: AssetsQuery.CurrentLocs? = null
      while(true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          // Uses StringAdapter rather than the nullable variant, so a JSON null here fails during
          // reading instead of reaching the !! check.
          0 -> asset_name = StringAdapter.fromJson(reader, customScalarAdapters)
          1 -> engine_number = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          2 -> color = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          3 -> make = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          4 -> model = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          5 -> fuel_type = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          6 -> engine_capacity = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          7 -> standard_specs = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          // NullableAnyAdapter returns the raw JSON value, such as a string, number, map or list,
          // or null.
          8 -> date_acq = NullableAnyAdapter.fromJson(reader, customScalarAdapters)
          // nullable() returns null for a JSON null without calling Sections. Otherwise obj()
          // enters the object and Sections reads its fields. The nine branches after this one
          // follow the same pattern.
          9 -> sections = Sections.obj().nullable().fromJson(reader,
              customScalarAdapters)
          10 -> ffbus = Ffbus.obj().nullable().fromJson(reader,
              customScalarAdapters)
          11 -> depots = Depots.obj().nullable().fromJson(reader,
              customScalarAdapters)
          12 -> counties = Counties.obj().nullable().fromJson(reader,
              customScalarAdapters)
          13 -> departments = Departments.obj().nullable().fromJson(reader,
              customScalarAdapters)
          14 -> divisions = Divisions.obj().nullable().fromJson(reader,
              customScalarAdapters)
          15 -> assetTypes = AssetTypes.obj().nullable().fromJson(reader,
              customScalarAdapters)
          16 -> assetStatuses = AssetStatuses.obj().nullable().fromJson(reader,
              customScalarAdapters)
          17 -> regions = Regions.obj().nullable().fromJson(reader,
              customScalarAdapters)
          18 -> currentLocs = CurrentLocs.obj().nullable().fromJson(reader,
              customScalarAdapters)
          else -> break
        }
      }
      // Only asset_name is unwrapped, so every other field of the result may be null.
      return AssetsQuery.Asset(
        asset_name = asset_name!!,
        engine_number = engine_number,
        color = color,
        make = make,
        model = model,
        fuel_type = fuel_type,
        engine_capacity = engine_capacity,
        standard_specs = standard_specs,
        date_acq = date_acq,
        sections = sections,
        ffbus = ffbus,
        depots = depots,
        counties = counties,
        departments = departments,
        divisions = divisions,
        assetTypes = assetTypes,
        assetStatuses = assetStatuses,
        regions = regions,
        currentLocs = currentLocs
      )
    }

    public override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: AssetsQuery.Asset,
    ) {
      // Every key is written even when its value is null, because the nullable adapters emit a
      // JSON null instead of skipping the key. The key order here matches RESPONSE_NAMES.
      writer.name("asset_name")
      StringAdapter.toJson(writer, customScalarAdapters, value.asset_name)
      writer.name("engine_number")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.engine_number)
      writer.name("color")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.color)
      writer.name("make")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.make)
      writer.name("model")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.model)
      writer.name("fuel_type")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.fuel_type)
      writer.name("engine_capacity")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.engine_capacity)
      writer.name("standard_specs")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.standard_specs)
      writer.name("date_acq")
      // Writes date_acq back as the same untyped value that fromJson produced.
      NullableAnyAdapter.toJson(writer, customScalarAdapters, value.date_acq)
      writer.name("sections")
      // For a null sections, nullable() writes a JSON null. Otherwise obj() writes the braces
      // around the single name field.
      Sections.obj().nullable().toJson(writer, customScalarAdapters,
          value.sections)
      writer.name("ffbus")
      Ffbus.obj().nullable().toJson(writer, customScalarAdapters, value.ffbus)
      writer.name("depots")
      Depots.obj().nullable().toJson(writer, customScalarAdapters, value.depots)
      writer.name("counties")
      Counties.obj().nullable().toJson(writer, customScalarAdapters,
          value.counties)
      writer.name("departments")
      Departments.obj().nullable().toJson(writer, customScalarAdapters,
          value.departments)
      writer.name("divisions")
      Divisions.obj().nullable().toJson(writer, customScalarAdapters,
          value.divisions)
      writer.name("assetTypes")
      AssetTypes.obj().nullable().toJson(writer, customScalarAdapters,
          value.assetTypes)
      writer.name("assetStatuses")
      AssetStatuses.obj().nullable().toJson(writer, customScalarAdapters,
          value.assetStatuses)
      writer.name("regions")
      Regions.obj().nullable().toJson(writer, customScalarAdapters, value.regions)
      writer.name("currentLocs")
      CurrentLocs.obj().nullable().toJson(writer, customScalarAdapters,
          value.currentLocs)
    }
  }

  /**
   * Sections, Ffbus, Depots, Counties, Divisions, AssetStatuses and Regions all share this shape:
   * one required "name" string, unwrapped with !! after the loop.
   */
  public object Sections : Adapter<AssetsQuery.Sections> {
    public val RESPONSE_NAMES: List<String> = listOf("name")

    public override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        AssetsQuery.Sections {
      // An object without "name" leaves this null, and the !! below then throws a
      // NullPointerException.
      var name: String? = null
      while(true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> name = StringAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // This point is reached only when nullable() saw a non-null object, so a section that exists
      // must carry its name.
      return AssetsQuery.Sections(
        name = name!!
      )
    }

    public override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: AssetsQuery.Sections,
    ) {
      writer.name("name")
      // Writes the name as a plain string; null is impossible because the property was unwrapped
      // on reading.
      StringAdapter.toJson(writer, customScalarAdapters, value.name)
    }
  }

  /**
   * Same one-field shape as Sections: a required "name" string.
   */
  public object Ffbus : Adapter<AssetsQuery.Ffbus> {
    public val RESPONSE_NAMES: List<String> = listOf("name")

    public override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        AssetsQuery.Ffbus {
      var name: String? = null
      while(true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> name = StringAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // Throws here if the ffbus object lacked "name", even though the ffbus object itself is
      // optional in Asset.
      return AssetsQuery.Ffbus(
        name = name!!
      )
    }

    public override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: AssetsQuery.Ffbus,
    ) {
      writer.name("name")
      StringAdapter.toJson(writer, customScalarAdapters, value.name)
    }
  }

  /**
   * Reads a depot as a required "name". A missing name throws at the !! instead of giving a null
   * name.
   */
  public object Depots : Adapter<AssetsQuery.Depots> {
    public val RESPONSE_NAMES: List<String> = listOf("name")

    public override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        AssetsQuery.Depots {
      var name: String? = null
      while(true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> name = StringAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      return AssetsQuery.Depots(
        name = name!!
      )
    }

    public override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: AssetsQuery.Depots,
    ) {
      writer.name("name")
      StringAdapter.toJson(writer, customScalarAdapters, value.name)
    }
  }

  /**
   * Reads a county as a required "name", with the same failure on a missing key as the other
   * one-field adapters.
   */
  public object Counties : Adapter<AssetsQuery.Counties> {
    public val RESPONSE_NAMES: List<String> = listOf("name")

    public override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        AssetsQuery.Counties {
      var name: String? = null
      while(true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> name = StringAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      return AssetsQuery.Counties(
        name = name!!
      )
    }

    public override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: AssetsQuery.Counties,
    ) {
      writer.name("name")
      StringAdapter.toJson(writer, customScalarAdapters, value.name)
    }
  }

  /**
   * Departs from the "name" pattern: the single key is "department_name", in both the JSON and the
   * Kotlin property.
   */
  public object Departments : Adapter<AssetsQuery.Departments> {
    /**
     * Must stay spelled the same as the key written in toJson below, or values written by toJson
     * would not be read back by fromJson.
     */
    public val RESPONSE_NAMES: List<String> = listOf("department_name")

    public override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        AssetsQuery.Departments {
      var department_name: String? = null
      while(true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> department_name = StringAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      return AssetsQuery.Departments(
        department_name = department_name!!
      )
    }

    public override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: AssetsQuery.Departments,
    ) {
      writer.name("department_name")
      StringAdapter.toJson(writer, customScalarAdapters, value.department_name)
    }
  }

  /**
   * Reads a division as a required "name", following the Sections pattern.
   */
  public object Divisions : Adapter<AssetsQuery.Divisions> {
    public val RESPONSE_NAMES: List<String> = listOf("name")

    public override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        AssetsQuery.Divisions {
      var name: String? = null
      while(true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> name = StringAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      return AssetsQuery.Divisions(
        name = name!!
      )
    }

    public override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: AssetsQuery.Divisions,
    ) {
      writer.name("name")
      StringAdapter.toJson(writer, customScalarAdapters, value.name)
    }
  }

  /**
   * The single required key is "asset_type". RESPONSE_NAMES and toJson must keep it spelled
   * identically.
   */
  public object AssetTypes : Adapter<AssetsQuery.AssetTypes> {
    public val RESPONSE_NAMES: List<String> = listOf("asset_type")

    public override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        AssetsQuery.AssetTypes {
      var asset_type: String? = null
      while(true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> asset_type = StringAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      return AssetsQuery.AssetTypes(
        asset_type = asset_type!!
      )
    }

    public override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: AssetsQuery.AssetTypes,
    ) {
      writer.name("asset_type")
      StringAdapter.toJson(writer, customScalarAdapters, value.asset_type)
    }
  }

  /**
   * Reads an asset status as a required "name", following the Sections pattern.
   */
  public object AssetStatuses : Adapter<AssetsQuery.AssetStatuses> {
    public val RESPONSE_NAMES: List<String> = listOf("name")

    public override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        AssetsQuery.AssetStatuses {
      var name: String? = null
      while(true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> name = StringAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      return AssetsQuery.AssetStatuses(
        name = name!!
      )
    }

    public override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: AssetsQuery.AssetStatuses,
    ) {
      writer.name("name")
      StringAdapter.toJson(writer, customScalarAdapters, value.name)
    }
  }

  /**
   * Reads a region as a required "name", following the Sections pattern.
   */
  public object Regions : Adapter<AssetsQuery.Regions> {
    public val RESPONSE_NAMES: List<String> = listOf("name")

    public override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        AssetsQuery.Regions {
      var name: String? = null
      while(true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> name = StringAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      return AssetsQuery.Regions(
        name = name!!
      )
    }

    public override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: AssetsQuery.Regions,
    ) {
      writer.name("name")
      StringAdapter.toJson(writer, customScalarAdapters, value.name)
    }
  }

  /**
   * The only nested adapter with no required field. Both values use NullableIntAdapter and no !!
   * follows, so an empty object gives total_fuel and mileage both null.
   */
  public object CurrentLocs : Adapter<AssetsQuery.CurrentLocs> {
    /**
     * Index 0 is total_fuel and index 1 is mileage, matching the two branches below.
     */
    public val RESPONSE_NAMES: List<String> = listOf("total_fuel", "mileage")

    public override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        AssetsQuery.CurrentLocs {
      var total_fuel: Int? = null
      var mileage: Int? = null
      while(true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          // NullableIntAdapter reads a JSON number as an Int and returns null for a JSON null.
          0 -> total_fuel = NullableIntAdapter.fromJson(reader, customScalarAdapters)
          1 -> mileage = NullableIntAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // Needs no null check, so a response object such as {"mileage": 5} yields total_fuel null
      // and mileage 5.
      return AssetsQuery.CurrentLocs(
        total_fuel = total_fuel,
        mileage = mileage
      )
    }

    public override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: AssetsQuery.CurrentLocs,
    ) {
      // Both keys are always written, as JSON null when a value is missing, so writing and
      // rereading keeps the same key set.
      writer.name("total_fuel")
      NullableIntAdapter.toJson(writer, customScalarAdapters, value.total_fuel)
      writer.name("mileage")
      NullableIntAdapter.toJson(writer, customScalarAdapters, value.mileage)
    }
  }
}
