/*
 * Shows one alert's vehicle on a map with a details panel and buttons for map layer, street view,
 * traffic and directions. onCreate reads login details and feature permissions from
 * SharedPreferences, shows the street view and traffic buttons only when allowed, asks the map
 * fragment for the map, and fills the panel from the AlertObject passed in the intent. If the
 * alert or a view is missing, it shows a toast and finishes. onMapReady then wires the button
 * handlers, applies style and map type, centres the camera and adds a rotated alarm marker with
 * its info window open. latVal and longVal, set in onCreate, are shared by the camera, the marker
 * and the button handlers.
 */
package com.example.bluetraxappandroid;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Implementing OnMapReadyCallback lets getMapAsync(this) in onCreate hand the finished map to
 * onMapReady.
 */
public class ZoomToAlertActivity extends FragmentActivity implements OnMapReadyCallback {

    public static final String TAG = "ZoomToAlertActivity";

    private ImageView vehicleStatusBackgroundImage;
    private Button backButton;
    private TextView plateTextView, speedTextView, timeLocatedTextView, positionTextView;
    private GoogleMap zoomMap;
    private Button layerChangeButton, streetViewButton, trafficOverlayButton, directionsButton;
    private ImageView streetViewButtonBackground, trafficOverlayButtonBackground, directionsButtonBackground;
    private URL url;
    private String regNo, alarmName, unitIdToPass;
    /**
     * Boxed Doubles: if either is still null, unboxing it for LatLng or for the open methods
     * throws NullPointerException, which the surrounding catch blocks turn into toasts.
     */
    private Double latVal, longVal;
    /**
     * Private and not assigned in this class, so it holds the int default of 0, and every marker
     * rotation below works out to 90.
     */
    private int mBearing;
    private View vehicleDetailsMenu;
    private AlertObject alertObject;
    private SharedPreferences credPrefs;
    private String userName, password;
    private int clientId;
    private Boolean streetViewState, streetViewAllowed, trafficViewAllowed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zoom_to_alert);
        // Pads the root layout by the system bar insets so content is not drawn under the status
        // and navigation bars; the insets are returned unconsumed so child views still receive
        // them.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.sample_main_layout), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });

        // Builds a bold variant of the bundled font, shared by the four detail text views; a
        // missing asset file makes createFromAsset throw.
        Typeface abelTF = Typeface.create(Typeface.createFromAsset(getAssets(), "font/abel-regular.ttf"), Typeface.BOLD);

        backButton = findViewById(R.id.back_button_zoom_to_alert);
        backButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        streetViewButton = findViewById(R.id.zoom_to_alert_street_view_button);
        trafficOverlayButton = findViewById(R.id.zoom_to_alert_traffic_overlay_button);
        directionsButton = findViewById(R.id.zoom_to_alert_directions_button);


        streetViewButtonBackground = findViewById(R.id.zoom_to_alert_street_view_button_background);
        trafficOverlayButtonBackground = findViewById(R.id.zoom_to_alert_traffic_overlay_button_background);
        directionsButtonBackground = findViewById(R.id.zoom_to_alert_directions_button_background);

        //GONE until the permissions are read from the shared preferences
        streetViewButton.setVisibility(View.GONE);
        streetViewButtonBackground.setVisibility(View.GONE);
        trafficOverlayButton.setVisibility(View.GONE);
        trafficOverlayButtonBackground.setVisibility(View.GONE);

        streetViewState = false;

        layerChangeButton = findViewById(R.id.zoom_to_alert_layer_change_button);
        vehicleDetailsMenu = findViewById(R.id.vehicle_details_zoom_to_alert);

        // When a key is absent the defaults apply: empty strings, client 0, and both permissions
        // false, which leaves their buttons hidden.
        credPrefs = getSharedPreferences("SHARED_PREFS", MODE_PRIVATE);
        userName = credPrefs.getString("USER_NAME", "");
        password = credPrefs.getString("PASSWORD", "");
        clientId = credPrefs.getInt("CLIENT_ID", 0);
        streetViewAllowed = credPrefs.getBoolean("STREET_VIEW_ALLOWED", false);
        trafficViewAllowed = credPrefs.getBoolean("TRAFFIC_VIEW_ALLOWED", false);

        if(streetViewAllowed){
            streetViewButton.setVisibility(View.VISIBLE);
            streetViewButtonBackground.setVisibility(View.VISIBLE);
        }

        if(trafficViewAllowed){
            trafficOverlayButton.setVisibility(View.VISIBLE);
            trafficOverlayButtonBackground.setVisibility(View.VISIBLE);
        }

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.zoom_to_alert_map_container_fragment);
        // onMapReady runs later, after the map is built. The layout must contain this fragment id,
        // otherwise findFragmentById returns null.
        mapFragment.getMapAsync(this);

        // With no extras, or no "ALERT OBJ" key, alertObject stays null and the first getter in
        // the try block throws.
        if(getIntent().getExtras() != null){
            alertObject = (AlertObject) getIntent().getSerializableExtra("ALERT OBJ");
        }

        // Any null here, from the alert or a view lookup, ends in the toast and finish below
        // instead of a half-filled screen.
        try{
            latVal = alertObject.getLatitudeVal();
            longVal = alertObject.getLongitudeVal();
            regNo = alertObject.getRegNo();
            alarmName = alertObject.getAlarmName();

            plateTextView = findViewById(R.id.plate_zoom_to_alert);
            plateTextView.setTypeface(abelTF);

            speedTextView = findViewById(R.id.speed_reading_zoom_to_alert);
            speedTextView.setTypeface(abelTF);

            timeLocatedTextView = findViewById(R.id.time_located_zoom_to_alert);
            timeLocatedTextView.setTypeface(abelTF);

            positionTextView = findViewById(R.id.position_zoom_to_alert);
            positionTextView.setTypeface(abelTF);

            vehicleStatusBackgroundImage = findViewById(R.id.zoom_to_alert_vehicle_status_background);
            vehicleStatusBackgroundImage.setImageResource(R.drawable.vehicle_alarm_icon_dial);

            plateTextView.setText(regNo);
            // String.valueOf gives text for the speed value; passing an int straight to setText
            // would be read as a string resource id.
            speedTextView.setText(String.valueOf(alertObject.getVehicleSpeed()));
            // The stored location time is shown as it is, without being reformatted by getTime.
            timeLocatedTextView.setText(alertObject.getLocationTime());
            positionTextView.setText(alertObject.getLocationDesc());

        }catch (NullPointerException e){
            e.printStackTrace();

            Toast.makeText(getApplicationContext(), "Unable to zoom to that vehicle", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * Parses a timestamp with milliseconds and a numeric zone offset, then returns a relative
     * label, a newline, and the time as "MM-dd-yyyy HH:mm" in the device zone. A null input or a
     * parse failure returns the input unchanged.
     */
    String getTime(String inStringTime){
        try{
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.ENGLISH);
            SimpleDateFormat zoomStyle = new SimpleDateFormat("MM-dd-yyyy HH:mm", Locale.ENGLISH);
            Date dateToConvert = sdf.parse(inStringTime);
            String timeCalculator = "";


            zoomStyle.format(dateToConvert);

            Date currentTime = Calendar.getInstance().getTime();

            // Milliseconds between now and the parsed time. A time in the future gives a negative
            // value, which falls into the first branch.
            long timeDiff = currentTime.getTime() - dateToConvert.getTime();

            // Anything under 60,000 ms, including negative differences, is labelled "about a
            // minute ago".
            if(timeDiff < 1000 * 60){
                timeCalculator = "(about a minute ago)";
            }else if(timeDiff < 1000 * 60 * 60){
                // Integer division truncates, so 119 seconds gives 1 and the singular "1 minute
                // ago", while 150 minutes (9,000,000 ms) reaches the hour branch as "2 hours ago".
                if((timeDiff / (60 * 1000)) == 1){
                    timeCalculator = "(" + (timeDiff / (60 * 1000)) + " minute ago)";
                }else{
                    timeCalculator = "(" + (timeDiff / (60 * 1000)) + " minutes ago)";
                }
            }else if(timeDiff < 1000 * 60 * 60 * 24){
                if((timeDiff / (1000 * 60 * 60)) == 1){
                    timeCalculator = "(" + (timeDiff / (1000 * 60 * 60)) + " hour ago)";
                }else{
                    timeCalculator = "(" + (timeDiff / (1000 * 60 * 60)) + " hours ago)";
                }
            }else if(timeDiff < 1000 * 60 * 60 * 24 * 7){
                if((timeDiff / (1000 * 60 * 60 * 24)) == 1){
                    timeCalculator = "(" + (timeDiff / (1000 * 60 * 60 * 24)) + " day ago)";
                }else{
                    timeCalculator = "(" + (timeDiff / (1000 * 60 * 60 * 24)) + " days ago)";
                }
            }else{
                // Beyond a week the count stays in weeks with no larger unit; for example, 60 days
                // gives 60 / 7 = 8 weeks.
                if((timeDiff / (1000 * 60 * 60 * 24 * 7)) == 1){
                    timeCalculator = "(" + (timeDiff / (1000 * 60 * 60 * 24 * 7)) + " week ago)";
                }else{
                    timeCalculator = "(" + (timeDiff / (1000 * 60 * 60 * 24 * 7)) + " weeks ago)";
                }
            }

            String returnVal = timeCalculator + "\n" + zoomStyle.format(dateToConvert);
            return returnVal;
        } catch (ParseException e) {
            e.printStackTrace();
            return inStringTime;
        }catch (NullPointerException e){
            e.printStackTrace();
            return inStringTime;
        }
    }

    /**
     * Expects a 24-hour "MM/dd/yyyy HH:mm:ss" time read in the device time zone and returns only
     * the relative label. On a parse failure it returns an empty string, so the marker snippet
     * just ends after the description.
     */
    String getTimeDiff(String inStringTime){
        try{
            SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss", Locale.ENGLISH);
            sdf.setTimeZone(TimeZone.getDefault());
            // SimpleDateFormat is lenient by default, so out-of-range fields such as month 13 roll
            // forward instead of throwing ParseException.
            Date dateToConvert = sdf.parse(inStringTime);
            String timeCalculator = "";
            sdf.setTimeZone(TimeZone.getDefault());
            sdf.format(dateToConvert);

            Date currentTime = Calendar.getInstance().getTime();

            long timeDiff = currentTime.getTime() - dateToConvert.getTime();

            // Same thresholds and singular/plural rules as getTime, but only the label is
            // returned, with no formatted date after it.
            if(timeDiff < 1000 * 60){
                timeCalculator = "(about a minute ago)";
            }else if(timeDiff < 1000 * 60 * 60){
                if((timeDiff / (60 * 1000)) == 1){
                    timeCalculator = "(" + (timeDiff / (60 * 1000)) + " minute ago)";
                }else{
                    timeCalculator = "(" + (timeDiff / (60 * 1000)) + " minutes ago)";
                }
            }else if(timeDiff < 1000 * 60 * 60 * 24){
                if((timeDiff / (1000 * 60 * 60)) == 1){
                    timeCalculator = "(" + (timeDiff / (1000 * 60 * 60)) + " hour ago)";
                }else{
                    timeCalculator = "(" + (timeDiff / (1000 * 60 * 60)) + " hours ago)";
                }
            }else if(timeDiff < 1000 * 60 * 60 * 24 * 7){
                if((timeDiff / (1000 * 60 * 60 * 24)) == 1){
                    timeCalculator = "(" + (timeDiff / (1000 * 60 * 60 * 24)) + " day ago)";
                }else{
                    timeCalculator = "(" + (timeDiff / (1000 * 60 * 60 * 24)) + " days ago)";
                }
            }else{
                if((timeDiff / (1000 * 60 * 60 * 24 * 7)) == 1){
                    timeCalculator = "(" + (timeDiff / (1000 * 60 * 60 * 24 * 7)) + " week ago)";
                }else{
                    timeCalculator = "(" + (timeDiff / (1000 * 60 * 60 * 24 * 7)) + " weeks ago)";
                }
            }
            return timeCalculator;
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }catch (NullPointerException e){
            e.printStackTrace();
            return inStringTime;
        }
    }

    /**
     * Builds a street view URI from the coordinates. Double concatenation always uses a dot as the
     * decimal separator, whatever the device locale.
     */
    public void openStreetView(double targetLatitude, double targetLongitude) {
        String uri = "google.streetview:cbll=" + targetLatitude + "," + targetLongitude;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        // Limiting the intent to the Maps package means resolveActivity returns null when that app
        // is absent, so the toast is shown instead of starting the intent.
        intent.setPackage("com.google.android.apps.maps");
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        } else {
            // Handle the case where Google Maps is not installed
            Toast.makeText(this, "Google Maps is not installed on this device. Cannot display street view.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same resolve-or-toast pattern as openStreetView, but the navigation URI asks the Maps app
     * for directions to the coordinates.
     */
    public void openGoogleMapsDirections(double targetLatitude, double targetLongitude) {
        String uri = "google.navigation:q=" + targetLatitude + "," + targetLongitude;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        intent.setPackage("com.google.android.apps.maps");
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        } else {
            // Handle the case where Google Maps is not installed
            Toast.makeText(this, "Google Maps is not installed on this device. Cannot show directions.", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Stored first because setMapStyle and every click handler below read zoomMap.
        this.zoomMap = googleMap;

        setMapStyle();

        // Toggles only between normal and hybrid. If the map starts as any other type, such as one
        // copied from MainMapActivity.mapStyle, clicks do nothing.
        layerChangeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(zoomMap.getMapType() == GoogleMap.MAP_TYPE_NORMAL){
                    zoomMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                }else if(zoomMap.getMapType() == GoogleMap.MAP_TYPE_HYBRID){
                    zoomMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                }
            }
        });

        // Handlers are attached only when the permission is set, matching the visibility chosen in
        // onCreate.
        if(streetViewAllowed){
            streetViewButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(streetViewAllowed){
                        try{
                            openStreetView(latVal, longVal);
                        }catch (NullPointerException e){
                            e.printStackTrace();
                            Toast.makeText(ZoomToAlertActivity.this, "Sorry, unable to open street view for this vehicle", Toast.LENGTH_LONG).show();
                        }
                    }
                }
            });
        }

        if(trafficViewAllowed){
            trafficOverlayButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Flips traffic first, then reads the new state back to pick the pressed or
                    // unpressed icon, so the icon always matches the map.
                    zoomMap.setTrafficEnabled(!zoomMap.isTrafficEnabled());

                    if(zoomMap.isTrafficEnabled()){
                        trafficOverlayButton.setBackgroundResource(R.drawable.traffic_icon_pressed);
                    }else{
                        trafficOverlayButton.setBackgroundResource(R.drawable.traffic_icon_not_pressed);
                    }

                }
            });
        }


        // Unlike street view and traffic, directions are wired with no permission check, and the
        // button is never hidden in onCreate.
        directionsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    openGoogleMapsDirections(latVal, longVal);
                }catch (NullPointerException e){
                    e.printStackTrace();
                    Toast.makeText(ZoomToAlertActivity.this, "Sorry, unable to display directions to this location", Toast.LENGTH_LONG).show();
                }

            }
        });


        // Starts in the type currently held by MainMapActivity's static mapStyle field, which must
        // be one of the GoogleMap MAP_TYPE constants.
        zoomMap.setMapType(MainMapActivity.mapStyle);
        zoomMap.getUiSettings().setCompassEnabled(false);
        zoomMap.getUiSettings().setMapToolbarEnabled(false);

        // The info window opened below is drawn by this adapter instead of the default one.
        zoomMap.setInfoWindowAdapter(new CustomInfoWindowAdapter(this));

        try{

            // Zoom level 15 centres the camera close on the alert position before the marker is
            // added.
            zoomMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latVal, longVal), 15.0f));

            // The ranges test the marker rotation (bearing + 90). For example, with mBearing 0 the
            // rotation is 90, which matches the 90 to 160 branch and anchors the info window at
            // (0, 0.5), the marker's left edge.
            float anchorX = 0;
            float anchorY = 0;

            // Info window anchor depends on the rotated marker's heading
            if(mBearing + 90 >= 340 && (mBearing + 90) < 380){
                anchorX = 0.5f;
                anchorY = 0.1f;
            }else if((mBearing + 90) >= 200 && (mBearing + 90) < 340){
                anchorX = 0.9f;
                anchorY = 0.5f;
            }else if((mBearing + 90) >= 160 && (mBearing + 90) < 200){
                anchorX = 0.5f;
                anchorY = 0.9f;
            }else if((mBearing + 90) >= 90 && (mBearing + 90) < 160){
                anchorX = 0f;
                anchorY = 0.5f;
            }else if((mBearing + 90) < 90){
                anchorX = 0.5f;
                anchorY = 0.5f;
            }else if((mBearing + 90) >= 380){
                anchorX = 0f;
                anchorY = 0.5f;
            }

            // A fuel amount of exactly 0 leaves the fuel line out of the snippet; any other value
            // is prefixed as, for example, "45.0L" on its own line.
            if(alertObject.getFuelAmount() == 0){

                // flat(true) keeps the icon lying on the map so it turns with the camera, and the
                // centre anchor makes the rotation pivot about the icon's middle.
                Marker positionMarker = zoomMap.addMarker(new MarkerOptions()
                        .position(new LatLng(latVal, longVal))
                        .title(alarmName + " - " + regNo)
                        .snippet(alertObject.getLocationDesc() + "\n" + getTimeDiff(alertObject.getLocationTime()))
                        .rotation(mBearing + 90)
                        .flat(true)
                        .anchor(0.5f, 0.5f)
                        .infoWindowAnchor(anchorX,anchorY)
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.truck_icon_alarm)));

                // Opens the info window right away, so the user sees the title and snippet without
                // tapping the marker.
                positionMarker.showInfoWindow();

            }else{

                Marker positionMarker = zoomMap.addMarker(new MarkerOptions()
                        .position(new LatLng(latVal, longVal))
                        .title(alarmName + " - " + regNo)
                        .snippet(alertObject.getFuelAmount() + "L" + "\n" + alertObject.getLocationDesc() + "\n" + getTimeDiff(alertObject.getLocationTime()))
                        .rotation(mBearing + 90)
                        .flat(true)
                        .anchor(0.5f, 0.5f)
                        .infoWindowAnchor(anchorX,anchorY)
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.truck_icon_alarm)));

                positionMarker.showInfoWindow();

            }

        }catch (NullPointerException e){
            e.printStackTrace();
            Toast.makeText(this, "Sorry, unable to zoom to that alert", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Reads the night mode bits from the current configuration and loads the dark or light raw
     * style. If the resource is missing, the error is logged and the map keeps its current style.
     */
    private void setMapStyle(){
        int nightMode = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        int styleResId = (nightMode == Configuration.UI_MODE_NIGHT_YES) ? R.raw.map_style_dark : R.raw.map_style_light;

        try {
            zoomMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(this, styleResId));
        } catch (Resources.NotFoundException e) {
            Log.e("MAP_STYLE_EXCEPTION", e.getLocalizedMessage());
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setMapStyle();
    }

}
