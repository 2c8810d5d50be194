/*
 * A plain serializable holder for one vehicle alert: registration, time text, location text,
 * speed, longitude, latitude, alarm name, driver name and fuel amount. Because it implements
 * Serializable, an instance can travel whole inside a Bundle or Intent extra, and every value is
 * read back through the package-private getters.
 */
package com.example.bluetraxappandroid;

import java.io.Serializable;

class AlertObject implements Serializable {

    private String regNo;
    private String locationTime;
    private String locationDesc;
    private int vehicleSpeed;
    private double longitudeVal;
    private double latitudeVal;
    private String alarmName;
    private String driverName;
    private int fuelAmount;

    /**
     * Every argument goes through its setter, so a check added to a setter also covers
     * construction. Longitude comes before latitude in the argument list, so callers must pass
     * them in that order or the two coordinates end up swapped.
     */
    AlertObject(String regNo, String locationTime, String locationDesc, int vehicleSpeed, double longitudeVal, double latitudeVal, String alarmName, String driverName, int fuelAmount) {
        setRegNo(regNo);
        setLocationTime(locationTime);
        setLocationDesc(locationDesc);
        setVehicleSpeed(vehicleSpeed);
        setLongitudeVal(longitudeVal);
        setLatitudeVal(latitudeVal);
        setAlarmName(alarmName);
        setDriverName(driverName);
        setFuelAmount(fuelAmount);
    }

    void setRegNo(String regNo) {
        this.regNo = regNo;
    }

    void setLocationTime(String locationTime) {
        this.locationTime = locationTime;
    }

    void setLocationDesc(String locationDesc) {
        this.locationDesc = locationDesc;
    }

    void setVehicleSpeed(int vehicleSpeed) {
        this.vehicleSpeed = vehicleSpeed;
    }

    void setLongitudeVal(double longitudeVal) {
        this.longitudeVal = longitudeVal;
    }

    void setLatitudeVal(double latitudeVal) {
        this.latitudeVal = latitudeVal;
    }

    void setAlarmName(String alarmName) {
        this.alarmName = alarmName;
    }

    void setDriverName(String driverName) {
        this.driverName = driverName;
    }

    void setFuelAmount(int fuelAmount) { this.fuelAmount = fuelAmount; }

    String getRegNo() {
        return regNo;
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

    double getLongitudeVal() {
        return longitudeVal;
    }

    double getLatitudeVal() {
        return latitudeVal;
    }

    String getAlarmName() {
        return alarmName;
    }

    String getDriverName() {
        return driverName;
    }

    int getFuelAmount() { return fuelAmount; }
}
