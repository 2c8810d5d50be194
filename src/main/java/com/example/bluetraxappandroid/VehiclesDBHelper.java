/*
 * Keeps a local SQLite store of tracked vehicles and their alerts in two tables, reached through
 * one shared helper from getInstance. Incoming batches go through addVehicles, which upserts by
 * unit id and keeps the newer location time, and through addAlerts, which skips alerts already
 * stored. The recordupdated column links addVehicles, updateAllVehiclesAfterBeingUpdated and
 * deleteAllVehiclesNotUpdated: rows whose flag reads "false" when the last of these runs are
 * removed. Read methods turn rows into VehicleObject or AlertObject lists, or return open cursors
 * filtered by motion status or reg number, newest _id first.
 */
package com.example.bluetraxappandroid;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Extends SQLiteOpenHelper, so the framework calls onCreate the first time the file is opened and
 * onUpgrade when DATABASE_VERSION is higher than the version stored in the file. Both tables live
 * in the one file named by DATABASE_NAME.
 */
public class VehiclesDBHelper extends SQLiteOpenHelper {

    private static final String TAG = "VehiclesDbHelper";

    /**
     * File name under the app's database directory; a different name would open a separate, empty
     * database rather than carry rows over.
     */
    private static final String DATABASE_NAME = "Vehicles.db";
    private static final String TABLE_VEHICLES = "vehicles";
    private static final String TABLE_ALERTS = "alerts";

    /**
     * Primary key of both tables. Every list and cursor query orders by it descending, so the row
     * inserted last comes first. An in-place update keeps the row's original _id, so an updated
     * vehicle does not move up the order.
     */
    private static final String _ID = "_id";
    private static final String COLUMN_NAME_UNIT_ID = "unitid";
    private static final String COLUMN_NAME_REG_NO = "regno";
    private static final String COLUMN_NAME_DRIVER_NAME = "drivername";
    private static final String COLUMN_NAME_ASSET_GROUP = "assetgroup";
    private static final String COLUMN_NAME_LOCATION_TIME = "locationtime";
    private static final String COLUMN_NAME_LOCATION_DESC = "locationdesc";
    private static final String COLUMN_NAME_VEHICLE_SPEED = "vehiclespeed";
    private static final String COLUMN_NAME_VEHICLE_COURSE = "vehiclecourse";
    private static final String COLUMN_NAME_VEHICLE_ODOMETER = "vehicleodometer";
    private static final String COLUMN_NAME_IGN_STATUS = "ignstatus";
    private static final String COLUMN_NAME_FUEL_LEVEL = "fuellevel";
    private static final String COLUMN_NAME_LONGITUDE_VAL = "longitudeval";
    private static final String COLUMN_NAME_LATITUDE_VAL = "latitudeval";
    private static final String COLUMN_NAME_IS_ALARM = "isalarm";
    private static final String COLUMN_NAME_ALARM_NAME = "alarmname";
    private static final String COLUMN_NAME_ASSET_STATUS = "assetstatus";
    private static final String COLUMN_NAME_DRIVER_PHONE = "driverphone";
    /**
     * Stores a text flag. addVehicles writes either the object's value or "true",
     * updateAllVehiclesAfterBeingUpdated turns "true" into "false", and
     * deleteAllVehiclesNotUpdated removes rows still reading "false".
     */
    private static final String COLUMN_NAME_UPDATED = "recordupdated";
    /**
     * Both alert flags are TEXT and are compared against the strings "true" and "false", not
     * against 1 and 0.
     */
    private static final String COLUMN_NAME_ALERT_DISPLAYED = "alertdisplayed";
    private static final String COLUMN_NAME_ALERT_READ = "alertread";
    /**
     * Read queries filter this column on the values MOTION, STOPPED and OFFLINE. Rows holding any
     * other value appear only in unfiltered listings and in the total count.
     */
    private static final String COLUMN_NAME_MOTION_STATUS = "motionstatus";
    private static final String COLUMN_NAME_MOTION_STATUS_DATE = "motionstatusdate";
    private static final String COLUMN_NAME_ASSET_TYPE = "assettype";
    private static final String COLUMN_NAME_IMMOBILIZER_STATUS = "immobilizerstatus";
    private static final String COLUMN_NAME_DESCRIPTION = "description";

    /**
     * In the alerts table the driver is stored under this name rather than drivername, so any code
     * reading alerts must use this constant. fuelamount exists only in alerts.
     */
    private static final String COLUMN_NAME_DRIVER_NAME_ALERT = "drivernamealert";
    private static final String COLUMN_NAME_FUEL_AMOUNT = "fuelamount";

    /**
     * Raising this number makes onUpgrade drop and recreate both tables on the next open, so every
     * stored vehicle and alert is lost after such a change.
     */
    private static final int DATABASE_VERSION = 12;

    private SharedPreferences sharedPreferences;

    /**
     * Private, so instances come only from getInstance. The name and version passed to super
     * decide when onCreate and onUpgrade run.
     */
    private VehiclesDBHelper(final Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        // Opens the "SHARED_PREFS" file in private mode and keeps the handle for the helper's
        // lifetime.
        sharedPreferences = context.getSharedPreferences("SHARED_PREFS", Context.MODE_PRIVATE);
    }

    @Override
    public void onConfigure(SQLiteDatabase db) {
        super.onConfigure(db);
    }

    /**
     * Runs when the file has no schema yet, and again from onUpgrade. Neither table has a UNIQUE
     * constraint, so one row per unit id and no repeated alerts are kept only by the lookups in
     * addVehicles and addAlerts. Speed, course, odometer, ignition, fuel level and immobilizer
     * status are INTEGER columns. Coordinates are TEXT and are read back with getDouble, which
     * relies on SQLite converting the text to a number.
     */
    @Override
    public void onCreate(final SQLiteDatabase db) {
        // Location time is TEXT, so no ordering by time happens in SQL. addVehicles parses the
        // stored and incoming times in Java to decide whether to overwrite a row.
        final String SQL_CREATE_TABLE_VEHICLES = "CREATE TABLE " + TABLE_VEHICLES + " (" +
                _ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                COLUMN_NAME_UNIT_ID + " TEXT," +
                COLUMN_NAME_REG_NO + " TEXT," +
                COLUMN_NAME_DRIVER_NAME + " TEXT," +
                COLUMN_NAME_ASSET_GROUP + " TEXT," +
                COLUMN_NAME_LOCATION_TIME + " TEXT," +
                COLUMN_NAME_LOCATION_DESC + " TEXT," +
                COLUMN_NAME_VEHICLE_SPEED + " INTEGER," +
                COLUMN_NAME_VEHICLE_COURSE + " INTEGER," +
                COLUMN_NAME_VEHICLE_ODOMETER + " INTEGER," +
                COLUMN_NAME_IGN_STATUS + " INTEGER," +
                COLUMN_NAME_FUEL_LEVEL + " INTEGER," +
                COLUMN_NAME_LONGITUDE_VAL + " TEXT," +
                COLUMN_NAME_LATITUDE_VAL + " TEXT," +
                COLUMN_NAME_IS_ALARM + " TEXT," +
                COLUMN_NAME_ALARM_NAME + " TEXT," +
                COLUMN_NAME_ASSET_STATUS + " TEXT," +
                COLUMN_NAME_DRIVER_PHONE + " TEXT," +
                COLUMN_NAME_UPDATED + " TEXT," +
                COLUMN_NAME_ALERT_READ + " TEXT," +
                COLUMN_NAME_ALERT_DISPLAYED + " TEXT," +
                COLUMN_NAME_MOTION_STATUS + " TEXT," +
                COLUMN_NAME_MOTION_STATUS_DATE + " TEXT," +
                COLUMN_NAME_ASSET_TYPE + " TEXT," +
                COLUMN_NAME_IMMOBILIZER_STATUS + " INTEGER," +
                COLUMN_NAME_DESCRIPTION + " TEXT )";

        // A narrower record per alarm event: reg number, time, place, speed, coordinates, alarm
        // name, driver and fuel amount. It has no unit id, so an alert relates to a vehicle only
        // through its reg number.
        final String SQL_CREATE_TABLE_ALERTS = "CREATE TABLE " + TABLE_ALERTS + " (" +
                _ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                COLUMN_NAME_REG_NO + " TEXT," +
                COLUMN_NAME_LOCATION_TIME + " TEXT," +
                COLUMN_NAME_LOCATION_DESC + " TEXT," +
                COLUMN_NAME_VEHICLE_SPEED + " INTEGER," +
                COLUMN_NAME_LONGITUDE_VAL + " TEXT," +
                COLUMN_NAME_LATITUDE_VAL + " TEXT," +
                COLUMN_NAME_ALARM_NAME + " TEXT," +
                COLUMN_NAME_DRIVER_NAME_ALERT + " TEXT," +
                COLUMN_NAME_FUEL_AMOUNT + " INTEGER )";

        // There is no foreign key between the tables, so their creation order does not matter, and
        // either table can be emptied without touching the other.
        db.execSQL(SQL_CREATE_TABLE_VEHICLES);
        db.execSQL(SQL_CREATE_TABLE_ALERTS);
    }

