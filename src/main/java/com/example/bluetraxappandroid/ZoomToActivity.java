/*
 * Shows one vehicle from the local vehicles database on a map, with its details and actions.
 * onCreate turns the intent extras into a query, opens a cursor through getServerCursor or the
 * alarm search, moves to the requested row and copies its columns into fields and detail views.
 * onMapReady runs once the map fragment delivers the map and reads those same fields to center the
 * camera and place status markers with a custom info window. Three AsyncTask subclasses post JSON
 * to a remote API: one fills the extra details panel and retries once against a second host, and
 * two send mobilize and immobilize requests after a confirmation dialog. The url field, the
 * asyncExtraDetailsRedirected flag and the pdExtraDetails progress bar are shared by these tasks
 * and the UI.
 */
package com.example.bluetraxappandroid;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnMapReadyCallback so that the getMapAsync call in onCreate can hand the ready map to
 * onMapReady.
 */
public class ZoomToActivity extends FragmentActivity implements OnMapReadyCallback{

    private GoogleMap zoomMap;
    /**
     * Boxed coordinates that stay null if reading the row fails; unboxing them into a LatLng in
     * onMapReady then throws NullPointerException, which that method catches and reports with a
     * toast.
     */
    private Double latVal;
    private Double longVal;
    /**
     * Positioned on the row being shown; it is opened in onCreate and stays open until onDestroy
     * closes it.
     */
    private Cursor mCursor;
    private String regNo;
    /**
     * An empty string means no filter in getServerCursor; otherwise this is a LIKE clause on the
     * registration column and dbSelectionArgs holds its single argument.
     */
    private String dbSelection;
    private String[] dbSelectionArgs;
    /**
     * When true, the cursor comes from the alarm search in VehiclesDBHelper instead of
     * getServerCursor.
     */
    private boolean alarmIntentExtrasPassed;
    /**
     * True while the retry against the fallback host is running; read and reset in
     * AsyncExtraDetails.onPostExecute.
     */
    private boolean asyncExtraDetailsRedirected;
    private String regNoPassed;
    private String regNoSearchPassed;
    /**
     * Row index applied to the cursor; it stays 0 unless CLICK_POSITION is passed.
     */
    private int clickPosition;
    private int vehicleSpeed;
    /**
     * Course read from the row; markers are rotated by this value plus 90 degrees.
     */
    private int mBearing;
    private String mAssetType;

    private ToggleButton expandVehicleDetailsMenu;

    private Button layerChangeButton;
    private Button streetViewButton;
    private Button trafficOverlayButton;

    private ImageView streetViewButtonBackground;
    private ImageView trafficOverlayButtonBackground;
    private ImageView timeSinceLastMotionBackground;
    private ImageView ignitionStatusImage;
    private ImageView vehicleStatusBackgroundImage;

    /**
     * Both permission flags are read from preferences with a default of false, so they are never
     * null once onCreate has set them and unbox safely in onMapReady.
     */
    private Boolean streetViewAllowed;
    private Boolean trafficViewAllowed;

    private View vehicleDetailsMenu;
    private TextView timeLocatedTextView;
    private TextView plateTextView;
    private TextView speedTextView;
    private TextView odometerTextView;
    private TextView positionTextView;
    private TextView latitudeTextView;
    private TextView latitudeLabel;
    private TextView longitudeTextView;
    private TextView longitudeLabel;
    private TextView driverNameTextView;
    private TextView timeSinceLastMotionTextView;

    private Button historyButtonZoomTo;
    private Button backButton;
    private ImageView statusImage;
    private Button callButton;
    private Button tripSummaryButtonZoomTo;
    private Button violationsButtonZoomTo;

    //Immobilization States
    private Button mobilizeButton;
    private Button immobilizeButton;
    private View vehicleDetailsButtonsView;

    /**
     * Unit id of the shown vehicle, sent as the single entry of unit_list in the vehicle info,
     * mobilize and immobilize requests.
     */
    private String unitIdToPass;
    private SharedPreferences credPrefs;
    private String email;
    private String password;
    /**
     * Read from preferences; only the value 1445 turns on the time-since-last-motion label and the
     * depot, division and section fields.
     */
    private int clientId = 0;

    //Extra Details Views
    private Button showExtraVehicleDetailsButtonZoomTo;
    private View extraVehicleDetailsView;
    private TextView regionTextViewExtraDetails;
    private TextView depotTextViewExtraDetails;
    private TextView depotLabelExtraDetails;
    private TextView divisionTextViewExtraDetails;
    private TextView divisionLabelExtraDetails;
    private TextView departmentTextViewExtraDetails;
    private TextView sectionTextViewExtraDetails;
    private TextView sectionLabelExtraDetails;
    private TextView assetTypeTextViewExtraDetails;
    private TextView makeTextViewExtraDetails;
    private TextView modelTextViewExtraDetails;
    private TextView engineNoTextViewExtraDetails;
    private TextView colorTextViewExtraDetails;
    private TextView fuelLevelTextViewExtraDetails;
    private ProgressBar pdExtraDetails;

    private String locationDesc;
    private Boolean isAlarm;
    private String ignStatus;
    /**
     * Raw UTC time string in the form yyyy-MM-dd HH:mm:ss, parsed by getTime and getTimeDiff.
     */
    private String locationTime;
    private String statusInfo;
    /**
     * Stays "" unless the client branch in onCreate assigns it, so the OFFLINE marker in
     * onMapReady can only appear for that client.
     */
    private String motionStatus;
    private String motionStatusDate;
    /**
     * Written by whichever async task runs doInBackground; the three tasks share this one field.
     */
    private URL url;

    public static final String TAG = "ZoomToActivity";



