/*
 * Lets the user draw a circular or polygonal zone on a Google map, attach a violation rule and
 * alert settings to it, and post the result as JSON to a settings endpoint. onCreate binds the
 * views, wires their listeners and asks for the map; onMapReady stores the map, styles it, shows
 * the user's position and draws a default circle that follows the camera. The type switch moves
 * between circle mode, where the slider sets the radius, and polygon mode, where long presses add
 * points. Continue locks the drawing controls and runs two chained GraphQL queries that fill the
 * shared violation and trigger maps, and Close empties them again. The create button checks the
 * form and starts AsyncCreateGeofence, which reads the same views, maps and shape state to build
 * the request body and reports the outcome.
 */
package com.example.bluetraxappandroid;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.CursorIndexOutOfBoundsException;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.FragmentActivity;

import com.apollographql.apollo3.ApolloClient;
import com.apollographql.apollo3.network.http.DefaultHttpEngine;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;

import java.io.DataOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity registers itself as the map callback in onCreate, so onMapReady receives the map;
 * the switch, slider and continue listeners all use the map or the circle that onMapReady creates.
 */
public class CreateGeofenceActivity extends FragmentActivity implements OnMapReadyCallback  {

    private Button backButton;
    /**
     * Unchecked means circle mode and checked means polygon mode; the continue handler, the form
     * check and the request builder all read it to choose between the circle center and the placed
     * points, and to set buffer_size and zone_type.
     */
    private Switch geofenceType;
    private Button layerChangeButton;
    /**
     * The slider runs from 10 to 5000; its value is the circle radius in metres and the
     * buffer_size sent for circle zones.
     */
    private SeekBar seekBar;
    private ImageView increaseCircleRadiusImageView, decreaseCircleRadiusImageView;
    private TextView circleRadiusTextView;
    private Button continueButton, closeDetailsButton, createGeofenceButton;

    /**
     * Maps each violation id to its display name. The violations query fills it, and the
     * close-details button clears it.
     */
    private Map<Integer, String> zoneViolationsMap = new HashMap<>();
    private Map<Integer, String> zoneActionTriggersMap = new HashMap<>();

    /**
     * Maps a display name back to its id so the request can turn the chosen label into
     * violation_id or zone_trigger. If two entries share a name, the later put wins, so that name
     * resolves to the id loaded last.
     */
    private Map<String, Integer> zoneViolationsMapReverse = new HashMap<>();
    private Map<String, Integer> zoneActionTriggersMapReverse = new HashMap<>();
    /**
     * Names in the order the query returned them; the index the user picks in the choice dialog is
     * an index into this list.
     */
    private List<String>zoneViolationsOptions = new ArrayList<>();
    private List<String>zoneActionTriggersOptions = new ArrayList<>();
    /**
     * Indices preselected when the choice dialogs open; both are reset to 0 when the details panel
     * is closed.
     */
    private int zoneViolationChecked = 0, zoneActionTriggerChecked = 0;

    private TextView zoneViolationsTextView, zoneActionTriggersTextView, startTimeTextView, endTimeTextView;

    /**
     * Holds the map passed to onMapReady. It is null until it arrives.
     */
    private GoogleMap geofenceMap;
    /**
     * Drawn by onMapReady in circle mode and again when the switch goes back to circle mode; the
     * camera listener moves its center and the slider sets its radius.
     */
    private Circle geofenceCircle;
    /**
     * Holds the polygon last drawn, so drawPolygon can remove it before drawing the updated one.
     */
    private Polygon geofencePolygon;
    /**
     * Polygon vertices in the order they were long-pressed. Switching back to circle mode clears
     * the list, and in polygon mode an empty list stops the form from being submitted.
     */
    private List<LatLng>polygonCoords = new ArrayList<>();

    private ConstraintLayout geofenceDetailsConstraintLayout;
    private ScrollView geofenceDetailsScrollView;

    private EditText zoneNameEditText, minSpeedEditText, maxSpeedEditText, emailEditText, phoneNumberEditText;
    private CheckBox sendEmailCheckbox, sendSmsCheckbox;

    /**
     * Set from the circle's center when Continue is pressed in circle mode; the request sends
     * these values, not the circle's live center.
     */
    private double circleGeofenceLongitude, circleGeofenceLatitude;

    /**
     * The last fix found by getLocation. It survives between calls, so once it is non-null
     * getLocation skips the GPS branch, which only runs while this is null.
     */
    private Location location;

