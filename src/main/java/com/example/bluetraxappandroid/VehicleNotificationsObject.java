/*
 * Holds one vehicle's notification settings as fixed values: an on/off flag for each alert type,
 * the String thresholds and reporting intervals that go with them, and whether a configuration has
 * been saved. The package-private constructor is the only writer and routes each argument through
 * a private setter, so an instance never changes after construction. Package-private getters read
 * the values back. Nothing is parsed or checked, so null, empty or non-numeric strings are kept
 * exactly as given. Because it is Serializable, the whole object can be written with Java
 * serialization.
 */
package com.example.bluetraxappandroid;

import java.io.Serializable;

public class VehicleNotificationsObject implements Serializable {

    /**
     * Each flag switches one alert kind on or off. hasSavedConfig is not tied to any of them and
     * is stored beside them.
     */
    private boolean enableIvms;
    private boolean enableMaxDrive;
    private boolean enableLateStart;
    private boolean enableSpeeding;
    private boolean enableStoppage;
    private boolean enableNightDriving;
    private boolean enableBuzzer;
    private boolean hasSavedConfig;

    /**
     * Every threshold, time and interval is kept as text in whatever form the caller supplied, so
     * any conversion of units or formats belongs to the code that reads them.
     */
    private String unitID;
    private String regNo;
    private String gprsInterval;
    private String satInterval;
    private String lateStartTime;
    private String nightStart;
    private String nightEnd;
    private String speedStart;
    private String maxStopDuration;
    private String maxDriveDuration;
    private String maxAcceleration;
    private String accelerationTime;
    private String maxDeceleration;
    private String decelerationTime;

    /**
     * The arguments are positional and mix booleans with Strings, with each flag placed before its
     * values. Most of the values share the String type, so passing two of them in the wrong order
     * still compiles and quietly stores them under the wrong fields. Each setter call assigns one
     * field, so the order of the calls does not matter.
     */
    VehicleNotificationsObject(String unitID, String regNo, String gprsInterval, String satInterval,
                               boolean enableLateStart, String lateStartTime,
                               boolean enableNightDriving, String nightStart, String nightEnd,
                               boolean enableSpeeding, String speedStart,
                               boolean enableStoppage, String maxStopDuration,
                               boolean enableMaxDrive, String maxDriveDuration,
                               boolean enableIvms, String accelerationValue, String accelerationTime,
                               String deceleration, String decelerationTime,
                               boolean hasSavedConfig, boolean enableBuzzer) {
        setUnitID(unitID);
        setRegNo(regNo);
        setGprsInterval(gprsInterval);
        setSatInterval(satInterval);
        setEnableLateStart(enableLateStart);
        setLateStartTime(lateStartTime);
        setEnableNightDriving(enableNightDriving);
        setNightStart(nightStart);
        setNightEnd(nightEnd);
        setEnableSpeeding(enableSpeeding);
        setSpeedStart(speedStart);
        setEnableStoppage(enableStoppage);
        setMaxStopDuration(maxStopDuration);
        setEnableMaxDrive(enableMaxDrive);
        setMaxDriveDuration(maxDriveDuration);
        setEnableIvms(enableIvms);
        // The parameters named accelerationValue and deceleration are stored in maxAcceleration
        // and maxDeceleration, and those are what getMaxAcceleration and getMaxDeceleration
        // return.
        setMaxAcceleration(accelerationValue);
        setAccelerationTime(accelerationTime);
        setMaxDeceleration(deceleration);
        setDecelerationTime(decelerationTime);
        setHasSavedConfig(hasSavedConfig);
        setEnableBuzzer(enableBuzzer);
    }

    // ------------------------------------------------ SETTER METHODS ---------------------------------

    private void setUnitID(String unitID) {
        // The setters are private and only the constructor calls them, which is what stops outside
        // code from changing the object.
        this.unitID = unitID;
    }

    private void setRegNo(String regNo) {
        this.regNo = regNo;
    }