    /**
     * Runs in this order: bind views and hide optional controls, read credentials and permissions,
     * request the map, build the query from the intent, open and position the cursor, then copy
     * the row into fields and views inside one try block whose failures end the activity with a
     * toast. The mobilize and immobilize buttons are wired after that block.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zoom_to);

        // The bold font is derived from the asset font; the same pair is built again in
        // showExtraDetails, in the extra details runnables and in the info window adapter.
        Typeface productLineFont = Typeface.createFromAsset(getAssets(), "font/abel-regular.ttf");
        Typeface font = Typeface.create(productLineFont, Typeface.BOLD);

        backButton = findViewById(R.id.back_button_zoom_to);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        // Starts empty so the OFFLINE test in onMapReady compares against "" rather than null when
        // the client branch below never assigns it.
        motionStatus = "";

        //Set up map control buttons
        layerChangeButton = findViewById(R.id.zoom_to_layer_change_button);
        streetViewButton = findViewById(R.id.zoom_to_street_view_button);
        trafficOverlayButton = findViewById(R.id.zoom_to_traffic_overlay_button);
        expandVehicleDetailsMenu = findViewById(R.id.expand_details_button_zoom_to);
        vehicleDetailsMenu = findViewById(R.id.vehicle_details_zoom_to);
        vehicleDetailsButtonsView = findViewById(R.id.vehicle_details_buttons_zoom_to);
        // The button row and the extra details panel start hidden; the expand toggle listener set
        // up below reveals them.
        vehicleDetailsButtonsView.setVisibility(View.GONE);
        extraVehicleDetailsView = findViewById(R.id.extra_vehicle_details_zoom_to);
        extraVehicleDetailsView.setVisibility(View.GONE);
        streetViewButtonBackground = findViewById(R.id.zoom_to_street_view_button_background);
        // Street view and traffic controls stay hidden unless the stored permissions below grant
        // them.
        streetViewButton.setVisibility(View.GONE);
        streetViewButtonBackground.setVisibility(View.GONE);


        trafficOverlayButtonBackground = findViewById(R.id.zoom_to_traffic_overlay_button_background);
        trafficOverlayButton.setVisibility(View.GONE);
        trafficOverlayButtonBackground.setVisibility(View.GONE);

        timeSinceLastMotionBackground = findViewById(R.id.time_since_last_motion_background_zoom_to_activity);
        timeSinceLastMotionBackground.setVisibility(View.GONE);

        timeSinceLastMotionTextView = findViewById(R.id.time_since_last_motion_text_view_zoom_to_activity);
        timeSinceLastMotionTextView.setVisibility(View.GONE);

        // Reset before the extras are read: with an empty selection getServerCursor returns every
        // vehicle.
        dbSelection = "";
        alarmIntentExtrasPassed = false;
        asyncExtraDetailsRedirected = false;

        //Retrieve username and password to mobilize/immobilize vehicles
        credPrefs = getSharedPreferences("SHARED_PREFS", Context.MODE_PRIVATE);
        email = credPrefs.getString("USER_NAME", "");
        password = credPrefs.getString("PASSWORD", "");
        clientId = credPrefs.getInt("CLIENT_ID", 0);

        //Retrieve street view permission
        streetViewAllowed = credPrefs.getBoolean("STREET_VIEW_ALLOWED", false);

        //Retrieve traffic View permission
        trafficViewAllowed = credPrefs.getBoolean("TRAFFIC_VIEW_ALLOWED", false);

        // Only visibility is set here; the click listeners for these buttons are attached in
        // onMapReady under the same flags.
        if(streetViewAllowed){
            streetViewButton.setVisibility(View.VISIBLE);
            streetViewButtonBackground.setVisibility(View.VISIBLE);
        }
        if(trafficViewAllowed){
            trafficOverlayButton.setVisibility(View.VISIBLE);
            trafficOverlayButtonBackground.setVisibility(View.VISIBLE);
        }
        // Obtain the SupportMapFragment and get notified when the map is ready to be used.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.zoom_to_map_container_fragment);
        // getMapAsync returns at once; the map arrives later in onMapReady, which reads the fields
        // filled in below.
        mapFragment.getMapAsync(this);

        //Read the vehicle to zoom to from the intent extras
        if(getIntent().getExtras() != null){
            // REG_NO takes priority: when it is present, CLICK_POSITION, DB_QUERY and ALERT_QUERY
            // are all ignored.
            if(getIntent().hasExtra("REG_NO")){
                regNoPassed = getIntent().getStringExtra("REG_NO");

                // With REG_NO, clickPosition is never set and stays 0. The first match, which is
                // the highest id given the descending order, is the one shown. Without wildcards
                // LIKE matches the whole registration number, so "AB1" does not match "XAB12", but
                // any % or _ inside the value still acts as a wildcard.
                dbSelection = VehiclesDBHelper.getColumnNameRegNo() + " LIKE ?";
                dbSelectionArgs = new String[]{regNoPassed};
            } else {
                // Without CLICK_POSITION no selection is built and clickPosition stays 0, so the
                // first row of the unfiltered, id-descending list is shown.
                if(getIntent().hasExtra("CLICK_POSITION")) {
                    clickPosition = getIntent().getIntExtra("CLICK_POSITION", 0);

                    //Search query and alarm flag passed by the caller
                    if(getIntent().hasExtra("DB_QUERY")){
                        regNoSearchPassed = getIntent(). getStringExtra("DB_QUERY");
                        // The query is wrapped in % signs for a contains match: "AB" becomes
                        // "%AB%" and matches "XAB12"; clickPosition then indexes into this
                        // filtered list.
                        dbSelection = VehiclesDBHelper.getColumnNameRegNo() + " LIKE ?";
                        dbSelectionArgs = new String[]{"%" + regNoSearchPassed + "%"};
                    }
                    // ALERT_QUERY is only read inside the CLICK_POSITION branch, so an alert flag
                    // passed without a position is not seen.
                    if(getIntent().hasExtra("ALERT_QUERY")){
                        alarmIntentExtrasPassed = getIntent().getBooleanExtra("ALERT_QUERY",false);
                    }
                }
            }

        }

        // The alarm path passes regNoSearchPassed, which is only assigned when DB_QUERY was also
        // passed, and null otherwise.
        if (!alarmIntentExtrasPassed) {
            //Create cursor for obtaining data from the local database
            mCursor = getServerCursor();
        } else {
            // The return after finish() is required: finish() only schedules closing, and without
            // returning onCreate would go on to use a cursor that was never assigned.
            try {
                mCursor = VehiclesDBHelper.getInstance(this)
                        .returnSearchVehiclesWithAlarmsCursor(regNoSearchPassed);
            } catch (NullPointerException e) {
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), "That alarm is no longer active", Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
        }
        // moveToPosition reports an out-of-range index by returning false and leaving the cursor
        // outside its rows; the column reads below then throw CursorIndexOutOfBoundsException,
        // which the catch at the end of the next block handles.
        try {
            mCursor.moveToPosition(clickPosition);
        } catch (CursorIndexOutOfBoundsException e){
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "Unable to zoom to that vehicle", Toast.LENGTH_SHORT).show();
            finish();
        }




        //Extract values from the database
        try {
            //Get value of the unit id in the database to pass when mobilizing/immobilizing the asset
            unitIdToPass = mCursor.getString(mCursor.getColumnIndexOrThrow(VehiclesDBHelper.getColumnNameUnitId()));
            //Get latitude and longitude values
            latVal = mCursor.getDouble(mCursor.getColumnIndexOrThrow(VehiclesDBHelper.getColumnNameLatitudeVal()));
            longVal = mCursor.getDouble(mCursor.getColumnIndexOrThrow(VehiclesDBHelper.getColumnNameLongitudeVal()));
            //Get current status of the vehicle whether it is active of in repairs
            statusInfo = mCursor.getString(mCursor.getColumnIndexOrThrow((VehiclesDBHelper.getColumnNameAssetStatus())));
            //Get registration number of the vehicle
            regNo = mCursor.getString(mCursor.getColumnIndexOrThrow((VehiclesDBHelper.getColumnNameRegNo())));
            //Get alarm status as string and convert it to boolean
            isAlarm = Boolean.valueOf(mCursor.getString(mCursor.getColumnIndexOrThrow(VehiclesDBHelper.getColumnNameIsAlarm())));
            //Get vehicle bearing
            mBearing = mCursor.getInt(mCursor.getColumnIndexOrThrow(VehiclesDBHelper.getColumnNameVehicleCourse()));
            //Get ignStatus as an integer and convert it to a string
            ignStatus = ignStatusConvert(mCursor.getInt(mCursor.getColumnIndexOrThrow(VehiclesDBHelper.getColumnNameIgnStatus())));
            //Get the location description of the vehicle
            locationDesc = mCursor.getString(mCursor.getColumnIndexOrThrow(VehiclesDBHelper.getColumnNameLocationDesc()));
            //Get value of last location time in order to calculate the time difference
            locationTime = mCursor.getString(mCursor.getColumnIndexOrThrow(VehiclesDBHelper.getColumnNameLocationTime()));
            //Get value of the vehicle speed
            vehicleSpeed = mCursor.getInt(mCursor.getColumnIndexOrThrow(VehiclesDBHelper.getColumnNameVehicleSpeed()));
            //Get asset type of the vehicle requested
            mAssetType = mCursor.getString(mCursor.getColumnIndexOrThrow(VehiclesDBHelper.getColumnNameAssetType()));
            //Assign vehicle descriptions to a target textview to be shown to user

            //Setting fonts for the detail items
            plateTextView = findViewById(R.id.plate_zoom_to);
            plateTextView.setTypeface(font);

            speedTextView = findViewById(R.id.speed_reading_zoom_to);
            speedTextView.setTypeface(font);

            odometerTextView = findViewById(R.id.odometer_reading_zoom_to);
            odometerTextView.setTypeface(font);

            timeLocatedTextView = findViewById(R.id.time_located_zoom_to);
            timeLocatedTextView.setTypeface(font);

            positionTextView = findViewById(R.id.position_zoom_to);
            positionTextView.setTypeface(font);

            latitudeTextView = findViewById(R.id.latitude_textview_zoom_to);
            latitudeTextView.setTypeface(font);

            latitudeLabel = findViewById(R.id.latitude_label_zoom_to);
            latitudeLabel.setTypeface(font);

            longitudeTextView = findViewById(R.id.longitude_textview_zoom_to);
            longitudeTextView.setTypeface(font);

            longitudeLabel = findViewById(R.id.longitude_label_zoom_to);
            longitudeLabel.setTypeface(font);

            driverNameTextView = findViewById(R.id.driver_name_zoom_to);
            driverNameTextView.setTypeface(font);

            ignitionStatusImage = findViewById(R.id.zoom_to_ignition_status_icon);

            vehicleStatusBackgroundImage = findViewById(R.id.zoom_to_vehicle_status_background);

            callButton = findViewById(R.id.call_button_zoom_to);
            historyButtonZoomTo = findViewById(R.id.history_button_zoom_to);
            tripSummaryButtonZoomTo = findViewById(R.id.trip_summary_zoom_to);
            violationsButtonZoomTo = findViewById(R.id.violations_button_zoom_to);
            showExtraVehicleDetailsButtonZoomTo = findViewById(R.id.extra_details_button_zoom_to);
            statusImage = findViewById(R.id.status_image_zoom_to);
            // The ignition icon is changed only for IGN ON and IGN OFF; UNAVAILABLE keeps whatever
            // icon the layout defines.
            if(ignStatus.equalsIgnoreCase("IGN ON")){
                ignitionStatusImage.setImageResource(R.drawable.ignition_on_icon);
            } else {
                if(ignStatus.equalsIgnoreCase("IGN OFF")){
                    ignitionStatusImage.setImageResource(R.drawable.ignition_off_icon);
                }
            }

            // First pass over the status dial: "OK" and any unlisted status share the ok dial
            // chosen by ignition, and GROUNDED, DISPOSED VEHICLE and EXTRACTED share the inactive
            // icon and dial. The alarm and motion checks below can overwrite this choice.
            if(statusInfo.equalsIgnoreCase("OK")){
                if(ignStatus.equalsIgnoreCase("IGN ON")){
                    statusImage.setVisibility(View.GONE);
                    vehicleStatusBackgroundImage.setImageResource(R.drawable.vehicle_ok_on_status_icon_dial);
                } else {
                    statusImage.setVisibility(View.GONE);
                    vehicleStatusBackgroundImage.setImageResource(R.drawable.vehicle_ok_off_status_icon_dial);
                }
            } else if(statusInfo.equalsIgnoreCase("UNDER REPAIRS")){
                statusImage.setVisibility(View.VISIBLE);
                statusImage.setImageResource(R.drawable.under_repair_status_icon);
                vehicleStatusBackgroundImage.setImageResource(R.drawable.vehicle_under_repair_status_icon_dial);
            } else if(statusInfo.equalsIgnoreCase("BATTERY DOWN")){
                statusImage.setVisibility(View.VISIBLE);
                statusImage.setImageResource(R.drawable.battery_down_status_icon);
                vehicleStatusBackgroundImage.setImageResource(R.drawable.vehicle_battery_down_status_icon_dial);
            } else if(statusInfo.equalsIgnoreCase("GROUNDED")){
                statusImage.setVisibility(View.VISIBLE);
                statusImage.setImageResource(R.drawable.inactive_status_icon);
                vehicleStatusBackgroundImage.setImageResource(R.drawable.vehicle_inactive_status_icon_dial);
            } else if(statusInfo.equalsIgnoreCase("DISPOSED VEHICLE")){
                statusImage.setVisibility(View.VISIBLE);
                statusImage.setImageResource(R.drawable.inactive_status_icon);
                vehicleStatusBackgroundImage.setImageResource(R.drawable.vehicle_inactive_status_icon_dial);
            } else if(statusInfo.equalsIgnoreCase("EXTRACTED")){
                statusImage.setVisibility(View.VISIBLE);
                statusImage.setImageResource(R.drawable.inactive_status_icon);
                vehicleStatusBackgroundImage.setImageResource(R.drawable.vehicle_inactive_status_icon_dial);
            }else if(statusInfo.equalsIgnoreCase("ACCIDENT")){
                statusImage.setVisibility(View.VISIBLE);
                statusImage.setImageResource(R.drawable.accident_status_icon);
                vehicleStatusBackgroundImage.setImageResource(R.drawable.vehicle_accident_icon_dial);
            } else if(statusInfo.equalsIgnoreCase("SIM PROBLEM")){
                statusImage.setVisibility(View.VISIBLE);
                statusImage.setImageResource(R.drawable.sim_problem_status_icon);
                vehicleStatusBackgroundImage.setImageResource(R.drawable.vehicle_alarm_icon_dial);
            } else {
                if(ignStatus.equalsIgnoreCase("IGN ON")){
                    statusImage.setVisibility(View.GONE);
                    vehicleStatusBackgroundImage.setImageResource(R.drawable.vehicle_ok_on_status_icon_dial);
                } else {
                    statusImage.setVisibility(View.GONE);
                    vehicleStatusBackgroundImage.setImageResource(R.drawable.vehicle_ok_off_status_icon_dial);
                }
            }


            //Handling all types of asset states here
            String assetIsAlarmState = mCursor.getString(mCursor.getColumnIndexOrThrow(VehiclesDBHelper.getColumnNameIsAlarm()));
            // The alarm value is read again as raw text; if it is null, equalsIgnoreCase below
            // throws NullPointerException, which the catch at the end of this block handles by
            // closing the activity.
            String assetMotionState = mCursor.getString(mCursor.getColumnIndexOrThrow(VehiclesDBHelper.getColumnNameMotionStatus()));

            //Alarm status image overrides the asset status
            if(assetIsAlarmState.equalsIgnoreCase("true")){
                statusImage.setVisibility(View.VISIBLE);
                statusImage.setImageResource(R.drawable.alarm_status_icon);
                vehicleStatusBackgroundImage.setImageResource(R.drawable.vehicle_alarm_icon_dial);
            }

            // The motion check runs last, so it wins: for example status ACCIDENT with alarm
            // "true" and motion OFFLINE ends with the inactive icon and inactive dial.
            if(assetMotionState.equalsIgnoreCase("OFFLINE")){
                statusImage.setVisibility(View.VISIBLE);
                statusImage.setImageResource(R.drawable.inactive_status_icon);
                timeSinceLastMotionTextView.setTextColor(Color.parseColor("#363636"));
                timeSinceLastMotionBackground.setImageResource(R.drawable.offline_time_background_icon);
                vehicleStatusBackgroundImage.setImageResource(R.drawable.vehicle_inactive_status_icon_dial);
            } else {
                // STOPPED only recolors the motion timer; the status icon and dial keep what the
                // earlier checks set.
                if(assetMotionState.equalsIgnoreCase("STOPPED")){
                    timeSinceLastMotionTextView.setTextColor(Color.parseColor("#FFFFFF"));
                    timeSinceLastMotionBackground.setImageResource(R.drawable.ignition_time_off_background);
                }
            }


            if(mAssetType.equalsIgnoreCase("PERSONNEL")){
                //Nothing to be done here at the moment
            }


            // This local hides the field of the same name but reads the same column, so getTime
            // here and getTimeDiff in onMapReady see the same string.
            String locationTime = mCursor.getString((mCursor.getColumnIndexOrThrow(VehiclesDBHelper.getColumnNameLocationTime())));


            //Set text for views
            plateTextView.setText(regNo);
            speedTextView.setText(Integer.toString(vehicleSpeed));
            odometerTextView.setText(mCursor.getString(mCursor.getColumnIndexOrThrow(VehiclesDBHelper.getColumnNameVehicleOdometer())));
            // getTime returns the relative age and the local time on two lines, or the raw string
            // if it cannot be parsed.
            timeLocatedTextView.setText(getTime(locationTime));
            positionTextView.setText(locationDesc);
            latitudeTextView.setText(String.valueOf(latVal));
            longitudeTextView.setText(String.valueOf(longVal));


            //if driver name exists, assign the name to the textview, else assign a placeholder string
            final String driverName = mCursor.getString(mCursor.getColumnIndexOrThrow(VehiclesDBHelper.getColumnNameDriverName()));
            // A null driver name leaves the layout's text in place; only an empty string gets the
            // "Driver Unknown" placeholder.
            if (driverName != null) {
                if (driverName.equalsIgnoreCase("")) {
                    driverNameTextView.setText("Driver Unknown");
                } else {
                    driverNameTextView.setText(driverName);
                }
            }

            //if driver phone exists, show the call button, else do nothing
            final String driverPhone = mCursor.getString(mCursor.getColumnIndexOrThrow(VehiclesDBHelper.getColumnNameDriverPhone()));
            if (driverPhone != null) {
                if (!driverPhone.equalsIgnoreCase("")) {
                    callButton.setVisibility(View.VISIBLE);
                    //Split the main array into substrings delimited by commas
                    final String[] numberList = driverPhone.split(",");

                    callButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            // ACTION_DIAL opens the dialer with the number filled in without
                            // placing the call; in the chooser, selecting an item starts the
                            // dialer immediately.
                            if (numberList.length > 1) {
                                final String[] dialogItems = new String[numberList.length];

                                for (int i = 0; i < numberList.length; i++) {
                                    dialogItems[i] = numberList[i];
                                }

                                AlertDialog.Builder chooseNumberDialogBuilder = new AlertDialog.Builder(v.getContext());
                                chooseNumberDialogBuilder.setTitle("Select Phone Number:");

                                chooseNumberDialogBuilder.setSingleChoiceItems(dialogItems, 0, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent callIntent = new Intent(Intent.ACTION_DIAL);
                                        callIntent.setData(Uri.parse("tel:" + numberList[which]));
                                        v.getContext().startActivity(callIntent);
                                    }
                                });
                                AlertDialog chooseNumberDialog = chooseNumberDialogBuilder.create();
                                chooseNumberDialog.show();
                            } else {
                                Intent callIntent = new Intent(Intent.ACTION_DIAL);
                                callIntent.setData(Uri.parse("tel:" + numberList[0]));
                                v.getContext().startActivity(callIntent);
                            }
                        }
                    });
                }
            }

            // The time-since-last-motion label is only shown when clientId is 1445 and the motion
            // status is anything other than MOTION.
            if(clientId == 1445){
                motionStatus = mCursor.getString(mCursor.getColumnIndexOrThrow(VehiclesDBHelper.getColumnNameMotionStatus()));
                //If the vehicle isn't in motion then show the time since last motion
                if(!motionStatus.equalsIgnoreCase("MOTION")) {
                    timeSinceLastMotionTextView.setVisibility(View.VISIBLE);
                    timeSinceLastMotionTextView.setTypeface(font);
                    timeSinceLastMotionBackground.setVisibility(View.VISIBLE);
                    motionStatusDate = mCursor.getString(mCursor.getColumnIndexOrThrow(VehiclesDBHelper.getColumnNameMotionStatusDate()));
                    // An empty motion date shows the fixed label ">45 WKS" without parsing; a date
                    // that fails to parse gives an empty label from getTimeSinceLastMotion.
                    if (motionStatusDate.equalsIgnoreCase("")) {
                        timeSinceLastMotionTextView.setText(">45 WKS");
                    } else {
                        timeSinceLastMotionTextView.setText(getTimeSinceLastMotion(motionStatusDate));
                    }
                }
            }


            // Tapping the details panel flips the toggle, which fires the checked-change listener
            // below exactly as a tap on the toggle would.
            vehicleDetailsMenu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(expandVehicleDetailsMenu.isChecked()){
                        expandVehicleDetailsMenu.setChecked(false);
                    } else {
                        expandVehicleDetailsMenu.setChecked(true);
                    }
                }

            });

            // Each time the toggle is checked the four button listeners are attached again, each
            // replacing the previous one, so a click still starts a single activity. Unchecking
            // hides the extra panel at once without the fade, along with the button row.
            expandVehicleDetailsMenu.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if(isChecked){
                        vehicleDetailsButtonsView.setVisibility(View.VISIBLE);
                        expandVehicleDetailsMenu.setBackgroundResource(R.drawable.popup_menu_icon_inverted);

                        //Start plot history activity
                        historyButtonZoomTo.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // History, trip summary and violations each receive only the
                                // registration number, under the REG_NO key.
                                Intent intent = new Intent(ZoomToActivity.this, PlotHistoryActivity.class);
                                intent.putExtra("REG_NO", regNo);
                                startActivity(intent);
                            }
                        });

                        //Open trip summary activity
                        tripSummaryButtonZoomTo.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(ZoomToActivity.this, TripSummaryActivity.class);
                                intent.putExtra("REG_NO", regNo);
                                startActivity(intent);
                            }
                        });

                        //Open violations activity
                        violationsButtonZoomTo.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(ZoomToActivity.this, PlotViolationsActivity.class);
                                intent.putExtra("REG_NO", regNo);
                                startActivity(intent);
                            }
                        });

                        // A fresh AsyncExtraDetails is created on each tap because an AsyncTask
                        // instance can be executed only once. showExtraDetails must run first: it
                        // looks up pdExtraDetails and the panel views, and execute calls
                        // onPreExecute on this thread before returning, which uses that progress
                        // bar.
                        showExtraVehicleDetailsButtonZoomTo.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                AsyncExtraDetails asyncExtraDetails;
                                // During the 500 ms fade-out the panel is still VISIBLE, so a tap
                                // in that window is treated as another hide.
                                if(extraVehicleDetailsView.getVisibility() == View.VISIBLE){
                                    hideExtraDetails();

                                } else {
                                    showExtraDetails();
                                    asyncExtraDetails = new AsyncExtraDetails();
                                    asyncExtraDetails.execute("https://api.fleet-tracking.example/tracking_api");
                                }
                            }
                        });


                    } else {
                        extraVehicleDetailsView.setVisibility(View.GONE);
                        vehicleDetailsButtonsView.setVisibility(View.GONE);
                        expandVehicleDetailsMenu.setBackgroundResource(R.drawable.popup_menu_icon);
                    }
                }
            });
        } catch (CursorIndexOutOfBoundsException e){
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "Unable to zoom to that vehicle", Toast.LENGTH_SHORT).show();
            finish();
        } catch (NullPointerException e){
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "Unable to zoom to that vehicle", Toast.LENGTH_SHORT).show();
            finish();
        }


        //Set up mobilize button
        mobilizeButton = findViewById(R.id.mobilize_button_activity_zoom_to);
        mobilizeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mobilizeVehicle(unitIdToPass);
            }
        });

        //Set up immobilize button
        immobilizeButton = findViewById(R.id.immobilize_button_activity_zoom_to);
        immobilizeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                immobilizeVehicle(unitIdToPass);
            }
        });
    }

    /**
     * Closes the cursor held since onCreate; it is null when the alarm lookup threw before
     * assigning it.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        //Release the cursor
        if(mCursor !=null){
            mCursor.close();
        }
    }

    /**
     * Fades the panel in over 500 ms, looks up the extra detail views and applies the font, and
     * shows depot, division and section only for clientId 1445. The views must be looked up here
     * before AsyncExtraDetails writes to them.
     */
    private void showExtraDetails(){
        // Alpha is set to 0 before the view becomes VISIBLE so the panel does not flash at full
        // opacity before the fade starts.
        extraVehicleDetailsView.setAlpha(0f);
        extraVehicleDetailsView.setVisibility(View.VISIBLE);

        // setListener(null) clears the end listener that hideExtraDetails attaches; view.animate()
        // returns the same animator each time, so otherwise a fade-in could end by setting the
        // panel GONE.
        extraVehicleDetailsView.animate()
                .alpha(1f)
                .setDuration(500)
                .setListener(null);

        //Set fonts for the view
        Typeface productLineFont = Typeface.createFromAsset(getAssets(), "font/abel-regular.ttf");
        Typeface font = Typeface.create(productLineFont, Typeface.BOLD);

        pdExtraDetails = findViewById(R.id.extra_details_progress_zoom_to);
        regionTextViewExtraDetails = findViewById(R.id.region_extra_details_zoom_to);
        regionTextViewExtraDetails.setTypeface(font);

        depotTextViewExtraDetails = findViewById(R.id.depot_extra_details_zoom_to);
        depotTextViewExtraDetails.setTypeface(font);
        depotLabelExtraDetails = findViewById(R.id.depot_label_extra_details_zoom_to);
        depotLabelExtraDetails.setTypeface(font);

        divisionTextViewExtraDetails = findViewById(R.id.division_extra_details_zoom_to);
        divisionTextViewExtraDetails.setTypeface(font);
        divisionLabelExtraDetails = findViewById(R.id.division_label_extra_details_zoom_to);
        divisionLabelExtraDetails.setTypeface(font);

        departmentTextViewExtraDetails = findViewById(R.id.department_extra_details_zoom_to);
        departmentTextViewExtraDetails.setTypeface(font);
        sectionTextViewExtraDetails = findViewById(R.id.section_extra_details_zoom_to);
        sectionTextViewExtraDetails.setTypeface(font);
        sectionLabelExtraDetails = findViewById(R.id.section_label_extra_details_zoom_to);
        sectionLabelExtraDetails.setTypeface(font);

        assetTypeTextViewExtraDetails = findViewById(R.id.asset_type_extra_details_zoom_to);
        assetTypeTextViewExtraDetails.setTypeface(font);


        makeTextViewExtraDetails = findViewById(R.id.make_extra_details_zoom_to);
        makeTextViewExtraDetails.setTypeface(font);


        modelTextViewExtraDetails = findViewById(R.id.model_extra_details_zoom_to);
        modelTextViewExtraDetails.setTypeface(font);


        engineNoTextViewExtraDetails = findViewById(R.id.engine_no_extra_details_zoom_to);
        engineNoTextViewExtraDetails.setTypeface(font);


        colorTextViewExtraDetails = findViewById(R.id.color_extra_details_zoom_to);
        colorTextViewExtraDetails.setTypeface(font);


        fuelLevelTextViewExtraDetails = findViewById(R.id.fuel_extra_details_zoom_to);
        fuelLevelTextViewExtraDetails.setTypeface(font);

        // INVISIBLE rather than GONE keeps the space of the hidden fields, so the other rows stay
        // where the layout puts them.
        if(clientId != 1445){
            depotTextViewExtraDetails.setVisibility(View.INVISIBLE);
            depotLabelExtraDetails.setVisibility(View.INVISIBLE);

            divisionTextViewExtraDetails.setVisibility(View.INVISIBLE);
            divisionLabelExtraDetails.setVisibility(View.INVISIBLE);

            sectionTextViewExtraDetails.setVisibility(View.INVISIBLE);
            sectionLabelExtraDetails.setVisibility(View.INVISIBLE);
        } else {
            depotTextViewExtraDetails.setVisibility(View.VISIBLE);
            depotLabelExtraDetails.setVisibility(View.VISIBLE);

            divisionTextViewExtraDetails.setVisibility(View.VISIBLE);
            divisionLabelExtraDetails.setVisibility(View.VISIBLE);

            sectionTextViewExtraDetails.setVisibility(View.VISIBLE);
            sectionLabelExtraDetails.setVisibility(View.VISIBLE);
        }


        //Hide the progress bar
        pdExtraDetails.setVisibility(View.GONE);

    }

