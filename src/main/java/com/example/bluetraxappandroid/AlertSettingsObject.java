/*
 * A serializable record of one alert type's settings: its id, name, notify flag, threshold and the
 * registrations of the vehicles it covers. The settings screen sends a list of these through an
 * Intent and builds its request body from the id, name, flag and vehicle list.
 */
package com.example.bluetraxappandroid;

import java.io.Serializable;
import java.util.List;

class AlertSettingsObject implements Serializable {
    private int alertId;
    private String alertName;
    private boolean notifyEnabled;
    private int alertThreshold;
    /**
     * Kept by reference, not copied; for the object to serialize, the list passed in must itself
     * be serializable.
     */
    private List<String> vehiclesWithAlerts;

    AlertSettingsObject(int alertId, String alertName, boolean notifyEnabled, int alertThreshold, List<String> vehiclesWithAlerts){
        setAlertId(alertId);
        // The name is stored through setAlarmName, but read back through getAlertName.
        setAlarmName(alertName);
        setNotifyEnabled(notifyEnabled);
        setAlertThreshold(alertThreshold);
        setVehiclesWithAlerts(vehiclesWithAlerts);
    }

    void setAlertId(int alertId) { this.alertId = alertId; }

    void setAlarmName(String alertName){
        this.alertName = alertName;
    }

    void setNotifyEnabled(boolean notifyEnabled) {this.notifyEnabled = notifyEnabled; }

    void setAlertThreshold(int alertThreshold){
        this.alertThreshold = alertThreshold;
    }

    void setVehiclesWithAlerts(List<String> vehiclesWithAlerts){ this.vehiclesWithAlerts = vehiclesWithAlerts; }

    int getAlertId() { return alertId; }

    String getAlertName() {
        return alertName;
    }

    boolean getNotifyEnabled() { return notifyEnabled; }

    int getAlertThreshold(){
        return alertThreshold;
    }

    List<String> getVehiclesWithAlerts() { return vehiclesWithAlerts; }
}
