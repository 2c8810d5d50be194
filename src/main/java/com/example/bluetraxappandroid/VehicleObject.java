/*
 * Represents one vehicle's status as a fixed record: identity and driver details, last location
 * time and description, and speed, course, odometer, ignition and fuel readings. It also holds
 * coordinates, alarm and alert markers, motion status and an immobilizer flag. The package-private
 * constructor stores every argument through a private setter, so no value changes afterwards, and
 * package-private getters expose them. toString returns the registration number. No argument is
 * checked or converted, and Serializable lets an instance be written with Java serialization.
 */
package com.example.bluetraxappandroid;

import java.io.Serializable;

/**
 * The class is package-private, so only code in this package can create or read these records.
 */
class VehicleObject implements Serializable {

    /**
     * immobilizerStatus is the only boolean. The alarm and alert markers below are Strings, so
     * they hold whatever text the caller passed rather than a true/false value.
     */
    private boolean immobilizerStatus;

    private String unitID;
    private String regNo;
    private String driverName;
    private String assetGroup;
    private String locationTime;
    private String locationDesc;
    private String isAlarm;
    private String alarmName;
    private String assetStatus;
    private String driverPhone;
    private String recordUpdated;
    private String alertRead;
    private String alertDisplayed;
    private String motionStatus;
    private String motionStatusDate;
    private String assetType;
    private String description;

    /**
     * The numeric readings are ints, so any fractional speed or fuel value has to be rounded or
     * cut before it reaches the constructor.
     */
    private int vehicleSpeed;
    private int vehicleCourse;
    private int vehicleOdometer;
    private int ignStatus;
    private int fuelLevel;

    /**
     * The coordinates are doubles, declared and passed longitude first.
     */
    private double longitudeVal;
    private double latitudeVal;

    /**
     * Takes twenty-five positional arguments. Longitude comes before latitude, the reverse of the
     * usual latitude/longitude order, so swapping the two doubles compiles and stores a transposed
     * position. Many neighbouring parameters share the String or int type, so the compiler does
     * not catch a call with those in the wrong order either.
     */
    VehicleObject(String unitID, String regNo, String driverName, String assetGroup,
                  String locationTime, String locationDesc, int vehicleSpeed,
                  int vehicleCourse, int vehicleOdometer, int ignStatus,
                  int fuelLevel, double longitudeVal, double latitudeVal,
                  String isAlarm, String alarmName, String assetStatus,
                  String driverPhone, String recordUpdated, String alertRead,
                  String formattedAlertDisplayedNew, String motionStatus, String motionStatusDate,
                  String assetType, boolean immobilizerStatus, String description) {
        setUnitID(unitID);
        setRegNo(regNo);
        setDriverName(driverName);
        setAssetGroup(assetGroup);
        setLocationTime(locationTime);
        setLocationDesc(locationDesc);
        setVehicleSpeed(vehicleSpeed);
        setVehicleCourse(vehicleCourse);
        setVehicleOdometer(vehicleOdometer);
        setIgnStatus(ignStatus);
        setFuelLevel(fuelLevel);
        setLongitudeVal(longitudeVal);
        setLatitudeVal(latitudeVal);
        setIsAlarm(isAlarm);
        setAlarmName(alarmName);
        setAssetStatus(assetStatus);
        setDriverPhone(driverPhone);
        setRecordUpdated(recordUpdated);
        setAlertRead(alertRead);
        // The argument named formattedAlertDisplayedNew is stored as alertDisplayed and is what
        // getAlertDisplayed returns.
        setAlertDisplayed(formattedAlertDisplayedNew);
        setMotionStatus(motionStatus);
        setMotionStatusDate(motionStatusDate);
        setAssetType(assetType);
        setImmobilizerStatus(immobilizerStatus);
        setDescription(description);
    }

    // ------------------------------------------ SETTER METHODS ---------------------------------------------

    private void setUnitID(String unitID) {
        // The setters are private and only the constructor calls them, so no field can change once
        // the object exists.
        this.unitID = unitID;
    }

    private void setRegNo(String regNo) {
        this.regNo = regNo;
    }

    private void setDriverName(String driverName) {
        this.driverName = driverName;
    }