    /**
     * Migrates nothing. On a version change both tables are dropped and rebuilt empty through
     * onCreate, and IF EXISTS lets the drop succeed when a table is absent.
     */
    @Override
    public void onUpgrade(final SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion != newVersion) {
            final String SQL_DELETE_TABLE_VEHICLES = "DROP TABLE IF EXISTS " + TABLE_VEHICLES;
            final String SQL_DELETE_TABLE_ALERTS = "DROP TABLE IF EXISTS " + TABLE_ALERTS;

            db.execSQL(SQL_DELETE_TABLE_VEHICLES);
            db.execSQL(SQL_DELETE_TABLE_ALERTS);

            // Reusing onCreate keeps the rebuilt schema identical to the one a fresh install gets.
            onCreate(db);
        }
    }

    /**
     * The single shared helper, so every caller works through one SQLiteOpenHelper and the
     * database it keeps open.
     */
    private static VehiclesDBHelper sInstance;

    /**
     * Synchronized, so two threads making the first call cannot build two helpers. The application
     * context is used because the instance lives as long as the process. Later calls ignore their
     * argument and return the first instance. If getApplicationContext throws
     * NullPointerException, the context passed in is used as it is.
     */
    static synchronized VehiclesDBHelper getInstance(Context context) {

        if (sInstance == null) {
            try {
                sInstance = new VehiclesDBHelper(context.getApplicationContext());
            } catch (NullPointerException exception) {
                exception.printStackTrace();
                sInstance = new VehiclesDBHelper(context);
            }
        }
        return sInstance;
    }

    /**
     * Upserts a batch of vehicles keyed on unit id, all in one transaction. A vehicle without a
     * unit id is skipped. Unknown unit ids are inserted; known ones are overwritten only when the
     * incoming location time is not older. Any
     * exception skips setTransactionSuccessful, so endTransaction rolls back every row written by
     * this call, not just the failing one. An empty list commits an empty transaction.
     */
    void addVehicles(final ArrayList<VehicleObject> vehicleObjectArrayList) {
        // The first call to getWritableDatabase may create or upgrade the file, so onCreate or
        // onUpgrade can run here before the transaction starts.
        final SQLiteDatabase db = getWritableDatabase();
        // Besides making the batch all-or-nothing, one transaction means a single commit for the
        // whole list instead of one per row.
        db.beginTransaction();
        try {
            for (int i = 0; i < vehicleObjectArrayList.size(); i++) {
                if (vehicleObjectArrayList.get(i).getUnitID() == null) {
                    continue;
                }
                // Every column except _id is filled from the incoming object. An overwrite
                // therefore also replaces alertread, alertdisplayed and recordupdated with the
                // object's values, not only position data.
                final ContentValues values = new ContentValues();
                values.put(COLUMN_NAME_UNIT_ID, vehicleObjectArrayList.get(i).getUnitID());
                values.put(COLUMN_NAME_REG_NO, vehicleObjectArrayList.get(i).getRegNo());
                values.put(COLUMN_NAME_DRIVER_NAME, vehicleObjectArrayList.get(i).getDriverName());
                values.put(COLUMN_NAME_ASSET_GROUP, vehicleObjectArrayList.get(i).getAssetGroup());
                values.put(COLUMN_NAME_LOCATION_TIME, vehicleObjectArrayList.get(i).getLocationTime());
                values.put(COLUMN_NAME_LOCATION_DESC, vehicleObjectArrayList.get(i).getLocationDesc());
                values.put(COLUMN_NAME_VEHICLE_SPEED, vehicleObjectArrayList.get(i).getVehicleSpeed());
                values.put(COLUMN_NAME_VEHICLE_COURSE, vehicleObjectArrayList.get(i).getVehicleCourse());
                values.put(COLUMN_NAME_VEHICLE_ODOMETER, vehicleObjectArrayList.get(i).getVehicleOdometer());
                values.put(COLUMN_NAME_IGN_STATUS, vehicleObjectArrayList.get(i).getIgnStatus());
                values.put(COLUMN_NAME_FUEL_LEVEL, vehicleObjectArrayList.get(i).getFuelLevel());
                values.put(COLUMN_NAME_LONGITUDE_VAL, vehicleObjectArrayList.get(i).getLongitudeVal());
                values.put(COLUMN_NAME_LATITUDE_VAL, vehicleObjectArrayList.get(i).getLatitudeVal());
                values.put(COLUMN_NAME_IS_ALARM, vehicleObjectArrayList.get(i).getIsAlarm());
                values.put(COLUMN_NAME_ALARM_NAME, vehicleObjectArrayList.get(i).getAlarmName());
                values.put(COLUMN_NAME_ASSET_STATUS, vehicleObjectArrayList.get(i).getAssetStatus());
                values.put(COLUMN_NAME_DRIVER_PHONE, vehicleObjectArrayList.get(i).getDriverPhone());
                values.put(COLUMN_NAME_UPDATED, vehicleObjectArrayList.get(i).getRecordUpdated());
                values.put(COLUMN_NAME_ALERT_READ, vehicleObjectArrayList.get(i).getAlertRead());
                values.put(COLUMN_NAME_ALERT_DISPLAYED, vehicleObjectArrayList.get(i).getAlertDisplayed());
                values.put(COLUMN_NAME_MOTION_STATUS, vehicleObjectArrayList.get(i).getMotionStatus());
                values.put(COLUMN_NAME_MOTION_STATUS_DATE, vehicleObjectArrayList.get(i).getMotionStatusDate());
                values.put(COLUMN_NAME_ASSET_TYPE, vehicleObjectArrayList.get(i).getAssetType());
                // The boolean is stored as 1 or 0 in the INTEGER column. Each reader maps any
                // nonzero value back to true.
                if (vehicleObjectArrayList.get(i).getImmobilizerStatus()) {
                    values.put(COLUMN_NAME_IMMOBILIZER_STATUS, 1);
                } else {
                    values.put(COLUMN_NAME_IMMOBILIZER_STATUS, 0);
                }
                values.put(COLUMN_NAME_DESCRIPTION, vehicleObjectArrayList.get(i).getDescription());

                // Used when the stored row holds a later time. It writes only recordupdated, as
                // the text "true", so the row keeps its stored data but is not left at "false" for
                // deleteAllVehiclesNotUpdated.
                final ContentValues valuesWithUpdatedRecordOnly = new ContentValues();
                valuesWithUpdatedRecordOnly.put(COLUMN_NAME_UPDATED, String.valueOf(true));

                // Case-sensitive exact match on unit id, with the id bound as an argument rather
                // than pasted into the SQL. Only the first returned row is examined, but the
                // update below uses the same condition, so it writes to every row with that unit
                // id.
                final Cursor cursor = db.rawQuery(String.format("SELECT * FROM %s WHERE %s = ?", TABLE_VEHICLES, COLUMN_NAME_UNIT_ID), new String[]{vehicleObjectArrayList.get(i).getUnitID()});

                if (cursor != null && cursor.moveToFirst()) {
                    final int columnIndex = cursor.getColumnIndex(COLUMN_NAME_LOCATION_TIME);
                    final String databaseVehicleLocationTime = cursor.getString(columnIndex);
                    // True when the stored time is earlier than or equal to the incoming time,
                    // whatever the variable name says. Stored 5000 ms and incoming 6000 ms give a
                    // difference of -1000, so the full row is overwritten. Stored 6000 and
                    // incoming 5000 give +1000, so only the flag changes. Equal times overwrite,
                    // and a time that fails to parse gives false.
                    final boolean isVehicleDatabaseMoreRecentOrUpdated = isDbTimeEarlierThanOrEqualToApiTime(databaseVehicleLocationTime, vehicleObjectArrayList.get(i).getLocationTime());
                    if (isVehicleDatabaseMoreRecentOrUpdated) {
                        db.update(TABLE_VEHICLES, values, COLUMN_NAME_UNIT_ID + "=?", new String[]{vehicleObjectArrayList.get(i).getUnitID()});
                    } else {
                        db.update(TABLE_VEHICLES, valuesWithUpdatedRecordOnly, COLUMN_NAME_UNIT_ID + "=?", new String[]{vehicleObjectArrayList.get(i).getUnitID()});
                    }
                    cursor.close();
                } else {
                    // No stored row has this unit id, so the vehicle gets a new _id, which places
                    // it first in every newest-first listing.
                    db.insert(TABLE_VEHICLES, null, values);
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
            // Reached only when every row in the list was written without an exception. Otherwise
            // endTransaction discards the whole batch.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, "Error while trying to add or update vehicle");
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Inserts, in one transaction, each alert that is not already stored. An alert counts as
     * stored when an existing row has the same location time, alarm name and reg number, compared
     * with case-sensitive =. MainMapActivity.alertCount goes up by one per actual insert, once the
     * batch commits.
     * Duplicates do not change it, whether they are already in the table or repeated in the same
     * list, because later lookups see earlier inserts. A null in any of the three key fields makes
     * the query's bind throw, which rolls back the whole batch.
     */
    void addAlerts(final ArrayList<AlertObject> alertObjectArrayList) {
        final SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            // Kept local and added to the shared counter only after setTransactionSuccessful. A
            // batch that throws partway therefore leaves MainMapActivity.alertCount unchanged,
            // even though some of its rows were inserted before the rollback.
            int insertedAlerts = 0;
            for (int i = 0; i < alertObjectArrayList.size(); i++) {
                final ContentValues values = new ContentValues();
                values.put(COLUMN_NAME_REG_NO, alertObjectArrayList.get(i).getRegNo());
                values.put(COLUMN_NAME_LOCATION_TIME, alertObjectArrayList.get(i).getLocationTime());
                values.put(COLUMN_NAME_LOCATION_DESC, alertObjectArrayList.get(i).getLocationDesc());
                values.put(COLUMN_NAME_VEHICLE_SPEED, alertObjectArrayList.get(i).getVehicleSpeed());
                values.put(COLUMN_NAME_LONGITUDE_VAL, alertObjectArrayList.get(i).getLongitudeVal());
                values.put(COLUMN_NAME_LATITUDE_VAL, alertObjectArrayList.get(i).getLatitudeVal());
                values.put(COLUMN_NAME_ALARM_NAME, alertObjectArrayList.get(i).getAlarmName());
                values.put(COLUMN_NAME_DRIVER_NAME_ALERT, alertObjectArrayList.get(i).getDriverName());
                values.put(COLUMN_NAME_FUEL_AMOUNT, alertObjectArrayList.get(i).getFuelAmount());
                // Uses = rather than LIKE, so this lookup is case-sensitive and treats % and _
                // literally, unlike isAlertInDatabase. An alert that differs from a stored one
                // only in letter case is inserted as a new row.
                final Cursor cursor = db.rawQuery(String.format("SELECT * FROM %s WHERE %s = ? AND %s = ? AND %s = ?", TABLE_ALERTS, COLUMN_NAME_LOCATION_TIME, COLUMN_NAME_ALARM_NAME, COLUMN_NAME_REG_NO), new String[]{
                        alertObjectArrayList.get(i).getLocationTime(),
                        alertObjectArrayList.get(i).getAlarmName(),
                        alertObjectArrayList.get(i).getRegNo()});

                if (cursor != null && cursor.moveToFirst()) {
                    Log.d("ALERT ALREADY EXISTS", "IN DB");
                    cursor.close();
                } else {
                    Log.d("ALERT DOES NOT EXIST", "IN DB");
                    db.insert(TABLE_ALERTS, null, values);
                    insertedAlerts++;
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
            db.setTransactionSuccessful();
            // Adds only this batch's new rows. For example, five alerts of which three were not
            // yet stored raise the counter by 3.
            MainMapActivity.alertCount += insertedAlerts;
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, "Error while trying to add or update vehicle");
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Reports whether any alert row matches on reg number, location time and alarm name. Because
     * it uses LIKE with no added wildcards, ASCII case is ignored and a % or _ inside a value
     * matches any text, so it can return true where addAlerts' case-sensitive lookup would insert.
     * A null field makes rawQuery throw before the try block, so that exception reaches the
     * caller.
     */
    boolean isAlertInDatabase(AlertObject alertObject) {

        boolean containsAlert = false;
        final SQLiteDatabase db = getReadableDatabase();
        final Cursor cursor = db.rawQuery("select * from " + TABLE_ALERTS +
                        " where " + COLUMN_NAME_REG_NO + " like ?" + " and " + COLUMN_NAME_LOCATION_TIME + " like ?"
                        + " and " + COLUMN_NAME_ALARM_NAME + " like ? order by " + _ID + " desc",
                new String[]{alertObject.getRegNo(), alertObject.getLocationTime(), alertObject.getAlarmName()});
        try {
            if (cursor != null) {
                // A new cursor starts before the first row, so moveToNext is true exactly when at
                // least one row matched. The descending order does not affect the answer.
                final boolean beginningOfCursor = cursor.moveToNext();
                if (beginningOfCursor) {
                    containsAlert = true;
                }
            }
        } catch (NullPointerException npException) {
            npException.printStackTrace();
        } catch (CursorIndexOutOfBoundsException indexError) {
            indexError.printStackTrace();
        } catch (Throwable throwable) {
            // Any other failure counts as the alert not being stored
            containsAlert = false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return containsAlert;
    }

    /**
     * Looks only at the newest vehicle row whose reg number equals regNumberToFind, ignoring ASCII
     * case. It returns true only when that row's alertdisplayed reads "true" and its location time
     * and alarm name equal the arguments, all compared ignoring case. A new time or alarm name on
     * the vehicle therefore gives false even while alertdisplayed is still "true".
     */
    boolean hasVehicleAlertBeenDisplayed(String regNumberToFind, String alarmNameToFind, String locationTimeToFind) {
        boolean wasAlertAlreadyDisplayed = false;
        final SQLiteDatabase db = getReadableDatabase();
        final Cursor cursor = db.rawQuery("select * from " + TABLE_VEHICLES +
                " where " + COLUMN_NAME_REG_NO + " like ?" + " order by " + _ID + " desc", new String[]{regNumberToFind});
        try {
            if (cursor != null) {
                int currentRowIndex = cursor.getColumnIndex(COLUMN_NAME_ALERT_DISPLAYED);
                int locationTimeIndex = cursor.getColumnIndex(COLUMN_NAME_LOCATION_TIME);
                int alarmIndex = cursor.getColumnIndex(COLUMN_NAME_ALARM_NAME);
                final boolean beginningOfCursor = cursor.moveToFirst();
                if (beginningOfCursor) {
                    if (cursor.getCount() > 0) {
                        final String currentValueCompare = cursor.getString(currentRowIndex);
                        final String currentLocationTime = cursor.getString(locationTimeIndex);
                        final String currentAlarmName = cursor.getString(alarmIndex);
                        // Example: stored "TRUE", an identical time, and alarm names "A1" and "a1"
                        // give true. A null alertdisplayed, a null stored location time or a null
                        // alarmNameToFind throws NullPointerException, which is caught below, so
                        // the method returns false.
                        if (currentValueCompare.equalsIgnoreCase("true") && currentLocationTime.equalsIgnoreCase(locationTimeToFind) && alarmNameToFind.equalsIgnoreCase(currentAlarmName)) {
                            wasAlertAlreadyDisplayed = true;
                        }
                    }
                }
            }
        }catch (CursorIndexOutOfBoundsException indexException) {
            indexException.printStackTrace();
        } catch (NullPointerException npException) {
            npException.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return wasAlertAlreadyDisplayed;
    }

    /**
     * Checks only the newest row whose reg number matches, using LIKE and so ignoring ASCII case.
     * It returns true when that row's alertread reads "true" in any letter case. No matching row,
     * or a null alertread (whose NullPointerException is caught), gives false.
     */
    boolean hasVehicleAlertBeenRead(String regNumberToFind) {
        boolean wasAlertRead = false;
        final SQLiteDatabase db = getReadableDatabase();
        final Cursor cursor = db.rawQuery("select * from " + TABLE_VEHICLES +
                " where " + COLUMN_NAME_REG_NO + " like ?" + " order by " + _ID + " desc", new String[]{regNumberToFind});
        try {
            if (cursor != null) {
                int currentRowIndex = cursor.getColumnIndex(COLUMN_NAME_ALERT_READ);
                final boolean beginningOfCursor = cursor.moveToFirst();
                if (beginningOfCursor) {
                    if (cursor.getCount() > 0) {
                        final String currentValueCompare = cursor.getString(currentRowIndex);
                        if (currentValueCompare.equalsIgnoreCase("true")) {
                            wasAlertRead = true;
                        }
                    }
                }
            }
        } catch (CursorIndexOutOfBoundsException indexException) {
            indexException.printStackTrace();
        } catch (NullPointerException npException) {
            npException.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return wasAlertRead;
    }

    /**
     * Returns an open cursor over every vehicle row, newest _id first, moved to the first row when
     * one exists. The caller owns the cursor and must close it; the list methods below close it
     * after copying. An empty table gives a cursor whose getCount is 0.
     */
    Cursor returnVehicleCursor() {
        final SQLiteDatabase db = getReadableDatabase();
        final Cursor cursor = db.rawQuery(
                "select * from " + TABLE_VEHICLES
                        + " order by " + _ID + " desc", null);
        final boolean startOfData = cursor.moveToFirst();
        if (startOfData) {
            cursor.moveToFirst();
        }
        return cursor;
    }

    /**
     * Copies every vehicle row into a VehicleObject, in the cursor's newest-first order, then
     * closes the cursor. The loop runs getCount times and advances once per pass, so it never
     * reads past the last row, and an empty table gives an empty list.
     */
    ArrayList<VehicleObject> allVehiclesArrayList() {

        final Cursor cursor = returnVehicleCursor();
        final ArrayList<VehicleObject> vehicleObjectArrayList = new ArrayList<>();
        if (cursor != null) {
            cursor.moveToFirst();
            for (int i = 0; i < cursor.getCount(); i++) {

                boolean defaultImmobilizerBooleanValue = false;

                int immobilizerStatusIndex = cursor.getColumnIndex(COLUMN_NAME_IMMOBILIZER_STATUS);
                // The immobilizer value is read as an int and mapped to a boolean: 0 gives false,
                // and any other number, such as 1, gives true.
                int immobilizerStatusValue = cursor.getInt(immobilizerStatusIndex);

                if (immobilizerStatusValue != 0) {
                    defaultImmobilizerBooleanValue = true;
                }

                // The arguments follow the VehicleObject constructor's parameter order, which is
                // also the order addVehicles writes the columns. The same mapping is repeated in
                // each list method, so a schema change must be applied to every copy. Longitude
                // and latitude come back through getDouble from TEXT columns.
                final VehicleObject vehicleObject = new VehicleObject(
                        cursor.getString(cursor.getColumnIndex(COLUMN_NAME_UNIT_ID)),
                        cursor.getString(cursor.getColumnIndex(COLUMN_NAME_REG_NO)),
                        cursor.getString(cursor.getColumnIndex(COLUMN_NAME_DRIVER_NAME)),
                        cursor.getString(cursor.getColumnIndex(COLUMN_NAME_ASSET_GROUP)),
                        cursor.getString(cursor.getColumnIndex(COLUMN_NAME_LOCATION_TIME)),
                        cursor.getString(cursor.getColumnIndex(COLUMN_NAME_LOCATION_DESC)),
                        cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_VEHICLE_SPEED)),
                        cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_VEHICLE_COURSE)),
                        cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_VEHICLE_ODOMETER)),
                        cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_IGN_STATUS)),
                        cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_FUEL_LEVEL)),
                        cursor.getDouble(cursor.getColumnIndex(COLUMN_NAME_LONGITUDE_VAL)),
                        cursor.getDouble(cursor.getColumnIndex(COLUMN_NAME_LATITUDE_VAL)),
                        cursor.getString(cursor.getColumnIndex(COLUMN_NAME_IS_ALARM)),
                        cursor.getString(cursor.getColumnIndex(COLUMN_NAME_ALARM_NAME)),
                        cursor.getString(cursor.getColumnIndex(COLUMN_NAME_ASSET_STATUS)),
                        cursor.getString(cursor.getColumnIndex(COLUMN_NAME_DRIVER_PHONE)),
                        cursor.getString(cursor.getColumnIndex(COLUMN_NAME_UPDATED)),
                        cursor.getString(cursor.getColumnIndex(COLUMN_NAME_ALERT_READ)),
                        cursor.getString(cursor.getColumnIndex(COLUMN_NAME_ALERT_DISPLAYED)),
                        cursor.getString(cursor.getColumnIndex(COLUMN_NAME_MOTION_STATUS)),
                        cursor.getString(cursor.getColumnIndex(COLUMN_NAME_MOTION_STATUS_DATE)),
                        cursor.getString(cursor.getColumnIndex(COLUMN_NAME_ASSET_TYPE)),
                        defaultImmobilizerBooleanValue,
                        cursor.getString(cursor.getColumnIndex(COLUMN_NAME_DESCRIPTION)));
                vehicleObjectArrayList.add(vehicleObject);
                // Advances after adding, so pass i reads row i. On the last pass the cursor moves
                // past the end, which is harmless because the loop stops there.
                cursor.moveToNext();
            }
            cursor.close();
        }
        return vehicleObjectArrayList;
    }

    /**
     * Same as returnVehicleCursor, but limited to motion status MOTION. LIKE without wildcards
     * makes this a whole-value match that ignores ASCII case, so "motion" also qualifies. The
     * caller must close the cursor.
     */
    Cursor returnVehiclesInMotionCursor() {
        final SQLiteDatabase db = getReadableDatabase();
        final Cursor cursor = db.rawQuery(
                "select * from " + TABLE_VEHICLES
                        + " where " + COLUMN_NAME_MOTION_STATUS + " like ?"
                        + " order by " + _ID + " desc", new String[]{"MOTION"});
        final boolean startOfData = cursor.moveToFirst();
        if (startOfData) {
            cursor.moveToFirst();
        }
        return cursor;
    }

    /**
     * Builds the in-motion list with the same row mapping as allVehiclesArrayList and closes the
     * cursor. Rows with any other status, or a null status, are left out.
     */
    ArrayList<VehicleObject> motionVehiclesArrayList() {

        final Cursor cursor = returnVehiclesInMotionCursor();
        final ArrayList<VehicleObject> vehicleObjectArrayList = new ArrayList<>();
        if (cursor != null) {
            cursor.moveToFirst();
            for (int i = 0; i < cursor.getCount(); i++) {

                boolean defaultImmobilizerBooleanValue = false;

                int immobilizerStatusIndex = cursor.getColumnIndex(COLUMN_NAME_IMMOBILIZER_STATUS);
                int immobilizerStatusValue = cursor.getInt(immobilizerStatusIndex);

                if (immobilizerStatusValue != 0) {
                    defaultImmobilizerBooleanValue = true;
                }

                final VehicleObject vehicleObject = new VehicleObject(
                        cursor.getString(cursor.getColumnIndex(COLUMN_NAME_UNIT_ID)),
                        cursor.getString(cursor.getColumnIndex(COLUMN_NAME_REG_NO)),
                        cursor.getString(cursor.getColumnIndex(COLUMN_NAME_DRIVER_NAME)),
                        cursor.getString(cursor.getColumnIndex(COLUMN_NAME_ASSET_GROUP)),
                        cursor.getString(cursor.getColumnIndex(COLUMN_NAME_LOCATION_TIME)),
                        cursor.getString(cursor.getColumnIndex(COLUMN_NAME_LOCATION_DESC)),
                        cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_VEHICLE_SPEED)),
                        cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_VEHICLE_COURSE)),
                        cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_VEHICLE_ODOMETER)),
                        cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_IGN_STATUS)),
                        cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_FUEL_LEVEL)),
                        cursor.getDouble(cursor.getColumnIndex(COLUMN_NAME_LONGITUDE_VAL)),
                        cursor.getDouble(cursor.getColumnIndex(COLUMN_NAME_LATITUDE_VAL)),
                        cursor.getString(cursor.getColumnIndex(COLUMN_NAME_IS_ALARM)),
                        cursor.getString(cursor.getColumnIndex(COLUMN_NAME_ALARM_NAME)),
                        cursor.getString(cursor.getColumnIndex(COLUMN_NAME_ASSET_STATUS)),
                        cursor.getString(cursor.getColumnIndex(COLUMN_NAME_DRIVER_PHONE)),
                        cursor.getString(cursor.getColumnIndex(COLUMN_NAME_UPDATED)),
                        cursor.getString(cursor.getColumnIndex(COLUMN_NAME_ALERT_READ)),
                        cursor.getString(cursor.getColumnIndex(COLUMN_NAME_ALERT_DISPLAYED)),
                        cursor.getString(cursor.getColumnIndex(COLUMN_NAME_MOTION_STATUS)),
                        cursor.getString(cursor.getColumnIndex(COLUMN_NAME_MOTION_STATUS_DATE)),
                        cursor.getString(cursor.getColumnIndex(COLUMN_NAME_ASSET_TYPE)),
                        defaultImmobilizerBooleanValue,
                        cursor.getString(cursor.getColumnIndex(COLUMN_NAME_DESCRIPTION)));
                vehicleObjectArrayList.add(vehicleObject);
                cursor.moveToNext();
            }
            cursor.close();
        }
        return vehicleObjectArrayList;
    }

    /**
     * Filters on motion status STOPPED as a whole value, ignoring ASCII case, newest _id first.
     * The returned cursor stays open for the caller to close.
     */
    Cursor returnStoppedVehiclesCursor() {
        final SQLiteDatabase db = getReadableDatabase();
        final Cursor cursor = db.rawQuery(
                "select * from " + TABLE_VEHICLES
                        + " where " + COLUMN_NAME_MOTION_STATUS + " like ?"
                        + " order by " + _ID + " desc", new String[]{"STOPPED"});
        final boolean startOfData = cursor.moveToFirst();
        if (startOfData) {
            cursor.moveToFirst();
        }
        return cursor;
    }

    /**
     * Copies the STOPPED rows, newest first, into VehicleObject instances and closes the cursor.
     * No matching rows gives an empty list.
     */
    ArrayList<VehicleObject> stoppedVehiclesArrayList() {

        final Cursor cursor = returnStoppedVehiclesCursor();
        final ArrayList<VehicleObject> vehicleObjectArrayList = new ArrayList<>();
        if (cursor != null) {
            cursor.moveToFirst();
            for (int i = 0; i < cursor.getCount(); i++) {

                boolean defaultImmobilizerBooleanValue = false;

                int immobilizerStatusIndex = cursor.getColumnIndex(COLUMN_NAME_IMMOBILIZER_STATUS);
                int immobilizerStatusValue = cursor.getInt(immobilizerStatusIndex);

                if (immobilizerStatusValue != 0) {
                    defaultImmobilizerBooleanValue = true;
                }

                final VehicleObject vehicleObject = new VehicleObject(
                        cursor.getString(cursor.getColumnIndex(COLUMN_NAME_UNIT_ID)),
                        cursor.getString(cursor.getColumnIndex(COLUMN_NAME_REG_NO)),
                        cursor.getString(cursor.getColumnIndex(COLUMN_NAME_DRIVER_NAME)),
                        cursor.getString(cursor.getColumnIndex(COLUMN_NAME_ASSET_GROUP)),
                        cursor.getString(cursor.getColumnIndex(COLUMN_NAME_LOCATION_TIME)),
                        cursor.getString(cursor.getColumnIndex(COLUMN_NAME_LOCATION_DESC)),
                        cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_VEHICLE_SPEED)),
                        cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_VEHICLE_COURSE)),
                        cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_VEHICLE_ODOMETER)),
                        cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_IGN_STATUS)),
                        cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_FUEL_LEVEL)),
                        cursor.getDouble(cursor.getColumnIndex(COLUMN_NAME_LONGITUDE_VAL)),
                        cursor.getDouble(cursor.getColumnIndex(COLUMN_NAME_LATITUDE_VAL)),
                        cursor.getString(cursor.getColumnIndex(COLUMN_NAME_IS_ALARM)),
                        cursor.getString(cursor.getColumnIndex(COLUMN_NAME_ALARM_NAME)),
                        cursor.getString(cursor.getColumnIndex(COLUMN_NAME_ASSET_STATUS)),
                        cursor.getString(cursor.getColumnIndex(COLUMN_NAME_DRIVER_PHONE)),
                        cursor.getString(cursor.getColumnIndex(COLUMN_NAME_UPDATED)),
                        cursor.getString(cursor.getColumnIndex(COLUMN_NAME_ALERT_READ)),
                        cursor.getString(cursor.getColumnIndex(COLUMN_NAME_ALERT_DISPLAYED)),
                        cursor.getString(cursor.getColumnIndex(COLUMN_NAME_MOTION_STATUS)),
                        cursor.getString(cursor.getColumnIndex(COLUMN_NAME_MOTION_STATUS_DATE)),
                        cursor.getString(cursor.getColumnIndex(COLUMN_NAME_ASSET_TYPE)),
                        defaultImmobilizerBooleanValue,
                        cursor.getString(cursor.getColumnIndex(COLUMN_NAME_DESCRIPTION)));
                vehicleObjectArrayList.add(vehicleObject);
                cursor.moveToNext();
            }
            cursor.close();
        }
        return vehicleObjectArrayList;
    }

    /**
     * Filters on motion status OFFLINE in the same way the MOTION and STOPPED cursors do. Together
     * the three do not cover rows whose status is something else or null.
     */
    Cursor returnOfflineVehiclesCursor() {
        final SQLiteDatabase db = getReadableDatabase();
        final Cursor cursor = db.rawQuery(
                "select * from " + TABLE_VEHICLES
                        + " where " + COLUMN_NAME_MOTION_STATUS + " like ?"
                        + " order by " + _ID + " desc", new String[]{"OFFLINE"});
        final boolean startOfData = cursor.moveToFirst();
        if (startOfData) {
            cursor.moveToFirst();
        }
        return cursor;
    }

    /**
     * OFFLINE counterpart of stoppedVehiclesArrayList, with the same row mapping and cursor
     * closing.
     */
    ArrayList<VehicleObject> offlineVehiclesArrayList() {

        final Cursor cursor = returnOfflineVehiclesCursor();
        final ArrayList<VehicleObject> vehicleObjectArrayList = new ArrayList<>();
        if (cursor != null) {
            cursor.moveToFirst();
            for (int i = 0; i < cursor.getCount(); i++) {

                boolean defaultImmobilizerBooleanValue = false;

                int immobilizerStatusIndex = cursor.getColumnIndex(COLUMN_NAME_IMMOBILIZER_STATUS);
                int immobilizerStatusValue = cursor.getInt(immobilizerStatusIndex);

                if (immobilizerStatusValue != 0) {
                    defaultImmobilizerBooleanValue = true;
                }

                final VehicleObject vehicleObject = new VehicleObject(
                        cursor.getString(cursor.getColumnIndex(COLUMN_NAME_UNIT_ID)),
                        cursor.getString(cursor.getColumnIndex(COLUMN_NAME_REG_NO)),
                        cursor.getString(cursor.getColumnIndex(COLUMN_NAME_DRIVER_NAME)),
                        cursor.getString(cursor.getColumnIndex(COLUMN_NAME_ASSET_GROUP)),
                        cursor.getString(cursor.getColumnIndex(COLUMN_NAME_LOCATION_TIME)),
                        cursor.getString(cursor.getColumnIndex(COLUMN_NAME_LOCATION_DESC)),
                        cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_VEHICLE_SPEED)),
                        cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_VEHICLE_COURSE)),
                        cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_VEHICLE_ODOMETER)),
                        cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_IGN_STATUS)),
                        cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_FUEL_LEVEL)),
                        cursor.getDouble(cursor.getColumnIndex(COLUMN_NAME_LONGITUDE_VAL)),
                        cursor.getDouble(cursor.getColumnIndex(COLUMN_NAME_LATITUDE_VAL)),
                        cursor.getString(cursor.getColumnIndex(COLUMN_NAME_IS_ALARM)),
                        cursor.getString(cursor.getColumnIndex(COLUMN_NAME_ALARM_NAME)),
                        cursor.getString(cursor.getColumnIndex(COLUMN_NAME_ASSET_STATUS)),
                        cursor.getString(cursor.getColumnIndex(COLUMN_NAME_DRIVER_PHONE)),
                        cursor.getString(cursor.getColumnIndex(COLUMN_NAME_UPDATED)),
                        cursor.getString(cursor.getColumnIndex(COLUMN_NAME_ALERT_READ)),
                        cursor.getString(cursor.getColumnIndex(COLUMN_NAME_ALERT_DISPLAYED)),
                        cursor.getString(cursor.getColumnIndex(COLUMN_NAME_MOTION_STATUS)),
                        cursor.getString(cursor.getColumnIndex(COLUMN_NAME_MOTION_STATUS_DATE)),
                        cursor.getString(cursor.getColumnIndex(COLUMN_NAME_ASSET_TYPE)),
                        defaultImmobilizerBooleanValue,
                        cursor.getString(cursor.getColumnIndex(COLUMN_NAME_DESCRIPTION)));
                vehicleObjectArrayList.add(vehicleObject);
                cursor.moveToNext();
            }
            cursor.close();
        }
        return vehicleObjectArrayList;
    }

    /**
     * Reads every alert row, newest _id first, into AlertObject instances. A new cursor starts
     * before the first row, so moveToNext both advances and reports whether a row exists, and an
     * empty table gives an empty list. Coordinates stored as TEXT are read through getDouble.
     */
    ArrayList<AlertObject> returnAlertsArrayList() {
        final ArrayList<AlertObject> alertObjectArrayList = new ArrayList<>();
        final SQLiteDatabase db = getReadableDatabase();
        final Cursor cursor = db.rawQuery(
                "select * from " + TABLE_ALERTS
                        + " order by " + _ID + " desc", null);

        try {
            while (cursor.moveToNext()) {
                final AlertObject alertObject = new AlertObject(
                        cursor.getString(cursor.getColumnIndex(COLUMN_NAME_REG_NO)),
                        cursor.getString(cursor.getColumnIndex(COLUMN_NAME_LOCATION_TIME)),
                        cursor.getString(cursor.getColumnIndex(COLUMN_NAME_LOCATION_DESC)),
                        cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_VEHICLE_SPEED)),
                        cursor.getDouble(cursor.getColumnIndex(COLUMN_NAME_LONGITUDE_VAL)),
                        cursor.getDouble(cursor.getColumnIndex(COLUMN_NAME_LATITUDE_VAL)),
                        cursor.getString(cursor.getColumnIndex(COLUMN_NAME_ALARM_NAME)),
                        cursor.getString(cursor.getColumnIndex(COLUMN_NAME_DRIVER_NAME_ALERT)),
                        cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_FUEL_AMOUNT)));
                alertObjectArrayList.add(alertObject);
            }
        } catch (NullPointerException npException) {
            npException.printStackTrace();
        } catch (CursorIndexOutOfBoundsException exception) {
            exception.printStackTrace();
        } finally {
            // Closed in finally, so the cursor is released even when a caught exception ends the
            // loop early. Rows copied before that point are still returned.
            cursor.close();
        }
        return alertObjectArrayList;
    }

    // Database Get Vehicles using keyword
    Cursor returnSearchVehiclesCursor(final String searchQuery) {
        final SQLiteDatabase db = getReadableDatabase();
        // Wrapping the query in % makes a substring search on reg number that ignores ASCII case,
        // so "ab" matches "XAB12". A % or _ typed into the query acts as a wildcard, and an empty
        // query matches every row whose reg number is not null.
        final Cursor cursor = db.rawQuery(
                "select * from " + TABLE_VEHICLES
                        + " where " + COLUMN_NAME_REG_NO + " like ?"
                        + " order by " + _ID + " desc", new String[]{"%" + searchQuery + "%"});
        final boolean startOfData = cursor.moveToFirst();
        if (startOfData) {
            cursor.moveToFirst();
        }
        return cursor;
    }

    /**
     * Substring search on reg number across all motion statuses. The matches are copied into
     * VehicleObject instances, newest first, and the cursor is closed before returning.
     */
    ArrayList<VehicleObject> returnSearchAllVehiclesArrayList(String searchQuery) {
        final Cursor cursor = returnSearchVehiclesCursor(searchQuery);
        final ArrayList<VehicleObject> vehicleObjectArrayList = new ArrayList<>();
        if (cursor != null) {
            cursor.moveToFirst();
            for (int i = 0; i < cursor.getCount(); i++) {

                boolean defaultImmobilizerBooleanValue = false;

                int immobilizerStatusIndex = cursor.getColumnIndex(COLUMN_NAME_IMMOBILIZER_STATUS);
                int immobilizerStatusValue = cursor.getInt(immobilizerStatusIndex);

                if (immobilizerStatusValue != 0) {
                    defaultImmobilizerBooleanValue = true;
                }

                final VehicleObject vehicleObject = new VehicleObject(
                        cursor.getString(cursor.getColumnIndex(COLUMN_NAME_UNIT_ID)),
                        cursor.getString(cursor.getColumnIndex(COLUMN_NAME_REG_NO)),
                        cursor.getString(cursor.getColumnIndex(COLUMN_NAME_DRIVER_NAME)),
                        cursor.getString(cursor.getColumnIndex(COLUMN_NAME_ASSET_GROUP)),
                        cursor.getString(cursor.getColumnIndex(COLUMN_NAME_LOCATION_TIME)),
                        cursor.getString(cursor.getColumnIndex(COLUMN_NAME_LOCATION_DESC)),
                        cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_VEHICLE_SPEED)),
                        cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_VEHICLE_COURSE)),
                        cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_VEHICLE_ODOMETER)),
                        cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_IGN_STATUS)),
                        cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_FUEL_LEVEL)),
                        cursor.getDouble(cursor.getColumnIndex(COLUMN_NAME_LONGITUDE_VAL)),
                        cursor.getDouble(cursor.getColumnIndex(COLUMN_NAME_LATITUDE_VAL)),
                        cursor.getString(cursor.getColumnIndex(COLUMN_NAME_IS_ALARM)),
                        cursor.getString(cursor.getColumnIndex(COLUMN_NAME_ALARM_NAME)),
                        cursor.getString(cursor.getColumnIndex(COLUMN_NAME_ASSET_STATUS)),
                        cursor.getString(cursor.getColumnIndex(COLUMN_NAME_DRIVER_PHONE)),
                        cursor.getString(cursor.getColumnIndex(COLUMN_NAME_UPDATED)),
                        cursor.getString(cursor.getColumnIndex(COLUMN_NAME_ALERT_READ)),
                        cursor.getString(cursor.getColumnIndex(COLUMN_NAME_ALERT_DISPLAYED)),
                        cursor.getString(cursor.getColumnIndex(COLUMN_NAME_MOTION_STATUS)),
                        cursor.getString(cursor.getColumnIndex(COLUMN_NAME_MOTION_STATUS_DATE)),
                        cursor.getString(cursor.getColumnIndex(COLUMN_NAME_ASSET_TYPE)),
                        defaultImmobilizerBooleanValue,
                        cursor.getString(cursor.getColumnIndex(COLUMN_NAME_DESCRIPTION)));
                vehicleObjectArrayList.add(vehicleObject);
                cursor.moveToNext();
            }
            cursor.close();
        }
        return vehicleObjectArrayList;
    }


    /**
     * Combines the reg number substring search with the MOTION filter; a row must satisfy both
     * conditions.
     */
    Cursor returnSearchVehiclesInMotionCursor(final String searchQuery) {
        final SQLiteDatabase db = getReadableDatabase();
        final Cursor cursor = db.rawQuery(
                "select * from " + TABLE_VEHICLES
                        + " where " + COLUMN_NAME_REG_NO + " like ?"
                        + " and " + COLUMN_NAME_MOTION_STATUS + " like ?"
                        + " order by " + _ID + " desc", new String[]{"%" + searchQuery + "%", "MOTION"});
        final boolean startOfData = cursor.moveToFirst();
        if (startOfData) {
            cursor.moveToFirst();
        }
        return cursor;
    }

    /**
     * Lists in-motion vehicles whose reg number contains searchQuery, ignoring ASCII case, newest
     * first, and closes the cursor afterwards.
     */
    ArrayList<VehicleObject> returnSearchInMotionVehiclesArrayList(String searchQuery) {

        final Cursor cursor = returnSearchVehiclesInMotionCursor(searchQuery);
        final ArrayList<VehicleObject> vehicleObjectArrayList = new ArrayList<>();
        if (cursor != null) {
            cursor.moveToFirst();
            for (int i = 0; i < cursor.getCount(); i++) {

                boolean defaultImmobilizerBooleanValue = false;

                int immobilizerStatusIndex = cursor.getColumnIndex(COLUMN_NAME_IMMOBILIZER_STATUS);
                int immobilizerStatusValue = cursor.getInt(immobilizerStatusIndex);

                if (immobilizerStatusValue != 0) {
                    defaultImmobilizerBooleanValue = true;
                }

                final VehicleObject vehicleObject = new VehicleObject(
                        cursor.getString(cursor.getColumnIndex(COLUMN_NAME_UNIT_ID)),
                        cursor.getString(cursor.getColumnIndex(COLUMN_NAME_REG_NO)),
                        cursor.getString(cursor.getColumnIndex(COLUMN_NAME_DRIVER_NAME)),
                        cursor.getString(cursor.getColumnIndex(COLUMN_NAME_ASSET_GROUP)),
                        cursor.getString(cursor.getColumnIndex(COLUMN_NAME_LOCATION_TIME)),
                        cursor.getString(cursor.getColumnIndex(COLUMN_NAME_LOCATION_DESC)),
                        cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_VEHICLE_SPEED)),
                        cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_VEHICLE_COURSE)),
                        cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_VEHICLE_ODOMETER)),
                        cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_IGN_STATUS)),
                        cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_FUEL_LEVEL)),
                        cursor.getDouble(cursor.getColumnIndex(COLUMN_NAME_LONGITUDE_VAL)),
                        cursor.getDouble(cursor.getColumnIndex(COLUMN_NAME_LATITUDE_VAL)),
                        cursor.getString(cursor.getColumnIndex(COLUMN_NAME_IS_ALARM)),
                        cursor.getString(cursor.getColumnIndex(COLUMN_NAME_ALARM_NAME)),
                        cursor.getString(cursor.getColumnIndex(COLUMN_NAME_ASSET_STATUS)),
                        cursor.getString(cursor.getColumnIndex(COLUMN_NAME_DRIVER_PHONE)),
                        cursor.getString(cursor.getColumnIndex(COLUMN_NAME_UPDATED)),
                        cursor.getString(cursor.getColumnIndex(COLUMN_NAME_ALERT_READ)),
                        cursor.getString(cursor.getColumnIndex(COLUMN_NAME_ALERT_DISPLAYED)),
                        cursor.getString(cursor.getColumnIndex(COLUMN_NAME_MOTION_STATUS)),
                        cursor.getString(cursor.getColumnIndex(COLUMN_NAME_MOTION_STATUS_DATE)),
                        cursor.getString(cursor.getColumnIndex(COLUMN_NAME_ASSET_TYPE)),
                        defaultImmobilizerBooleanValue,
                        cursor.getString(cursor.getColumnIndex(COLUMN_NAME_DESCRIPTION)));
                vehicleObjectArrayList.add(vehicleObject);
                cursor.moveToNext();
            }
            cursor.close();
        }
        return vehicleObjectArrayList;
    }

    /**
     * Reg number substring search limited to STOPPED rows. The caller closes the returned cursor.
     */
    Cursor returnSearchStoppedVehiclesCursor(final String searchQuery) {
        final SQLiteDatabase db = getReadableDatabase();
        final Cursor cursor = db.rawQuery(
                "select * from " + TABLE_VEHICLES
                        + " where " + COLUMN_NAME_REG_NO + " like ?"
                        + " and " + COLUMN_NAME_MOTION_STATUS + " like ?"
                        + " order by " + _ID + " desc", new String[]{"%" + searchQuery + "%", "STOPPED"});
        final boolean startOfData = cursor.moveToFirst();
        if (startOfData) {
            cursor.moveToFirst();
        }
        return cursor;
    }

    /**
     * Copies stopped vehicles whose reg number contains searchQuery into a list, newest first. No
     * match gives an empty list.
     */
    ArrayList<VehicleObject> returnSearchStoppedVehiclesArrayList(String searchQuery) {

        final Cursor cursor = returnSearchStoppedVehiclesCursor(searchQuery);
        final ArrayList<VehicleObject> vehicleObjectArrayList = new ArrayList<>();
        if (cursor != null) {
            cursor.moveToFirst();
            for (int i = 0; i < cursor.getCount(); i++) {

                boolean defaultImmobilizerBooleanValue = false;

                int immobilizerStatusIndex = cursor.getColumnIndex(COLUMN_NAME_IMMOBILIZER_STATUS);
                int immobilizerStatusValue = cursor.getInt(immobilizerStatusIndex);

                if (immobilizerStatusValue != 0) {
                    defaultImmobilizerBooleanValue = true;
                }

                final VehicleObject vehicleObject = new VehicleObject(
                        cursor.getString(cursor.getColumnIndex(COLUMN_NAME_UNIT_ID)),
                        cursor.getString(cursor.getColumnIndex(COLUMN_NAME_REG_NO)),
                        cursor.getString(cursor.getColumnIndex(COLUMN_NAME_DRIVER_NAME)),
                        cursor.getString(cursor.getColumnIndex(COLUMN_NAME_ASSET_GROUP)),
                        cursor.getString(cursor.getColumnIndex(COLUMN_NAME_LOCATION_TIME)),
                        cursor.getString(cursor.getColumnIndex(COLUMN_NAME_LOCATION_DESC)),
                        cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_VEHICLE_SPEED)),
                        cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_VEHICLE_COURSE)),
                        cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_VEHICLE_ODOMETER)),
                        cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_IGN_STATUS)),
                        cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_FUEL_LEVEL)),
                        cursor.getDouble(cursor.getColumnIndex(COLUMN_NAME_LONGITUDE_VAL)),
                        cursor.getDouble(cursor.getColumnIndex(COLUMN_NAME_LATITUDE_VAL)),
                        cursor.getString(cursor.getColumnIndex(COLUMN_NAME_IS_ALARM)),
                        cursor.getString(cursor.getColumnIndex(COLUMN_NAME_ALARM_NAME)),
                        cursor.getString(cursor.getColumnIndex(COLUMN_NAME_ASSET_STATUS)),
                        cursor.getString(cursor.getColumnIndex(COLUMN_NAME_DRIVER_PHONE)),
                        cursor.getString(cursor.getColumnIndex(COLUMN_NAME_UPDATED)),
                        cursor.getString(cursor.getColumnIndex(COLUMN_NAME_ALERT_READ)),
                        cursor.getString(cursor.getColumnIndex(COLUMN_NAME_ALERT_DISPLAYED)),
                        cursor.getString(cursor.getColumnIndex(COLUMN_NAME_MOTION_STATUS)),
                        cursor.getString(cursor.getColumnIndex(COLUMN_NAME_MOTION_STATUS_DATE)),
                        cursor.getString(cursor.getColumnIndex(COLUMN_NAME_ASSET_TYPE)),
                        defaultImmobilizerBooleanValue,
                        cursor.getString(cursor.getColumnIndex(COLUMN_NAME_DESCRIPTION)));
                vehicleObjectArrayList.add(vehicleObject);
                cursor.moveToNext();
            }
            cursor.close();
        }
        return vehicleObjectArrayList;
    }

    /**
     * Reg number substring search limited to OFFLINE rows, with the same matching rules as the
     * MOTION and STOPPED variants.
     */
    Cursor returnSearchOfflineVehiclesCursor(final String searchQuery) {
        final SQLiteDatabase db = getReadableDatabase();
        final Cursor cursor = db.rawQuery(
                "select * from " + TABLE_VEHICLES
                        + " where " + COLUMN_NAME_REG_NO + " like ?"
                        + " and " + COLUMN_NAME_MOTION_STATUS + " like ?"
                        + " order by " + _ID + " desc", new String[]{"%" + searchQuery + "%", "OFFLINE"});
        final boolean startOfData = cursor.moveToFirst();
        if (startOfData) {
            cursor.moveToFirst();
        }
        return cursor;
    }

    /**
     * Copies offline vehicles whose reg number contains searchQuery, newest first, closing the
     * cursor once the rows are copied.
     */
    ArrayList<VehicleObject> returnSearchOfflineVehiclesArrayList(String searchQuery) {

        final Cursor cursor = returnSearchOfflineVehiclesCursor(searchQuery);
        final ArrayList<VehicleObject> vehicleObjectArrayList = new ArrayList<>();
        if (cursor != null) {
            cursor.moveToFirst();
            for (int i = 0; i < cursor.getCount(); i++) {

                boolean defaultImmobilizerBooleanValue = false;

                int immobilizerStatusIndex = cursor.getColumnIndex(COLUMN_NAME_IMMOBILIZER_STATUS);
                int immobilizerStatusValue = cursor.getInt(immobilizerStatusIndex);

                if (immobilizerStatusValue != 0) {
                    defaultImmobilizerBooleanValue = true;
                }

                final VehicleObject vehicleObject = new VehicleObject(
                        cursor.getString(cursor.getColumnIndex(COLUMN_NAME_UNIT_ID)),
                        cursor.getString(cursor.getColumnIndex(COLUMN_NAME_REG_NO)),
                        cursor.getString(cursor.getColumnIndex(COLUMN_NAME_DRIVER_NAME)),
                        cursor.getString(cursor.getColumnIndex(COLUMN_NAME_ASSET_GROUP)),
                        cursor.getString(cursor.getColumnIndex(COLUMN_NAME_LOCATION_TIME)),
                        cursor.getString(cursor.getColumnIndex(COLUMN_NAME_LOCATION_DESC)),
                        cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_VEHICLE_SPEED)),
                        cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_VEHICLE_COURSE)),
                        cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_VEHICLE_ODOMETER)),
                        cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_IGN_STATUS)),
                        cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_FUEL_LEVEL)),
                        cursor.getDouble(cursor.getColumnIndex(COLUMN_NAME_LONGITUDE_VAL)),
                        cursor.getDouble(cursor.getColumnIndex(COLUMN_NAME_LATITUDE_VAL)),
                        cursor.getString(cursor.getColumnIndex(COLUMN_NAME_IS_ALARM)),
                        cursor.getString(cursor.getColumnIndex(COLUMN_NAME_ALARM_NAME)),
                        cursor.getString(cursor.getColumnIndex(COLUMN_NAME_ASSET_STATUS)),
                        cursor.getString(cursor.getColumnIndex(COLUMN_NAME_DRIVER_PHONE)),
                        cursor.getString(cursor.getColumnIndex(COLUMN_NAME_UPDATED)),
                        cursor.getString(cursor.getColumnIndex(COLUMN_NAME_ALERT_READ)),
                        cursor.getString(cursor.getColumnIndex(COLUMN_NAME_ALERT_DISPLAYED)),
                        cursor.getString(cursor.getColumnIndex(COLUMN_NAME_MOTION_STATUS)),
                        cursor.getString(cursor.getColumnIndex(COLUMN_NAME_MOTION_STATUS_DATE)),
                        cursor.getString(cursor.getColumnIndex(COLUMN_NAME_ASSET_TYPE)),
                        defaultImmobilizerBooleanValue,
                        cursor.getString(cursor.getColumnIndex(COLUMN_NAME_DESCRIPTION)));
                vehicleObjectArrayList.add(vehicleObject);
                cursor.moveToNext();
            }
            cursor.close();
        }
        return vehicleObjectArrayList;
    }

    /**
     * Substring match on unit id instead of reg number, so a partial id such as "12" also matches
     * "3124". The cursor is returned open at its first row.
     */
    Cursor returnSearchVehiclesCursorByUnitId(final String searchQuery) {
        final SQLiteDatabase db = getReadableDatabase();
        final Cursor cursor = db.rawQuery(
                "select * from " + TABLE_VEHICLES
                        + " where " + COLUMN_NAME_UNIT_ID + " like ?"
                        + " order by " + _ID + " desc", new String[]{"%" + searchQuery + "%"});
        final boolean startOfData = cursor.moveToFirst();
        if (startOfData) {
            cursor.moveToFirst();
        }
        return cursor;
    }

    /**
     * Finds vehicles with an unread alarm. isalarm must be "true" and alertread must be "false",
     * each matched as a whole value ignoring ASCII case, and the reg number must contain
     * searchQuery. Rows whose alertread is null are excluded, because LIKE on null is never true.
     */
    Cursor returnSearchVehiclesWithAlarmsCursor(final String searchQuery) {
        final SQLiteDatabase db = getReadableDatabase();
        final Cursor cursor = db.rawQuery(
                "select * from " + TABLE_VEHICLES
                        + " where " + COLUMN_NAME_IS_ALARM + " like ?"
                        + " and " + COLUMN_NAME_REG_NO + " like ?"
                        + " and " + COLUMN_NAME_ALERT_READ + " like ?"
                        + " order by " + _ID + " desc", new String[]{"true", "%" + searchQuery + "%", "false"});
        final boolean startOfData = cursor.moveToFirst();
        if (startOfData) {
            cursor.moveToFirst();
        }
        return cursor;
    }

    /**
     * Returns four counts in a fixed order: all vehicles, MOTION, STOPPED and OFFLINE. Five rows
     * with statuses MOTION, MOTION, STOPPED, OFFLINE and null give [5, 2, 1, 1], since the null
     * row counts only toward the total. The counts come from four separate queries.
     */
    ArrayList<Integer> returnCountOfVehiclesWithEachMotionStatus() {

        ArrayList<Integer> numberOfVehiclesPerMotionStatus = new ArrayList<>();
        final SQLiteDatabase db = getReadableDatabase();
        final Cursor allVehiclesCursor = db.rawQuery(
                "select * from " + TABLE_VEHICLES
                        + " order by " + _ID + " desc", null);

        final Cursor motionVehiclesCursor = db.rawQuery(
                "select * from " + TABLE_VEHICLES
                        + " where " + COLUMN_NAME_MOTION_STATUS + " like ?"
                        + " order by " + _ID + " desc", new String[]{"MOTION"});

        final Cursor stoppedVehiclesCursor = db.rawQuery(
                "select * from " + TABLE_VEHICLES
                        + " where " + COLUMN_NAME_MOTION_STATUS + " like ?"
                        + " order by " + _ID + " desc", new String[]{"STOPPED"});

        final Cursor offlineVehiclesCursor = db.rawQuery(
                "select * from " + TABLE_VEHICLES
                        + " where " + COLUMN_NAME_MOTION_STATUS + " like ?"
                        + " order by " + _ID + " desc", new String[]{"OFFLINE"});
        try {
            // The order of these adds fixes each count's position in the returned list.
            numberOfVehiclesPerMotionStatus.add(allVehiclesCursor.getCount());
            numberOfVehiclesPerMotionStatus.add(motionVehiclesCursor.getCount());
            numberOfVehiclesPerMotionStatus.add(stoppedVehiclesCursor.getCount());
            numberOfVehiclesPerMotionStatus.add(offlineVehiclesCursor.getCount());
        } catch (NullPointerException npException) {
            npException.printStackTrace();
        } finally {
            // All four cursors are closed in finally, whether or not the counting succeeded.
            allVehiclesCursor.close();
            motionVehiclesCursor.close();
            stoppedVehiclesCursor.close();
            offlineVehiclesCursor.close();
        }
        return numberOfVehiclesPerMotionStatus;
    }

    /**
     * Builds a VehicleClusterObject from the newest row whose whole reg number matches searchQuery,
     * ignoring ASCII letter case; any further matches are ignored, and with none it returns null.
     * Location time is passed on as stored, not through getTime.
     */
    VehicleClusterObject returnSearchedForVehicleClusterObject(String searchQuery, Context clusterContext) {
        final SQLiteDatabase db = getReadableDatabase();
        // searchQuery is bound without added %, but a % or _ inside it still acts as a wildcard
        // under LIKE.
        final Cursor cursor = db.rawQuery(
                "select * from " + TABLE_VEHICLES
                        + " where " + COLUMN_NAME_REG_NO + " like ?"
                        + " order by " + _ID + " desc", new String[]{searchQuery});
        if (cursor != null && cursor.moveToFirst()) {

            boolean defaultImmobilizerBooleanValue = false;

            int immobilizerStatusIndex = cursor.getColumnIndex(COLUMN_NAME_IMMOBILIZER_STATUS);
            int immobilizerStatusValue = cursor.getInt(immobilizerStatusIndex);

            if (immobilizerStatusValue != 0) {
                defaultImmobilizerBooleanValue = true;
            }

            final VehicleObject vehicleObject = new VehicleObject(
                    cursor.getString(cursor.getColumnIndex(COLUMN_NAME_UNIT_ID)),
                    cursor.getString(cursor.getColumnIndex(COLUMN_NAME_REG_NO)),
                    cursor.getString(cursor.getColumnIndex(COLUMN_NAME_DRIVER_NAME)),
                    cursor.getString(cursor.getColumnIndex(COLUMN_NAME_ASSET_GROUP)),
                    cursor.getString(cursor.getColumnIndex(COLUMN_NAME_LOCATION_TIME)),
                    cursor.getString(cursor.getColumnIndex(COLUMN_NAME_LOCATION_DESC)),
                    cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_VEHICLE_SPEED)),
                    cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_VEHICLE_COURSE)),
                    cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_VEHICLE_ODOMETER)),
                    cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_IGN_STATUS)),
                    cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_FUEL_LEVEL)),
                    cursor.getDouble(cursor.getColumnIndex(COLUMN_NAME_LONGITUDE_VAL)),
                    cursor.getDouble(cursor.getColumnIndex(COLUMN_NAME_LATITUDE_VAL)),
                    cursor.getString(cursor.getColumnIndex(COLUMN_NAME_IS_ALARM)),
                    cursor.getString(cursor.getColumnIndex(COLUMN_NAME_ALARM_NAME)),
                    cursor.getString(cursor.getColumnIndex(COLUMN_NAME_ASSET_STATUS)),
                    cursor.getString(cursor.getColumnIndex(COLUMN_NAME_DRIVER_PHONE)),
                    cursor.getString(cursor.getColumnIndex(COLUMN_NAME_UPDATED)),
                    cursor.getString(cursor.getColumnIndex(COLUMN_NAME_ALERT_READ)),
                    cursor.getString(cursor.getColumnIndex(COLUMN_NAME_ALERT_DISPLAYED)),
                    cursor.getString(cursor.getColumnIndex(COLUMN_NAME_MOTION_STATUS)),
                    cursor.getString(cursor.getColumnIndex(COLUMN_NAME_MOTION_STATUS_DATE)),
                    cursor.getString(cursor.getColumnIndex(COLUMN_NAME_ASSET_TYPE)),
                    defaultImmobilizerBooleanValue,
                    cursor.getString(cursor.getColumnIndex(COLUMN_NAME_DESCRIPTION)));
            // The cluster object receives the caller's context. The cursor is closed before the
            // object is returned.
            VehicleClusterObject vehicleClusterObject = new VehicleClusterObject(vehicleObject, clusterContext);
            cursor.close();
            return vehicleClusterObject;
        }
        cursor.close();
        return null;
    }

    /**
     * Returns the newest vehicle whose reg number contains searchQuery, ignoring ASCII case, or
     * null when nothing matches. Unlike the list methods, this one passes location time through
     * getTime, giving "MM-dd-yyyy HH:mm", or the stored text when it does not parse.
     */
    VehicleObject returnSearchedForVehicleObject(String searchQuery) {
        final SQLiteDatabase db = getReadableDatabase();
        final Cursor cursor = db.rawQuery(
                "select * from " + TABLE_VEHICLES
                        + " where " + COLUMN_NAME_REG_NO + " like ?"
                        + " order by " + _ID + " desc", new String[]{"%" + searchQuery + "%"});
        if (cursor != null) {
            // With no match, moveToFirst fails and the first getInt throws
            // CursorIndexOutOfBoundsException. That exception is caught, finally closes the
            // cursor, and the method returns null.
            cursor.moveToFirst();
            try {

                boolean defaultImmobilizerBooleanValue = false;

                int immobilizerStatusIndex = cursor.getColumnIndex(COLUMN_NAME_IMMOBILIZER_STATUS);
                int immobilizerStatusValue = cursor.getInt(immobilizerStatusIndex);
                if (immobilizerStatusValue != 0) {
                    defaultImmobilizerBooleanValue = true;
                }

                final VehicleObject vehicleObject = new VehicleObject(
                        cursor.getString(cursor.getColumnIndex(COLUMN_NAME_UNIT_ID)),
                        cursor.getString(cursor.getColumnIndex(COLUMN_NAME_REG_NO)),
                        cursor.getString(cursor.getColumnIndex(COLUMN_NAME_DRIVER_NAME)),
                        cursor.getString(cursor.getColumnIndex(COLUMN_NAME_ASSET_GROUP)),
                        getTime(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_LOCATION_TIME))),
                        cursor.getString(cursor.getColumnIndex(COLUMN_NAME_LOCATION_DESC)),
                        cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_VEHICLE_SPEED)),
                        cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_VEHICLE_COURSE)),
                        cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_VEHICLE_ODOMETER)),
                        cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_IGN_STATUS)),
                        cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_FUEL_LEVEL)),
                        cursor.getDouble(cursor.getColumnIndex(COLUMN_NAME_LONGITUDE_VAL)),
                        cursor.getDouble(cursor.getColumnIndex(COLUMN_NAME_LATITUDE_VAL)),
                        cursor.getString(cursor.getColumnIndex(COLUMN_NAME_IS_ALARM)),
                        cursor.getString(cursor.getColumnIndex(COLUMN_NAME_ALARM_NAME)),
                        cursor.getString(cursor.getColumnIndex(COLUMN_NAME_ASSET_STATUS)),
                        cursor.getString(cursor.getColumnIndex(COLUMN_NAME_DRIVER_PHONE)),
                        cursor.getString(cursor.getColumnIndex(COLUMN_NAME_UPDATED)),
                        cursor.getString(cursor.getColumnIndex(COLUMN_NAME_ALERT_READ)),
                        cursor.getString(cursor.getColumnIndex(COLUMN_NAME_ALERT_DISPLAYED)),
                        cursor.getString(cursor.getColumnIndex(COLUMN_NAME_MOTION_STATUS)),
                        cursor.getString(cursor.getColumnIndex(COLUMN_NAME_MOTION_STATUS_DATE)),
                        cursor.getString(cursor.getColumnIndex(COLUMN_NAME_ASSET_TYPE)),
                        defaultImmobilizerBooleanValue,
                        cursor.getString(cursor.getColumnIndex(COLUMN_NAME_DESCRIPTION)));
                return vehicleObject;
            } catch (CursorIndexOutOfBoundsException indexError) {
                indexError.printStackTrace();
            } finally {
                // finally runs before the earlier return completes, so the cursor is closed on the
                // success path too.
                cursor.close();
            }
            return null;
        }
        cursor.close();
        return null;
    }

    /**
     * The static name getters let other classes build queries or read cursor columns without
     * repeating the literal strings. They cover the vehicles table and its columns only.
     */
    static String getTableName() {
        return TABLE_VEHICLES;
    }

    static String getColumnNameId() {
        return _ID;
    }

    static String getColumnNameUnitId() {
        return COLUMN_NAME_UNIT_ID;
    }

    static String getColumnNameRegNo() {
        return COLUMN_NAME_REG_NO;
    }

    static String getColumnNameDriverName() {
        return COLUMN_NAME_DRIVER_NAME;
    }

    static String getColumnNameAssetGroup() {
        return COLUMN_NAME_ASSET_GROUP;
    }

    static String getColumnNameLocationTime() {
        return COLUMN_NAME_LOCATION_TIME;
    }

    static String getColumnNameLocationDesc() {
        return COLUMN_NAME_LOCATION_DESC;
    }

    static String getColumnNameVehicleSpeed() {
        return COLUMN_NAME_VEHICLE_SPEED;
    }

    static String getColumnNameVehicleCourse() {
        return COLUMN_NAME_VEHICLE_COURSE;
    }

    static String getColumnNameVehicleOdometer() {
        return COLUMN_NAME_VEHICLE_ODOMETER;
    }

    static String getColumnNameIgnStatus() {
        return COLUMN_NAME_IGN_STATUS;
    }

    static String getColumnNameFuelLevel() {
        return COLUMN_NAME_FUEL_LEVEL;
    }

    static String getColumnNameLongitudeVal() {
        return COLUMN_NAME_LONGITUDE_VAL;
    }

    static String getColumnNameLatitudeVal() {
        return COLUMN_NAME_LATITUDE_VAL;
    }

    static String getColumnNameIsAlarm() {
        return COLUMN_NAME_IS_ALARM;
    }

    static String getColumnNameAlarmName() {
        return COLUMN_NAME_ALARM_NAME;
    }

    static String getColumnNameAssetStatus() {
        return COLUMN_NAME_ASSET_STATUS;
    }

    static String getColumnNameDriverPhone() {
        return COLUMN_NAME_DRIVER_PHONE;
    }

    /**
     * Returns "recordupdated", the text flag used to mark and sweep vehicle rows, not a timestamp.
     */
    static String getColumnNameUpdated() {
        return COLUMN_NAME_UPDATED;
    }

    static String getColumnNameAlertDisplayed() {
        return COLUMN_NAME_ALERT_DISPLAYED;
    }

    static String getColumnNameAlertRead() {
        return COLUMN_NAME_ALERT_READ;
    }


    static String getColumnNameMotionStatus() {
        return COLUMN_NAME_MOTION_STATUS;
    }

    static String getColumnNameMotionStatusDate() {
        return COLUMN_NAME_MOTION_STATUS_DATE;
    }

    static String getColumnNameAssetType() {
        return COLUMN_NAME_ASSET_TYPE;
    }

    static String getColumnNameImmobilizerStatus() {
        return COLUMN_NAME_IMMOBILIZER_STATUS;
    }

    /**
     * Empties the vehicles table but keeps its schema, and leaves alerts untouched. Because of
     * AUTOINCREMENT, later inserts keep getting higher _id values rather than starting again from
     * 1.
     */
    void deleteAllVehicles() {
        final SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            db.delete(TABLE_VEHICLES, null, null);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Log.d(TAG, "Error while trying to delete all vehicles");
        } finally {
            db.endTransaction();
            Log.d(TAG, "Database vehicles deleted");
        }
    }

    /**
     * Removes every alert row. Vehicle rows, including their alertread and alertdisplayed flags,
     * are left as they are.
     */
    void deleteAllAlerts() {
        final SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            db.delete(TABLE_ALERTS, null, null);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Log.d(TAG, "Error while trying to delete all alerts");
        } finally {
            db.endTransaction();
            Log.d(TAG, "Database alerts deleted");
        }
    }

    /**
     * Changes recordupdated from true to "false" on every vehicle. LIKE also matches "TRUE", while
     * null and other values stay as they are. After this, deleteAllVehiclesNotUpdated removes each
     * reset row unless addVehicles first writes a value other than "false" into it.
     */
    void updateAllVehiclesAfterBeingUpdated() {
        final SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            final String sqlQueryUpdate = "UPDATE " + TABLE_VEHICLES
                    + " SET " + COLUMN_NAME_UPDATED + " = 'false'"
                    + " WHERE " + COLUMN_NAME_UPDATED + " LIKE 'true'";
            db.execSQL(sqlQueryUpdate);
            db.setTransactionSuccessful();
            Log.d(TAG, "Updating vehicles record field to false");
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, "Error while trying to update vehicles");
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Sets alertdisplayed to "true" on every vehicle row whose reg number equals vehicleRegNo
     * exactly, with case mattering; hasVehicleAlertBeenDisplayed reads the flag back. A later full
     * overwrite in addVehicles replaces it with the incoming object's value.
     */
    void setVehicleAlertStatusToDisplayed(String vehicleRegNo) {
        final SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            final ContentValues contentValues = new ContentValues();
            contentValues.put(COLUMN_NAME_ALERT_DISPLAYED, "true");
            db.update(TABLE_VEHICLES, contentValues, COLUMN_NAME_REG_NO + "=?", new String[]{vehicleRegNo});
            db.setTransactionSuccessful();
            Log.d(TAG, "Updating vehicles alert displayed field to true");
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, "Error while trying to update vehicle alert displayed field");
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Matches on alarm name, location time and reg number, each with case-sensitive equality.
     */
    void removeReadAlert(AlertObject alertToDelete) {
        final SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            // Deletes every row that matches all three fields, so duplicates that differ only in
            // other columns are removed together. A null field makes the bind throw; the exception
            // is caught and logged, and the transaction rolls back.
            db.delete(TABLE_ALERTS, COLUMN_NAME_ALARM_NAME + "=?" + " AND " + COLUMN_NAME_LOCATION_TIME + "=?" + " AND " + COLUMN_NAME_REG_NO + "=?"
                    , new String[]{alertToDelete.getAlarmName(), alertToDelete.getLocationTime(), alertToDelete.getRegNo()});
            db.setTransactionSuccessful();
            Log.d(TAG, "Deleting read alert");
        } catch (Exception e) {
            Log.d(TAG, "Error while trying to delete alert");
        } finally {
            db.endTransaction();
            Log.d(TAG, "Read alert deleted");
        }
    }

    /**
     * Deletes vehicles whose recordupdated is exactly the text "false". Because = is
     * case-sensitive, rows holding "FALSE" or null stay. For example, if three rows were reset to
     * "false" and a batch then set two of them back to "true", this removes the third.
     */
    void deleteAllVehiclesNotUpdated() {
        final SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            db.delete(TABLE_VEHICLES, COLUMN_NAME_UPDATED + "=?", new String[]{String.valueOf(false)});
            db.setTransactionSuccessful();
            Log.d(TAG, "Deleting vehicles not updated");
        } catch (Exception e) {
            Log.d(TAG, "Error while trying to delete vehicles not updated");
        } finally {
            db.endTransaction();
            Log.d(TAG, "Vehicles that were not updated deleted");
        }
    }

    /**
     * Parses both times with the pattern yyyy-MM-dd'T'HH:mm:ss.SSSZ, where Z reads a numeric
     * offset such as +0000, and compares milliseconds since the epoch, so differing offsets are
     * taken into account. A parse failure or a null argument leaves the result false.
     */
    private boolean isDbTimeEarlierThanOrEqualToApiTime(String dbTimeString, String apiTimeString) {
        boolean isDbTimeEarlier = false;
        try {
            // A new formatter is made on each call, so no SimpleDateFormat, which is not
            // thread-safe, is shared between threads.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.ENGLISH);
            Date dbTimeDate = simpleDateFormat.parse(dbTimeString);
            Date apiTimeDate = simpleDateFormat.parse(apiTimeString);
            final long dbTime = dbTimeDate.getTime();
            final long apiTime = apiTimeDate.getTime();
            long difference = dbTime - apiTime;
            // A zero or negative difference means the stored time is not later than the incoming
            // one; equal times give 0 and therefore true.
            isDbTimeEarlier = difference <= 0;
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return isDbTimeEarlier;
    }

    /**
     * Reformats a stored location time from yyyy-MM-dd'T'HH:mm:ss.SSSZ into MM-dd-yyyy HH:mm,
     * dropping seconds and milliseconds. The output is in the device's default time zone, because
     * newFormat has no zone set. Null or unparseable input is returned unchanged, so null stays
     * null.
     */
    String getTime(String locationTimeString) {
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.ENGLISH);
            SimpleDateFormat newFormat = new SimpleDateFormat("MM-dd-yyyy HH:mm", Locale.ENGLISH);
            Date date = simpleDateFormat.parse(locationTimeString);
            return newFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
            return locationTimeString;
        } catch (NullPointerException e) {
            e.printStackTrace();
            return locationTimeString;
        }
    }
}
