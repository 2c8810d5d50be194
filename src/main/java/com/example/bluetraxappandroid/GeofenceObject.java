/*
 * Holds one geofence zone (id, name, client id, buffer size, type text and a list of map
 * coordinates) so it can be passed between Android components as a Parcelable. The constructor
 * fills every field at once and the getters expose them. writeToParcel and the Parcel constructor
 * must handle the fields in the same order (int, string, int, int, string, list), because a parcel
 * stores only values, not field names.
 */
package com.example.bluetraxappandroid;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class GeofenceObject implements Parcelable{
    private int zoneId;
    private String zoneName;
    private int clientId;
    private int bufferSize;
    private String geofenceType;
    private List<LatLng> latLngList;

    /**
     * The list reference is stored as given, so later changes the caller makes to that list show
     * up through getLatLngList.
     */
    GeofenceObject(int zoneId, String zoneName, int clientId, int bufferSize, String geofenceType, List<LatLng> latLngList){
        this.zoneId = zoneId;
        this.zoneName = zoneName;
        this.clientId = clientId;
        this.bufferSize = bufferSize;
        this.geofenceType = geofenceType;
        this.latLngList = latLngList;
    }

    private void setZoneId(int zoneId) {
        this.zoneId = zoneId;
    }

    private void setZoneName(String zoneName) {
        this.zoneName = zoneName;
    }

    private void setClientId(int clientId) {
        this.clientId = clientId;
    }

    private void setBufferSize(int bufferSize) {
        this.bufferSize = bufferSize;
    }

    private void setGeofenceType(String geofenceType) {
        this.geofenceType = geofenceType;
    }

    private void setLatLngList(List<LatLng> latLngList) {
        this.latLngList = latLngList;
    }

    int getZoneId() {
        return zoneId;
    }

    String getZoneName() {
        return zoneName;
    }

    int getClientId() {
        return clientId;
    }

    int getBufferSize() {
        return bufferSize;
    }

    String getGeofenceType() {
        return geofenceType;
    }

    /**
     * Returns the stored list itself, so edits by the caller change this object's coordinates.
     */
    List<LatLng> getLatLngList() {
        return latLngList;
    }

    /**
     * Zero means the parcelled contents hold no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads must mirror writeToParcel exactly; reordering either side shifts values into the wrong
     * fields.
     */
    protected GeofenceObject(Parcel in){
        zoneId = in.readInt();
        zoneName = in.readString();
        clientId = in.readInt();
        bufferSize = in.readInt();
        geofenceType = in.readString();
        // A fresh ArrayList is assigned and then filled by readList; LatLng's class loader lets
        // the parcel rebuild each element as a LatLng.
        in.readList(this.latLngList = new ArrayList<>(), LatLng.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(zoneId);
        parcel.writeString(zoneName);
        parcel.writeInt(clientId);
        parcel.writeInt(bufferSize);
        parcel.writeString(geofenceType);
        parcel.writeList(latLngList);
    }

    /**
     * Android looks up this static CREATOR by name to rebuild GeofenceObject instances and typed
     * arrays of them from a parcel.
     */
    public static final Creator<GeofenceObject> CREATOR = new Creator<GeofenceObject>() {
        @Override
        public GeofenceObject createFromParcel(Parcel in) {
            return new GeofenceObject(in);
        }

        @Override
        public GeofenceObject[] newArray(int size) {
            return new GeofenceObject[size];
        }
    };
}
