/*
 * A Parcelable holder for a zone: id, name, client id, buffer size, a type string and an ordered
 * list of LatLng points. writeToParcel writes the fields in a fixed order, and the Parcel
 * constructor, called through CREATOR, reads them back in that same order, so the object can be
 * passed in Intents or Bundles and rebuilt.
 */
package com.example.bluetraxappandroid;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class AssetFuelObject implements Parcelable {

    private int zoneId;
    private String zoneName;
    private int clientId;
    private int bufferSize;
    private String geofenceType;
    private List<LatLng> latLngList;

    /**
     * The point list is stored by reference, so later changes to the caller's list show up here.
     */
    AssetFuelObject(int zoneId, String zoneName, int clientId, int bufferSize, String geofenceType, List<LatLng> latLngList) {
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

    List<LatLng> getLatLngList() {
        return latLngList;
    }

    /**
     * Reads must match writeToParcel field for field in type and order; adding a field means
     * adding it at the same spot in both methods.
     */
    protected AssetFuelObject(Parcel in) {
        zoneId = in.readInt();
        zoneName = in.readString();
        clientId = in.readInt();
        bufferSize = in.readInt();
        geofenceType = in.readString();
        // A fresh ArrayList is created and filled from the parcel, using the LatLng class loader
        // so the points are rebuilt as LatLng objects.
        in.readList(this.latLngList = new ArrayList<LatLng>(), LatLng.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(zoneId);
        dest.writeString(zoneName);
        dest.writeInt(clientId);
        dest.writeInt(bufferSize);
        dest.writeString(geofenceType);
        // writeList writes each element in order, and the Parcel constructor restores them through
        // readList.
        dest.writeList(latLngList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AssetFuelObject> CREATOR = new Creator<AssetFuelObject>() {
        @Override
        public AssetFuelObject createFromParcel(Parcel in) {
            return new AssetFuelObject(in);
        }

        @Override
        public AssetFuelObject[] newArray(int size) {
            return new AssetFuelObject[size];
        }
    };
}