    /**
     * The panel fades to fully transparent first and is only set GONE when the animation ends.
     */
    private void hideExtraDetails(){
        extraVehicleDetailsView.animate()
                .alpha(0f)
                .setDuration(500)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        extraVehicleDetailsView.setVisibility(View.GONE);
                    }
                });
    }


    /**
     * Asks for confirmation; Yes starts AsyncMobilizeVehicle with password, email and unit id, the
     * order doInBackground maps to pwd, uid and unit_list; No just dismisses the dialog.
     */
    private void mobilizeVehicle(final String unitIDToMobilize){
        AlertDialog.Builder mobilizeAlertBuilder = new AlertDialog.Builder(ZoomToActivity.this, R.style.MyCustomDialogThemeLight);
        mobilizeAlertBuilder.setTitle("Mobilize Vehicle");
        mobilizeAlertBuilder.setMessage("Are you sure you would like to mobilize this vehicle?");
        mobilizeAlertBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                //Call asynctask to mobilize the vehicle
                AsyncMobilizeVehicle asyncMobilizeVehicle = new AsyncMobilizeVehicle();
                asyncMobilizeVehicle.execute(password, email, unitIDToMobilize);
            }
        });

        mobilizeAlertBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        mobilizeAlertBuilder.show();
    }

    /**
     * Same confirmation flow as mobilizeVehicle, starting AsyncImmobilizeVehicle with the same
     * parameter order.
     */
    private void immobilizeVehicle(final String unitIDToImmobilize){
        AlertDialog.Builder immobilizeAlertBuilder = new AlertDialog.Builder(ZoomToActivity.this, R.style.MyCustomDialogThemeLight);
        immobilizeAlertBuilder.setTitle("Immobilize Vehicle");
        immobilizeAlertBuilder.setMessage("Are you sure you would like to immobilize this vehicle?");
        immobilizeAlertBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                //Call asynctask to immobilize the vehicle
                AsyncImmobilizeVehicle asyncImmobilizeVehicle = new AsyncImmobilizeVehicle();
                asyncImmobilizeVehicle.execute(password,email, unitIDToImmobilize);
            }
        });

        immobilizeAlertBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        immobilizeAlertBuilder.show();
    }

    /**
     * Posts an immobilize_asset request to the OTA endpoint; doInBackground returns "success",
     * "unsuccessful" or "exception", and onPostExecute picks a dialog or a toast from that.
     */
    private class AsyncImmobilizeVehicle extends AsyncTask<String, String, String> {
        HttpURLConnection conn;
        JSONObject immobilizeVehicleJSON = new JSONObject();
        private JSONArray unitArr = new JSONArray();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Uses the extra details progress bar as the busy indicator for this request.
            pdExtraDetails.setVisibility(View.VISIBLE);
        }
        @Override
        protected String doInBackground(String... params) {
            // params[2] is the unit id; unitArr belongs to this task instance, so the list always
            // holds exactly one unit.
            unitArr.put(params[2]);
            try{
                // Stored in the activity-wide url field, which the other tasks also write.
                url = new URL("https://api.fleet-tracking.example/ota_api");
            } catch (MalformedURLException e){
                e.printStackTrace();
                return "exception";
            }
            try {
                // Setup HttpURLConnection class to send and receive data from the API
                conn = (HttpURLConnection) url.openConnection();
                // 30 second connect and read timeouts; a timeout surfaces as an IOException and
                // becomes "exception".
                conn.setReadTimeout(30000);
                conn.setConnectTimeout(30000);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
                conn.setRequestProperty("Accept", "application/json");
                conn.setDoInput(true);
                conn.setDoOutput(true);

                // Populate JSON object
                JSONObject data = new JSONObject();
                data.put("api_action", "immobilize_asset");
                data.put("pwd", params[0]);
                data.put("uid", params[1]);
                data.put("unit_list", unitArr);


                // The JSON body is written as UTF-8 bytes to match the Content-Type header, and
                // the stream is closed before the response is read.
                DataOutputStream wr = new DataOutputStream(
                        conn.getOutputStream());
                wr.write(data.toString().getBytes("UTF-8"));
                wr.flush();
                wr.close();

                conn.connect();

                //Gather JSON data
                int responseCode=conn.getResponseCode();
                if(responseCode == HttpURLConnection.HTTP_OK){
                    //Read data sent from server.
                    InputStream input = conn.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(input));
                    // Lines are joined with "\n", which the JSON parser ignores; a body that is
                    // not a JSON object throws JSONException and becomes "exception".
                    String result = "";
                    String line;
                    while((line = reader.readLine())!= null) {
                        result += line + "\n";
                    }

                    immobilizeVehicleJSON = new JSONObject(result);
                    // optString returns "" when "response" is absent, so a missing field counts as
                    // unsuccessful. For example {"response":"SUCCESS"} passes because the test
                    // ignores case, and onPostExecute compares the returned "SUCCESS" ignoring
                    // case as well.
                    String partialResult = immobilizeVehicleJSON.optString("response");

                    if(partialResult.equalsIgnoreCase("success")){
                        return partialResult;
                    }
                }
                return "unsuccessful";
            } catch (IOException e){
                e.printStackTrace();
                return "exception";
            } catch (JSONException e){
                e.printStackTrace();
                return "exception";
            } finally {
                // Disconnects on every return path from the try block, including the exception
                // returns.
                conn.disconnect();
            }
        }
        @Override
        protected void onPostExecute(String result) {
            pdExtraDetails.setVisibility(View.GONE);
            if (result.equalsIgnoreCase("success")) {

                AlertDialog.Builder alertSuccess = new AlertDialog.Builder(ZoomToActivity.this, R.style.MyCustomDialogThemeLight);
                alertSuccess.setTitle("Request sent to immobilize vehicle.")
                        .setPositiveButton("Ok",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {

                                    }
                                });
                alertSuccess.show();
                Log.d("IMMOBILIZE VEHICLE", "REQUEST SENT");
            } else {
                Toast.makeText(ZoomToActivity.this, "Unable to immobilize vehicle", Toast.LENGTH_LONG).show();
                Log.d("IMMOBILIZE VEHICLE", "FAILED");
            }
        }

    }

    /**
     * Same request and result handling as AsyncImmobilizeVehicle, sending mobilize_asset instead.
     */
    private class AsyncMobilizeVehicle extends AsyncTask<String, String, String> {
        HttpURLConnection conn;
        JSONObject mobilizeVehicleJSON = new JSONObject();
        private JSONArray unitArr = new JSONArray();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pdExtraDetails.setVisibility(View.VISIBLE);
        }
        @Override
        protected String doInBackground(String... params) {
            unitArr.put(params[2]);
            try{
                url = new URL("https://api.fleet-tracking.example/ota_api");
            } catch (MalformedURLException e){
                e.printStackTrace();
                return "exception";
            }
            try {
                // Setup HttpURLConnection class to send and receive data from the API
                conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(30000);
                conn.setConnectTimeout(30000);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
                conn.setRequestProperty("Accept", "application/json");
                conn.setDoInput(true);
                conn.setDoOutput(true);

                // Populate JSON object
                JSONObject data = new JSONObject();
                // Only the api_action value differs from the immobilize request; pwd, uid and
                // unit_list come from params in the same order.
                data.put("api_action", "mobilize_asset");
                data.put("pwd", params[0]);
                data.put("uid", params[1]);
                data.put("unit_list", unitArr);


                DataOutputStream wr = new DataOutputStream(
                        conn.getOutputStream());
                wr.write(data.toString().getBytes("UTF-8"));
                wr.flush();
                wr.close();

                conn.connect();

                //Gather JSON data
                int responseCode=conn.getResponseCode();
                if(responseCode == HttpURLConnection.HTTP_OK){
                    //Read data sent from server.
                    InputStream input = conn.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(input));
                    String result = "";
                    String line;
                    while((line = reader.readLine())!= null) {
                        result += line + "\n";
                    }

                    mobilizeVehicleJSON = new JSONObject(result);
                    // Any response value other than success, or none at all, leads to
                    // "unsuccessful".
                    String partialResult = mobilizeVehicleJSON.optString("response");

                    if(partialResult.equalsIgnoreCase("success")){
                        return partialResult;
                    }
                }
                return "unsuccessful";
            } catch (IOException e){
                e.printStackTrace();
                return "exception";
            } catch (JSONException e){
                e.printStackTrace();
                return "exception";
            } finally {
                conn.disconnect();
            }
        }
        @Override
        protected void onPostExecute(String result) {
            pdExtraDetails.setVisibility(View.GONE);
            // Same outcome handling as the immobilize task, with mobilize wording.
            if (result.equalsIgnoreCase("success")) {

                AlertDialog.Builder alertSuccess = new AlertDialog.Builder(ZoomToActivity.this, R.style.MyCustomDialogThemeLight);
                alertSuccess.setTitle("Request sent to mobilize vehicle.")
                        .setPositiveButton("Ok",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {

                                    }
                                });
                alertSuccess.show();
                Log.d("MOBILIZE VEHICLE", "REQUEST SENT");
            } else {
                Toast.makeText(ZoomToActivity.this, "Unable to mobilize vehicle", Toast.LENGTH_LONG).show();
                Log.d("MOBILIZE VEHICLE", "FAILED");
            }
        }

    }

    /**
     * Takes the endpoint URL as its only parameter, so the same class serves both the main and the
     * fallback host. On success it posts the "data" object's values into the extra panel views
     * before returning, and onPostExecute decides whether to retry.
     */
    private class AsyncExtraDetails extends AsyncTask<String, String, String> {
        HttpURLConnection conn;
        JSONObject extraDetailsJSON = new JSONObject();
        private JSONArray unitArr = new JSONArray();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Cancels MainMapActivity's latest positions task, interrupting it if it is running,
            // before this request starts.
            if(MainMapActivity.getLatestPositionsAsyncTask != null){
                MainMapActivity.getLatestPositionsAsyncTask.cancel(true);
            }
            pdExtraDetails.setVisibility(View.VISIBLE);
        }
        @Override
        protected String doInBackground(String... params) {
            // The unit id comes from the activity field rather than from params.
            unitArr.put(unitIdToPass);
            try{
                url = new URL(params[0]);
            } catch (MalformedURLException e){
                e.printStackTrace();
                return "exception";
            }
            try {
                // Setup HttpURLConnection class to send and receive data from the API
                conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(30000);
                conn.setConnectTimeout(30000);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
                conn.setRequestProperty("Accept", "application/json");
                conn.setDoInput(true);
                conn.setDoOutput(true);

                // Populate JSON object
                JSONObject data = new JSONObject();
                // Unlike the OTA requests, credentials are read from the activity fields here
                // instead of params.
                data.put("api_action", "vehicle_info");
                data.put("uid", email);
                data.put("pwd", password);
                data.put("unit_list", unitArr);


                DataOutputStream wr = new DataOutputStream(
                        conn.getOutputStream());
                wr.write(data.toString().getBytes("UTF-8"));
                wr.flush();
                wr.close();

                conn.connect();

                //Gather JSON data
                int responseCode=conn.getResponseCode();
                if(responseCode == HttpURLConnection.HTTP_OK){
                    //Read data sent from server.
                    InputStream input = conn.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(input));
                    String result = "";
                    String line;
                    while((line = reader.readLine())!= null) {
                        result += line + "\n";
                    }

                    extraDetailsJSON = new JSONObject(result);
                    String partialResult = extraDetailsJSON.optString("response");

                    if(partialResult.equalsIgnoreCase("success")){
                        // View updates are posted to the UI thread with runOnUiThread because
                        // views may only be touched there. The 1445 branch also fills depot,
                        // division and section, the fields showExtraDetails makes visible only for
                        // that client.
                        if(clientId == 1445) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The runnable reads extraDetailsJSON, the response parsed
                                    // above, when it runs on the UI thread.
                                    JSONObject resultObject = extraDetailsJSON.optJSONObject("data");
                                    Typeface productLineFont = Typeface.createFromAsset(getAssets(), "font/abel-regular.ttf");
                                    Typeface font = Typeface.create(productLineFont, Typeface.BOLD);
                                    regionTextViewExtraDetails.setText(resultObject.optString("REGION"));
                                    regionTextViewExtraDetails.setTypeface(font);

                                    depotTextViewExtraDetails.setText(resultObject.optString("depot_name"));
                                    depotTextViewExtraDetails.setTypeface(font);

                                    divisionTextViewExtraDetails.setText(resultObject.optString("DIVISION"));
                                    divisionTextViewExtraDetails.setTypeface(font);

                                    departmentTextViewExtraDetails.setText(resultObject.optString("DEPARTMENT"));
                                    departmentTextViewExtraDetails.setTypeface(font);

                                    sectionTextViewExtraDetails.setText(resultObject.optString("section_name"));
                                    sectionTextViewExtraDetails.setTypeface(font);

                                    assetTypeTextViewExtraDetails.setText(resultObject.optString("ASSET TYPE"));
                                    assetTypeTextViewExtraDetails.setTypeface(font);

                                    makeTextViewExtraDetails.setText(resultObject.optString("MAKE"));
                                    makeTextViewExtraDetails.setTypeface(font);

                                    modelTextViewExtraDetails.setText(resultObject.optString("MODEL"));
                                    modelTextViewExtraDetails.setTypeface(font);


                                    engineNoTextViewExtraDetails.setText(resultObject.optString("ENGINE NO"));
                                    engineNoTextViewExtraDetails.setTypeface(font);


                                    colorTextViewExtraDetails.setText(resultObject.optString("COLOR"));
                                    colorTextViewExtraDetails.setTypeface(font);

                                    // optDouble returns 0 when the key is absent or not a
                                    // number, which then shows "--".
                                    // The fuel reading is floored before the threshold test. For
                                    // example, 4.9 becomes 4.0 and shows "--", while 57.6 becomes
                                    // 57.0 and shows "57.0", because Double.toString keeps the
                                    // decimal.
                                    double fuelReading = Math.floor(resultObject.optDouble("Fuel Level", 0));
                                    fuelLevelTextViewExtraDetails.setTypeface(font);
                                    if (fuelReading < 5) {
                                        fuelLevelTextViewExtraDetails.setText("--");
                                    } else {
                                        fuelLevelTextViewExtraDetails.setText(Double.toString(fuelReading));
                                    }


                                }
                            });
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    JSONObject resultObject = extraDetailsJSON.optJSONObject("data");
                                    Typeface productLineFont = Typeface.createFromAsset(getAssets(), "font/abel-regular.ttf");
                                    Typeface font = Typeface.create(productLineFont, Typeface.BOLD);
                                    // This branch leaves depot, division and section untouched,
                                    // matching showExtraDetails, which makes them invisible for
                                    // these clients.
                                    regionTextViewExtraDetails.setText(resultObject.optString("REGION"));
                                    regionTextViewExtraDetails.setTypeface(font);

                                    departmentTextViewExtraDetails.setText(resultObject.optString("DEPARTMENT"));
                                    departmentTextViewExtraDetails.setTypeface(font);

                                    assetTypeTextViewExtraDetails.setText(resultObject.optString("ASSET TYPE"));
                                    assetTypeTextViewExtraDetails.setTypeface(font);

                                    makeTextViewExtraDetails.setText(resultObject.optString("MAKE"));
                                    makeTextViewExtraDetails.setTypeface(font);

                                    modelTextViewExtraDetails.setText(resultObject.optString("MODEL"));
                                    modelTextViewExtraDetails.setTypeface(font);


                                    engineNoTextViewExtraDetails.setText(resultObject.optString("ENGINE NO"));
                                    engineNoTextViewExtraDetails.setTypeface(font);


                                    colorTextViewExtraDetails.setText(resultObject.optString("COLOR"));
                                    colorTextViewExtraDetails.setTypeface(font);


                                    fuelLevelTextViewExtraDetails.setTypeface(font);

                                    //Set fuel reading

                                    double fuelReading = Math.floor(resultObject.optDouble("Fuel Level", 0));

                                    if (fuelReading < 5) {
                                        fuelLevelTextViewExtraDetails.setText("--");
                                    } else {
                                        fuelLevelTextViewExtraDetails.setText(Double.toString(fuelReading));
                                    }
                                }
                            });
                        }
                        // Returned in whatever case the server used; onPostExecute compares it
                        // ignoring case.
                        return partialResult;
                    }
                    // HTTP 200 with any other response value gives "unsuccessful", while a non-200
                    // code gives "domainError" on the next return.
                    return "unsuccessful";
                }
                return "domainError";
            } catch (SocketTimeoutException e){
                e.printStackTrace();
                return "domainError";
            } catch (UnknownHostException e){
                e.printStackTrace();
                return "domainError";
            } catch (IOException e){
                e.printStackTrace();
                return "exception";
            } catch (JSONException e){
                e.printStackTrace();
                return "exception";
            } finally {
                conn.disconnect();
            }
        }
        @Override
        protected void onPostExecute(String result) {
            pdExtraDetails.setVisibility(View.GONE);
            if (result.equalsIgnoreCase("success")) {
                Log.d("EXTRA DETAILS ZOOM TO:", "IS SUCCESSFUL");
                asyncExtraDetailsRedirected = false;
            } else {
                Log.d("EXTRA DETAILS ZOOM TO:", "ERROR");
                //Retry once against the fallback server before giving up
                if(asyncExtraDetailsRedirected){
                    Log.d("EXTRA DETAILS ZOOM TO","FAILED");
                    asyncExtraDetailsRedirected = false;
                    Toast.makeText(ZoomToActivity.this,"Unable to get vehicle details", Toast.LENGTH_LONG).show();
                } else {
                    Log.d("EXTRA DETAILS ZOOM TO","REDIRECTED");
                    asyncExtraDetailsRedirected = true;
                    AsyncExtraDetails asyncExtraDetails = new AsyncExtraDetails();
                    asyncExtraDetails.execute("https://backup.fleet-tracking.example/tracking_api");

                }
            }
        }

    }


    /**
     * Parses a yyyy-MM-dd HH:mm:ss string as UTC, reformats it in the device time zone and puts a
     * bracketed age on the line above it. The age is the difference divided by the largest unit
     * reached, so 9,000,000 ms gives "(2 hours ago)". On ParseException the input comes back
     * unchanged, because date is reassigned only after parsing succeeds.
     */
    String getTime(String date){
        try {
            final String OLD_FORMAT = "yyyy-MM-dd HH:mm:ss";

            //Assign date in UTC timezone
            SimpleDateFormat sdf = new SimpleDateFormat(OLD_FORMAT, Locale.ENGLISH);
            TimeZone tz = TimeZone.getTimeZone("UTC");
            sdf.setTimeZone(tz);

            /*Convert verbatim date given in UTC format into Date object*/
            Date dateUTC = sdf.parse(date);

            //Set timezone to device default
            sdf.setTimeZone(TimeZone.getDefault());

            //Format date in device default timezone
            date = sdf.format(dateUTC);

            //Calculate the time difference between current time and the given time
            Calendar cal = Calendar.getInstance();
            Date currentLocalTime = cal.getTime();
            // Both values are epoch milliseconds, so the difference does not depend on either time
            // zone.
            long diff = currentLocalTime.getTime() - dateUTC.getTime();
            String diffString;

            //Convert time difference to string format that will be stored in the TextView
            if(diff < DateUtils.MINUTE_IN_MILLIS){
                diffString = "(about a minute ago)";
            } else if(diff < DateUtils.HOUR_IN_MILLIS){
                if((diff/DateUtils.MINUTE_IN_MILLIS) == 1){
                    diffString = "(" + diff/DateUtils.MINUTE_IN_MILLIS + " minute ago)";
                } else {
                    diffString = "(" + diff/DateUtils.MINUTE_IN_MILLIS + " minutes ago)";
                }
            } else if(diff < DateUtils.DAY_IN_MILLIS){
                if((diff /DateUtils.HOUR_IN_MILLIS) == 1){
                    diffString = "(" + diff /DateUtils.HOUR_IN_MILLIS + " hour ago)";
                } else {
                    diffString = "(" + diff /DateUtils.HOUR_IN_MILLIS + " hours ago)";
                }
            } else if (diff < DateUtils.WEEK_IN_MILLIS){
                if((diff /DateUtils.DAY_IN_MILLIS) == 1){
                    diffString = "(" + diff /DateUtils.DAY_IN_MILLIS + " day ago)";
                } else {
                    diffString = "(" + diff /DateUtils.DAY_IN_MILLIS + " days ago)";
                }
            } else {
                // From one week up only whole weeks are counted: 13 days gives "(1 week ago)".
                if((diff /DateUtils.WEEK_IN_MILLIS) == 1){
                    diffString = "(" + diff /DateUtils.WEEK_IN_MILLIS + " week ago)";
                } else {
                    diffString = "(" + diff /DateUtils.WEEK_IN_MILLIS + " weeks ago)";
                }
            }


            return diffString + "\n" + date;

        } catch (ParseException e){
            e.printStackTrace();
        }
        return date;
    }

    /**
     * Same age calculation as getTime, but returns only the bracketed age, or "" when parsing
     * fails; onMapReady uses it for marker snippets.
     */
    String getTimeDiff(String date){
        try {
            final String OLD_FORMAT = "yyyy-MM-dd HH:mm:ss";

            //Assign date in UTC timezone
            SimpleDateFormat sdf = new SimpleDateFormat(OLD_FORMAT, Locale.ENGLISH);
            TimeZone tz = TimeZone.getTimeZone("UTC");
            sdf.setTimeZone(tz);

            /*Convert verbatim date given in UTC format into Date object*/
            Date dateUTC = sdf.parse(date);

            //Set timezone to device default
            sdf.setTimeZone(TimeZone.getDefault());

            //Format date in device default timezone
            date = sdf.format(dateUTC);

            //Calculate the time difference between current time and the given time
            Calendar cal = Calendar.getInstance();
            Date currentLocalTime = cal.getTime();
            long diff = currentLocalTime.getTime() - dateUTC.getTime();
            String diffString;

            //Convert time difference to string format that will be stored in the TextView
            if(diff < DateUtils.MINUTE_IN_MILLIS){
                diffString = "(about a minute ago)";
            } else if(diff < DateUtils.HOUR_IN_MILLIS){
                if((diff/DateUtils.MINUTE_IN_MILLIS) == 1){
                    diffString = "(" + diff/DateUtils.MINUTE_IN_MILLIS + " minute ago)";
                } else {
                    diffString = "(" + diff/DateUtils.MINUTE_IN_MILLIS + " minutes ago)";
                }
            } else if(diff < DateUtils.DAY_IN_MILLIS){
                if((diff /DateUtils.HOUR_IN_MILLIS) == 1){
                    diffString = "(" + diff /DateUtils.HOUR_IN_MILLIS + " hour ago)";
                } else {
                    diffString = "(" + diff /DateUtils.HOUR_IN_MILLIS + " hours ago)";
                }
            } else if (diff < DateUtils.WEEK_IN_MILLIS){
                if((diff /DateUtils.DAY_IN_MILLIS) == 1){
                    diffString = "(" + diff /DateUtils.DAY_IN_MILLIS + " day ago)";
                } else {
                    diffString = "(" + diff /DateUtils.DAY_IN_MILLIS + " days ago)";
                }
            } else {
                if((diff /DateUtils.WEEK_IN_MILLIS) == 1){
                    diffString = "(" + diff /DateUtils.WEEK_IN_MILLIS + " week ago)";
                } else {
                    diffString = "(" + diff /DateUtils.WEEK_IN_MILLIS + " weeks ago)";
                }
            }


            return diffString;

        } catch (ParseException e){
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Queries the vehicles table for the columns onCreate reads, ordered by id descending, so
     * index 0 is the highest id matching the selection.
     */
    private Cursor getServerCursor(){
        //Create cursor for obtaining data from the local database
        SQLiteDatabase db = VehiclesDBHelper.getInstance(this).getReadableDatabase();

        String[] columns = new String[]{VehiclesDBHelper.getColumnNameId(),
                VehiclesDBHelper.getColumnNameUnitId(),
                VehiclesDBHelper.getColumnNameRegNo(),
                VehiclesDBHelper.getColumnNameDriverName(),
                VehiclesDBHelper.getColumnNameDriverPhone(),
                VehiclesDBHelper.getColumnNameLocationTime(),
                VehiclesDBHelper.getColumnNameLocationDesc(),
                VehiclesDBHelper.getColumnNameVehicleSpeed(),
                VehiclesDBHelper.getColumnNameVehicleCourse(),
                VehiclesDBHelper.getColumnNameVehicleOdometer(),
                VehiclesDBHelper.getColumnNameLatitudeVal(),
                VehiclesDBHelper.getColumnNameLongitudeVal(),
                VehiclesDBHelper.getColumnNameAssetStatus(),
                VehiclesDBHelper.getColumnNameIgnStatus(),
                VehiclesDBHelper.getColumnNameIsAlarm(),
                VehiclesDBHelper.getColumnNameMotionStatus(),
                VehiclesDBHelper.getColumnNameMotionStatusDate(),
                VehiclesDBHelper.getColumnNameAssetType()
        };

        final String orderBy = VehiclesDBHelper.getColumnNameId() + " DESC";

        //Without a selection all vehicles are returned
        if(dbSelection.equalsIgnoreCase("")){
            return db.query(VehiclesDBHelper.getTableName(),
                    columns,
                    null,
                    null,
                    null,
                    null,
                    orderBy);
        } else {
            return db.query(VehiclesDBHelper.getTableName(),
                    columns,
                    dbSelection,
                    dbSelectionArgs,
                    null,
                    null,
                    orderBy);
        }
    }

    /**
     * Sets up the info window adapter, wires the layer, street view and traffic buttons, applies
     * MainMapActivity.mapStyle, then centers the camera on the vehicle at zoom 15 and adds
     * markers. Null coordinates or alarm flag unbox with a NullPointerException, which the catch
     * reports with a toast, leaving the map without a marker.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        //Initialize the map object with specified Google Map object (googleMap)
        zoomMap = googleMap;


        //Customize the info window of the marker
        zoomMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter(){

            //Keep the default window frame, only the contents are customized
            @Override
            public View getInfoWindow(Marker marker){
                // Returning null keeps the default window frame and makes the map call
                // getInfoContents for the body.
                return null;
            }

            @Override
            public View getInfoContents(Marker marker) {

                Typeface productLineFont = Typeface.createFromAsset(getAssets(), "font/abel-regular.ttf");
                Typeface font = Typeface.create(productLineFont, Typeface.BOLD);
                // Built fresh on every call; the title and snippet are centered, and the "\n" in
                // the snippet puts the age on its own line.
                LinearLayout layout = new LinearLayout(getApplicationContext());
                layout.setOrientation(LinearLayout.VERTICAL);

                TextView titleTextview = new TextView(getApplicationContext());
                titleTextview.setTextColor(Color.BLACK);
                titleTextview.setGravity(Gravity.CENTER);
                titleTextview.setTypeface(font, Typeface.BOLD);
                titleTextview.setText(marker.getTitle());

                TextView snippetTextview = new TextView(getApplicationContext());
                snippetTextview.setTextColor(Color.GRAY);
                snippetTextview.setTypeface(font, Typeface.BOLD);
                snippetTextview.setGravity(Gravity.CENTER);
                snippetTextview.setText(marker.getSnippet());

                layout.addView(titleTextview);
                layout.addView(snippetTextview);

                return layout;
            }
        });

        layerChangeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only NORMAL and HYBRID are toggled; if mapStyle starts the map in any other
                // type, the button leaves it unchanged.
                if (zoomMap.getMapType() == GoogleMap.MAP_TYPE_NORMAL) {
                    zoomMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                } else if (zoomMap.getMapType() == GoogleMap.MAP_TYPE_HYBRID) {
                    zoomMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                }
            }
        });



        //Open street view at the vehicle's location
        if(streetViewAllowed){
            // The listener is attached only when street view is allowed; the inner check repeats
            // the same flag.
            streetViewButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(streetViewAllowed){
                        try{
                            Intent streetViewIntent = new Intent(ZoomToActivity.this, StreetViewActivity.class);
                            streetViewIntent.putExtra("REG_NO",regNo);
                            streetViewIntent.putExtra("LATITUDE_VAL", latVal);
                            streetViewIntent.putExtra("LONGITUDE_VAL", longVal);
                            startActivity(streetViewIntent);
                        } catch (NullPointerException e){
                            e.printStackTrace();
                            Toast.makeText(ZoomToActivity.this,"Sorry, unable to open street view for this vehicles",Toast.LENGTH_LONG).show();
                        }
                    }
                }
            });
        }

        if(trafficViewAllowed){
            trafficOverlayButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Flips traffic first, then reads the new state back to pick the icon, so the
                    // icon always follows the map's actual state.
                    zoomMap.setTrafficEnabled(!zoomMap.isTrafficEnabled());
                    if(zoomMap.isTrafficEnabled()){
                        trafficOverlayButton.setBackgroundResource(R.drawable.traffic_icon_pressed);
                    } else {
                        trafficOverlayButton.setBackgroundResource(R.drawable.traffic_icon_not_pressed);
                    }
                }
            });
        }
        zoomMap.setMapType(MainMapActivity.mapStyle);

        //Remove compass view from the map UI
        zoomMap.getUiSettings().setCompassEnabled(false);

        //Remove toolbar from the UI enabled by default
        zoomMap.getUiSettings().setMapToolbarEnabled(false);


       try{

           //Zoom in on vehicle supplied to the map
           zoomMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latVal, longVal), 15));


           // Personnel assets get a single personnel marker; the offline and alarm markers are
           // added only in the non-personnel branch. Every marker is flat and rotated by the
           // course plus 90 degrees, so it turns with the map.
           if (mAssetType.equalsIgnoreCase("PERSONNEL")) {
               //Place a personnel marker on the map location
               zoomMap.addMarker(new MarkerOptions()
                       .position(new LatLng(latVal, longVal))
                       .title(regNo + " - " + getMovingStatusIfIgnOn(ignStatus))
                       .snippet(locationDesc + "\n" + getTimeDiff(locationTime))
                       .rotation(mBearing + 90)
                       .flat(true)
                       .icon(BitmapDescriptorFactory.fromResource(R.drawable.personnel_icon))).showInfoWindow();

           } else {
               // The icon follows the same status rules as the dial in onCreate: OK and unlisted
               // statuses choose by ignition, and GROUNDED, DISPOSED VEHICLE and EXTRACTED share
               // the yellow icon.
               if (statusInfo.equalsIgnoreCase("OK")) {
                   if (ignStatus.equalsIgnoreCase("IGN ON")) {
                       //Place an OK status marker on the map location
                       zoomMap.addMarker(new MarkerOptions()
                               .position(new LatLng(latVal, longVal))
                               .title(regNo + " - " + getMovingStatusIfIgnOn(ignStatus))
                               .snippet(locationDesc + "\n" + getTimeDiff(locationTime))
                               .rotation(mBearing + 90)
                               .flat(true)
                               .icon(BitmapDescriptorFactory.fromResource(R.drawable.truck_icon_ok_on))).showInfoWindow();
                   } else {

                       //Place an OK status marker on the map location
                       zoomMap.addMarker(new MarkerOptions()
                               .position(new LatLng(latVal, longVal))
                               .title(regNo + " - " + getMovingStatusIfIgnOn(ignStatus))
                               .snippet(locationDesc + "\n" + getTimeDiff(locationTime))
                               .rotation(mBearing + 90)
                               .flat(true)
                               .icon(BitmapDescriptorFactory.fromResource(R.drawable.truck_icon_ok_off))).showInfoWindow();
                   }
               } else if (statusInfo.equalsIgnoreCase("UNDER REPAIRS")) {
                   //Place an orange marker on the map location


                   zoomMap.addMarker(new MarkerOptions()
                           .position(new LatLng(latVal, longVal))
                           .title(regNo + " - " + getMovingStatusIfIgnOn(ignStatus))
                           .snippet(locationDesc + "\n" + getTimeDiff(locationTime))
                           .rotation(mBearing + 90)
                           .flat(true)
                           .icon(BitmapDescriptorFactory.fromResource(R.drawable.truck_icon_orange_repair))).showInfoWindow();
               } else if (statusInfo.equalsIgnoreCase("BATTERY DOWN")) {
                   //Place an orange marker on the map location


                   zoomMap.addMarker(new MarkerOptions()
                           .position(new LatLng(latVal, longVal))
                           .title(regNo + " - " + getMovingStatusIfIgnOn(ignStatus))
                           .snippet(locationDesc + "\n" + getTimeDiff(locationTime))
                           .rotation(mBearing + 90)
                           .flat(true)
                           .icon(BitmapDescriptorFactory.fromResource(R.drawable.truck_icon_orange_battery))).showInfoWindow();
               } else if (statusInfo.equalsIgnoreCase("GROUNDED")) {
                   //Place an yellow marker on the map location

                   zoomMap.addMarker(new MarkerOptions()
                           .position(new LatLng(latVal, longVal))
                           .title(regNo + " - " + getMovingStatusIfIgnOn(ignStatus))
                           .snippet(locationDesc + "\n" + getTimeDiff(locationTime))
                           .rotation(mBearing + 90)
                           .flat(true)
                           .icon(BitmapDescriptorFactory.fromResource(R.drawable.truck_icon_yellow))).showInfoWindow();
               } else if (statusInfo.equalsIgnoreCase("DISPOSED VEHICLE")) {

                   //Place an yellow marker on the map location
                   zoomMap.addMarker(new MarkerOptions()
                           .position(new LatLng(latVal, longVal))
                           .title(regNo + " - " + getMovingStatusIfIgnOn(ignStatus))
                           .snippet(locationDesc + "\n" + getTimeDiff(locationTime))
                           .rotation(mBearing + 90)
                           .flat(true)
                           .icon(BitmapDescriptorFactory.fromResource(R.drawable.truck_icon_yellow))).showInfoWindow();
               } else if (statusInfo.equalsIgnoreCase("EXTRACTED")) {

                   zoomMap.addMarker(new MarkerOptions()
                           .position(new LatLng(latVal, longVal))
                           .title(regNo + " - " + getMovingStatusIfIgnOn(ignStatus))
                           .snippet(locationDesc + "\n" + getTimeDiff(locationTime))
                           .rotation(mBearing + 90)
                           .flat(true)
                           .icon(BitmapDescriptorFactory.fromResource(R.drawable.truck_icon_yellow))).showInfoWindow();
               } else if (statusInfo.equalsIgnoreCase("ACCIDENT")) {
                   //Place an accident marker on the map location

                   zoomMap.addMarker(new MarkerOptions()
                           .position(new LatLng(latVal, longVal))
                           .title(regNo + " - " + getMovingStatusIfIgnOn(ignStatus))
                           .snippet(locationDesc + "\n" + getTimeDiff(locationTime))
                           .rotation(mBearing + 90)
                           .flat(true)
                           .icon(BitmapDescriptorFactory.fromResource(R.drawable.truck_icon_accident))).showInfoWindow();
               } else if (statusInfo.equalsIgnoreCase("SIM PROBLEM")) {
                   //Place a SIM problem marker on the map location

                   zoomMap.addMarker(new MarkerOptions()
                           .position(new LatLng(latVal, longVal))
                           .title(regNo + " - " + getMovingStatusIfIgnOn(ignStatus))
                           .snippet(locationDesc + "\n" + getTimeDiff(locationTime))
                           .rotation(mBearing + 90)
                           .flat(true)
                           .icon(BitmapDescriptorFactory.fromResource(R.drawable.truck_icon_sim_problem))).showInfoWindow();
               } else {
                   //Place normal icon on the map
                   if (ignStatus.equalsIgnoreCase("IGN ON")) {

                       zoomMap.addMarker(new MarkerOptions()
                               .position(new LatLng(latVal, longVal))
                               .title(regNo + " - " + getMovingStatusIfIgnOn(ignStatus))
                               .snippet(locationDesc + "\n" + getTimeDiff(locationTime))
                               .rotation(mBearing + 90)
                               .flat(true)
                               .icon(BitmapDescriptorFactory.fromResource(R.drawable.truck_icon_ok_on))).showInfoWindow();
                   } else {

                       zoomMap.addMarker(new MarkerOptions()
                               .position(new LatLng(latVal, longVal))
                               .title(regNo + " - " + getMovingStatusIfIgnOn(ignStatus))
                               .snippet(locationDesc + "\n" + getTimeDiff(locationTime))
                               .rotation(mBearing + 90)
                               .flat(true)
                               .icon(BitmapDescriptorFactory.fromResource(R.drawable.truck_icon_ok_off))).showInfoWindow();
                   }
               }

               // Adds a second marker at the same position on top of the status marker; the map
               // shows one info window at a time, so the window belongs to the last marker added.
               if (motionStatus.equalsIgnoreCase("OFFLINE")) {
                   //Place a yellow marker on the map location


                   zoomMap.addMarker(new MarkerOptions()
                           .position(new LatLng(latVal, longVal))
                           .title(regNo + " - " + getMovingStatusIfIgnOn(ignStatus))
                           .snippet(locationDesc + "\n" + getTimeDiff(locationTime))
                           .rotation(mBearing + 90)
                           .flat(true)
                           .icon(BitmapDescriptorFactory.fromResource(R.drawable.truck_icon_yellow))).showInfoWindow();
               }
               // The alarm marker is added last, so with OFFLINE and alarm together three markers
               // stack at one spot and the alarm marker's info window is the one shown.
               if (isAlarm) {
                   //Place an alarm marker on the map location
                   zoomMap.addMarker(new MarkerOptions()
                           .position(new LatLng(latVal, longVal))
                           .title(regNo + " - " + getMovingStatusIfIgnOn(ignStatus))
                           .snippet(locationDesc + "\n" + getTimeDiff(locationTime))
                           .rotation(mBearing + 90)
                           .flat(true)
                           .icon(BitmapDescriptorFactory.fromResource(R.drawable.truck_icon_alarm))).showInfoWindow();


               }
           }

       } catch (NullPointerException e){
           e.printStackTrace();
           Toast.makeText(ZoomToActivity.this, "Sorry, unable to zoom to that vehicle", Toast.LENGTH_LONG).show();
       }
    }

    /**
     * Expands IGN ON into moving or not moving, using vehicleSpeed > 0, and returns every other
     * value unchanged. The == test compares references; it matches here because ignStatus holds
     * the literal returned by ignStatusConvert, and identical literals are the same interned
     * String.
     */
    String getMovingStatusIfIgnOn(String ignStatus){

        if(ignStatus == "IGN ON") {
            if (vehicleSpeed > 0) {
                return "IGN ON & MOVING";
            } else {
                return "IGN ON & NOT MOVING";
            }
        }

        return ignStatus;
    }

    /**
     * Parses a 12-hour MM/dd/yyyy hh:mm:ss value with an AM/PM marker as UTC and returns a compact
     * upper-case age, or "" on parse failure. Examples: 30 seconds gives "~1 MIN", 90 minutes
     * gives "1 HR", 10 days gives "1 WK".
     */
    String getTimeSinceLastMotion(String date){
        try {
            final String OLD_FORMAT = "MM/dd/yyyy hh:mm:ss a";



            //Assign date in UTC timezone
            SimpleDateFormat sdf = new SimpleDateFormat(OLD_FORMAT, Locale.ENGLISH);
            TimeZone tz = TimeZone.getTimeZone("UTC");
            sdf.setTimeZone(tz);
            /*Convert verbatim date given in UTC format into Date object*/
            Date dateUTC = sdf.parse(date);
            //Set timezone to device default
            sdf.setTimeZone(TimeZone.getDefault());
            //Format date in device default timezone
            date = sdf.format(dateUTC);

            //Calculate the time difference between current time and the given time
            Calendar cal = Calendar.getInstance();
            Date currentLocalTime = cal.getTime();
            long diff = currentLocalTime.getTime() - dateUTC.getTime();
            String diffString;

            //Convert time difference to string format that will be stored in the TextView
            if(diff < DateUtils.MINUTE_IN_MILLIS){
                diffString = "~1 MIN";
            } else if(diff < DateUtils.HOUR_IN_MILLIS){
                if((diff/DateUtils.MINUTE_IN_MILLIS) == 1){
                    diffString = diff/DateUtils.MINUTE_IN_MILLIS + " MIN";
                } else {
                    diffString = diff/DateUtils.MINUTE_IN_MILLIS + " MINS";
                }
            } else if(diff < DateUtils.DAY_IN_MILLIS){
                if((diff /DateUtils.HOUR_IN_MILLIS) == 1){
                    diffString = diff /DateUtils.HOUR_IN_MILLIS + " HR";
                } else {
                    diffString = diff /DateUtils.HOUR_IN_MILLIS + " HRS";
                }
            } else if (diff < DateUtils.WEEK_IN_MILLIS){
                if((diff /DateUtils.DAY_IN_MILLIS) == 1){
                    diffString = diff /DateUtils.DAY_IN_MILLIS + " DAY";
                } else {
                    diffString = diff /DateUtils.DAY_IN_MILLIS + " DAYS";
                }
            } else {
                if((diff /DateUtils.WEEK_IN_MILLIS) == 1){
                    diffString = diff /DateUtils.WEEK_IN_MILLIS + " WK";
                } else {
                    diffString = diff /DateUtils.WEEK_IN_MILLIS + " WKS";
                }
            }


            return diffString;

        } catch (ParseException e){
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Maps 0 to IGN OFF, 1 to IGN ON and any other number to UNAVAILABLE. UNAVAILABLE matches
     * neither ignition icon and falls into the off branches of the dial and marker choices, so an
     * OK vehicle with ignition 2 gets the ok-off dial.
     */
    private String ignStatusConvert(int status){
        if(status == 0){
            return "IGN OFF";
        } else if(status ==1){
            return "IGN ON";
        } else {
            return "UNAVAILABLE";
        }
    }
}