    private void setGprsInterval(String gprsInterval) { this.gprsInterval = gprsInterval; }

    private void setSatInterval(String satInterval) { this.satInterval = satInterval; }

    private void setEnableLateStart(boolean enableLateStart) {
        this.enableLateStart = enableLateStart;
    }

    private void setLateStartTime(String lateStartTime) {
        this.lateStartTime = lateStartTime;
    }

    private void setEnableNightDriving(boolean enableNightDriving) {
        this.enableNightDriving = enableNightDriving;
    }

    private void setNightStart(String nightStart) {
        this.nightStart = nightStart;
    }

    private void setNightEnd(String nightEnd) {
        this.nightEnd = nightEnd;
    }

    private void setEnableSpeeding(boolean enableSpeeding) {
        this.enableSpeeding = enableSpeeding;
    }

    private void setSpeedStart(String speedStart) {
        this.speedStart = speedStart;
    }

    private void setEnableStoppage(boolean enableStoppage) {
        this.enableStoppage = enableStoppage;
    }

    private void setMaxStopDuration(String maxStopDuration) {
        this.maxStopDuration = maxStopDuration;
    }

    private void setEnableMaxDrive(boolean enableMaxDrive) {
        this.enableMaxDrive = enableMaxDrive;
    }

    private void setMaxDriveDuration(String maxDriveDuration) {
        this.maxDriveDuration = maxDriveDuration;
    }

    private void setEnableIvms(boolean enableIvms) {
        this.enableIvms = enableIvms;
    }

    private void setMaxAcceleration(String maxAcceleration) {
        this.maxAcceleration = maxAcceleration;
    }

    private void setAccelerationTime(String accelerationTime) {
        this.accelerationTime = accelerationTime;
    }

    private void setMaxDeceleration(String maxDeceleration) {
        this.maxDeceleration = maxDeceleration;
    }

    private void setDecelerationTime(String decelerationTime) {
        this.decelerationTime = decelerationTime;
    }

    private void setHasSavedConfig(boolean hasSavedConfig) {
        this.hasSavedConfig = hasSavedConfig;
    }

    private void setEnableBuzzer(boolean enableBuzzer) {
        this.enableBuzzer = enableBuzzer;
    }

    // -------------------------------------------------------- GETTER METHODS ----------------------------

    String getUnitID() {
        // The getters return the stored references directly. Strings are immutable, so callers
        // cannot change the object through them. The boolean getters use a get prefix rather than
        // is.
        return unitID;
    }

    String getRegNo() {
        return regNo;
    }

    String getGprsInterval() { return gprsInterval; }

    String getSatInterval() { return satInterval; }

    boolean getEnableLateStart() {
        return enableLateStart;
    }

    String getLateStartTime() {
        return lateStartTime;
    }

    boolean getEnableNightDriving() {
        return enableNightDriving;
    }

    String getNightStart() {
        return nightStart;
    }

    String getNightEnd() {
        return nightEnd;
    }

    boolean getEnableSpeeding() {
        return enableSpeeding;
    }

    String getSpeedStart() {
        return speedStart;
    }

    boolean getEnableStoppage() {
        return enableStoppage;
    }

    String getMaxStopDuration() {
        return maxStopDuration;
    }

    boolean getEnableMaxDrive() {
        return enableMaxDrive;
    }

    String getMaxDriveDuration() {
        return maxDriveDuration;
    }

    boolean getEnableIvms() {
        return enableIvms;
    }

    String getMaxAcceleration() {
        return maxAcceleration;
    }

    String getAccelerationTime() {
        return accelerationTime;
    }

    String getMaxDeceleration() {
        return maxDeceleration;
    }

    String getDecelerationTime() {
        return decelerationTime;
    }

    boolean getHasSavedConfig() {
        return hasSavedConfig;
    }

    boolean getEnableBuzzer() {
        return enableBuzzer;
    }
}
