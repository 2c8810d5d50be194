/*
 * Draws vehicle markers and clusters for a Google Maps cluster manager. For each single item it
 * picks an icon from asset status, speed and ignition, then lets the alarm, offline and personnel
 * checks override it in that order, so the last one that matches wins. It also builds the info
 * window text from the location, a relative age from getTimeDifference and an ignition-and-motion
 * label from getMovingStatusIfIgnOn. The flat icon is rotated by the course plus 90 degrees, and
 * the info window anchor is chosen from that angle. Groups of two or more items are drawn as
 * clusters in one fixed colour.
 */
package com.example.bluetraxappandroid;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;

import androidx.annotation.NonNull;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

//cluster renderer
public class CustomClusterIconRender extends DefaultClusterRenderer<VehicleClusterObject> {

    private SharedPreferences sharedPreferences;

    CustomClusterIconRender(Context context, GoogleMap googleMap, ClusterManager<VehicleClusterObject> clusterManager) {
        super(context, googleMap, clusterManager);
        // Opens "SHARED_PREFS", the same preferences file the other screens use.
        sharedPreferences = context.getSharedPreferences("SHARED_PREFS", Context.MODE_PRIVATE);
    }


    /**
     * Called by the clustering library before each single-item marker is added; it fills
     * markerOptions and then passes them to the default renderer.
     */
    @Override
    protected void onBeforeClusterItemRendered(@NonNull VehicleClusterObject item, @NonNull MarkerOptions markerOptions) {

        //if asset status is OK
        if (item.getAssetStatus().equalsIgnoreCase("OK")) {
            //check truck's speed
            if(item.getSpeed().equalsIgnoreCase("0")){
                //if IGN is ON
                if(item.getIgnStatus().equalsIgnoreCase("IGN ON")){
                    // Reached only when speed is exactly the string "0"; a value such as "0.0"
                    // gets the moving icon instead.
                    markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.truck_icon_ok_on_not_moving));
                }
                //if IGN is off
                else{
                    // Any ignition text other than "IGN ON", ignoring case, falls here.
                    markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.truck_icon_ok_off));
                }
            }
            //if moving
            else{
                markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.truck_icon_ok_on));
            }
        }
        //if asset status is under repairs
        else if (item.getAssetStatus().equalsIgnoreCase("UNDER REPAIRS")){
            markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.truck_icon_orange_repair));
        }
        //if asset status is battery down
        else if (item.getAssetStatus().equalsIgnoreCase("BATTERY DOWN")){
            markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.truck_icon_orange_battery));
        }
        //if asset status is grounded
        else if (item.getAssetStatus().equalsIgnoreCase("GROUNDED")){
            // GROUNDED, DISPOSED VEHICLE and EXTRACTED all share this yellow icon, which offline
            // vehicles also get below.
            markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.truck_icon_yellow));
        }
        //if asset status is disposed vehicle
        else if (item.getAssetStatus().equalsIgnoreCase("DISPOSED VEHICLE")){
            markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.truck_icon_yellow));
        }
        //if asset status is extracted
        else if(item.getAssetStatus().equalsIgnoreCase("EXTRACTED")){
            markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.truck_icon_yellow));
        }
        //if asset status is accident
        else if (item.getAssetStatus().equalsIgnoreCase("ACCIDENT")){
            markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.truck_icon_accident));
        }
        //if asset status is sim problem
        else if (item.getAssetStatus().equalsIgnoreCase("SIM PROBLEM")){
            markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.truck_icon_sim_problem));
        }
        else{
            //check truck's speed
            if(item.getSpeed().equalsIgnoreCase("0")){
                //if IGN is ON
                if(item.getIgnStatus().equalsIgnoreCase("IGN ON")){
                    // Any status not matched above gets the same speed and ignition icons as OK.
                    markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.truck_icon_ok_on_not_moving));
                }
                //if IGN is off
                else{
                    markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.truck_icon_ok_off));
                }
            }
            //if moving
            else{
                markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.truck_icon_ok_on));
            }
        }

        //replace the icon above with the alarm icon when there is an alarm.
        if (item.getAlarm().equalsIgnoreCase("true")){
            //in emergency situation.
            markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.truck_icon_alarm));
        }
        // Runs after the alarm check, so an offline vehicle with an alarm shows the yellow icon.
        if (item.getMotionStatus().equalsIgnoreCase("OFFLINE")){
            //if vehicle offline
            markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.truck_icon_yellow));
        }
        // Checked last, so personnel always get the personnel icon whatever their status, alarm or
        // offline state.
        if (item.getAssetType().equalsIgnoreCase("PERSONNEL")){
            //if vehicle asset type is Personnel
            markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.personnel_icon));
        }
        // Four lines: location, relative age, latitude and longitude; if the time cannot be
        // parsed, the raw time string is shown in its place.
        markerOptions.snippet(item.getLocation()
                + "\n" + getTimeDifference(item.getTime())
                + "\nLat: " + item.getPosition().latitude
                + "\nLng: " + item.getPosition().longitude);
        // The label after the dash is the ignition status, extended with moving or not moving when
        // ignition is on.
        markerOptions.title(item.getTitle() + " - " + getMovingStatusIfIgnOn(item));
        //add azimuth to rotation
        markerOptions.rotation(item.getCourse() + 90);
        //keep the icon flat against the map
        markerOptions.flat(true);
        //anchor the icon in the right place
        markerOptions.anchor(0.5f, 0.5f);
        //anchor the information window in the right place
        if ((item.getCourse() + 90) >= 90 && (item.getCourse() + 90)< 160){
            // The angle is course + 90: [90,160) anchors left, [160,200) bottom centre, [200,340)
            // right, [340,380) top, and 380 or more left again; below 90 no anchor is set, so the
            // default stays. For example, course 100 gives 190 and the anchor (0.5, 0.9).
            markerOptions.infoWindowAnchor(0f, 0.5f);
        }
        else if((item.getCourse() + 90) >= 160 && (item.getCourse() + 90)< 200){
            markerOptions.infoWindowAnchor(0.5f, 0.9f);
        }
        else if((item.getCourse() + 90) >= 200 && (item.getCourse() + 90)< 340){
            markerOptions.infoWindowAnchor(0.9f, 0.5f);
        }
        else if((item.getCourse() + 90) >= 340 && (item.getCourse() + 90)< 380){
            markerOptions.infoWindowAnchor(0.5f, 0.1f);
        }
        else if((item.getCourse() + 90) >= 380){
            markerOptions.infoWindowAnchor(0f, 0.5f);
        }
        super.onBeforeClusterItemRendered(item, markerOptions);

    }


    @Override
    protected boolean shouldRenderAsCluster(Cluster<VehicleClusterObject> cluster) {
        // Render as a cluster only when it holds more than one item.
        return cluster.getSize() > 1;
    }

    @Override
    protected int getColor(int clusterSize) {
        // Every cluster gets this same colour, whatever its size.
        return Color.parseColor("#09589a");
    }

    /**
     * Parses the vehicle timestamp (date, T, time with milliseconds, then a zone offset accepted
     * by pattern letter Z) and returns its age, rounded down to the largest whole unit from
     * minutes to weeks. Anything under 60,000 ms, including a time in the future, reads "about a
     * minute ago". If parsing fails or the input is null, the original string is returned
     * unchanged.
     */
    String getTimeDifference(String vehicleTime){
        try{
            sharedPreferences.getInt("CLIENT_ID", 0);
            DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.ENGLISH);
            Date pastDate = dateFormat.parse(vehicleTime);
            Date nowDate = Calendar.getInstance().getTime();
            // Milliseconds since the vehicle time, measured against the device clock.
            long timeDifference = nowDate.getTime() - pastDate.getTime();
            if ((timeDifference) < (60 * 1000)) {
                vehicleTime = "(about a minute ago)";
                return vehicleTime;
            } else if ((timeDifference) < (60 * 60 * 1000)) {
                if ((timeDifference / (60 * 1000)) == 1) {
                    vehicleTime = "(" + (timeDifference / (60 * 1000)) + " minute ago)";
                    return vehicleTime;

                } else {
                    vehicleTime = "(" + (timeDifference / (60 * 1000)) + " minutes ago)";
                    return vehicleTime;
                }
            } else if ((timeDifference) < (24 * 60 * 60 * 1000)) {
                // Example: 5,400,000 ms (90 minutes) is below one day, and 5,400,000 / 3,600,000 =
                // 1, giving "(1 hour ago)".
                if ((timeDifference / (60 * 60 * 1000)) == 1) {
                    vehicleTime = "(" + (timeDifference / (60 * 60 * 1000)) + " hour ago)";
                    return vehicleTime;
                } else {
                    vehicleTime = "(" + (timeDifference / (60 * 60 * 1000)) + " hours ago)";
                    return vehicleTime;

                }
            } else if ((timeDifference) < (7 * 24 * 60 * 60 * 1000)) {
                if ((timeDifference / (24 * 60 * 60 * 1000)) == 1) {
                    vehicleTime = "(" + (timeDifference / (24 * 60 * 60 * 1000)) + " day ago)";
                    return vehicleTime;

                } else {
                    vehicleTime = "(" + (timeDifference / (24 * 60 * 60 * 1000)) + " days ago)";
                    return vehicleTime;

                }
            } else if ((timeDifference / (7 * 24 * 60 * 60 * 1000)) == 1) {
                // 7 * 24 * 60 * 60 * 1000 = 604,800,000, which fits in an int before the long
                // division; 10 days gives 864,000,000 / 604,800,000 = 1, so "(1 week ago)".
                vehicleTime = "(" + (timeDifference / (7 * 24 * 60 * 60 * 1000)) + " week ago)";
                return vehicleTime;

            } else {
                vehicleTime = "(" + (timeDifference / (7 * 24 * 60 * 60 * 1000)) + " weeks ago)";
                return vehicleTime;

            }

        } catch (ParseException e) {
            e.printStackTrace();
            return vehicleTime;
        }
        catch (NullPointerException e){
            e.printStackTrace();
            return vehicleTime;
        }

    }

    /**
     * Adds motion only when ignition is "IGN ON" in any case: speed "45" gives "IGN ON & MOVING",
     * "0" or a negative number gives "IGN ON & NOT MOVING", and a speed that is not a whole
     * number, such as "12.5", falls back to the plain ignition text. Any other ignition value is
     * returned as it is.
     */
    String getMovingStatusIfIgnOn(VehicleClusterObject vehicleObj){
        if("IGN ON".equalsIgnoreCase(vehicleObj.getIgnStatus())){
            //check speed
            try{
                if (Integer.valueOf(vehicleObj.getSpeed())> 0){
                    //Moving
                    return "IGN ON & MOVING";
                }
                else{
                    //Not moving
                    return "IGN ON & NOT MOVING";
                }
            }
            catch (NumberFormatException e){
                e.printStackTrace();
                return vehicleObj.getIgnStatus();
            }
        }
        else {
            return vehicleObj.getIgnStatus();
        }
    }

}