    /**
     * getLocation registers this with the GPS provider (5000 ms, 50 m), and onDestroy unregisters
     * it.
     */
    private LocationListener locationListenerGPS = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            location.getLatitude();
            location.getLongitude();
        }

        @Override
        public void onProviderDisabled(String provider) {

        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }
    };

    /**
     * getLocation registers this with the network provider (3000 ms, 50 m), and onDestroy
     * unregisters it.
     */
    private LocationListener locationListenerNetwork = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            location.getLatitude();
            location.getLongitude();
        }

        @Override
        public void onProviderDisabled(String provider) {

        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }
    };

    /**
     * A progress bar, not a dialog: it is made visible while the GraphQL lists load and while the
     * create request runs.
     */
    private ProgressBar loadingDialog;
    /**
     * The location permissions the screen wants; the two lists below are worked out from it.
     */
    private ArrayList<String> appPermissions;
    /**
     * Rebuilt by each show-location call to hold only the permissions not yet granted;
     * onRequestPermissionsResult checks this list again.
     */
    private ArrayList<String> appPermissionsToRequest;
    /**
     * Rebuilt in onRequestPermissionsResult from the permissions still denied after the user
     * answers.
     */
    private ArrayList<String> appPermissionsRejected;

    /**
     * Set by getLocation: true when the GPS or network provider is enabled. The show-location
     * methods draw the marker only when this is true and a location was found.
     */
    private boolean locationSettingsEnabled;

    /**
     * Request code tying requestPermissions calls to the matching branch in
     * onRequestPermissionsResult.
     */
    private static final int PERMISSIONS_REQUEST_RESULT = 1011;

    public static final String TAG = "CreateGeofence";

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_create_geofences);
        // Pads the root layout by the system bar insets so the map and controls are not drawn
        // under the status or navigation bars.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.sample_main_layout), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });

        Typeface typeFaceCustom = Typeface.createFromAsset(getAssets(), "font/abel-regular.ttf");
        typeFaceCustom = Typeface.create(typeFaceCustom, Typeface.BOLD);

        backButton = findViewById(R.id.back_button_create_geofences_activity);
        layerChangeButton = findViewById(R.id.create_geofence_layer_change_button);
        increaseCircleRadiusImageView = findViewById(R.id.plus_image_create_geofence_activity);
        decreaseCircleRadiusImageView = findViewById(R.id.minus_image_create_geofence_activity);

        zoneViolationsTextView = findViewById(R.id.zone_violation_textview_create_geofences_activity);
        zoneActionTriggersTextView = findViewById(R.id.zone_action_trigger_textview_create_geofences_activity);
        // The start and end time fields stay hidden until Night Driving Violation is chosen; while
        // hidden they are skipped by the form check and sent as empty strings.
        startTimeTextView = findViewById(R.id.start_time_textview_create_geofences_activity); startTimeTextView.setVisibility(View.GONE);
        endTimeTextView = findViewById(R.id.end_time_textview_create_geofences_activity); endTimeTextView.setVisibility(View.GONE);

        continueButton = findViewById(R.id.continue_button);
        closeDetailsButton = findViewById(R.id.close_details_button_create_geofence_activity);
        circleRadiusTextView = findViewById(R.id.circle_radius_textview_create_geofence_activity);
        zoneNameEditText = findViewById(R.id.name);
        minSpeedEditText = findViewById(R.id.min_speed_create_geofence);
        maxSpeedEditText = findViewById(R.id.max_speed_create_geofence);
        emailEditText = findViewById(R.id.email);
        phoneNumberEditText = findViewById(R.id.phone_number);

        // The details panel is hidden until Continue is pressed and hidden again by the close
        // button.
        geofenceDetailsScrollView = findViewById(R.id.scrollview_geofence_details_create_geofences_activity);
        geofenceDetailsScrollView.setVisibility(View.GONE);

        sendEmailCheckbox = findViewById(R.id.email_checkbox_create_geofence_activity);
        sendSmsCheckbox = findViewById(R.id.phone_number_checkbox_create_geofence_activity);

        loadingDialog = findViewById(R.id.progress_dialog_create_geofences_activity);

        seekBar = findViewById(R.id.create_geofence_circle_seek_progress);
        geofenceType = findViewById(R.id.switch_circle_polygon_geofences);
        createGeofenceButton = findViewById(R.id.create_geofence_button);
        geofenceDetailsConstraintLayout = findViewById(R.id.geofence_details_constraint_layout); geofenceDetailsConstraintLayout.setVisibility(View.GONE);

        appPermissions = new ArrayList<>();
        appPermissionsRejected = new ArrayList<>();
        appPermissionsToRequest = new ArrayList<>();

        // Both fine and coarse location are requested together; getLocation needs them to read the
        // providers.
        appPermissions.add(ACCESS_FINE_LOCATION);
        appPermissions.add(ACCESS_COARSE_LOCATION);

        locationSettingsEnabled = false;

        //STRIP SPACES FROM THE EMAIL INPUT
        InputFilter filterSpace = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                if(source != null && source.toString().contains(" ")){
                    String replacedSource = source.toString().replace(" ", "");
                    return replacedSource;
                }
                return null;
            }
        };
        emailEditText.setFilters(new InputFilter[]{ filterSpace });

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.create_geofence_map_container_fragment);
        // The map arrives later through onMapReady; until then geofenceMap is null.
        mapFragment.getMapAsync(this);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The map may not have arrived yet if the user backs out at once, so it is cleared
                // only when present.
                if(geofenceMap != null){
                    geofenceMap.clear();
                }
                finish();
            }
        });

        // This listener uses geofenceMap without a null check, so it relies on onMapReady having
        // run before the switch is flipped.
        geofenceType.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // Polygon mode: the slider is locked, the circle is wiped by clear(), and only the
                // location marker is put back before long presses start adding points.
                if(isChecked){
                    seekBar.setEnabled(false);

                    //REMOVE CIRCLE AND MARKER
                    geofenceMap.clear();

                    //DISPLAY CURRENT LOCATION
                    showCurrentLocation();

                    //SHOW TOAST FOR INSTRUCTION TO USER
                    Toast.makeText(getApplicationContext(), "Long press on the map to place a point", Toast.LENGTH_LONG).show();

                    //TOUCH LISTENER TO PLACE WAYPOINTS
                    geofenceMap.setOnMapLongClickListener(new GoogleMap.OnMapLongClickListener() {
                        @Override
                        public void onMapLongClick(@NonNull LatLng latLng) {
                            //CREATE MARKER OPTION
                            MarkerOptions markerOptions =  new MarkerOptions()
                                    .position(latLng)
                                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.polygon_map_marker));

                            // Each long press leaves a visible marker at the new vertex as well as
                            // extending the polygon.
                            geofenceMap.addMarker(markerOptions);

                            //ADD THE COORDINATES TO THE ARRAY LIST
                            polygonCoords.add(latLng);

                            // The whole polygon is redrawn from every point so far; after three
                            // presses at A, B and C it is the triangle A-B-C.
                            drawPolygon();
                        }
                    });
                }else{
                    // Back to circle mode: the points and the long-press listener are dropped so
                    // further presses add nothing, and a new radius-10 circle is drawn at the
                    // current camera target.
                    seekBar.setEnabled(true);

                    //REMOVE POLYGON AND MARKERS
                    geofenceMap.clear();
                    polygonCoords.clear();
                    geofenceMap.setOnMapLongClickListener(null);

                    showCurrentLocation();

                    //DISPLAY MESSAGE TO USER
                    Toast.makeText(getApplicationContext(), "Use the slider or buttons to increase the size of the circle and move around the map to position its center", Toast.LENGTH_LONG).show();

                    geofenceCircle = geofenceMap.addCircle(new CircleOptions()
                            .center(geofenceMap.getCameraPosition().target)
                            .radius(10)
                            .strokeWidth(2)
                            .strokeColor(Color.parseColor("#992b5785"))
                            .fillColor(Color.parseColor("#99DFF0FE")));
                }
            }
        });

        // The range caps the radius at 10 to 5000 metres; SeekBar clamps any progress set outside
        // it.
        seekBar.setMin(10);
        seekBar.setMax(5000);
        // This runs before the change listener is attached, so it does not touch the circle, which
        // is drawn with this starting radius of 10.
        seekBar.setProgress(10);

        // Matches the label to the starting slider value before any change event has fired.
        circleRadiusTextView.setText(String.valueOf(10));

        increaseCircleRadiusImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps by 10 metres. SeekBar clamps at the maximum, so 4995 plus 10 shows 5000.
                seekBar.setProgress(seekBar.getProgress() + 10);
            }
        });

        decreaseCircleRadiusImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps down by 10 metres; SeekBar clamps at the minimum, so 15 minus 10 gives 10,
                // not 5.
                seekBar.setProgress(seekBar.getProgress() - 10);
            }
        });

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // The drawn radius in metres is the slider value, the one the label shows and the one
            // sent as buffer_size.
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // This runs for the +/- buttons as well as for dragging, since fromUser is not
                // checked. It relies on geofenceCircle having been drawn by onMapReady or by the
                // circle branch of the switch.
                geofenceCircle.setRadius(Double.valueOf(seekBar.getProgress()));

                circleRadiusTextView.setText(String.valueOf(seekBar.getProgress()));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only circle mode needs the center saved; polygon mode sends polygonCoords
                // instead.
                if(!geofenceType.isChecked()){
                    circleGeofenceLongitude = geofenceCircle.getCenter().longitude;
                    circleGeofenceLatitude = geofenceCircle.getCenter().latitude;
                }

                continueButton.setVisibility(View.GONE);
                geofenceDetailsConstraintLayout.setVisibility(View.VISIBLE);
                geofenceDetailsScrollView.setVisibility(View.VISIBLE);
                // Locking the slider, the +/- buttons and the type switch keeps the shape and the
                // mode fixed while the details are being filled in.
                seekBar.setEnabled(false);
                increaseCircleRadiusImageView.setEnabled(false);
                decreaseCircleRadiusImageView.setEnabled(false);
                geofenceType.setEnabled(false);
                layerChangeButton.setVisibility(View.GONE);
                // Starts the chained loads: violations first, then action triggers, which also
                // sets up the choice dialogs.
                getZoneViolationsGraphql();

            }
        });

        closeDetailsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                geofenceDetailsConstraintLayout.setVisibility(View.GONE);
                geofenceDetailsScrollView.setVisibility(View.GONE);
                continueButton.setVisibility(View.VISIBLE);
                seekBar.setEnabled(true);
                increaseCircleRadiusImageView.setEnabled(true);
                decreaseCircleRadiusImageView.setEnabled(true);
                geofenceType.setEnabled(true);
                layerChangeButton.setVisibility(View.VISIBLE);

                // The queries append to these lists and maps, so they are emptied here; otherwise
                // the next Continue would list every option twice. The labels are cleared too, so
                // an old choice must be made again.
                zoneViolationsOptions.clear();
                zoneViolationChecked = 0;
                zoneViolationsMap.clear();
                zoneViolationsMapReverse.clear();
                zoneViolationsTextView.setText("");
                zoneActionTriggersOptions.clear();
                zoneActionTriggerChecked = 0;
                zoneActionTriggersMap.clear();
                zoneActionTriggersMapReverse.clear();
                zoneActionTriggersTextView.setText("");

            }
        });

        startTimeTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only reachable while Night Driving Violation is selected, because the field is
                // hidden otherwise.
                showTimePickerStart();

            }
        });

        endTimeTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showTimePickerEnd();

            }
        });

        createGeofenceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //CHECK FOR EMPTY FIELDS AMONG OTHERS AND EXECUTE ASYNCTASK HERE
                createGeofenceButton.setEnabled(false);

                // Name, trigger and violation are always required. The time and speed fields are
                // required only while visible. Email is required when its box is ticked and phone
                // when SMS is ticked, and at least one of the two boxes must be ticked. Polygon
                // mode needs at least one placed point.
                if(!zoneNameEditText.getText().toString().equalsIgnoreCase("")
                   && !zoneActionTriggersTextView.getText().toString().equalsIgnoreCase("")
                   && !zoneViolationsTextView.getText().toString().equalsIgnoreCase("")
                   && (startTimeTextView.getVisibility() != View.VISIBLE || !startTimeTextView.getText().toString().equalsIgnoreCase(""))
                   && (endTimeTextView.getVisibility() != View.VISIBLE || !endTimeTextView.getText().toString().equalsIgnoreCase(""))
                   && (minSpeedEditText.getVisibility() != View.VISIBLE || !minSpeedEditText.getText().toString().equalsIgnoreCase(""))
                   && (maxSpeedEditText.getVisibility() != View.VISIBLE || !maxSpeedEditText.getText().toString().equalsIgnoreCase(""))
                   && (!sendEmailCheckbox.isChecked() || !emailEditText.getText().toString().equalsIgnoreCase(""))
                   && (!sendSmsCheckbox.isChecked() || !phoneNumberEditText.getText().toString().equalsIgnoreCase(""))
                   && (sendEmailCheckbox.isChecked() || sendSmsCheckbox.isChecked())
                   && (!geofenceType.isChecked() || !polygonCoords.isEmpty())
                    ){
                    // A new task is made for each submit because an AsyncTask instance can only be
                    // executed once.
                    AsyncCreateGeofence asyncCreateGeofence = new AsyncCreateGeofence();
                    asyncCreateGeofence.execute();
                }else{
                    createGeofenceButton.setEnabled(true);
                    Toast.makeText(CreateGeofenceActivity.this, "Please fill in all fields", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Stops location updates and clears markers and shapes from the map.
     */
    @Override
    protected void onDestroy(){
        super.onDestroy();
        // Both listeners are removed together so neither provider keeps delivering to this
        // activity after it is gone.
        LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        locationManager.removeUpdates(locationListenerGPS);
        locationManager.removeUpdates(locationListenerNetwork);
        if(geofenceMap != null){
            geofenceMap.clear();
        }
    }

    /**
     * Keeps the wanted permissions that are not yet granted, in their original order. With only
     * coarse location granted, it returns just the fine-location permission.
     */
    private ArrayList<String> appPermissionsToRequest(ArrayList<String> appPermissionsWanted){
        ArrayList<String> result = new ArrayList<>();

        for(String permission: appPermissionsWanted){
            if(!hasPermission(permission)){
                result.add(permission);
            }
        }

        return result;
    }

    /**
     * Activity.checkSelfPermission reports the current grant state, so repeated calls see changes
     * made in the permission dialog.
     */
    private boolean hasPermission(String permission){
        return checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        // Denials are worked out by asking for the current grant state of each requested
        // permission, not by reading grantResults.
        if(requestCode == PERMISSIONS_REQUEST_RESULT){

            appPermissionsRejected.clear();
            for(String permission: appPermissionsToRequest){
                if(!hasPermission(permission)){
                    appPermissionsRejected.add(permission);
                }
            }

            if(appPermissionsRejected.size() > 0){

                // The rationale dialog appears only when the system reports that a rationale
                // should be shown for the first denied permission; its OK button asks again for
                // every denied permission. Otherwise nothing more happens.
                if(shouldShowRequestPermissionRationale(appPermissionsRejected.get(0))){
                    new AlertDialog.Builder(CreateGeofenceActivity.this).setMessage("Cannot get your location without these permissions. Please allow them to proceed.")
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    requestPermissions(appPermissionsRejected.toArray(new String[appPermissionsRejected.size()]),
                                            PERMISSIONS_REQUEST_RESULT);

                                }
                            }).setNegativeButton("Cancel", null).create().show();
                }
            }else{
                // With everything granted, the initial display runs again, so the camera moves to
                // the user and the marker is drawn.
                showCurrentLocationInitial();
            }

        }
    }

    /**
     * Returns the stored fix, which may come from an earlier call. With both providers off, it
     * shows a settings dialog and clears the enabled flag. Otherwise it tries the network provider
     * first and uses GPS only if there is still no location.
     */
    private Location getLocation() {

        try{

            LocationManager locationManager = (LocationManager) CreateGeofenceActivity.this.getSystemService(LOCATION_SERVICE);

            boolean isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

            boolean isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

            if(!isGPSEnabled && !isNetworkEnabled){

                // The flag is cleared so the callers do not draw a marker from an older stored
                // location.
                locationSettingsEnabled = false;
                Log.d("GPS AND NETWORK", "BOTH DISABLED");

                //INFORM USER THAT LOCATION SERVICES NOT ENABLED, GIVE HIM A BUTTON TO GO TO LOCATION SETTINGS TO ENABLE
                AlertDialog.Builder locationSettingsBuilder = new AlertDialog.Builder(CreateGeofenceActivity.this);
                locationSettingsBuilder.setTitle(R.string.location_services_not_enabled_title);
                locationSettingsBuilder.setMessage(R.string.location_services_not_enabled_message);
                locationSettingsBuilder.setPositiveButton(getResources().getString(R.string.open_location_settings),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                // Opens the system location settings; the screen does not re-check
                                // the location when the user comes back.
                                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                startActivity(intent);

                            }
                        });
                locationSettingsBuilder.setNegativeButton(getString(R.string.cancel_open_settings), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        Toast.makeText(CreateGeofenceActivity.this, "Unable to determine your location", Toast.LENGTH_LONG).show();

                    }
                });
                locationSettingsBuilder.show();
            }
            else {

                // Set as soon as one provider is enabled, even if no last known fix turns up
                // below.
                locationSettingsEnabled = true;

                if (isNetworkEnabled) {

                    // Register for updates and then take the last known fix, which may be null if
                    // the provider has not produced one yet.
                    locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 3000, 50, locationListenerNetwork);

                    Log.d("Network", "Network Enabled");

                    if(locationManager != null){
                        location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                    }
                }


                if (isGPSEnabled) {

                    // GPS is consulted only when the network provider gave nothing and no earlier
                    // fix is stored.
                    if (location == null) {

                        //5000 ms time, 50 m dist
                        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 5000, 50, locationListenerGPS);

                        Log.d("GPS", "GPS Enabled");

                        if (locationManager != null) {
                            location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                        }
                    }
                }

            }


        }catch(SecurityException e){
            e.printStackTrace();
        }

        return location;
    }

    /**
     * Shows the user's position with a marker and moves the camera there at zoom 16. It is called
     * when the map is ready and again once the permissions are granted.
     */
    private void showCurrentLocationInitial(){

        try{
            // Rebuilt on every call so only permissions that are still missing are requested.
            appPermissionsToRequest = appPermissionsToRequest(appPermissions);

            if(appPermissionsToRequest.size() > 0){
                requestPermissions(appPermissionsToRequest.toArray(new String[appPermissionsToRequest.size()]), PERMISSIONS_REQUEST_RESULT);
            }

            // Runs straight after the asynchronous request; if permission is not granted yet,
            // nothing is shown and onRequestPermissionsResult calls this method again once it is.
            location = getLocation();

            if(location != null && locationSettingsEnabled){

                LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());

                //CHANGE CAMERA TO USER CURRENT LOCATION AND SOME ZOOM
                geofenceMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16));

                geofenceMap.addMarker(new MarkerOptions().position(new LatLng(location.getLatitude(), location.getLongitude())).title("My Location").icon(BitmapDescriptorFactory.fromResource(R.drawable.my_location_icon)));

            }else{
                Log.d("MY CURRENT LOCATION IS", "NULL");
            }
        }catch(NullPointerException e){
            e.printStackTrace();
            Toast.makeText(CreateGeofenceActivity.this, "Sorry, error displaying your location", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Like showCurrentLocationInitial but leaves the camera alone; the switch listener uses it to
     * put the marker back after clear() without undoing the user's panning.
     */
    private void showCurrentLocation(){

        try{

            appPermissionsToRequest = appPermissionsToRequest(appPermissions);

            if(appPermissionsToRequest.size() > 0){
                requestPermissions(appPermissionsToRequest.toArray(new String[appPermissionsToRequest.size()]), PERMISSIONS_REQUEST_RESULT);
            }

            location = getLocation();

            if(location != null && locationSettingsEnabled){
                geofenceMap.addMarker(new MarkerOptions().position(new LatLng(location.getLatitude(), location.getLongitude())).title("My Location").icon(BitmapDescriptorFactory.fromResource(R.drawable.my_location_icon)));

            }else{
                Log.d("MY CURRENT LOCATION IS", "NULL");
            }
        }catch(NullPointerException e){
            e.printStackTrace();
            Toast.makeText(CreateGeofenceActivity.this, "Sorry, error displaying your location", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onMapReady(@NonNull GoogleMap googleMap) {

        // Stored first because setMapStyle, showCurrentLocationInitial and the listeners below all
        // read the field.
        geofenceMap = googleMap;

        //SET MAP STYLE
        setMapStyle();

        // Toggles only between normal and hybrid; any other map type is left as it is.
        layerChangeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(geofenceMap.getMapType() == GoogleMap.MAP_TYPE_NORMAL){
                    geofenceMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                }else if(geofenceMap.getMapType() == GoogleMap.MAP_TYPE_HYBRID){
                    geofenceMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                }
            }
        });

        try{

            // The location is shown before the circle is drawn, so the circle starts at the user's
            // position when a fix is available.
            showCurrentLocationInitial();
            geofenceMap.getUiSettings().setCompassEnabled(false);
            geofenceMap.getUiSettings().setMapToolbarEnabled(false);

            // The switch starts unchecked, so the first drawing is normally a circle.
            if(!geofenceType.isChecked()){
                //DISPLAY CIRCLE WITH A DEFAULT SIZE BASED ON CAMERA LAT AND LNG
                geofenceCircle = geofenceMap.addCircle(new CircleOptions()
                        .center(geofenceMap.getCameraPosition().target)
                        .radius(10)
                        .strokeWidth(2)
                        .strokeColor(Color.parseColor("#992b5785"))
                        .fillColor(Color.parseColor("#99DFF0FE")));

                //KEEP THE CIRCLE CENTERED ON THE CAMERA TARGET WHILE THE MAP MOVES
                geofenceMap.setOnCameraMoveListener(new GoogleMap.OnCameraMoveListener() {
                    @Override
                    public void onCameraMove() {

                        geofenceCircle.setCenter(geofenceMap.getCameraPosition().target);
                    }
                });
            }

        }catch(CursorIndexOutOfBoundsException e){
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "Unable to display map", Toast.LENGTH_SHORT).show();
            finish();
        }catch(NullPointerException e){
            e.printStackTrace();
            Toast.makeText(CreateGeofenceActivity.this, "Unable to display map", Toast.LENGTH_LONG).show();
            finish();
        }
    }

    private void setMapStyle(){

        // Night mode is read from the uiMode night bits of the current configuration.
        boolean isDarkTheme = ((getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES);

        int mapStyle = R.raw.map_style_light;

        if(isDarkTheme){
            mapStyle = R.raw.map_style_dark;
        }

        try{
            geofenceMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(this, mapStyle));

        }catch(Resources.NotFoundException e){
            Log.e("MAP_STYLE_EXCEPTION", e.getLocalizedMessage());
        }

    }

    /**
     * When the activity handles configuration changes itself, this reapplies the style so the map
     * follows the current night mode.
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        setMapStyle();
    }

    private void drawPolygon(){

        // Removing the previous shape first avoids stacking one more polygon for every point
        // added.
        if(geofencePolygon != null){
            geofencePolygon.remove();
        }

        // Built from every point in press order; with one or two points the drawn shape has no
        // area.
        PolygonOptions polygonOptions = new PolygonOptions()
                .addAll(polygonCoords)
                .strokeWidth(2)
                .strokeColor(Color.parseColor("#992b5785"))
                .fillColor(Color.parseColor("#99DFF0FE"));

        geofencePolygon = geofenceMap.addPolygon(polygonOptions);

    }

    private void getZoneViolationsGraphql(){
        // Stays visible through both chained queries and is hidden by the trigger query's
        // callbacks or by this query's failure callback.
        loadingDialog.setVisibility(View.VISIBLE);

        // A 30-second HTTP timeout is set for this client.
        ApolloClient apolloClient = new ApolloClient.Builder()
                .serverUrl("https://graphql.fleet-tracker.example/graphql")
                .httpEngine(new DefaultHttpEngine(30000L))
                .build();

        ZoneViolationsQuery zoneViolationsQuery = new ZoneViolationsQuery();

        class ResponseListener implements ApolloWrapper.QueryApolloResponseListener<ZoneViolationsQuery.Data>{
            @Override
            public void onSuccess(ZoneViolationsQuery.Data data) {
                // The results touch views and the shared maps, so they are handled on the UI
                // thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null list adds nothing but still goes on to the trigger query.
                        if(data.getZoneViolations() != null){
                            for(ZoneViolationsQuery.ZoneViolation zoneViolation: data.getZoneViolations()){
                                zoneViolationsMap.put(zoneViolation.getViolation_id(), zoneViolation.getViolation_name());
                                zoneViolationsMapReverse.put(zoneViolation.getViolation_name(), zoneViolation.getViolation_id());
                                zoneViolationsOptions.add(zoneViolation.getViolation_name());

                            }
                        }

                        // Chaining the queries keeps the loading bar up until both lists are in,
                        // and makes sure the click listeners are set only after the violation
                        // options exist.
                        getZoneActionTriggersGraphql();
                    }
                });
            }

            @Override
            public void onFailure(@NonNull List<com.apollographql.apollo3.api.Error> errors) {
                // Only the first error is logged, so this needs a non-empty error list. The
                // trigger query is not run, so the choice listeners are not set up by this load.
                com.apollographql.apollo3.api.Error error = errors.get(0);
                Log.e("GET_ZONE_VIOLATIONS_ERROR", error.toString());

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingDialog.setVisibility(View.GONE);
                        Toast.makeText(CreateGeofenceActivity.this, "Unable to load data", Toast.LENGTH_LONG).show();
                    }
                });
            }
        }

        new ApolloWrapper().query(apolloClient, zoneViolationsQuery, new ResponseListener());
    }

    private void getZoneActionTriggersGraphql(){
        ApolloClient apolloClient = new ApolloClient.Builder()
                .serverUrl("https://graphql.fleet-tracker.example/graphql")
                .httpEngine(new DefaultHttpEngine(30000L))
                .build();

        // Issued only after the violations have loaded, from the violations success handler.
        ZoneActionTriggersQuery zoneActionTriggersQuery = new ZoneActionTriggersQuery();

        class ResponseListener implements ApolloWrapper.QueryApolloResponseListener<ZoneActionTriggersQuery.Data>{
            @Override
            public void onSuccess(ZoneActionTriggersQuery.Data data) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // This is the last step of the chain, so the loading bar is hidden here on
                        // success.
                        loadingDialog.setVisibility(View.GONE);

                        // The click listeners for both labels are attached only when the trigger
                        // list is non-null, so a null list leaves the labels without choice
                        // dialogs from this load.
                        if(data.getZoneActionTriggers() != null){
                            for(ZoneActionTriggersQuery.ZoneActionTrigger zoneActionTrigger: data.getZoneActionTriggers()){
                                zoneActionTriggersMap.put(zoneActionTrigger.getTrigger_id(), zoneActionTrigger.getTrigger_name());
                                zoneActionTriggersMapReverse.put(zoneActionTrigger.getTrigger_name(), zoneActionTrigger.getTrigger_id());
                                zoneActionTriggersOptions.add(zoneActionTrigger.getTrigger_name());
                            }

                            //SET THE CLICK LISTENERS TO THE TEXTVIEWS
                            zoneViolationsTextView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    // setSingleChoiceItems takes an array, so the current options
                                    // are copied when the dialog opens; a reload after close and
                                    // Continue is seen here.
                                    String[] stringOptions = new String[zoneViolationsOptions.size()];

                                    for(int i=0;i< zoneViolationsOptions.size();i++){
                                        stringOptions[i] = zoneViolationsOptions.get(i);
                                    }

                                    AlertDialog.Builder getZoneViolationBuilder = new AlertDialog.Builder(CreateGeofenceActivity.this, R.style.MyCustomDialogTheme);
                                    getZoneViolationBuilder.setTitle("Select Zone Violation:");
                                    // Opens with the previous choice checked; after the panel is
                                    // closed this is index 0.
                                    getZoneViolationBuilder.setSingleChoiceItems(stringOptions, zoneViolationChecked, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                            zoneViolationsTextView.setText(zoneViolationsOptions.get(which));
                                            String selectedPosition = zoneViolationsOptions.get(which);
                                            zoneViolationChecked = which;

                                            // The extra fields are chosen by matching the display
                                            // name, ignoring case. Visibility matters beyond
                                            // looks: the form check and the request read these
                                            // fields only while they are visible.
                                            if(zoneViolationsTextView.getText().toString().equalsIgnoreCase("Night Driving Violation")){
                                                startTimeTextView.setVisibility(View.VISIBLE);
                                                endTimeTextView.setVisibility(View.VISIBLE);

                                                minSpeedEditText.setVisibility(View.GONE);
                                                maxSpeedEditText.setVisibility(View.GONE);

                                            }else if(zoneViolationsTextView.getText().toString().equalsIgnoreCase("Speed Range Violation")){
                                                minSpeedEditText.setVisibility(View.VISIBLE);
                                                maxSpeedEditText.setVisibility(View.VISIBLE);

                                                startTimeTextView.setVisibility(View.GONE);
                                                endTimeTextView.setVisibility(View.GONE);
                                            }
                                            else{
                                                // Any other violation hides both pairs, so neither
                                                // is required or sent.
                                                startTimeTextView.setVisibility(View.GONE);
                                                endTimeTextView.setVisibility(View.GONE);

                                                minSpeedEditText.setVisibility(View.GONE);
                                                maxSpeedEditText.setVisibility(View.GONE);
                                            }

                                            dialog.dismiss();
                                        }
                                    });

                                    AlertDialog zoneViolationDialog = getZoneViolationBuilder.create();
                                    zoneViolationDialog.show();
                                }
                            });

                            zoneActionTriggersTextView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    String[] stringOptions = new String[zoneActionTriggersOptions.size()];

                                    for(int i=0;i<zoneActionTriggersOptions.size();i++){
                                        stringOptions[i] = zoneActionTriggersOptions.get(i);
                                    }

                                    AlertDialog.Builder zoneActionTriggerBuilder = new AlertDialog.Builder(CreateGeofenceActivity.this, R.style.MyCustomDialogTheme);
                                    zoneActionTriggerBuilder.setTitle("Select Zone Action Trigger:");
                                    // Same pattern as the violation dialog; the chosen name is
                                    // later turned into zone_trigger through the reverse map.
                                    zoneActionTriggerBuilder.setSingleChoiceItems(stringOptions, zoneActionTriggerChecked, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                            zoneActionTriggersTextView.setText(zoneActionTriggersOptions.get(which));
                                            String selectedPosition = zoneActionTriggersOptions.get(which);
                                            zoneActionTriggerChecked = which;

                                            dialog.dismiss();
                                        }
                                    });

                                    AlertDialog zoneActionTriggerDialog = zoneActionTriggerBuilder.create();
                                    zoneActionTriggerDialog.show();

                                }
                            });
                        }
                    }
                });
            }

            @Override
            public void onFailure(@NonNull List<com.apollographql.apollo3.api.Error> errors) {
                com.apollographql.apollo3.api.Error error = errors.get(0);

                Log.e("GET_ZONE_ACTION_TRIGGERS_ERROR", error.toString());

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingDialog.setVisibility(View.GONE);
                        Toast.makeText(CreateGeofenceActivity.this, "Unable to load data", Toast.LENGTH_LONG).show();
                    }
                });
            }
        }

        new ApolloWrapper().query(apolloClient, zoneActionTriggersQuery, new ResponseListener());
    }

    private void showTimePickerStart(){
        // The picker opens at the current time of day; only the hour and minute chosen are kept.
        final Calendar setStartDate = Calendar.getInstance(Locale.getDefault());

        TimePickerDialog mTimePicker = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {

                setStartDate.set(Calendar.HOUR_OF_DAY, selectedHour);
                setStartDate.set(Calendar.MINUTE, selectedMinute);

                // Produces zero-padded 24-hour text; picking 9 and 5 shows "09:05", the string
                // sent as the start time.
                SimpleDateFormat sdfHourMin = new SimpleDateFormat("HH:mm");
                startTimeTextView.setText(sdfHourMin.format(setStartDate.getTime()));
            }
        }, setStartDate.get(Calendar.HOUR_OF_DAY), setStartDate.get(Calendar.MINUTE), true);//Yes 24 hour time
        mTimePicker.show();
    }

    private void showTimePickerEnd(){
        // Same as the start picker, but fills the end time field.
        final Calendar setEndDate = Calendar.getInstance(Locale.getDefault());
        TimePickerDialog mTimePicker;
        mTimePicker = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {

                setEndDate.set(Calendar.HOUR_OF_DAY, selectedHour);
                setEndDate.set(Calendar.MINUTE, selectedMinute);

                SimpleDateFormat sdfHourMin = new SimpleDateFormat("HH:mm");
                endTimeTextView.setText(sdfHourMin.format(setEndDate.getTime()));

            }
        }, setEndDate.get(Calendar.HOUR_OF_DAY), setEndDate.get(Calendar.MINUTE), true);//Yes 24 hour time
        mTimePicker.show();
    }

    /**
     * Builds the request body from the screen's current state, sends it as a POST, and turns the
     * outcome into "success", "unsuccessful" or "exception" for onPostExecute.
     */
    private class AsyncCreateGeofence extends AsyncTask<String, String, String>{

        JSONObject createGeofenceJSON;
        URL url;
        HttpURLConnection conn;

        public AsyncCreateGeofence(){
            // The body object is made once per task, and each task sends one request.
            createGeofenceJSON = new JSONObject();
        }

        @Override
        protected void onPreExecute(){
            super.onPreExecute();

            // onPreExecute runs on the UI thread, so the loading bar can be shown here.
            loadingDialog.setVisibility(View.VISIBLE);
        }
        @Override
        protected String doInBackground(String... strings) {

            try{
                url = new URL("https://settings.fleet-tracker.example/api/Zones/AddGeoZone");
            }catch(MalformedURLException urlException){
                urlException.printStackTrace();
                // The string "exception" signals any failure before a response code was read.
                return "exception";
            }

            try{
                conn = (HttpURLConnection) url.openConnection();

                // Connect and read timeouts are both 120 seconds.
                conn.setReadTimeout(120 * 1000);
                conn.setConnectTimeout(120 * 1000);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
                conn.setRequestProperty("Accept", "application/json");
                conn.setDoInput(true);
                conn.setDoOutput(true);

                //GET DATA THAT IS REQUIRED IN COORDINATES AND OTHER FIELDS

                //SHARED PREFERENCES
                SharedPreferences sharedPreferences = getSharedPreferences("SHARED_PREFS", MODE_PRIVATE);

                String zoneName = zoneNameEditText.getText().toString();
                int bufferSize = 0;

                // Circle mode sends the slider value, the radius drawn on the map, as buffer_size.
                // Polygons send 0.
                if(!geofenceType.isChecked()){
                    bufferSize = seekBar.getProgress();
                }

                int zoneType = 1;//CIRCLE
                if(geofenceType.isChecked()){
                    zoneType = 2;//POLYGON
                }
                int clientId = sharedPreferences.getInt("CLIENT_ID", -1);
                int user_id = sharedPreferences.getInt("CLIENT_USER_ID", -1);

                //CREATE THE_GEOM COORDINATES ARRAY AND ANOTHER ONE TO ADD TO IT INSIDE AN ARRAY
                String geoType = "";
                JSONArray coordinatesArray = new JSONArray();
                JSONArray polygonCoordsArray = new JSONArray();
                JSONArray polygonIndexCoords = new JSONArray();
                JSONArray pointCoordsArray = new JSONArray();

                if (!geofenceType.isChecked()) {
                    geoType = "Point";
                    pointCoordsArray.put(circleGeofenceLongitude);
                    pointCoordsArray.put(circleGeofenceLatitude);
                    polygonIndexCoords.put(0);
                    polygonCoordsArray.put(polygonIndexCoords);

                } else {
                    geoType = "Polygon";
                    //LOOP THROUGH THE PLACED POLYGON POINTS AND ADD EACH AS A [LNG, LAT] ARRAY
                    for(int i=0;i<polygonCoords.size();i++){
                        JSONArray tempCoordArray = new JSONArray();
                        //ADD THE LONGITUDE AND LATITUDE TO THE CREATED ARRAY
                        (tempCoordArray).put(polygonCoords.get(i).longitude);
                        (tempCoordArray).put(polygonCoords.get(i).latitude);
                        //THIS ARRAY IS THEN ADDED TO ANOTHER ARRAY
                        (polygonCoordsArray).put(tempCoordArray);
                    }
                    //THE FIRST COORDINATES ARE THEN ADDED TO THE END OF ALL OTHER COORDINATES IN ORDER TO COMPLETE THE POLYGON
                    JSONArray polygonCompletionArray = new JSONArray();
                    // Closing the ring: three points A, B and C give the ring [A, B, C, A], which
                    // has four positions.
                    polygonCompletionArray.put(polygonCoords.get(0).longitude);
                    polygonCompletionArray.put(polygonCoords.get(0).latitude);
                    polygonCoordsArray.put(polygonCompletionArray);
                    pointCoordsArray.put(0);


                }
                    (coordinatesArray).put(polygonCoordsArray);

                //GET THE ZONE ACTION TRIGGER ID AND ZONE VIOLATION ID
                int zoneActionTriggerId = zoneActionTriggersMapReverse.get(zoneActionTriggersTextView.getText().toString());
                int zoneViolationId = zoneViolationsMapReverse.get(zoneViolationsTextView.getText().toString());

                //EMAIL LIST
                JSONArray emailListArray = new JSONArray();
                // Always one entry holding the email field, which is an empty string when nothing
                // was typed.
                emailListArray.put(emailEditText.getText().toString());

                //UNIT LIST - EMPTY
                JSONArray unitListArray = new JSONArray();

                // These stay empty strings unless the speed or time fields were visible for the
                // chosen violation.
                String minThreshold = "", maxThreshold = "", startTime = "", endTime = "";

                if(minSpeedEditText.getVisibility() == View.VISIBLE && maxSpeedEditText.getVisibility() == View.VISIBLE){
                    minThreshold = minSpeedEditText.getText().toString();
                    maxThreshold = maxSpeedEditText.getText().toString();
                }

                JSONArray violationActions = new JSONArray();

                // Ticking email adds 1 and ticking SMS adds 2, so both give [1, 2]; the 0 branch
                // covers neither box ticked, which the form check normally stops.
                if(sendEmailCheckbox.isChecked())
                {
                    violationActions.put(1);
                }
                if(sendSmsCheckbox.isChecked())
                {
                    violationActions.put(2);
                }
                if(!sendEmailCheckbox.isChecked() && !sendSmsCheckbox.isChecked()){
                    violationActions.put(0);
                }

                JSONArray phoneListArray = new JSONArray();
                // Always one entry, like the email list.
                phoneListArray.put(phoneNumberEditText.getText().toString());

                if (startTimeTextView.getVisibility() == View.VISIBLE && endTimeTextView.getVisibility() == View.VISIBLE) {
                    startTime = startTimeTextView.getText().toString();
                    endTime = endTimeTextView.getText().toString();
                }

                JSONObject theGeometryJSON = new JSONObject();

                // crs is sent as 0, together with the type and both coordinate arrays built above.
                theGeometryJSON.put("crs", 0);
                theGeometryJSON.put("type", geoType);
                theGeometryJSON.put("coordinates", coordinatesArray);
                theGeometryJSON.put("pointcoordinates", pointCoordsArray);

                JSONObject geoZoneAssignentJSON = new JSONObject();

                // zone_id 0 and assignment_type 2 are sent as fixed values, and unit_list is sent
                // empty.
                geoZoneAssignentJSON.put("zone_id", 0);
                geoZoneAssignentJSON.put("client_id", clientId);
                geoZoneAssignentJSON.put("zone_trigger", zoneActionTriggerId);
                geoZoneAssignentJSON.put("violation_id", zoneViolationId);
                geoZoneAssignentJSON.put("assignment_type", 2);
                geoZoneAssignentJSON.put("email_list", emailListArray);
                geoZoneAssignentJSON.put("unit_list", unitListArray);
                geoZoneAssignentJSON.put("min_threshold", minThreshold);
                geoZoneAssignentJSON.put("max_threshold", maxThreshold);
                geoZoneAssignentJSON.put("violation_actions", violationActions);
                geoZoneAssignentJSON.put("phone_list", phoneListArray);
                geoZoneAssignentJSON.put("start_time_night_drive_violation", startTime);
                geoZoneAssignentJSON.put("end_time_night_drive_violation", endTime);

                // The top level repeats zone_id and client_id and nests the geometry and the
                // assignment objects.
                createGeofenceJSON.put("zone_id", 0);
                createGeofenceJSON.put("zone_name", zoneName);
                createGeofenceJSON.put("buffer_size", bufferSize);
                createGeofenceJSON.put("zone_type", zoneType);
                createGeofenceJSON.put("client_id", clientId);
                createGeofenceJSON.put("user_id", user_id);
                createGeofenceJSON.put("the_geom", theGeometryJSON);
                createGeofenceJSON.put("geo_zone_assigment", geoZoneAssignentJSON);

                // The full request body, phone and email included, goes to the log.
                Log.e("JSON_PARAM", createGeofenceJSON.toString());

                //THIS IS TO SEND DATA TO THE URL
                DataOutputStream dataOutputStream = new DataOutputStream(conn.getOutputStream());
                dataOutputStream.write(createGeofenceJSON.toString().getBytes("UTF-8"));
                dataOutputStream.flush();
                dataOutputStream.close();

                //CONNECT TO THE URL AND ASSIGN RESPONSE CODE AND MESSAGE
                conn.connect();

                // Reading the response code sends the request and waits for the reply.
                int status = conn.getResponseCode();

                // Only 200 counts as success; a 201 or 204, for example, is reported as
                // unsuccessful.
                if(status == 200){
                    return "success";
                }else
                {
                    Log.e("RESPONSE_CODE", String.valueOf(status));

                    return "unsuccessful";
                }

            }catch(IOException ioException){
                ioException.printStackTrace();
            }catch(JSONException jsonException){
                jsonException.printStackTrace();
            }finally {
                // Runs on every path out of the try, including the success and unsuccessful
                // returns.
                conn.disconnect();
            }

            return "exception";
        }

        @Override
        protected void onPostExecute(String s) {

            // The button is re-enabled whatever the outcome, so a failed submit can be retried
            // with the same inputs.
            loadingDialog.setVisibility(View.GONE);
            createGeofenceButton.setEnabled(true);

            if(s.equalsIgnoreCase("success")){
                // build alert dialog
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(CreateGeofenceActivity.this, R.style.MyCustomDialogTheme);

                // set title and positive button with the corresponding onclick listener
                dialogBuilder.setTitle("Geofence created.")
                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // Dismissing the success dialog closes the screen; onDestroy then stops
                        // the location updates.
                        finish();

                    }
                });

                // show alert dialog
                dialogBuilder.show();
                Log.d("CREATE_GEOFENCE", "REQUEST SENT");

            }else{

                // Both "unsuccessful" and "exception" end here, and the screen stays open with
                // everything entered so far.
                Toast.makeText(CreateGeofenceActivity.this, "Unable to create geofence", Toast.LENGTH_LONG).show();
                Log.d("CREATE_GEOFENCE", "FAILED");
            }
        }
    }

}
