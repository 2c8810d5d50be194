/*
 * Shows one tracked asset on a map with a details panel, and keeps both current by polling a web
 * service. The asset is chosen from the local vehicles table either by registration or by its
 * position in a list. onCreate reads that row into fields and fills the panel. onMapReady uses the
 * same fields to build the marker and the trail, then starts the first request. A one-second
 * handler loop launches a new request on every second tick while none is pending. Each successful
 * response becomes a VehicleObject passed to refreshVehicleDetailsAndMarker, which redraws the
 * panel, slides the marker and extends the trail.
 */
package com.example.bluetraxappandroid;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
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
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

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
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveTrackingActivity extends FragmentActivity implements OnMapReadyCallback {
    public static final String TAG = "LiveTrackingActivity";

    private Button backButton;
    private Button callButton;
    /**
     * Row index into the cursor, whose rows run by id descending. It stays 0 when a registration
     * is passed, so the first row in that order among the matches is shown.
     */
    private int clickPosition = 0;
    /**
     * Read from preferences in onCreate and replaced by the client_id of each successful response.
     * It is checked against LoginActivity.kplcClientIds to decide whether the
     * time-since-last-motion badge appears.
     */
    private int clientId = 0;
    /**
     * Parsed from the row's text column with Boolean.valueOf, so only "true" in any letter case
     * gives true. It picks the initial marker only; refreshes decide the alarm look from
     * alertsList instead.
     */
    private Boolean isAlarm;
    private Boolean streetViewAllowed;
    private Boolean trafficViewAllowed;
    private Button layerChangeButton;
    private Button streetViewButton;
    private ImageView streetViewButtonBackground;
    private Button trafficOverlayButton;
    private ImageView trafficOverlayButtonBackground;
    private Button directionsButton;
    private ImageView directionsButtonBackground;
    private String locationDesc;
    private ImageView statusImage;
    private ImageView timeSinceLastMotionBackground;
    private TextView timeSinceLastMotionTextView;
    private String regNo;
    private String locationTime;
    private TextView plateTextView;
    private TextView speedTextView;
    private ImageView ignitionStatusImage;
    private TextView odometerTextView;
    private TextView timeLocatedTextView;
    private TextView positionTextView;
    private TextView driverNameTextView;
    private TextView fuelLevelTextView;

    private ImageView vehicleStatusBackgroundImage;

    private String statusInfo;
    /**
     * Stays "" unless the client id check in onCreate reads it from the row. So the offline marker
     * built in onMapReady can only appear for the listed client ids.
     */
    private String motionStatus;
    private String motionStatusDate;
    private String ignStatus;
    private String unitId;
    /**
     * getMovingStatusIfIgnOn reads this field, so it must hold the speed of the fix being titled.
     * refreshVehicleDetailsAndMarker updates it before it sets the marker title.
     */
    private int vehicleSpeed;
    /**
     * Course in degrees from the row. The marker rotation and the info window anchor table both
     * work on this value plus 90.
     */
    private int mBearing;
    private int fuelLevel;
    private GoogleMap zoomMap;
    /**
     * Boxed, so a missing position throws NullPointerException when unboxed. The map setup and the
     * street view and directions handlers catch that exception and show a toast.
     */
    private Double latVal;
    private Double longVal;

    private Handler repeatAPICallHandler;
    /**
     * Ticks left before the next launch attempt. runEverySecond counts it from 1 down to 0 and
     * resets it to 1 after each attempt, so one attempt is made every two seconds.
     */
    private int countDownTime;
    /**
     * True while a request is pending. onCreate sets it true, so the loop sends nothing until the
     * request started by onMapReady finishes. onPreExecute sets it and onPostExecute clears it,
     * both on the main thread.
     */
    private Boolean isAsyncGetAssetLocationInProgress;
    private ProgressBar progressBarCountdownToRefresh;
    private TextView waitingForConnectionTextView;

    private SharedPreferences credPrefs;
    private String email;
    private String password;
    /**
     * WHERE clause and arguments for getServerCursor. An empty clause selects every row of the
     * table.
     */
    private String dbSelection;
    private String[] dbSelectionArgs;
    /**
     * Owned by this activity and closed in onDestroy. It is positioned and read once in onCreate;
     * later updates come from the service, not from this cursor.
     */
    private Cursor mCursor;
    private String mAssetType;


    private Polyline trailingPolyline;

    /**
     * Every position drawn in the trail, starting with the one from the table. Each successful
     * refresh appends one point and hands the whole list to the polyline.
     */
    List<LatLng> polyLinePoints = new ArrayList<>();
    /**
     * The one marker that refreshes move and restyle. It is null until onMapReady adds it, and any
     * refresh before then ends in the NullPointerException handler.
     */
    private Marker vehicleMarker;
    /**
     * Assigned on the background thread by each request.
     */
    private URL url;

    // Passed values
    private String regNoPassed;
    private String regNoSearchPassed;

    private View vehicleDetailsMenu;

    /**
     * Alerts from the latest successful response, rebuilt on each success. A non-empty list shows
     * the alarm icon and dial in the panel.
     */
    private List<String> alertsList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zoom_to);

        // Pads the root layout by the system bar insets so the map and panel are not drawn under
        // the status and navigation bars. The insets are returned unconsumed so children still
        // receive them.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.sample_main_layout), (v, windowInsets) -> {
            Insets insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(insets.left, insets.top, insets.right, insets.bottom);
            return windowInsets;
        });

        // The font is loaded from assets. Every text view in the panel uses its bold variant.
        Typeface typeface = Typeface.createFromAsset(getAssets(), "font/abel-regular.ttf");
        Typeface typefaceBold = Typeface.create(typeface, Typeface.BOLD);

        backButton = (Button) findViewById(R.id.back_button_zoom_to);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        motionStatus = "";
        // Starts true so the refresh loop, posted below, makes no request before onMapReady has
        // added the marker and started the first request itself.
        isAsyncGetAssetLocationInProgress = true;
        alertsList = new ArrayList<String>();

        layerChangeButton = (Button) findViewById(R.id.zoom_to_layer_change_button);
        streetViewButton = (Button) findViewById(R.id.zoom_to_street_view_button);
        trafficOverlayButton = (Button) findViewById(R.id.zoom_to_traffic_overlay_button);
        directionsButton = (Button) findViewById(R.id.zoom_to_directions_button);

        vehicleDetailsMenu = findViewById(R.id.vehicle_details_zoom_to);

        streetViewButtonBackground = (ImageView) findViewById(R.id.zoom_to_street_view_button_background);
        // Street view and traffic controls start hidden. They are shown below only when the
        // matching preference flag is set.
        streetViewButton.setVisibility(View.GONE);
        streetViewButtonBackground.setVisibility(View.GONE);
        trafficOverlayButtonBackground = (ImageView) findViewById(R.id.zoom_to_traffic_overlay_button_background);
        trafficOverlayButton.setVisibility(View.GONE);
        trafficOverlayButtonBackground.setVisibility(View.GONE);
        directionsButtonBackground = (ImageView) findViewById(R.id.zoom_to_directions_button_background);

        timeSinceLastMotionBackground = (ImageView) findViewById(R.id.time_since_last_motion_background_zoom_to_activity);
        timeSinceLastMotionBackground.setVisibility(View.GONE);
        timeSinceLastMotionTextView = (TextView) findViewById(R.id.time_since_last_motion_text_view_zoom_to_activity);
        timeSinceLastMotionTextView.setVisibility(View.GONE);

        // The countdown bar has a maximum of 1, so it only ever shows full or empty. The counting
        // tick of runEverySecond sets progress 1 - 1 = 0 with secondary 1, and the launching tick
        // sets progress 1 with secondary 0.
        countDownTime = 1;
        repeatAPICallHandler = new Handler();
        progressBarCountdownToRefresh = (ProgressBar) findViewById(R.id.zoom_to_countdown_progress_bar);
        progressBarCountdownToRefresh.setProgress(0);
        progressBarCountdownToRefresh.setSecondaryProgress(1);
        progressBarCountdownToRefresh.setMax(1);
        waitingForConnectionTextView = (TextView) findViewById(R.id.waiting_for_connection_text_view_zoom_to);
        waitingForConnectionTextView.setVisibility(View.GONE);

        dbSelection = "";
        // Get credentials
        credPrefs = getSharedPreferences("SHARED_PREFS", MODE_PRIVATE);
        // Absent preferences fall back to an empty string, 0 or false. A missing
        // STREET_VIEW_ALLOWED or TRAFFIC_VIEW_ALLOWED therefore keeps its button hidden, and no
        // listener is attached in onMapReady.
        email = credPrefs.getString("USER_NAME", "");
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

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.zoom_to_map_container_fragment);
        // onMapReady is called back later on the main thread. It builds the marker from the
        // position and status fields that are read from the cursor further down in this method.
        mapFragment.getMapAsync(this);

        // A REG_NO extra takes precedence over CLICK_POSITION. With neither extra, dbSelection
        // stays empty and the whole table is queried, with clickPosition 0.
        if(getIntent().getExtras() != null) {
            if (getIntent().hasExtra("REG_NO")) {
                regNoPassed = getIntent().getStringExtra("REG_NO");
                // Matches against the registration column of the vehicles table.
                dbSelection = VehiclesDBHelper.getColumnNameRegNo() + " LIKE ?";
                // Whole-registration match, ignoring ASCII letter case. The text is bound as an
                // argument, but % and _ in it still act as LIKE wildcards.
                dbSelectionArgs = new String[]{regNoPassed};
            }else if(getIntent().hasExtra("CLICK_POSITION")){
                // The list position counts rows of the filtered query when DB_QUERY is also given,
                // and rows of the whole table otherwise.
                clickPosition = getIntent().getIntExtra("CLICK_POSITION",0);
                if(getIntent().hasExtra("DB_QUERY")){
                    regNoSearchPassed = getIntent().getStringExtra("DB_QUERY");
                    dbSelection = VehiclesDBHelper.getColumnNameRegNo() + " LIKE ?";
                    // A substring match: a DB_QUERY of "KB" becomes "%KB%", which matches any
                    // registration containing KB. clickPosition then counts within those matches,
                    // newest id first.
                    dbSelectionArgs = new String[]{"%" + regNoSearchPassed + "%"};
                }
            }
        }
        mCursor = getServerCursor();

        try {
            // Cursor.moveToPosition returns false for an index outside the result rather than
            // throwing. The cursor is then left unpositioned, so the reads below throw
            // CursorIndexOutOfBoundsException, and their catch shows the toast and finishes.
            mCursor.moveToPosition(clickPosition);
        } catch(CursorIndexOutOfBoundsException e){
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "Unable to zoom to that vehicle", Toast.LENGTH_SHORT).show();
            finish();
        }

        // Start popping the refreshing progress bar
        repeatAPICallHandler.post(runEverySecond);

        try {
            // Every field the panel and onMapReady need is read here, once, from the positioned
            // row.
            unitId = mCursor.getString(mCursor.getColumnIndexOrThrow(VehiclesDBHelper.getColumnNameUnitId()));
            latVal = mCursor.getDouble(mCursor.getColumnIndexOrThrow(VehiclesDBHelper.getColumnNameLatitudeVal()));
            longVal = mCursor.getDouble(mCursor.getColumnIndexOrThrow(VehiclesDBHelper.getColumnNameLongitudeVal()));
            statusInfo = mCursor.getString(mCursor.getColumnIndexOrThrow(VehiclesDBHelper.getColumnNameAssetStatus()));
            regNo = mCursor.getString(mCursor.getColumnIndexOrThrow(VehiclesDBHelper.getColumnNameRegNo()));
            // Only the text "true", in any case, makes this true; anything else, including null,
            // gives false.
            isAlarm = Boolean.valueOf(mCursor.getString(mCursor.getColumnIndexOrThrow(VehiclesDBHelper.getColumnNameIsAlarm())));
            mBearing = mCursor.getInt(mCursor.getColumnIndexOrThrow(VehiclesDBHelper.getColumnNameVehicleCourse()));
            // Maps the stored 0 or 1 to "IGN OFF" or "IGN ON", and anything else to "UNAVAILABLE".
            // The later equalsIgnoreCase checks and getMovingStatusIfIgnOn compare against those
            // literals.
            ignStatus = ignStatusConvert(mCursor.getInt(mCursor.getColumnIndexOrThrow(VehiclesDBHelper.getColumnNameIgnStatus())));
            locationDesc = mCursor.getString(mCursor.getColumnIndexOrThrow(VehiclesDBHelper.getColumnNameLocationDesc()));
            locationTime = mCursor.getString(mCursor.getColumnIndexOrThrow(VehiclesDBHelper.getColumnNameLocationTime()));
            vehicleSpeed = mCursor.getInt(mCursor.getColumnIndexOrThrow(VehiclesDBHelper.getColumnNameVehicleSpeed()));
            fuelLevel = mCursor.getInt(mCursor.getColumnIndexOrThrow(VehiclesDBHelper.getColumnNameFuelLevel()));
            mAssetType = mCursor.getString(mCursor.getColumnIndexOrThrow(VehiclesDBHelper.getColumnNameAssetType()));


            plateTextView = (TextView) findViewById(R.id.plate_zoom_to);
            plateTextView.setTypeface(typefaceBold);
            speedTextView = (TextView) findViewById(R.id.speed_reading_zoom_to);
            speedTextView.setTypeface(typefaceBold);
            odometerTextView = (TextView) findViewById(R.id.odometer_reading_zoom_to);
            odometerTextView.setTypeface(typefaceBold);
            timeLocatedTextView = (TextView) findViewById(R.id.time_located_zoom_to);
            timeLocatedTextView.setTypeface(typefaceBold);
            positionTextView = (TextView) findViewById(R.id.position_zoom_to);
            positionTextView.setTypeface(typefaceBold);
            driverNameTextView = (TextView) findViewById(R.id.driver_name_zoom_to);
            driverNameTextView.setTypeface(typefaceBold);
            fuelLevelTextView = (TextView) findViewById(R.id.fuel_level_textview_zoom_to);
            fuelLevelTextView.setTypeface(typefaceBold);

            ignitionStatusImage = (ImageView) findViewById(R.id.zoom_to_ignition_status_icon);
            vehicleStatusBackgroundImage = (ImageView) findViewById(R.id.zoom_to_vehicle_status_background);

            callButton = (Button) findViewById(R.id.call_button_zoom_to);

            statusImage = (ImageView) findViewById(R.id.status_image_zoom_to);

            // "UNAVAILABLE" matches neither branch, so the ignition icon keeps its layout default.
            if (ignStatus.equalsIgnoreCase("IGN ON")) {
                ignitionStatusImage.setImageResource(R.drawable.ignition_on_icon);
            } else if (ignStatus.equalsIgnoreCase("IGN OFF")) {
                ignitionStatusImage.setImageResource(R.drawable.ignition_off_icon);
            }

            // Picks the small status icon and the dial background from the asset status. For
            // example, status "OK" with speed 0 and "IGN ON" hides the icon and shows the
            // on-but-not-moving dial. Statuses not listed fall through to the same speed and
            // ignition choice as "OK".
            if (statusInfo.equalsIgnoreCase("OK")) {
                if (vehicleSpeed == 0) {
                    if (ignStatus.equalsIgnoreCase("IGN ON")) {
                        statusImage.setVisibility(View.GONE);
                        vehicleStatusBackgroundImage.setImageResource(R.drawable.vehicle_ok_on_not_moving_status_icon_dial);
                    } else {
                        statusImage.setVisibility(View.GONE);
                        vehicleStatusBackgroundImage.setImageResource(R.drawable.vehicle_ok_off_status_icon_dial);
                    }
                } else {
                    statusImage.setVisibility(View.GONE);
                    vehicleStatusBackgroundImage.setImageResource(R.drawable.vehicle_ok_on_status_icon_dial);
                }
            }else if(statusInfo.equalsIgnoreCase("UNDER REPAIRS")){
                statusImage.setVisibility(View.VISIBLE);
                statusImage.setImageResource(R.drawable.under_repair_status_icon);
                vehicleStatusBackgroundImage.setImageResource(R.drawable.vehicle_under_repair_status_icon_dial);
            }else if(statusInfo.equalsIgnoreCase("BATTERY DOWN")){
                statusImage.setVisibility(View.VISIBLE);
                statusImage.setImageResource(R.drawable.battery_down_status_icon);
                vehicleStatusBackgroundImage.setImageResource(R.drawable.vehicle_battery_down_status_icon_dial);
            }else if(statusInfo.equalsIgnoreCase("GROUNDED")){
                statusImage.setVisibility(View.VISIBLE);
                statusImage.setImageResource(R.drawable.inactive_status_icon);
                vehicleStatusBackgroundImage.setImageResource(R.drawable.vehicle_inactive_status_icon_dial);
            }else if(statusInfo.equalsIgnoreCase("DISPOSED VEHICLE")){
                statusImage.setVisibility(View.VISIBLE);
                statusImage.setImageResource(R.drawable.inactive_status_icon);
                vehicleStatusBackgroundImage.setImageResource(R.drawable.vehicle_inactive_status_icon_dial);
            }else if(statusInfo.equalsIgnoreCase("EXTRACTED")){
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
                if (vehicleSpeed == 0) {
                    if (ignStatus.equalsIgnoreCase("IGN ON")) {
                        statusImage.setVisibility(View.GONE);
                        vehicleStatusBackgroundImage.setImageResource(R.drawable.vehicle_ok_on_not_moving_status_icon_dial);
                    } else {
                        statusImage.setVisibility(View.GONE);
                        vehicleStatusBackgroundImage.setImageResource(R.drawable.vehicle_ok_off_status_icon_dial);
                    }
                } else {
                    statusImage.setVisibility(View.GONE);
                    vehicleStatusBackgroundImage.setImageResource(R.drawable.vehicle_ok_on_status_icon_dial);
                }
            }

            // The alarm and motion checks run after the status chain, so their icons replace
            // whatever the chain chose. The offline check comes last, so an offline asset with an
            // alarm shows the inactive icon and dial in the panel.
            String isAlarmText = mCursor.getString(mCursor.getColumnIndexOrThrow(VehiclesDBHelper.getColumnNameIsAlarm()));
            String motionStatusValue = mCursor.getString(mCursor.getColumnIndexOrThrow(VehiclesDBHelper.getColumnNameMotionStatus()));

            if(isAlarmText.equalsIgnoreCase("true")){
                statusImage.setVisibility(View.VISIBLE);
                statusImage.setImageResource(R.drawable.alarm_status_icon);
                vehicleStatusBackgroundImage.setImageResource(R.drawable.vehicle_alarm_icon_dial);
            }

            // OFFLINE also switches the badge to a dark text colour on the offline background.
            // STOPPED uses white text on the ignition-off background. Any other motion value
            // leaves the badge styling as it was.
            if (motionStatusValue.equalsIgnoreCase("OFFLINE")) {
                statusImage.setVisibility(View.VISIBLE);
                statusImage.setImageResource(R.drawable.inactive_status_icon);
                timeSinceLastMotionTextView.setTextColor(Color.parseColor("#363636"));
                timeSinceLastMotionBackground.setImageResource(R.drawable.offline_time_background_icon);
                vehicleStatusBackgroundImage.setImageResource(R.drawable.vehicle_inactive_status_icon_dial);
            } else if(motionStatusValue.equalsIgnoreCase("STOPPED")){
                timeSinceLastMotionTextView.setTextColor(Color.parseColor("#FFFFFF"));
                timeSinceLastMotionBackground.setImageResource(R.drawable.ignition_time_off_background);
            }

            // getTime returns a relative age line, a newline, then the fix time as "MM-dd-yyyy
            // HH:mm". If the value cannot be parsed, the raw value is shown.
            String timeStr = getTime(mCursor.getString(mCursor.getColumnIndexOrThrow(VehiclesDBHelper.getColumnNameLocationTime())));
            plateTextView.setText(regNo);
            speedTextView.setText(Integer.toString(vehicleSpeed));
            odometerTextView.setText(mCursor.getString(mCursor.getColumnIndexOrThrow(VehiclesDBHelper.getColumnNameVehicleOdometer())));
            timeLocatedTextView.setText(timeStr);
            positionTextView.setText(locationDesc);
            // Shown with a litre suffix, for example 45 becomes "45L".
            fuelLevelTextView.setText(fuelLevel + "L");

            String driverName = mCursor.getString(mCursor.getColumnIndexOrThrow(VehiclesDBHelper.getColumnNameDriverName()));
            // A null name leaves the layout's text in place. An empty name shows "Driver Unknown".
            if(driverName != null) {
                if (driverName.equalsIgnoreCase("")) {
                    driverNameTextView.setText("Driver Unknown");
                } else {
                    driverNameTextView.setText(driverName);
                }
            }
            final String driverCellNo = mCursor.getString(mCursor.getColumnIndexOrThrow(VehiclesDBHelper.getColumnNameDriverPhone()));
            // The call button is only made visible here, for a non-empty number. Otherwise it
            // keeps whatever visibility the layout gives it.
            if(driverCellNo != null) {
                if (!driverCellNo.equalsIgnoreCase("")) {
                    callButton.setVisibility(View.VISIBLE);
                    // Several numbers may be stored comma-separated. For example, "0700,0711"
                    // splits into two entries and the click shows a picker, while a single number
                    // opens the dialer directly.
                    final String[] numberList = driverCellNo.split(",");
                    callButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (numberList.length > 1) {
                                // The dialog gets its own copy of the numbers. The click handler
                                // indexes the original array with the same position.
                                String[] nList = new String[numberList.length];
                                for (int i = 0; i < numberList.length; i++) {
                                    nList[i] = numberList[i];
                                }
                                int checkedItem = 0;
                                AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext());
                                builder.setTitle("Select Phone Number:");
                                // The first entry is pre-checked. Tapping any entry opens the
                                // dialer with that number; ACTION_DIAL only fills in the dialer
                                // and does not place the call.
                                builder.setSingleChoiceItems(nList, checkedItem, new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent intent = new Intent(Intent.ACTION_DIAL);
                                        intent.setData(Uri.parse("tel:" + numberList[which]));
                                        v.getContext().startActivity(intent);
                                    }
                                });
                                AlertDialog alert = builder.create();
                                alert.show();
                            } else {
                                Intent intent = new Intent(Intent.ACTION_DIAL);
                                intent.setData(Uri.parse("tel:" + numberList[0]));
                                v.getContext().startActivity(intent);
                            }
                        }
                    });
                }
            }

            // The time-since-last-motion badge is shown only for the listed client ids, and only
            // when the asset is not in MOTION. An empty date shows "-".
            if(LoginActivity.kplcClientIds.contains(clientId)) {
                motionStatus = mCursor.getString(mCursor.getColumnIndexOrThrow(VehiclesDBHelper.getColumnNameMotionStatus()));
                if (!motionStatus.equalsIgnoreCase("MOTION")) {
                    timeSinceLastMotionTextView.setVisibility(View.VISIBLE);
                    timeSinceLastMotionTextView.setTypeface(typefaceBold);
                    timeSinceLastMotionBackground.setVisibility(View.VISIBLE);
                    // A null date throws NullPointerException on the next line, which the catch
                    // below turns into a toast and finish().
                    motionStatusDate = mCursor.getString(mCursor.getColumnIndexOrThrow(VehiclesDBHelper.getColumnNameMotionStatusDate()));
                    if (motionStatusDate.equalsIgnoreCase("")) {
                        timeSinceLastMotionTextView.setText("-");
                    } else {
                        timeSinceLastMotionTextView.setText(getTimeSinceLastMotion(motionStatusDate));
                    }
                }
            }

        } catch(CursorIndexOutOfBoundsException e){
            // An out-of-range row or a null column value ends the activity. finish() does not
            // cancel the refresh loop posted above, so onDestroy removes it.
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "Unable to zoom to that vehicle", Toast.LENGTH_SHORT).show();
            finish();
        } catch(NullPointerException e){
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "Unable to zoom to that vehicle", Toast.LENGTH_SHORT).show();
            finish();
        }

    }

    @Override
    public void onDestroy() {
        // Closes the cursor and stops the next tick of the loop. A request already in flight is
        // not cancelled, and its onPostExecute still runs.
        super.onDestroy();
        if(mCursor != null) {
            mCursor.close();
        }
        repeatAPICallHandler.removeCallbacks(runEverySecond);
    }

    /**
     * Alternates two kinds of tick one second apart. A counting tick empties the bar, decrements
     * countDownTime from 1 to 0 and updates the connectivity notice. A launching tick starts a
     * request if none is pending and resets the count. For example, with ticks at 0 s, 1 s and 2
     * s, only the 1 s tick can launch a request.
     */
    private Runnable runEverySecond = new Runnable() {
        @Override
        public void run() {
            if(countDownTime > 0) {
                int progress = countDownTime;
                // With countDownTime 1 this sets progress 0 and secondary progress 1.
                progressBarCountdownToRefresh.setProgress(1-countDownTime);
                progressBarCountdownToRefresh.setSecondaryProgress(countDownTime);
                countDownTime--;
                // The waiting-for-connection notice is refreshed only on counting ticks, and it
                // does not stop a launch on the next tick.
                if(!DetectInternetConnection.isInternetAvailable(LiveTrackingActivity.this)){
                    waitingForConnectionTextView.setVisibility(View.VISIBLE);
                }else{
                    waitingForConnectionTextView.setVisibility(View.GONE);
                }

            }else{
                try {
                    // Skipping while a request is pending keeps at most one request outstanding,
                    // however slowly the server answers.
                    if (!isAsyncGetAssetLocationInProgress){
                        new AsyncGetAssetLocation().execute();
                    }
                } catch (CursorIndexOutOfBoundsException e){
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Unable to update position", Toast.LENGTH_SHORT).show();
                } catch (NullPointerException e){
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Unable to update position", Toast.LENGTH_SHORT).show();
                } finally {
                    // Runs whether or not a request was launched. It refills the bar and sets the
                    // count back to 1, so the next tick is a counting tick.
                    progressBarCountdownToRefresh.setVisibility(View.VISIBLE);
                    progressBarCountdownToRefresh.setProgress(1);
                    progressBarCountdownToRefresh.setSecondaryProgress(0);
                    countDownTime = 1;
                }
            }
            // Every tick reposts itself, so only removeCallbacks in onDestroy stops the loop.
            repeatAPICallHandler.postDelayed(runEverySecond, 1000);
        }
    };

    /**
     * Applies one polled fix to the panel and marker, using the same icon rules as onCreate and
     * onMapReady but reading from newVehicle. It also updates vehicleSpeed, latVal and longVal, so
     * the marker title and the street view and directions buttons follow the live position. Any
     * NullPointerException closes the activity, for example from a marker that was never added or
     * a null status or motion value.
     */
    private void refreshVehicleDetailsAndMarker(VehicleObject newVehicle){
        Typeface typeface = Typeface.createFromAsset(getAssets(), "font/abel-regular.ttf");
        Typeface typefaceBold = Typeface.create(typeface, Typeface.BOLD);

        try {
            // The icon is rotated by the course plus 90 degrees, as in onMapReady. For example,
            // course 0 gives rotation 90.
            vehicleMarker.setRotation(newVehicle.getVehicleCourse() + 90);
            // getIgnStatus is already 1 for on and 0 for off here, because onPostExecute converts
            // the service's value before building the object.
            if (newVehicle.getIgnStatus() == 1) {
                ignitionStatusImage.setImageResource(R.drawable.ignition_on_icon);
            } else {
                ignitionStatusImage.setImageResource(R.drawable.ignition_off_icon);
            }

            // The same status chain as in onCreate, with ignition tested as the integer 1 instead
            // of the "IGN ON" text.
            if (newVehicle.getAssetStatus().equalsIgnoreCase("OK")) {
                if (newVehicle.getVehicleSpeed() == 0) {
                    if (newVehicle.getIgnStatus() == 1) {
                        statusImage.setVisibility(View.GONE);
                        vehicleStatusBackgroundImage.setImageResource(R.drawable.vehicle_ok_on_not_moving_status_icon_dial);
                    } else {
                        statusImage.setVisibility(View.GONE);
                        vehicleStatusBackgroundImage.setImageResource(R.drawable.vehicle_ok_off_status_icon_dial);
                    }
                } else {
                    statusImage.setVisibility(View.GONE);
                    vehicleStatusBackgroundImage.setImageResource(R.drawable.vehicle_ok_on_status_icon_dial);
                }
            } else if (newVehicle.getAssetStatus().equalsIgnoreCase("UNDER REPAIRS")) {
                statusImage.setVisibility(View.VISIBLE);
                statusImage.setImageResource(R.drawable.under_repair_status_icon);
                vehicleStatusBackgroundImage.setImageResource(R.drawable.vehicle_under_repair_status_icon_dial);
            } else if (newVehicle.getAssetStatus().equalsIgnoreCase("BATTERY DOWN")) {
                statusImage.setVisibility(View.VISIBLE);
                statusImage.setImageResource(R.drawable.battery_down_status_icon);
                vehicleStatusBackgroundImage.setImageResource(R.drawable.vehicle_battery_down_status_icon_dial);
            } else if (newVehicle.getAssetStatus().equalsIgnoreCase("GROUNDED")) {
                statusImage.setVisibility(View.VISIBLE);
                statusImage.setImageResource(R.drawable.inactive_status_icon);
                vehicleStatusBackgroundImage.setImageResource(R.drawable.vehicle_inactive_status_icon_dial);
            } else if (newVehicle.getAssetStatus().equalsIgnoreCase("DISPOSED VEHICLE")) {
                statusImage.setVisibility(View.VISIBLE);
                statusImage.setImageResource(R.drawable.inactive_status_icon);
                vehicleStatusBackgroundImage.setImageResource(R.drawable.vehicle_inactive_status_icon_dial);
            } else if (newVehicle.getAssetStatus().equalsIgnoreCase("EXTRACTED")) {
                statusImage.setVisibility(View.VISIBLE);
                statusImage.setImageResource(R.drawable.inactive_status_icon);
                vehicleStatusBackgroundImage.setImageResource(R.drawable.vehicle_inactive_status_icon_dial);
            } else if (newVehicle.getAssetStatus().equalsIgnoreCase("ACCIDENT")) {
                statusImage.setVisibility(View.VISIBLE);
                statusImage.setImageResource(R.drawable.accident_status_icon);
                vehicleStatusBackgroundImage.setImageResource(R.drawable.vehicle_accident_icon_dial);
            } else if (newVehicle.getAssetStatus().equalsIgnoreCase("SIM PROBLEM")) {
                statusImage.setVisibility(View.VISIBLE);
                statusImage.setImageResource(R.drawable.sim_problem_status_icon);
                vehicleStatusBackgroundImage.setImageResource(R.drawable.vehicle_alarm_icon_dial);
            } else {
                if (newVehicle.getVehicleSpeed() == 0) {
                    if (newVehicle.getIgnStatus() == 1) {
                        statusImage.setVisibility(View.GONE);
                        vehicleStatusBackgroundImage.setImageResource(R.drawable.vehicle_ok_on_not_moving_status_icon_dial);
                    } else {
                        statusImage.setVisibility(View.GONE);
                        vehicleStatusBackgroundImage.setImageResource(R.drawable.vehicle_ok_off_status_icon_dial);
                    }
                } else {
                    statusImage.setVisibility(View.GONE);
                    vehicleStatusBackgroundImage.setImageResource(R.drawable.vehicle_ok_on_status_icon_dial);
                }
            }

            // This local value shadows the field. In a refresh, the alarm look depends only on
            // whether the latest response carried any alerts.
            Boolean isAlarm = alertsList.size() > 0;
            String motionStatusValue = newVehicle.getMotionStatus();

            if(isAlarm){
                statusImage.setVisibility(View.VISIBLE);
                statusImage.setImageResource(R.drawable.alarm_status_icon);
                vehicleStatusBackgroundImage.setImageResource(R.drawable.vehicle_alarm_icon_dial);
            }

            // Checked after the alarm, so an offline asset with alerts shows the inactive icon and
            // dial, as in onCreate.
            if (motionStatusValue.equalsIgnoreCase("OFFLINE")) {
                statusImage.setVisibility(View.VISIBLE);
                statusImage.setImageResource(R.drawable.inactive_status_icon);
                timeSinceLastMotionTextView.setTextColor(Color.parseColor("#363636"));
                timeSinceLastMotionBackground.setImageResource(R.drawable.offline_time_background_icon);
                vehicleStatusBackgroundImage.setImageResource(R.drawable.vehicle_inactive_status_icon_dial);
            } else if(motionStatusValue.equalsIgnoreCase("STOPPED")){
                timeSinceLastMotionTextView.setTextColor(Color.parseColor("#FFFFFF"));
                timeSinceLastMotionBackground.setImageResource(R.drawable.ignition_time_off_background);
            }

            plateTextView.setText(newVehicle.getRegNo());
            speedTextView.setText(Integer.toString(newVehicle.getVehicleSpeed()));
            // The mileage integer from the service is shown as it is.
            odometerTextView.setText(String.valueOf(newVehicle.getVehicleOdometer()));
            timeLocatedTextView.setText(getTime(newVehicle.getLocationTime()));
            positionTextView.setText(newVehicle.getLocationDesc());
            // For example, a total_fuel of 45 shows as "45L".
            fuelLevelTextView.setText(newVehicle.getFuelLevel() + "L");

            String driverName = newVehicle.getDriverName();
            // Same rule as onCreate: a null name leaves the previous text, and an empty one shows
            // "Driver Unknown".
            if(driverName != null) {
                if (driverName.equalsIgnoreCase("")) {
                    driverNameTextView.setText("Driver Unknown");
                } else {
                    driverNameTextView.setText(driverName);
                }
            }

            final String driverCellNo = newVehicle.getDriverPhone();
            if(driverCellNo != null) {
                if (!driverCellNo.equalsIgnoreCase("")) {
                    callButton.setVisibility(View.VISIBLE);
                    // A new listener replaces the previous one on every refresh. The numbers in
                    // the picker always come from the latest response.
                    final String[] numberList = driverCellNo.split(",");
                    callButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (numberList.length > 1) {
                                String[] nList = new String[numberList.length];
                                for (int i = 0; i < numberList.length; i++) {
                                    nList[i] = numberList[i];
                                }
                                int checkedItem = 0;
                                AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext());
                                builder.setTitle("Select Phone Number:");
                                builder.setSingleChoiceItems(nList, checkedItem, new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent intent = new Intent(Intent.ACTION_DIAL);
                                        intent.setData(Uri.parse("tel:" + numberList[which]));
                                        v.getContext().startActivity(intent);
                                    }
                                });
                                AlertDialog alert = builder.create();
                                alert.show();
                            } else {
                                Intent intent = new Intent(Intent.ACTION_DIAL);
                                intent.setData(Uri.parse("tel:" + numberList[0]));
                                v.getContext().startActivity(intent);
                            }
                        }
                    });
                }
            }

            // clientId was just replaced by the response's client_id, so the list membership is
            // checked against the server's value.
            if(LoginActivity.kplcClientIds.contains(clientId)) {
                if (!newVehicle.getMotionStatus().equalsIgnoreCase("MOTION")) {
                    timeSinceLastMotionTextView.setVisibility(View.VISIBLE);
                    timeSinceLastMotionTextView.setTypeface(typefaceBold);
                    timeSinceLastMotionBackground.setVisibility(View.VISIBLE);
                    if (newVehicle.getMotionStatusDate().equalsIgnoreCase("")) {
                        timeSinceLastMotionTextView.setText("-");
                    } else {
                        timeSinceLastMotionTextView.setText(getTimeSinceLastMotion(newVehicle.getMotionStatusDate()));
                    }
                }
            }

            // Place the info window anchor according to the marker rotation
            float infoWindowAnchorX = 0.5f;
            // The anchor places the info window on the side of the rotated icon that depends on
            // the rotation. For example, course 100 gives 190 and anchor (0.5, 0.9); course 260
            // gives 350 and anchor (0.5, 0.1). A negative course such as -30 gives 60 and the
            // centred branch. Course 290 or more gives 380 or more and the final branch, which
            // uses (0, 0.5).
            float infoWindowAnchorY = 0.5f;
            if (newVehicle.getVehicleCourse() + 90 >= 90 && newVehicle.getVehicleCourse() + 90 < 160) {
                infoWindowAnchorX = 0.0f;
                infoWindowAnchorY = 0.5f;
            } else if (newVehicle.getVehicleCourse() + 90 >= 160 && newVehicle.getVehicleCourse() + 90 < 200) {
                infoWindowAnchorX = 0.5f;
                infoWindowAnchorY = 0.9f;
            } else if (newVehicle.getVehicleCourse() + 90 >= 200 && newVehicle.getVehicleCourse() + 90 < 340) {
                infoWindowAnchorX = 0.9f;
                infoWindowAnchorY = 0.5f;
            } else if (newVehicle.getVehicleCourse() + 90 >= 340 && newVehicle.getVehicleCourse() + 90 < 380) {
                infoWindowAnchorX = 0.5f;
                infoWindowAnchorY = 0.1f;
            } else if (newVehicle.getVehicleCourse() + 90 < 380) {
                infoWindowAnchorX = 0.5f;
                infoWindowAnchorY = 0.5f;
            } else {
                infoWindowAnchorX = 0.0f;
                infoWindowAnchorY = 0.5f;
            }

            // ignStatusConvert returns the "IGN ON" literal that getMovingStatusIfIgnOn compares
            // against.
            String ignitionStatus = ignStatusConvert(newVehicle.getIgnStatus());
            // Must be set before the title is built, because getMovingStatusIfIgnOn reads this
            // field to choose between moving and not moving.
            vehicleSpeed = newVehicle.getVehicleSpeed();
            latVal = newVehicle.getLatitudeVal();
            longVal = newVehicle.getLongitudeVal();
            // The position slides over about half a second. The title, snippet, rotation and icon
            // set below apply immediately.
            animateMarker(vehicleMarker, new LatLng(newVehicle.getLatitudeVal(), newVehicle.getLongitudeVal()));
            // The title uses regNo, read in onCreate, and vehicleSpeed (inside
            // getMovingStatusIfIgnOn), set from this response above.
            vehicleMarker.setTitle(regNo + " - " + getMovingStatusIfIgnOn(ignitionStatus));
            // The snippet is the location text, a newline, then the age of the fix from
            // getTimeDiff, for example "(3 minutes ago)".
            vehicleMarker.setSnippet(newVehicle.getLocationDesc() + "\n" + getTimeDiff(newVehicle.getLocationTime()));
            vehicleMarker.setRotation(newVehicle.getVehicleCourse() + 90);
            vehicleMarker.setInfoWindowAnchor(infoWindowAnchorX, infoWindowAnchorY);

            // A point is appended on every successful refresh, even when the position has not
            // changed. setPoints redraws the whole trail from the list.
            polyLinePoints.add(new LatLng(newVehicle.getLatitudeVal(), newVehicle.getLongitudeVal()));
            trailingPolyline.setPoints(polyLinePoints);

            // The marker icon follows the same status, speed and ignition rules as the panel dial
            // above.
            if (newVehicle.getAssetStatus().equalsIgnoreCase("OK")) {
                if (newVehicle.getVehicleSpeed() == 0) {
                    if (newVehicle.getIgnStatus() == 1) {
                        vehicleMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.truck_icon_ok_on_not_moving));
                    } else {
                        vehicleMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.truck_icon_ok_off));
                    }
                } else {
                    vehicleMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.truck_icon_ok_on));
                }
            } else if(newVehicle.getAssetStatus().equalsIgnoreCase("UNDER REPAIRS")) {
                vehicleMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.truck_icon_orange_repair));
            } else if(newVehicle.getAssetStatus().equalsIgnoreCase("BATTERY DOWN")) {
                vehicleMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.truck_icon_orange_battery));
            } else if(newVehicle.getAssetStatus().equalsIgnoreCase("GROUNDED")) {
                vehicleMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.truck_icon_yellow));
            } else if(newVehicle.getAssetStatus().equalsIgnoreCase("DISPOSED VEHICLE")){
                vehicleMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.truck_icon_yellow));
            } else if(newVehicle.getAssetStatus().equalsIgnoreCase("EXTRACTED")){
                vehicleMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.truck_icon_yellow));
            } else if(newVehicle.getAssetStatus().equalsIgnoreCase("ACCIDENT")){
                vehicleMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.truck_icon_accident));
            } else if(newVehicle.getAssetStatus().equalsIgnoreCase("SIM PROBLEM")){
                vehicleMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.truck_icon_sim_problem));
            } else {
                if (newVehicle.getVehicleSpeed() == 0) {
                    if (newVehicle.getIgnStatus() == 1) {
                        vehicleMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.truck_icon_ok_on_not_moving));
                    } else {
                        vehicleMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.truck_icon_ok_off));
                    }
                } else {
                    vehicleMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.truck_icon_ok_on));
                }
            }

            // The camera follows the new position and keeps the zoom level the user currently has.
            zoomMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(newVehicle.getLatitudeVal(), newVehicle.getLongitudeVal()), zoomMap.getCameraPosition().zoom));
        } catch(CursorIndexOutOfBoundsException e){
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "Unable to zoom to that vehicle", Toast.LENGTH_SHORT).show();
            finish();
        } catch(NullPointerException e){
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "Unable to zoom to that vehicle", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    // To convert server time format to human readable format
    String getTime(String serverDateTime){
        // Produces a relative age line and the fix time in "MM-dd-yyyy HH:mm", joined by a
        // newline. For example, a fix 2 h 30 min old gives 9,000,000 ms; 9,000,000 / 3,600,000
        // truncates to 2, giving "(2 hours ago)". The timestamp is read in the device's default
        // time zone. A parse failure or null input returns the input unchanged.
        try {
            // The pattern stops at whole seconds. parse() leaves the fractional digits unread, as
            // SimpleDateFormat would otherwise take them as a millisecond count.
            String PATTERN_SERVICE_TIME_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";
            String PATTERN_ALTERNATE_TIME_FORMAT = "MM-dd-yyyy HH:mm";
            SimpleDateFormat input = new SimpleDateFormat(PATTERN_SERVICE_TIME_FORMAT, Locale.ENGLISH);
            SimpleDateFormat output = new SimpleDateFormat(PATTERN_ALTERNATE_TIME_FORMAT, Locale.ENGLISH);

            Date dt = input.parse(serverDateTime);
            String outPutDate = output.format(dt);
            Date dtNow = Calendar.getInstance().getTime();
            long diff = dtNow.getTime() - dt.getTime();

            String timeIndicator = "";
            // Any difference under a minute falls here. That includes a negative one, when the fix
            // time is ahead of the device clock.
            if(diff < 60000){
                timeIndicator = "(about a minute ago)";
            } else if(diff < 3600000){
                // Integer division truncates, so the singular unit is used only when the quotient
                // is exactly 1. For example, 119,999 ms gives "(1 minute ago)".
                if(diff/60000 == 1) {
                    timeIndicator = "(" + diff / 60000 + " minute ago)";
                } else{
                    timeIndicator = "(" + diff / 60000 + " minutes ago)";
                }
            } else if(diff < 86400000){
                if(diff/3600000 == 1) {
                    timeIndicator = "(" + diff / 3600000 + " hour ago)";
                } else {
                    timeIndicator = "(" + diff / 3600000 + " hours ago)";
                }
            } else if(diff < 604800000){
                if(diff/86400000 == 1) {
                    timeIndicator = "(" + diff / 86400000 + " day ago)";
                } else{
                    timeIndicator = "(" + diff / 86400000 + " days ago)";
                }
            } else{
                if(diff/604800000 == 1) {
                    timeIndicator = "(" + diff / 604800000 + " week ago)";
                } else{
                    timeIndicator = "(" + diff / 604800000 + " weeks ago)";
                }
            }
            return timeIndicator + "\n" + outPutDate;
        } catch (ParseException e) {
            e.printStackTrace();
            return serverDateTime;
        } catch (NullPointerException e){
            e.printStackTrace();
            return serverDateTime;
        }
    }

    String getTimeDiff(String serverDateTime){
        // Gives only the relative age part of getTime, with the same thresholds, for use in marker
        // snippets. For example, 3,000,000 ms gives "(50 minutes ago)". A parse failure returns an
        // empty string, while a null input is returned as it is.
        try {
            String PATTERN_SERVICE_TIME_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";
            SimpleDateFormat input = new SimpleDateFormat(PATTERN_SERVICE_TIME_FORMAT, Locale.ENGLISH);

            Date dt = input.parse(serverDateTime);
            input.format(dt);
            Date dtNow = Calendar.getInstance().getTime();
            long diff = dtNow.getTime() - dt.getTime();

            String timeIndicator = "";
            if(diff < 60000){
                timeIndicator = "(about a minute ago)";
            } else if(diff < 3600000){
                if(diff/60000 == 1) {
                    timeIndicator = "(" + diff / 60000 + " minute ago)";
                } else{
                    timeIndicator = "(" + diff / 60000 + " minutes ago)";
                }
            } else if(diff < 86400000){
                if(diff/3600000 == 1) {
                    timeIndicator = "(" + diff / 3600000 + " hour ago)";
                } else {
                    timeIndicator = "(" + diff / 3600000 + " hours ago)";
                }
            } else if(diff < 604800000){
                if(diff/86400000 == 1) {
                    timeIndicator = "(" + diff / 86400000 + " day ago)";
                } else{
                    timeIndicator = "(" + diff / 86400000 + " days ago)";
                }
            } else{
                if(diff/604800000 == 1) {
                    timeIndicator = "(" + diff / 604800000 + " week ago)";
                } else{
                    timeIndicator = "(" + diff / 604800000 + " weeks ago)";
                }
            }
            return timeIndicator;
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        } catch (NullPointerException e){
            e.printStackTrace();
            return serverDateTime;
        }
    }

    private String ignStatusConvert(int ignStatusInt){
        // Converts 0 to "IGN OFF", 1 to "IGN ON", and anything else to "UNAVAILABLE". The returned
        // literals matter because getMovingStatusIfIgnOn compares by reference.
        String ignStatusString = "";
        if(ignStatusInt == 0){
            ignStatusString = "IGN OFF";
        } else if(ignStatusInt == 1){
            ignStatusString = "IGN ON";
        } else{
            ignStatusString = "UNAVAILABLE";
        }
        return ignStatusString;
    }

    private Cursor getServerCursor() {
        // Queries the vehicles table through the shared helper instance, reading only the columns
        // onCreate uses. The caller owns the returned cursor.
        VehiclesDBHelper dbHelper = VehiclesDBHelper.getInstance(this);
        SQLiteDatabase sqLiteDatabase = dbHelper.getReadableDatabase();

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
                VehiclesDBHelper.getColumnNameFuelLevel(),
                VehiclesDBHelper.getColumnNameLatitudeVal(),
                VehiclesDBHelper.getColumnNameLongitudeVal(),
                VehiclesDBHelper.getColumnNameAssetStatus(),
                VehiclesDBHelper.getColumnNameIgnStatus(),
                VehiclesDBHelper.getColumnNameIsAlarm(),
                VehiclesDBHelper.getColumnNameMotionStatus(),
                VehiclesDBHelper.getColumnNameMotionStatusDate(),
                VehiclesDBHelper.getColumnNameAssetType()};

        // Sorting by id descending fixes the row order that clickPosition counts in.
        String sortOrder = VehiclesDBHelper.getColumnNameId() + " DESC";

        // An empty selection queries the whole table, with no WHERE clause or arguments.
        if(dbSelection.equalsIgnoreCase("")) {
            return sqLiteDatabase.query(
                    VehiclesDBHelper.getTableName(),
                    columns,
                    null,
                    null,
                    null,
                    null,
                    sortOrder
            );
        } else{
            return sqLiteDatabase.query(
                    VehiclesDBHelper.getTableName(),
                    columns,
                    dbSelection,
                    dbSelectionArgs,
                    null,
                    null,
                    sortOrder
            );
        }
    }

    /**
     * Opens the given coordinates in the maps app's street view through a google.streetview URI.
     * The intent is limited to the maps app package; when nothing resolves it, a toast is shown
     * instead.
     */
    public void openStreetView(double latitude, double longitude) {
        String uriString = "google.streetview:cbll=" + latitude + "," + longitude;
        Uri gmmIntentUri = Uri.parse(uriString);
        Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
        mapIntent.setPackage("com.google.android.apps.maps");
        if (mapIntent.resolveActivity(getPackageManager()) != null) {
            startActivity(mapIntent);
        } else {
            Toast.makeText(this, "Google Maps is not installed on this device. Cannot display street view.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Starts turn-by-turn navigation to the given coordinates through a google.navigation URI,
     * again limited to the maps app package. When no handler resolves, a toast is shown.
     */
    public void openGoogleMapsDirections(double latitude, double longitude) {
        String uriString = "google.navigation:q=" + latitude + "," + longitude;
        Uri gmmIntentUri = Uri.parse(uriString);
        Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
        mapIntent.setPackage("com.google.android.apps.maps");
        if (mapIntent.resolveActivity(getPackageManager()) != null) {
            startActivity(mapIntent);
        } else {
            Toast.makeText(this, "Google Maps is not installed on this device. Cannot show directions.", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        zoomMap = googleMap;
        // Styled first, so the map appears in the light or dark style that matches the system
        // theme.
        setMapStyle();

        float infoWindowAnchorX = 0.5f;
        float infoWindowAnchorY = 0.5f;

        // Info windows are drawn by CustomInfoWindowAdapter instead of the default window.
        zoomMap.setInfoWindowAdapter(new CustomInfoWindowAdapter(this));

        layerChangeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches only between normal and hybrid. Any other map type taken from
                // MainMapActivity.mapStyle is left unchanged by this button.
                if(zoomMap.getMapType() == GoogleMap.MAP_TYPE_NORMAL){
                    zoomMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                } else if(zoomMap.getMapType() == GoogleMap.MAP_TYPE_HYBRID){
                    zoomMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                }
            }
        });

        // The listener is attached only when street view is allowed, which matches the button
        // being shown in onCreate.
        if(streetViewAllowed) {
            streetViewButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // latVal and longVal hold the position read in onCreate until a refresh
                    // replaces it with the live one, which street view and directions target. A
                    // null value fails while unboxing and shows the toast instead.
                    if (streetViewAllowed) {
                        try {
                            openStreetView(latVal, longVal);
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                            Toast.makeText(LiveTrackingActivity.this, "Sorry, unable to open street view for this vehicles", Toast.LENGTH_LONG).show();
                        }
                    }
                }
            });
        }

        if(trafficViewAllowed) {
            trafficOverlayButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Flips the traffic layer, then reads the new state back to pick the pressed
                    // or unpressed button art.
                    zoomMap.setTrafficEnabled(!zoomMap.isTrafficEnabled());
                    if (zoomMap.isTrafficEnabled()) {
                        trafficOverlayButton.setBackgroundResource(R.drawable.traffic_icon_pressed);
                    } else {
                        trafficOverlayButton.setBackgroundResource(R.drawable.traffic_icon_not_pressed);
                    }
                }
            });
        }

        directionsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Directions are always available. latVal and longVal follow refreshes, so
                    // this targets the latest known position.
                    openGoogleMapsDirections(latVal, longVal);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                    Toast.makeText(LiveTrackingActivity.this, "Sorry, unable to display directions to this vehicle", Toast.LENGTH_LONG).show();
                }
            }
        });

        // The map type comes from the static MainMapActivity.mapStyle.
        zoomMap.setMapType(MainMapActivity.mapStyle);
        zoomMap.getUiSettings().setCompassEnabled(false);
        // The compass and the map toolbar are turned off.
        zoomMap.getUiSettings().setMapToolbarEnabled(false);

        try{

            // Centres on the stored position at zoom 15. Unboxing a null latVal or longVal here
            // throws into the catch at the end of this method.
            zoomMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latVal, longVal), 15f));

            // Calculate the info window anchor from the bearing
            if (mBearing + 90 >= 90 && mBearing + 90 < 160) {
                // Same anchor table as in refreshVehicleDetailsAndMarker. A rotation of 90 to 159,
                // that is a course of 0 to 69, anchors the window at the left middle of the icon.
                infoWindowAnchorX = 0.0f;
                infoWindowAnchorY = 0.5f;
            } else if (mBearing + 90 >= 160 && mBearing + 90 < 200) {
                infoWindowAnchorX = 0.5f;
                infoWindowAnchorY = 0.9f;
            } else if (mBearing + 90 >= 200 && mBearing + 90 < 340) {
                infoWindowAnchorX = 0.9f;
                infoWindowAnchorY = 0.5f;
            } else if (mBearing + 90 >= 340 && mBearing + 90 < 380) {
                infoWindowAnchorX = 0.5f;
                infoWindowAnchorY = 0.1f;
            } else if(mBearing + 90 < 380) {
                infoWindowAnchorX = 0.5f;
                infoWindowAnchorY = 0.5f;
            } else {
                infoWindowAnchorX = 0.0f;
                infoWindowAnchorY = 0.5f;
            }

            // A personnel asset always gets the personnel icon, and its info window opens at once.
            // Its status, offline state and alarm are not applied to the icon.
            if (mAssetType.equalsIgnoreCase("PERSONNEL")) {
                vehicleMarker = zoomMap.addMarker(new MarkerOptions()
                        .position(new LatLng(latVal, longVal))
                        .title(regNo + " - " + getMovingStatusIfIgnOn(ignStatus))
                        .snippet(locationDesc + "\n" + getTimeDiff(locationTime))
                        .rotation(mBearing + 90)
                        .flat(true)
                        .anchor(0.5f, 0.5f)
                        .infoWindowAnchor(infoWindowAnchorX, infoWindowAnchorY)
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.personnel_icon)));
                // The info window is opened only for personnel markers. Truck markers show theirs
                // on tap.
                vehicleMarker.showInfoWindow();
            } else {
                // Chooses the truck icon by the same status, speed and ignition rules as the panel
                // dial. For example, "OK", speed 0 and "IGN OFF" gives the off icon.
                if (statusInfo.equalsIgnoreCase("OK")) {
                    if (vehicleSpeed == 0) {
                        if (ignStatus.equalsIgnoreCase("IGN ON")) {
                            vehicleMarker = zoomMap.addMarker(new MarkerOptions()
                                    .position(new LatLng(latVal, longVal))
                                    .title(regNo + " - " + getMovingStatusIfIgnOn(ignStatus))
                                    .snippet(locationDesc + "\n" + getTimeDiff(locationTime))
                                    .rotation(mBearing + 90)
                                    .flat(true)
                                    .anchor(0.5f, 0.5f)
                                    .infoWindowAnchor(infoWindowAnchorX, infoWindowAnchorY)
                                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.truck_icon_ok_on_not_moving)));
                        } else {
                            vehicleMarker = zoomMap.addMarker(new MarkerOptions()
                                    .position(new LatLng(latVal, longVal))
                                    .title(regNo + " - " + getMovingStatusIfIgnOn(ignStatus))
                                    .snippet(locationDesc + "\n" + getTimeDiff(locationTime))
                                    .rotation(mBearing + 90)
                                    .flat(true)
                                    .anchor(0.5f, 0.5f)
                                    .infoWindowAnchor(infoWindowAnchorX, infoWindowAnchorY)
                                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.truck_icon_ok_off)));
                        }
                    } else {
                        vehicleMarker = zoomMap.addMarker(new MarkerOptions()
                                .position(new LatLng(latVal, longVal))
                                .title(regNo + " - " + getMovingStatusIfIgnOn(ignStatus))
                                .snippet(locationDesc + "\n" + getTimeDiff(locationTime))
                                .rotation(mBearing + 90)
                                .flat(true)
                                .anchor(0.5f, 0.5f)
                                .infoWindowAnchor(infoWindowAnchorX, infoWindowAnchorY)
                                .icon(BitmapDescriptorFactory.fromResource(R.drawable.truck_icon_ok_on)));
                    }
                } else if (statusInfo.equalsIgnoreCase("UNDER REPAIRS")) {
                    vehicleMarker = zoomMap.addMarker(new MarkerOptions()
                            .position(new LatLng(latVal, longVal))
                            .title(regNo + " - " + getMovingStatusIfIgnOn(ignStatus))
                            .snippet(locationDesc + "\n" + getTimeDiff(locationTime))
                            .rotation(mBearing + 90)
                            .flat(true)
                            .anchor(0.5f, 0.5f)
                            .infoWindowAnchor(infoWindowAnchorX, infoWindowAnchorY)
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.truck_icon_orange_repair)));
                } else if (statusInfo.equalsIgnoreCase("BATTERY DOWN")) {
                    vehicleMarker = zoomMap.addMarker(new MarkerOptions()
                            .position(new LatLng(latVal, longVal))
                            .title(regNo + " - " + getMovingStatusIfIgnOn(ignStatus))
                            .snippet(locationDesc + "\n" + getTimeDiff(locationTime))
                            .rotation(mBearing + 90)
                            .flat(true)
                            .anchor(0.5f, 0.5f)
                            .infoWindowAnchor(infoWindowAnchorX, infoWindowAnchorY)
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.truck_icon_orange_battery)));
                } else if (statusInfo.equalsIgnoreCase("GROUNDED")) {
                    vehicleMarker = zoomMap.addMarker(new MarkerOptions()
                            .position(new LatLng(latVal, longVal))
                            .title(regNo + " - " + getMovingStatusIfIgnOn(ignStatus))
                            .snippet(locationDesc + "\n" + getTimeDiff(locationTime))
                            .rotation(mBearing + 90)
                            .flat(true)
                            .anchor(0.5f, 0.5f)
                            .infoWindowAnchor(infoWindowAnchorX, infoWindowAnchorY)
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.truck_icon_yellow)));
                } else if (statusInfo.equalsIgnoreCase("DISPOSED VEHICLE")) {
                    vehicleMarker = zoomMap.addMarker(new MarkerOptions()
                            .position(new LatLng(latVal, longVal))
                            .title(regNo + " - " + getMovingStatusIfIgnOn(ignStatus))
                            .snippet(locationDesc + "\n" + getTimeDiff(locationTime))
                            .rotation(mBearing + 90)
                            .flat(true)
                            .anchor(0.5f, 0.5f)
                            .infoWindowAnchor(infoWindowAnchorX, infoWindowAnchorY)
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.truck_icon_yellow)));
                } else if (statusInfo.equalsIgnoreCase("EXTRACTED")) {
                    vehicleMarker = zoomMap.addMarker(new MarkerOptions()
                            .position(new LatLng(latVal, longVal))
                            .title(regNo + " - " + getMovingStatusIfIgnOn(ignStatus))
                            .snippet(locationDesc + "\n" + getTimeDiff(locationTime))
                            .rotation(mBearing + 90)
                            .flat(true)
                            .anchor(0.5f, 0.5f)
                            .infoWindowAnchor(infoWindowAnchorX, infoWindowAnchorY)
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.truck_icon_yellow)));
                } else if (statusInfo.equalsIgnoreCase("ACCIDENT")) {
                    vehicleMarker = zoomMap.addMarker(new MarkerOptions()
                            .position(new LatLng(latVal, longVal))
                            .title(regNo + " - " + getMovingStatusIfIgnOn(ignStatus))
                            .snippet(locationDesc + "\n" + getTimeDiff(locationTime))
                            .rotation(mBearing + 90)
                            .flat(true)
                            .anchor(0.5f, 0.5f)
                            .infoWindowAnchor(infoWindowAnchorX, infoWindowAnchorY)
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.truck_icon_accident)));
                } else if (statusInfo.equalsIgnoreCase("SIM PROBLEM")) {
                    vehicleMarker = zoomMap.addMarker(new MarkerOptions()
                            .position(new LatLng(latVal, longVal))
                            .title(regNo + " - " + getMovingStatusIfIgnOn(ignStatus))
                            .snippet(locationDesc + "\n" + getTimeDiff(locationTime))
                            .rotation(mBearing + 90)
                            .flat(true)
                            .anchor(0.5f, 0.5f)
                            .infoWindowAnchor(infoWindowAnchorX, infoWindowAnchorY)
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.truck_icon_sim_problem)));
                } else {
                    if (vehicleSpeed == 0) {
                        if (ignStatus.equalsIgnoreCase("IGN ON")) {
                            vehicleMarker = zoomMap.addMarker(new MarkerOptions()
                                    .position(new LatLng(latVal, longVal))
                                    .title(regNo + " - " + getMovingStatusIfIgnOn(ignStatus))
                                    .snippet(locationDesc + "\n" + getTimeDiff(locationTime))
                                    .rotation(mBearing + 90)
                                    .flat(true)
                                    .anchor(0.5f, 0.5f)
                                    .infoWindowAnchor(infoWindowAnchorX, infoWindowAnchorY)
                                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.truck_icon_ok_on_not_moving)));
                        } else {
                            vehicleMarker = zoomMap.addMarker(new MarkerOptions()
                                    .position(new LatLng(latVal, longVal))
                                    .title(regNo + " - " + getMovingStatusIfIgnOn(ignStatus))
                                    .snippet(locationDesc + "\n" + getTimeDiff(locationTime))
                                    .rotation(mBearing + 90)
                                    .flat(true)
                                    .anchor(0.5f, 0.5f)
                                    .infoWindowAnchor(infoWindowAnchorX, infoWindowAnchorY)
                                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.truck_icon_ok_off)));
                        }
                    } else {
                        vehicleMarker = zoomMap.addMarker(new MarkerOptions()
                                .position(new LatLng(latVal, longVal))
                                .title(regNo + " - " + getMovingStatusIfIgnOn(ignStatus))
                                .snippet(locationDesc + "\n" + getTimeDiff(locationTime))
                                .rotation(mBearing + 90)
                                .flat(true)
                                .anchor(0.5f, 0.5f)
                                .infoWindowAnchor(infoWindowAnchorX, infoWindowAnchorY)
                                .icon(BitmapDescriptorFactory.fromResource(R.drawable.truck_icon_ok_on)));
                    }
                }
                // Each replaces the marker before it, with the alarm check last, so alarm wins over
                // offline. vehicleMarker refers to the last marker added, and that is the one
                // refreshes move.
                if (motionStatus.equalsIgnoreCase("OFFLINE")) {
                    // The previous marker is removed first, so only one marker for the asset stays
                    // on the map.
                    vehicleMarker.remove();
                    vehicleMarker = zoomMap.addMarker(new MarkerOptions()
                            .position(new LatLng(latVal, longVal))
                            .title(regNo + " - " + getMovingStatusIfIgnOn(ignStatus))
                            .snippet(locationDesc + "\n" + getTimeDiff(locationTime))
                            .rotation(mBearing + 90)
                            .flat(true)
                            .anchor(0.5f, 0.5f)
                            .infoWindowAnchor(infoWindowAnchorX, infoWindowAnchorY)
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.truck_icon_yellow)));
                }
                if (isAlarm) {
                    // The same removal happens before the alarm marker is added. When an asset is
                    // both offline and alarmed, it ends with the alarm icon.
                    vehicleMarker.remove();
                    vehicleMarker = zoomMap.addMarker(new MarkerOptions()
                            .position(new LatLng(latVal, longVal))
                            .title(regNo + " - " + getMovingStatusIfIgnOn(ignStatus))
                            .snippet(locationDesc + "\n" + getTimeDiff(locationTime))
                            .rotation(mBearing + 90)
                            .flat(true)
                            .anchor(0.5f, 0.5f)
                            .infoWindowAnchor(infoWindowAnchorX, infoWindowAnchorY)
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.truck_icon_alarm)));
                }
            }

            // The trail is drawn 8 px wide in a fixed colour. It starts with the initial point,
            // and the list it is kept in step with is seeded on the next line.
            PolylineOptions options = new PolylineOptions().add(new LatLng(latVal, longVal)).width(8).color(Color.parseColor("#0362fc"));

            trailingPolyline = zoomMap.addPolyline(options);
            polyLinePoints.add(new LatLng(latVal, longVal));
            // The first request goes out immediately instead of waiting for the loop. Its
            // onPostExecute clears the pending flag, which lets the loop take over from then on.
            new AsyncGetAssetLocation().execute();
        } catch (NullPointerException e){
            e.printStackTrace();
            Toast.makeText(LiveTrackingActivity.this, "Sorry, unable to zoom to that vehicle", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Applies the dark map style when the system is in night mode, and the light style otherwise.
     * A missing style resource is logged, and a NullPointerException is caught; that happens when
     * it runs before onMapReady has set zoomMap.
     */
    private void setMapStyle(){
        // The mask keeps only the night bits. NIGHT_NO and NIGHT_UNDEFINED both leave hasDarkTheme
        // false.
        int nightModeFlags = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        boolean hasDarkTheme = false;
        switch (nightModeFlags) {
            case Configuration.UI_MODE_NIGHT_YES:
                // device uses dark mode
                hasDarkTheme = true;
                break;
        }

        int styleId = hasDarkTheme ? R.raw.map_style_dark : R.raw.map_style_light;

        try {
            // Customise the styling of the base map using a JSON object defined
            // in a raw resource file.
            zoomMap.setMapStyle(
                    MapStyleOptions.loadRawResourceStyle(
                            this, styleId));

        } catch (Resources.NotFoundException e) {
            Log.e("MAP_STYLE_EXCEPTION", e.getLocalizedMessage());
        } catch (NullPointerException e){
            e.printStackTrace();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // When this callback runs on a theme switch, it restyles the existing map instead of
        // leaving the old style in place.
        super.onConfigurationChanged(newConfig);
        // Checks the dark mode on switching theme
        setMapStyle();
    }

    /**
     * Slides a marker in a straight line of latitude and longitude to toPosition over 500 ms, with
     * frames posted about 16 ms apart on a new main-thread handler. For example, from (0, 0) to
     * (1, 2), the frame at 250 ms gives v = 0.5 and a position of (0.5, 1).
     */
    private void animateMarker(final Marker marker, final LatLng toPosition) {
        final LatLng startPosition = marker.getPosition();
        final long start = SystemClock.uptimeMillis();
        final Interpolator interpolator = new LinearInterpolator();
        final float durationInMs = 500;
        final Handler handler = new Handler();

        handler.post(new Runnable() {
            long elapsed;
            float t;
            float v;

            @Override
            public void run() {
                // Calculate progress using interpolator
                elapsed = SystemClock.uptimeMillis() - start;
                // Elapsed time over duration gives the fraction done. A late frame can push t past
                // 1, and LinearInterpolator returns t unchanged.
                t = elapsed / durationInMs;
                v = interpolator.getInterpolation(t);

                double lat = (toPosition.latitude - startPosition.latitude) * v + startPosition.latitude;
                double lon = (toPosition.longitude - startPosition.longitude) * v + startPosition.longitude;
                marker.setPosition(new LatLng(lat, lon));

                // Once t reaches 1, the position just computed may lie slightly past the target.
                // The else branch sets it to the target exactly and stops posting.
                if (t < 1.0) {
                    // Post again 16ms later.
                    handler.postDelayed(this, 16);
                } else {
                    marker.setPosition(toPosition);
                }
            }
        });

    }

    /**
     * Adds the motion state for ignition-on, using the vehicleSpeed field. For example, speed 40
     * gives "IGN ON & MOVING" and speed 0 gives "IGN ON & NOT MOVING"; any other input is returned
     * as it is. The == test compares references. It matches the "IGN ON" literal from
     * ignStatusConvert, because equal string literals share one instance.
     */
    String getMovingStatusIfIgnOn(String ignStatus){
        if(ignStatus == "IGN ON"){
            if(vehicleSpeed > 0){
                ignStatus = "IGN ON & MOVING";
            } else{
                ignStatus = "IGN ON & NOT MOVING";
            }
        }

        return ignStatus;
    }

    /**
     * Gives a short upper-case age for the time-since-last-motion badge, using the thresholds of
     * getTime. For example, 3 days 5 hours is 277,200,000 ms, which divides by 86,400,000 to 3 and
     * gives "3 DAYS". A parse failure or null input gives an empty string.
     */
    String getTimeSinceLastMotion(String lastMotionTime){
        try {
            String PATTERN_SERVICE_TIME_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";
            SimpleDateFormat input = new SimpleDateFormat(PATTERN_SERVICE_TIME_FORMAT, Locale.ENGLISH);

            Date dt = input.parse(lastMotionTime);
            input.format(dt);
            Date dtNow = Calendar.getInstance().getTime();
            long diff = dtNow.getTime() - dt.getTime();

            String timeIndicator = "";
            if(diff < 60000){
                // Any age under a minute, including a negative one, shows as "~1 MIN".
                timeIndicator = "~1 MIN";
            } else if(diff < 3600000){
                if(diff/60000 == 1) {
                    timeIndicator = diff / 60000 + " MIN";
                } else{
                    timeIndicator = diff / 60000 + " MINS";
                }
            } else if(diff < 86400000){
                if(diff/3600000 == 1) {
                    timeIndicator = diff / 3600000 + " HR";
                } else {
                    timeIndicator = diff / 3600000 + " HRS";
                }
            } else if(diff < 604800000){
                if(diff/86400000 == 1) {
                    timeIndicator = diff / 86400000 + " DAY";
                } else{
                    timeIndicator = diff / 86400000 + " DAYS";
                }
            } else{
                if(diff/604800000 == 1) {
                    timeIndicator = diff / 604800000 + " WK";
                } else{
                    timeIndicator = diff / 604800000 + " WKS";
                }
            }
            return timeIndicator;
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        } catch (NullPointerException e){
            e.printStackTrace();
            return "";
        }
    }

    /**
     * One POST to the asset location service, carrying the unit id and the user id. The result
     * string is "success" with a parsed body, "error" for a status other than 200, "exception" for
     * I/O or JSON failures, or "domainError" for a timeout or unknown host. onPostExecute treats
     * anything but "success" as a failure and clears the pending flag in every case.
     */
    private class AsyncGetAssetLocation extends AsyncTask< String, String, String > {
        HttpURLConnection conn;
        /**
         * Starts as an empty object and is replaced only when a 200 response parses.
         */
        JSONObject returnedJSON = new JSONObject();
        String TAG = "RETRIEVE ASSET LOCATION";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread before the background work. It blocks the refresh loop from
            // launching another request.
            isAsyncGetAssetLocationInProgress = true;
        }

        @Override
        protected String doInBackground(String...strings) {
            // Stays "domainError" when the timeout or unknown-host handlers below run, because
            // those handlers do not assign a result.
            String responseString = "domainError";
            String serviceUrl = "https://settings.tracking-service.example/api/AssetManagement/GetAssetLocation";
            try {
                url = new URL(serviceUrl);
            } catch (MalformedURLException e) {
                e.printStackTrace();
                responseString = "exception";
                return responseString;
            }

            try {
                //Setup the request and open the connection
                conn=(HttpURLConnection) url.openConnection();
                // The read and connect timeouts are 120 seconds each. A stalled request keeps the
                // pending flag set, and so holds off further polls, for up to that long per phase.
                conn.setReadTimeout(1000 * 120);
                conn.setConnectTimeout(1000 * 120);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
                conn.setRequestProperty("Accept", "application/json");

                conn.setDoInput(true);
                conn.setDoOutput(true);

                // A missing CLIENT_USER_ID is sent as 0.
                int clientUserId = getSharedPreferences("SHARED_PREFS", MODE_PRIVATE).getInt("CLIENT_USER_ID", 0);
                JSONObject jsonBody = new JSONObject();
                jsonBody.put("unit_id", unitId);
                jsonBody.put("user_id", clientUserId);

                // getOutputStream opens the connection and sends the JSON body as UTF-8. The later
                // connect() is then ignored by HttpURLConnection, because the connection is
                // already established.
                DataOutputStream os = new DataOutputStream(conn.getOutputStream());
                os.write(jsonBody.toString().getBytes("UTF-8"));
                os.flush();
                os.close();

                conn.connect();

                // Only a 200 response is read and parsed. Any other code gives "error" without
                // reading the body.
                int response_code = conn.getResponseCode();
                // Check if successful connection made
                if (response_code == HttpURLConnection.HTTP_OK) {
                    // Read data sent from server
                    InputStream input = conn.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(input));
                    StringBuilder result = new StringBuilder();
                    String line;

                    // Lines are joined with newlines. JSONObject requires an object at the top
                    // level, so a top-level array or malformed body raises JSONException and gives
                    // "exception".
                    while ((line = reader.readLine()) != null) {
                        result.append(line).append("\n");
                    }

                    // Pass response string to object
                    returnedJSON = new JSONObject(result.toString());

                    responseString = "success";
                } else {
                    responseString = "error";
                }
            } catch (SocketTimeoutException e) {
                // Both exception types are IOException subclasses. Java requires them to be caught
                // before IOException, and the result stays "domainError".
                e.printStackTrace();
            } catch (UnknownHostException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
                responseString = "exception";
            } catch (JSONException e) {
                e.printStackTrace();
                responseString = "exception";
            } finally {
                // The connection is released on every path once the try block has been entered.
                conn.disconnect();
            }

            return responseString;
        }

        @Override
        protected void onPostExecute(String result) {

            // Runs on the main thread. Only "success" is parsed; every other result shows the
            // server-difficulty toast. The pending flag is cleared after either branch, so the
            // next launching tick can send again.
            if(result.equalsIgnoreCase("success")) {
                Log.d(TAG, "SUCCESS");
                try {
                    // The list is rebuilt on each success, so alerts from an earlier response do
                    // not carry over.
                    alertsList = new ArrayList<String>();

                    // Replaces the client id with the server's value. This changes the list check
                    // in refreshVehicleDetailsAndMarker.
                    clientId = returnedJSON.optInt("client_id");
                    // optJSONObject returns null for a missing object. The optString call then
                    // throws NullPointerException, which the catch below turns into a toast
                    // without updating anything.
                    String first_name = returnedJSON.optJSONObject("contacts").optString("first_name");
                    String last_name = returnedJSON.optJSONObject("contacts").optString("last_name");
                    String phoneNumber = returnedJSON.optJSONObject("contacts").optString("phone");

                    String locationTime = returnedJSON.optString("fix_time");
                    String locationDesc = returnedJSON.optString("location");

                    int vehicleSpeed = returnedJSON.optInt("speed");
                    int vehicleCourse = returnedJSON.optInt("course");
                    int vehicleOdometer = returnedJSON.optInt("mileage");

                    // Converts the service's value into the 1/0 convention that
                    // refreshVehicleDetailsAndMarker and ignStatusConvert use. The service's 0
                    // becomes 1, and any other value, including a missing one read as 0 by optInt,
                    // ends up following the same rule.
                    int ignStatus = returnedJSON.optInt("ignition_status");
                    if (ignStatus == 0) {
                        ignStatus = 1; // Ignition is ON
                    } else {
                        ignStatus = 0; //Ignition is OFF
                    }

                    int fuelLevel = returnedJSON.optInt("total_fuel");
                    // The first coordinate is taken as latitude and the second as longitude.
                    // JSONArray.optDouble gives NaN for a missing index.
                    double latitudeVal = returnedJSON.optJSONObject("rawgpsfix").optJSONArray("coordinates").optDouble(0);
                    double longitudeVal = returnedJSON.optJSONObject("rawgpsfix").optJSONArray("coordinates").optDouble(1);

                    String assetSatus = "";
                    // ONLINE is split by speed: for example, speed 12 gives "MOTION" and speed 0
                    // gives "STOPPED". Other values such as "OFFLINE" pass through unchanged.
                    String motionStatus = returnedJSON.optString("motion_status");
                    if(motionStatus.equalsIgnoreCase("ONLINE")){
                        if(vehicleSpeed > 0){
                            motionStatus = "MOTION";
                        } else{
                            motionStatus = "STOPPED";
                        }
                    }

                    // A missing alerts array is null here, and its length() call throws into the
                    // NullPointerException handler.
                    JSONArray assetAlerts = returnedJSON.optJSONArray("alerts");
                    for (int i = 0; i < assetAlerts.length(); i++) {
                        String alert = assetAlerts.optString(i);
                        alertsList.add(alert);
                    }
                    // The asset status name sits two objects deep. A missing level throws
                    // NullPointerException, which the catch below handles.
                    assetSatus = returnedJSON.optJSONObject("assets").optJSONObject("assetStatuses").optString("name");

                    // optString returns an empty string for a missing key, which shows "-" in the
                    // badge.
                    String motionStatusDate = returnedJSON.optString("last_motion_time");

                    // The registration comes from the regNo field read in onCreate, not from the
                    // response. The driver name is trimmed, so when both name parts are empty it
                    // becomes "" and the panel shows "Driver Unknown".
                    VehicleObject sampleVehicle = new VehicleObject(unitId, regNo, (first_name + " " + last_name).trim(), "", locationTime, locationDesc, vehicleSpeed, vehicleCourse, vehicleOdometer,
                            ignStatus, fuelLevel, latitudeVal, longitudeVal, "", "", assetSatus, phoneNumber, "true", "false", "false", motionStatus, motionStatusDate, "", false, "");

                    // The panel and marker are updated only after every field has been read, so a
                    // missing field leaves the previous display unchanged.
                    refreshVehicleDetailsAndMarker(sampleVehicle);

                } catch (NullPointerException e1) {
                    e1.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Unable to get asset location", Toast.LENGTH_LONG).show();
                }

            }else {
                Log.d(TAG, "ERROR");
                Toast.makeText(LiveTrackingActivity.this, "Sorry, experiencing difficulty connecting to the server.", Toast.LENGTH_LONG).show();
            }

            // reset the async task in progress state
            isAsyncGetAssetLocationInProgress = false;
        }
    }
}