    private void setAssetGroup(String assetGroup) {
        this.assetGroup = assetGroup;
    }

    private void setLocationTime(String locationTime) {
        this.locationTime = locationTime;
    }

    private void setLocationDesc(String locationDesc) {
        this.locationDesc = locationDesc;
    }

    private void setVehicleSpeed(int vehicleSpeed) {
        this.vehicleSpeed = vehicleSpeed;
    }

    private void setVehicleCourse(int vehicleCourse) {
        this.vehicleCourse = vehicleCourse;
    }

    private void setVehicleOdometer(int vehicleOdometer) {
        this.vehicleOdometer = vehicleOdometer;
    }

    private void setIgnStatus(int ignStatus) {
        this.ignStatus = ignStatus;
    }

    private void setFuelLevel(int fuelLevel) {
        this.fuelLevel = fuelLevel;
    }

    private void setLongitudeVal(double longitudeVal) {
        this.longitudeVal = longitudeVal;
    }

    private void setLatitudeVal(double latitudeVal) {
        this.latitudeVal = latitudeVal;
    }

    private void setIsAlarm(String isAlarm) {
        this.isAlarm = isAlarm;
    }

    private void setAlarmName(String alarmName) {
        this.alarmName = alarmName;
    }

    private void setAssetStatus(String assetStatus) {
        this.assetStatus = assetStatus;
    }

    private void setDriverPhone(String driverPhone) {
        this.driverPhone = driverPhone;
    }

    private void setRecordUpdated(String recordUpdated) {
        this.recordUpdated = recordUpdated;
    }

    private void setAlertRead(String alertRead) {
        this.alertRead = alertRead;
    }

    private void setAlertDisplayed(String alertDisplayed) {
        this.alertDisplayed = alertDisplayed;
    }

    private void setMotionStatus(String motionStatus) {
        this.motionStatus = motionStatus;
    }

    private void setMotionStatusDate(String motionStatusDate) {
        this.motionStatusDate = motionStatusDate;
    }

    private void setAssetType(String assetType) {
        this.assetType = assetType;
    }

    private void setImmobilizerStatus(boolean immobilizerStatus) {
        this.immobilizerStatus = immobilizerStatus;
    }

    private void setDescription(String description) {
        this.description = description;
    }

    // -------------------------------------------- GETTER METHODS ---------------------------------------------

    String getUnitID() {
        // The getters return stored values directly. Primitives come back as copies and Strings
        // are immutable, so callers cannot change the record through them.
        return unitID;
    }

    String getRegNo() {
        return regNo;
    }

    String getDriverName() {
        return driverName;
    }

    String getAssetGroup() {
        return assetGroup;
    }

    String getLocationTime() {
        return locationTime;
    }

    String getLocationDesc() {
        return locationDesc;
    }

    int getVehicleSpeed() {
        return vehicleSpeed;
    }

    int getVehicleCourse() {
        return vehicleCourse;
    }

    int getVehicleOdometer() {
        return vehicleOdometer;
    }

    int getIgnStatus() {
        return ignStatus;
    }

    int getFuelLevel() {
        return fuelLevel;
    }

    double getLongitudeVal() {
        return longitudeVal;
    }

    double getLatitudeVal() {
        return latitudeVal;
    }

    String getIsAlarm() {
        return isAlarm;
    }

    String getAlarmName() {
        return alarmName;
    }

    String getAssetStatus() {
        return assetStatus;
    }

    String getDriverPhone() {
        return driverPhone;
    }

    String getRecordUpdated() {
        return recordUpdated;
    }

    String getAlertRead() {
        return alertRead;
    }

    String getAlertDisplayed() {
        return alertDisplayed;
    }

    String getMotionStatus() {
        return motionStatus;
    }

    String getMotionStatusDate() {
        return motionStatusDate;
    }

    String getAssetType() {
        return assetType;
    }

    boolean getImmobilizerStatus() {
        return immobilizerStatus;
    }

    String getDescription() {
        return description;
    }

    // --------------------------------------- OVERRIDING METHODS ----------------------------------------------

    @Override
    public String toString() {
        // Any view that renders items through toString, such as an ArrayAdapter list, therefore
        // labels a vehicle by its registration number. If regNo is null, toString returns null.
        return getRegNo();
    }
}
