/*
 * Shows one vehicle's recorded route for a chosen time window on a Google map, marks the points
 * that carry alerts, highlights fast stretches and can replay the route with a moving marker.
 * onCreate uses the intent extras to pick a row from the local vehicles table, wires the date
 * pickers and buttons, and requests the map; onMapReady then stores the map and centres it on that
 * row's coordinates. The plot button checks the range and starts AsyncRetrieveHistory, which posts
 * the unit id and dates in the background and stores the parsed reply in returnedJSONHistory. Its
 * onPostExecute draws the route, the start and end markers and the alert markers. The playback
 * button reads the same stored reply, and animateMarker chains one ValueAnimator per segment,
 * sharing iterVal, animationDuration and currentAnimator with the seek bar, the speed buttons and
 * stopPlayback.
 */
package com.example.bluetraxappandroid;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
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
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.maps.android.ui.IconGenerator;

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
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlotViolationsActivity extends FragmentActivity implements OnMapReadyCallback {

    public static final String TAG = "PlotViolations";
    private TextView regNoTextView;
    private GoogleMap violationsMap;
    /**
     * Start and end of the requested window, read by the plot button. The picker callbacks replace
     * these with new Calendar objects instead of changing the current ones.
     */
    private Calendar setEndDate;
    private Calendar setStartDate;
    private Button backButton;
    private TextView startDateAndTime;
    private TextView endDateAndTime;
    /**
     * Has no pattern, so it formats with the locale's default short date and time layout. The
     * pickers format the same way, so the field text looks the same before and after a pick.
     */
    private SimpleDateFormat defaultSdf;
    private Button plotButton;
    private ProgressBar pdLoading;
    private String startDateString;
    private String endDateString;
    private String regNoPassed;
    private String regNoSearchPassed;
    private String dbSelection;
    private String[] dbSelectionArgs;
    /**
     * Row index within the cursor, which is sorted by id in descending order. It stays 0 unless a
     * CLICK_POSITION extra is present and REG_NO is absent.
     */
    private int clickPosition = 0;
    private Cursor mCursor;
    private URL url;
    private JSONObject returnedJSONViolations;
    private JSONObject returnedJSONHistory;
    /**
     * Holds the unit id of the selected vehicle. The history request reads only element 0.
     */
    private JSONArray unitArr = new JSONArray();
    private String unitIdString;
    /**
     * Index of the route point that the current playback segment moves towards. It starts at 1
     * because segment 1 runs from point 0 to point 1. Being static, it is shared by every instance
     * of this activity, which is why the plot button, the end of playback and onDestroy all set it
     * back to 1.
     */
    private static int iterVal;
    private TextView locationTimeTextView;
    private Button playbackButton;
    private Button pausePlaybackButton;
    private Button resumePlaybackButton;
    private Button layerChangeButton;
    private SeekBar progressSeekBar;
    /**
     * Milliseconds per playback segment. Each speed step up halves it with integer division: 2X is
     * 500, 3X is 250, 4X is 125 and 5X is 62.
     */
    private int animationDuration;
    private int animationSpeed;
    /**
     * Animator of the segment that was started most recently. stopPlayback uses it to halt a chain
     * that is still running.
     */
    private ValueAnimator currentAnimator;
    private Button speedUpPlaybackButton;
    private Button slowDownPlaybackButton;
    private TextView playbackSpeedTextView;
    private ConstraintLayout playbackButtonsLayout;
    private boolean asyncRetrieveHistoryRedirected;
    private boolean asyncPlotViolationsRedirected;
    private ArchiveLocsQuery.Data graphqlResponse;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plot_violations);
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.sample_main_layout), (v, windowInsets) -> {
            Insets insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());
            // Pad the layout so its content is not drawn under the system bars
            v.setPadding(insets.left, insets.top, insets.right, insets.bottom);

            // The insets are returned without being consumed, so child views can still read them.
            return windowInsets;
        });

        //Set fonts to Abel
        Typeface abel = Typeface.createFromAsset(getAssets(), "font/abel-regular.ttf");
        // Requests the bold style of the loaded Abel face. Every labelled view below receives this
        // one instance.
        abel = Typeface.create(abel, Typeface.BOLD);

        backButton = findViewById(R.id.back_button_violations_plot);
        startDateAndTime = findViewById(R.id.from_date);
        startDateAndTime.setTypeface(abel);
        endDateAndTime = findViewById(R.id.to_date);
        endDateAndTime.setTypeface(abel);
        plotButton = findViewById(R.id.plot_violations_button);
        plotButton.setTypeface(abel);
        pdLoading = findViewById(R.id.round_progress_bar);
        regNoTextView = findViewById(R.id.reg_no_violations_plot);
        regNoTextView.setTypeface(abel);
        locationTimeTextView = findViewById(R.id.location_time_violations_plot);
        locationTimeTextView.setTypeface(abel);
        playbackButton = findViewById(R.id.playback_violations_button);
        pausePlaybackButton = findViewById(R.id.pause_playback_violations_button);
        resumePlaybackButton = findViewById(R.id.resume_playback_violations_button);
        layerChangeButton = findViewById(R.id.plot_violations_layer_change_button);
        progressSeekBar = findViewById(R.id.violations_seek_progress);
        playbackButtonsLayout = findViewById(R.id.violations_playback_menu);
        speedUpPlaybackButton = findViewById(R.id.speed_up_playback_button_plot_violations_activity);
        slowDownPlaybackButton = findViewById(R.id.slow_down_playback_button_plot_violations_activity);
        playbackSpeedTextView = findViewById(R.id.playback_speed_textview_plot_violations_activity);

        // Playback controls stay hidden until a history reply is drawn. onPostExecute and
        // violationHistoryPlayback make them visible again.
        locationTimeTextView.setVisibility(View.GONE);
        playbackButton.setVisibility(View.GONE);
        resumePlaybackButton.setVisibility(View.GONE);
        pausePlaybackButton.setVisibility(View.GONE);
        progressSeekBar.setVisibility(View.GONE);
        playbackButtonsLayout.setVisibility(View.GONE);
        speedUpPlaybackButton.setVisibility(View.GONE);
        slowDownPlaybackButton.setVisibility(View.GONE);
        playbackSpeedTextView.setVisibility(View.GONE);

        defaultSdf = new SimpleDateFormat();

        //Set calendar instances to 24 hours ago and to now
        setStartDate = Calendar.getInstance(Locale.getDefault());
        setStartDate.add(Calendar.DATE, -1);
        setEndDate = Calendar.getInstance(Locale.getDefault());

        //Set initial values for the datepickers, which demo the format of the dates to be entered
        startDateAndTime.setText(defaultSdf.format(setStartDate.getTime()));
        endDateAndTime.setText(defaultSdf.format(setEndDate.getTime()));

        iterVal = 1; //Set iterVal for location marker animation.
        animationDuration = 500; //Initial duration of each animation step
        animationSpeed = 2; //Initial playback speed, shown as 2X
        asyncRetrieveHistoryRedirected = false;
        asyncPlotViolationsRedirected = false;

        // The stored user name and password default to empty strings when they are absent. The
        // plot button listener captures them and passes them as task arguments.
        SharedPreferences prefs = getSharedPreferences("SHARED_PREFS", MODE_PRIVATE);
        String prefsUserName = prefs.getString("USER_NAME", "");
        String prefsUserPass = prefs.getString("PASSWORD", "");

        Intent intentExtras = getIntent();
        // An empty selection tells getServerCursor to query every vehicle row without a filter.
        dbSelection = "";

        // When there are no extras at all, clickPosition stays 0 and the vehicle with the highest
        // id is shown.
        if (intentExtras.getExtras() != null)
        {
            if (intentExtras.hasExtra("REG_NO"))
            {
                //User wants to view just one vehicle
                regNoPassed = intentExtras.getStringExtra("REG_NO");

                // REG_NO takes precedence over CLICK_POSITION. clickPosition stays 0 here, so the
                // first LIKE match, the one with the highest id, is used. Without wildcards LIKE
                // matches the whole registration number, so "AB1" does not match "XAB12".
                dbSelection = VehiclesDBHelper.getColumnNameRegNo() + " LIKE ?";
                // SQLite LIKE also ignores case for ASCII letters, so "ab1" finds the row "AB1".
                dbSelectionArgs = new String[]{regNoPassed};
            }
            else if(intentExtras.hasExtra("CLICK_POSITION"))
            {
                //User selected a vehicle by its list position, optionally within a search query
                clickPosition = intentExtras.getIntExtra("CLICK_POSITION", 0);

                // Without DB_QUERY, clickPosition counts rows in the full unfiltered list.
                if (intentExtras.hasExtra("DB_QUERY"))
                {
                    regNoSearchPassed = intentExtras.getStringExtra("DB_QUERY");
                    dbSelection = VehiclesDBHelper.getColumnNameRegNo() + " LIKE ?";
                    // The % wildcards make this a substring search, so "AB" finds both "AB1" and
                    // "XAB12". clickPosition then counts only within the matching rows, still
                    // sorted by id in descending order.
                    dbSelectionArgs = new String[]{"%" + regNoSearchPassed + "%"};
                }
            }
        }

        // Must run after dbSelection and dbSelectionArgs are set above, because the query reads
        // both.
        mCursor = getServerCursor();

        // moveToPosition reports a bad position by returning false rather than by throwing. In
        // that case the column read in the next try block throws CursorIndexOutOfBoundsException,
        // and that block handles it.
        try
        {
            //Move cursor to position of vehicle for which violations are being plotted
            mCursor.moveToPosition(clickPosition);
        }
        catch (CursorIndexOutOfBoundsException e)
        {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "Unable to open violations page", Toast.LENGTH_SHORT).show();
            // finish() only schedules the close, so the rest of onCreate still runs after this.
            finish();
        }

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The map may still be null if the user leaves before onMapReady has run.
                if (violationsMap != null)
                {
                    violationsMap.clear();
                }
                finish();
            }
        });

        startDateAndTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDateTimePickerStart();
            }
        });

        endDateAndTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDateTimePickerEnd();
            }
        });

        // getMapAsync calls onMapReady later on the main thread. Until that happens violationsMap
        // is null.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.plot_violations_map_container_fragment);
        mapFragment.getMapAsync(this);

        try
        {
            //Set unit Id of a vehicle whose violations are to be fetched
            String currentUnitId = mCursor.getString(mCursor.getColumnIndexOrThrow(VehiclesDBHelper.getColumnNameUnitId()));
            unitArr.put(currentUnitId);
            // The unit id is kept both as text and in unitArr. The request body is built from
            // unitArr.
            unitIdString = currentUnitId;

            //Set text for regNoTextView in relation to vehicle being viewed
            String currentRegNumStr = mCursor.getString(mCursor.getColumnIndexOrThrow(VehiclesDBHelper.getColumnNameRegNo()));
            currentRegNumStr = currentRegNumStr + " VIOLATIONS AND ALERTS";
            regNoTextView.setText(currentRegNumStr);
        }
        catch (CursorIndexOutOfBoundsException e)
        {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "Unable to open violations page", Toast.LENGTH_SHORT).show();
            finish();
        }
        catch (NullPointerException e)
        {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "Unable to open violations page", Toast.LENGTH_SHORT).show();
            finish();
        }

        plotButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each empty field gets its own error. The request is sent only when both fields
                // hold text.
                if (startDateAndTime.getText().equals("") || startDateAndTime.getText() == null)
                {
                    startDateAndTime.setError("Please enter the start date and time.");
                }

                if (endDateAndTime.getText().equals("") || endDateAndTime.getText() == null)
                {
                    endDateAndTime.setError("Please enter the end date and time.");
                }

                if (!startDateAndTime.getText().equals("") && startDateAndTime.getText() != null && !endDateAndTime.getText().equals("") && endDateAndTime.getText() != null)
                {
                    startDateAndTime.setError(null);
                    endDateAndTime.setError(null);

                    //Ensure that date range entered is less than 5 days
                    long startSeconds = setStartDate.getTimeInMillis();
                    long endSeconds = setEndDate.getTimeInMillis();
                    long millisDifference = endSeconds - startSeconds;
                    long daysDifference = TimeUnit.MILLISECONDS.toDays(millisDifference);

                    // Checked before the length limit, so an end before the start always gets this
                    // message. Equal start and end give a difference of zero and are accepted.
                    if (millisDifference < 0)
                    {
                        endDateAndTime.setError("Please enter an end date after the start date");
                        Toast.makeText(PlotViolationsActivity.this, "Please enter an end date after the start date", Toast.LENGTH_LONG).show();
                    }
                    else if (daysDifference > 4)
                    {
                        startDateAndTime.setError("Please enter a period of less than 5 days");
                        endDateAndTime.setError("Please enter a period of less than 5 days");
                        Toast.makeText(PlotViolationsActivity.this, "Please enter a period of less than 5 days", Toast.LENGTH_LONG).show();
                    }
                    else
                    {
                        startDateAndTime.setError(null);
                        endDateAndTime.setError(null);

                        //Clear violations map
                        violationsMap.clear();

                        //Stop any playback still running on the previous route
                        stopPlayback();

                        iterVal = 1; //Reset iterVal in case of multiple vehicle playback

                        //Format date string appropriately
                        SimpleDateFormat sdfDateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                        //Default time zone will be used
                        sdfDateTime.setTimeZone(TimeZone.getDefault());
                        startDateString = sdfDateTime.format(setStartDate.getTime());
                        endDateString = sdfDateTime.format(setEndDate.getTime());

                        // An AsyncTask instance can run only once, so each click creates a new
                        // one.
                        AsyncRetrieveHistory asyncRetrieveHistory = new AsyncRetrieveHistory();
                        asyncRetrieveHistory.execute("http://api.tracking.example/tracking_api", prefsUserName, prefsUserPass);
                    }
                }
            }
        });

        // Playback reads the reply stored by the last successful request. The button is shown only
        // after such a reply.
        playbackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Plot history
                violationHistoryPlayback();

                // Playback starts by swapping the play button for pause. animateMarker swaps them
                // back when the route ends.
                fadeButtonOut(playbackButton);
                fadeButtonIn(pausePlaybackButton);
            }
        });
    }

    //Date and time picker for inputting start date/time
    private void showDateTimePickerStart()
    {
        // Gives the dialogs their starting values only, set to 24 hours before now. The chosen
        // values go into pickedStartDate.
        Calendar todayDate = Calendar.getInstance(Locale.getDefault());
        todayDate.add(Calendar.DATE, -1);
        // The picked start begins at 24 hours before now and replaces the start once a time is set.
        // Seconds and milliseconds stay as they were at that moment, because only the date, hour
        // and minute are set later.
        final Calendar pickedStartDate = Calendar.getInstance(Locale.getDefault());
        pickedStartDate.add(Calendar.DATE, -1);
        // The date is chosen first and the time dialog opens from its callback. setStartDate
        // changes only when a time is set, so cancelling either dialog leaves the window start as
        // it was.
        DatePickerDialog datePickerFrom = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // The month arrives zero-based from DatePicker, which matches Calendar's month
                // numbering.
                pickedStartDate.set(year, month, dayOfMonth);

                TimePickerDialog timePickerFrom = new TimePickerDialog(PlotViolationsActivity.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        pickedStartDate.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        pickedStartDate.set(Calendar.MINUTE, minute);
                        // pickedStartDate is a new object each time the dialog opens, so the
                        // calendar stored here is not shared with an earlier pick.
                        setStartDate = pickedStartDate;
                        SimpleDateFormat sdf = new SimpleDateFormat();
                        startDateAndTime.setText(sdf.format(setStartDate.getTime()));
                    }
                }, todayDate.get(Calendar.HOUR_OF_DAY), todayDate.get(Calendar.MINUTE), false);
                timePickerFrom.show();
            }
        }, todayDate.get(Calendar.YEAR), todayDate.get(Calendar.MONTH), todayDate.get(Calendar.DATE));
        datePickerFrom.show();
    }

    //Date and time picker for inputting end date/time
    private void showDateTimePickerEnd()
    {
        // Starting values for the end dialogs, set to the current moment.
        Calendar todayDate = Calendar.getInstance(Locale.getDefault());
        // The picked end begins at now and replaces the end once a time is set. Seconds keep
        // their value from this moment.
        final Calendar pickedEndDate = Calendar.getInstance(Locale.getDefault());
        // The same two-step flow as the start picker. setEndDate is replaced only after a time is
        // chosen.
        DatePickerDialog datePickerTo = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                pickedEndDate.set(year, month, dayOfMonth);

                TimePickerDialog timePickerTo = new TimePickerDialog(PlotViolationsActivity.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        pickedEndDate.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        pickedEndDate.set(Calendar.MINUTE, minute);
                        setEndDate = pickedEndDate;
                        SimpleDateFormat sdf = new SimpleDateFormat();
                        endDateAndTime.setText(sdf.format(setEndDate.getTime()));
                    }
                }, todayDate.get(Calendar.HOUR_OF_DAY), todayDate.get(Calendar.MINUTE), false);
                timePickerTo.show();
            }
        }, todayDate.get(Calendar.YEAR), todayDate.get(Calendar.MONTH), todayDate.get(Calendar.DATE));
        datePickerTo.show();
    }

    //Zoom Google Maps such that all retrieved LatLngs are visible on map
    private void zoomRoute(GoogleMap googleMap, List<LatLng> lstLatLngRoute) {
        // LatLngBounds.Builder cannot build from zero points, so an empty or missing route returns
        // early and the camera stays where it is.
        if (googleMap == null || lstLatLngRoute == null || lstLatLngRoute.isEmpty()) {
            return;
        }
        LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
        for (LatLng latLngPoint : lstLatLngRoute) {
            boundsBuilder.include(latLngPoint);
        }
        // The 200-pixel padding keeps the outermost points away from the map edges.
        googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(), 200));
    }

    //Database query
    private Cursor getServerCursor()
    {
        // The helper is shared through getInstance. The cursor it returns belongs to this activity
        // and is closed in onDestroy.
        VehiclesDBHelper dbHelper = VehiclesDBHelper.getInstance(this);
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        //Data have to be ordered by id so that when clickPosition is used to move the cursor,
        //Violations will be plotted for the correct vehicle
        String[] projTrackDB = {
                VehiclesDBHelper.getColumnNameId(),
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
                VehiclesDBHelper.getColumnNameIsAlarm()
        };

        // With ids 7, 5 and 2, position 0 is id 7 and position 1 is id 5. The screen that sends
        // clickPosition must count in this same order.
        String sortOrderTrackDB =
                VehiclesDBHelper.getColumnNameId() + " DESC";

        Cursor cursor;

        // An empty dbSelection means that neither REG_NO nor DB_QUERY selected a filter.
        if (dbSelection.equalsIgnoreCase(""))
        {
            //User wants to view all vehicles
            cursor = db.query(
                    VehiclesDBHelper.getTableName(),
                    projTrackDB,
                    null,
                    null,
                    null,
                    null,
                    sortOrderTrackDB
            );
        }
        else
        {
            //user wants to view one vehicle
            cursor = db.query(
                    VehiclesDBHelper.getTableName(),
                    projTrackDB,
                    dbSelection,
                    dbSelectionArgs,
                    null,
                    null,
                    sortOrderTrackDB
            );
        }

        return cursor;
    }

    //Google Maps initial positioning
    @Override
    public void onMapReady(final GoogleMap googleMap) {

        // Every other use of violationsMap in this class depends on this assignment.
        violationsMap = googleMap;

        setMapStyle();

        layerChangeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches only between normal and hybrid. Any other map type is left unchanged.
                if (violationsMap.getMapType() == GoogleMap.MAP_TYPE_NORMAL)
                {
                    violationsMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                }
                else if (violationsMap.getMapType() == GoogleMap.MAP_TYPE_HYBRID)
                {
                    violationsMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                }
            }
        });

        // Set before any marker is added, so every marker placed later on this map uses this
        // adapter for its info window.
        violationsMap.setInfoWindowAdapter(new CustomInfoWindowAdapter(this));

        try
        {
            //Initial position of map
            Double latitudeVal = Double.valueOf((mCursor.getString(mCursor.getColumnIndexOrThrow(VehiclesDBHelper.getColumnNameLatitudeVal()))));
            Double longitudeVal = Double.valueOf((mCursor.getString(mCursor.getColumnIndexOrThrow(VehiclesDBHelper.getColumnNameLongitudeVal()))));
            LatLng positionOnMap = new LatLng(latitudeVal, longitudeVal);
            // Centres on the vehicle's last stored position at zoom level 10 until a route is
            // drawn and zoomRoute refits the view.
            violationsMap.moveCamera(CameraUpdateFactory.newLatLngZoom(positionOnMap, 10));
            violationsMap.getUiSettings().setCompassEnabled(false);
            violationsMap.getUiSettings().setMapToolbarEnabled(false);
        }
        catch (CursorIndexOutOfBoundsException e)
        {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "Unable to open violations page", Toast.LENGTH_SHORT).show();
            finish();
        }
        catch (NullPointerException e)
        {
            e.printStackTrace();
            Toast.makeText(PlotViolationsActivity.this, "Unable to open violations page", Toast.LENGTH_LONG).show();
            finish();
        }
    }

    //Set appropriate map style, depending on phone's dark mode setting
    private void setMapStyle() {
        // Checks only the night bits of uiMode, so the dark style is used exactly when night mode
        // is on.
        int resId = ((getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) ==
                Configuration.UI_MODE_NIGHT_YES) ? R.raw.map_style_dark : R.raw.map_style_light;
        try{
            // If this runs before onMapReady, violationsMap is null and the NullPointerException
            // below is caught.
            violationsMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(this, resId));
        }catch (Resources.NotFoundException e){
            Log.e("MAP_STYLE_EXCEPTION", e.getLocalizedMessage());
        }catch (NullPointerException e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reapplies the style so the map follows a switch between dark and light mode.
        setMapStyle();
    }

    //Loop through records, determining which had alarms and then plotting them as markers on the map
    private void plotViolations() {
        //Create array of violations (alarms)
        try
        {
            // optJSONArray returns null when "data" is missing or is not an array. The length call
            // then throws NullPointerException, which is caught below.
            JSONArray arrayHistory = returnedJSONHistory.optJSONArray("data");
            int numInstances = arrayHistory.length();

            // A reply without points shows a message and adds no markers.
            if (numInstances > 0)
            {
                for (int i = 0; i < numInstances; i++)
                {
                    JSONObject jsonObject = arrayHistory.getJSONObject(i);

                    //Get longitude and latitude values from the JSON Entry
                    Double longitudeVal = jsonObject.optDouble("longitude");
                    Double latitudeVal = jsonObject.optDouble("latitude");

                    //Position on map
                    LatLng positionOnMap = new LatLng(latitudeVal, longitudeVal);

                    //Place marker on map if an alert was detected
                    if (jsonObject.optJSONArray("alerts").length() > 0)
                    {
                        //Add marker to map. InfoWindow will display reason for the alert, as well as lat/lng values
                        violationsMap.addMarker(new MarkerOptions()
                                .position(positionOnMap)
                                .title(jsonObject.optJSONArray("alerts").get(0).toString())
                                .snippet(getTime(jsonObject.optString("fixtime"), jsonObject.optInt("device_timezone"))
                                        + "\n" + jsonObject.optString("location") + "\n" + jsonObject.optDouble("speed") + " KPH"
                                        + "\nLat: " + latitudeVal + "\nLng: " + longitudeVal)
                                .anchor((float) 0.5, (float) 0.5)
                                .icon(BitmapDescriptorFactory.fromResource(R.drawable.violation_position_icon)));
                    }
                }
            }
            else
            {
                Toast.makeText(getApplicationContext(), "There are no violations for this vehicle between those dates.", Toast.LENGTH_LONG).show();
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "Error plotting violations", Toast.LENGTH_LONG).show();
        }
        catch (NullPointerException e)
        {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "Error plotting violations", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Plots route history with polylines
     */
    private void violationHistoryPlayback()
    {
        try
        {
            // Reads the same stored array that onPostExecute drew, so the replay follows the
            // plotted route.
            JSONArray arrayHistory = returnedJSONHistory.optJSONArray("data");
            int numInstances = arrayHistory.length();
            List<LatLng> lstLatLng = new ArrayList<>();
            List<Float> lstBearings = new ArrayList<>();
            List<String> lstLocationTimes = new ArrayList<>();

            if (numInstances > 0)
            {
                // These controls become visible only once there is at least one point to play.
                locationTimeTextView.setVisibility(View.VISIBLE);
                speedUpPlaybackButton.setVisibility(View.VISIBLE);
                slowDownPlaybackButton.setVisibility(View.VISIBLE);
                playbackSpeedTextView.setVisibility(View.VISIBLE);

                String newText = animationSpeed + "X";
                playbackSpeedTextView.setText(newText);

                //Add a listener that increases the speed of playback
                speedUpPlaybackButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Speed is capped at 8X. Going from 7X to 8X halves the duration once
                        // more.
                        if (animationSpeed < 8)
                        {
                            animationDuration = (animationDuration / 2);
                            animationSpeed ++;
                            String newText = animationSpeed + "X";
                            playbackSpeedTextView.setText(newText);
                        }
                    }
                });

                //Add a listener that decreases the speed of playback
                slowDownPlaybackButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 2X is the slowest speed. Each step down doubles the current duration.
                        if (animationSpeed > 2)
                        {
                            animationDuration = (animationDuration * 2);
                            animationSpeed -= 1;
                            String newText = animationSpeed + "X";
                            playbackSpeedTextView.setText(newText);
                        }
                    }
                });

                // The first entry is handled apart from the rest because it creates the moving
                // marker.
                JSONObject jsonObject = arrayHistory.getJSONObject(0);
                //Get longitude and latitude values from the JSON Entry
                double longitudeVal = jsonObject.optDouble("longitude");
                double latitudeVal = jsonObject.optDouble("latitude");

                LatLng latLng = new LatLng(latitudeVal, longitudeVal);

                //Add a position for the marker
                lstLatLng.add(latLng);
                // Every point's bearing is its course plus 90 degrees. The marker's starting
                // rotation uses the same offset, so computeRotation compares values on one scale.
                lstBearings.add(jsonObject.optInt("course") + 90f);
                String historyLocationTime = getTime(jsonObject.optString("fixtime"), jsonObject.optInt("device_timezone"));
                lstLocationTimes.add(historyLocationTime);

                // The single moving marker is placed at the first point and shows its time as the
                // title.
                Marker currentLocationMarker = violationsMap.addMarker(new MarkerOptions()
                        .title(lstLocationTimes.get(0))
                        .position(lstLatLng.get(0))
                        .rotation(jsonObject.optInt("course") + 90f)
                        .anchor((float) 0.5, (float) 0.5)
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.truck_icon_ok_on)));

                locationTimeTextView.setText(lstLocationTimes.get(0));

                // Holds only the first point. It is passed unchanged to every animateMarker call.
                PolylineOptions options = new PolylineOptions().width(8).color(Color.parseColor("#0362fc"));
                options.add(lstLatLng.get(0));

                // Collects the remaining points with the bearings and shifted times at the same
                // indexes, so index i means the same point in all three lists.
                for (int i = 1; i < numInstances; i++)
                {
                    JSONObject jsonObjectOthers = arrayHistory.getJSONObject(i);
                    //Get longitude and latitude values from the JSON Entry
                    Double longitudeValuesOthers = jsonObjectOthers.optDouble("longitude");
                    Double latitudeValuesOthers = jsonObjectOthers.optDouble("latitude");
                    //Position on map
                    LatLng latLngOthers = new LatLng(latitudeValuesOthers, longitudeValuesOthers);
                    lstLatLng.add(latLngOthers);
                    lstBearings.add(jsonObjectOthers.optInt("course") + 90f);
                    String historyLocationTimeOthers = getTime(jsonObjectOthers.optString("fixtime"), jsonObjectOthers.optInt("device_timezone"));
                    lstLocationTimes.add(historyLocationTimeOthers);
                }

                //Animate Marker with uninterrupted polyline added
                if (lstLatLng.size() > 1)
                {
                    // Starts with segment 1, from point 0 to point 1. iterVal is expected to be 1
                    // here, and the plot button and the end of playback both make sure of that.
                    animateMarker(1, lstLatLng, lstBearings, currentLocationMarker, options, lstLocationTimes);
                }
            }
            else
            {
                Toast.makeText(getApplicationContext(), "There is no history for this vehicle between those dates.", Toast.LENGTH_LONG).show();
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        catch (NullPointerException e)
        {
            e.printStackTrace();
        }
    }

    //Shifts the UTC fixtime from the JSON response by the device timezone offset in hours;
    //returns fixtime unchanged if it cannot be parsed
    String getTime(String fixTime, int deviceTz)
    {
        // Parsing and formatting use the same UTC formatter, so the result keeps the input's
        // layout with only the hours moved.
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Locale.ENGLISH);
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date gpsDate;
        String locationTime = null;

        try {
            gpsDate = sdf.parse(fixTime);
            Calendar gpsCalendarUtcTime = Calendar.getInstance();
            gpsCalendarUtcTime.setTime(gpsDate);
            // Adds deviceTz hours, or subtracts them when it is negative. With an offset of 3,
            // 10:00:00 PM becomes 01:00:00 AM of the next day.
            gpsCalendarUtcTime.add(Calendar.HOUR, (deviceTz));
            locationTime = sdf.format(gpsCalendarUtcTime.getTime());
        } catch (ParseException e) {
            e.printStackTrace();
            // A missing fixtime arrives from optString as an empty string. It fails to parse and
            // is returned as given.
            locationTime = fixTime;
        }

        return locationTime;
    }

    /**
     * Method to animate a marker to given lat/lng (time-series)
     */
    private void animateMarker(int toPosition, final List<LatLng> lstLatLng, final List<Float> lstBearings,
                                        final Marker marker, PolylineOptions passedPolyline, List<String> lstLocationTimes)
    {
        // Shown on every segment, so pause stays available throughout playback.
        pausePlaybackButton.setVisibility(View.VISIBLE);
        // Adds a new polyline from the passed options on each segment. Only the one added on the
        // last segment is removed at the end.
        Polyline passedPolylineOnMap = violationsMap.addPolyline(passedPolyline);

        // A null marker means nothing is animated and the chain stops here.
        if (marker != null)
        {
            // Segment toPosition runs from point toPosition - 1 to point toPosition.
            final LatLng startPosition = lstLatLng.get(toPosition - 1);
            //Register last location in case marker is to be zoomed on
            final LatLng finalPosition = lstLatLng.get(toPosition);
            // The rotation starts from wherever the marker is currently turned, so a seek or an
            // earlier segment carries on smoothly.
            final float startRotation = marker.getRotation();
            final LatLngInterpolator latLngInterpolator = new LatLngInterpolator.LinearFixed();
            final float bearingVal = lstBearings.get(toPosition);
            final ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1);
            // Kept so that stopPlayback and a new plot can halt this chain.
            currentAnimator = valueAnimator;
            // The seek bar position is the index of the point being moved towards.
            progressSeekBar.setProgress(toPosition);

            //Focus map on the position the marker is moving to
            violationsMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(finalPosition.latitude, finalPosition.longitude),violationsMap.getCameraPosition().zoom));

            // The duration is read once when the segment starts, so a speed change takes effect
            // from the next segment.
            valueAnimator.setDuration(animationDuration); // Animation speed depends on dynamic variable playback speed
            valueAnimator.setInterpolator(new LinearInterpolator());
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(@NonNull ValueAnimator animation) {
                    try
                    {
                        // With the linear interpolator the fraction runs evenly from 0 to 1 over
                        // the duration.
                        float v = animation.getAnimatedFraction();
                        LatLng newPosition = latLngInterpolator.interpolate(v, startPosition, finalPosition);
                        marker.setPosition(newPosition);
                        marker.setRotation(computeRotation(v, startRotation, bearingVal));
                        // While a segment runs, the title and the text show the time of its end
                        // point.
                        marker.setTitle(lstLocationTimes.get(toPosition));
                        marker.setAnchor((float) 0.5, (float) 0.5);
                        locationTimeTextView.setText(lstLocationTimes.get(toPosition));
                    }
                    catch (NullPointerException e)
                    {
                        e.printStackTrace();
                    }
                }
            });

            valueAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    //Iterate through the segment if there are more LatLngs to plot, otherwise, end the player
                    if(iterVal < lstLatLng.size() - 1)
                    {
                        //Increment i variable for loop
                        iterVal++;

                        //Move onto the next segment of the animation
                        animateMarker(iterVal, lstLatLng, lstBearings, marker, passedPolyline, lstLocationTimes);
                    }
                    else
                    {
                        // Ends playback by removing the marker and the last polyline and swapping
                        // pause back to play.
                        passedPolylineOnMap.remove();
                        marker.remove();
                        fadeButtonOut(pausePlaybackButton);
                        fadeButtonIn(playbackButton);

                        iterVal = 1; //Reset iterVal in case of multiple vehicle playback or reuse of the same vehicle
                    }
                }
            });

            valueAnimator.start();

            // These listeners are set again on every segment, so they always control the animator
            // that is running now.
            pausePlaybackButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (valueAnimator.isRunning())
                    {
                        valueAnimator.pause(); //Pause the current slider movement
                        fadeButtonOut(pausePlaybackButton);
                        fadeButtonIn(resumePlaybackButton);
                    }
                }
            });

            // resume continues the paused segment from its current fraction instead of starting it
            // over.
            resumePlaybackButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (valueAnimator.isPaused())
                    {
                        valueAnimator.resume(); //Resume the current slider movement rather than restarting it
                        fadeButtonOut(resumePlaybackButton);
                        fadeButtonIn(pausePlaybackButton);
                    }
                }
            });

            //In case of user seeking to a different position
            progressSeekBar.setMax(lstLatLng.size() - 1);
            progressSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    if (fromUser)
                    {
                        // The last index has no following point, so a seek to the end is ignored.
                        if (progress+1 < lstLatLng.size())
                        {
                            //Move to the selection of the seekBar
                            final LatLng startPositionSeek = lstLatLng.get(progress);
                            final LatLng finalPositionSeek = lstLatLng.get(progress+1);
                            final float startRotationSeek = marker.getRotation();
                            final LatLngInterpolator latLngInterpolatorSeek = new LatLngInterpolator.LinearFixed();
                            final float bearingValSeek = lstBearings.get(progress+1);

                            try
                            {
                                float vSeek = valueAnimator.getAnimatedFraction();
                                LatLng newPositionSeek = latLngInterpolatorSeek.interpolate(vSeek, startPositionSeek, finalPositionSeek);
                                marker.setPosition(newPositionSeek);
                                marker.setRotation(computeRotation(vSeek, startRotationSeek, bearingValSeek));
                                marker.setTitle(lstLocationTimes.get(progress+1));
                                marker.setAnchor((float) 0.5, (float) 0.5);
                                locationTimeTextView.setText(lstLocationTimes.get(progress+1));

                                //Keep the camera on the marker when seeking through the seekbar
                                violationsMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(newPositionSeek.latitude, newPositionSeek.longitude),violationsMap.getCameraPosition().zoom));
                            }
                            catch (NullPointerException e)
                            {
                                e.printStackTrace();
                            }

                            //Dynamically reset the i variable for seekbar
                            iterVal = progress;
                        }
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    valueAnimator.isRunning();
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    valueAnimator.isPaused();
                }
            });
        }
    }

    /**
     * Turns by the shorter way from start to end. From 350 to 10, the difference of -340 becomes
     * 20, a clockwise turn, and at fraction 0.5 the result is 0.
     */
    private static float computeRotation(float fraction, float start, float end) {
        float normalizeEnd = end - start; // rotate start to 0
        // The Java remainder keeps the sign of its left side, so adding 360 gives 0 to 359 only
        // when end - start is above -360.
        float normalizedEndAbs = (normalizeEnd + 360) % 360;

        float direction = (normalizedEndAbs > 180) ? -1 : 1; // -1 = anticlockwise, 1 = clockwise
        float rotation;
        if (direction > 0) {
            rotation = normalizedEndAbs;
        } else {
            // A turn of more than 180 degrees clockwise becomes the shorter anticlockwise one.
            // From 10 to 350 the difference of 340 becomes -20.
            rotation = normalizedEndAbs - 360;
        }

        float result = fraction * rotation + start;
        // Maps the result back into 0 to 359, so 360 comes out as 0.
        return (result + 360) % 360;
    }

    /**
     * Interface to be implemented for children of LatLng Interpolator (linear,spherical,etc)
     */
    private interface LatLngInterpolator {
        /**
         * Returns a point between a and b, where fraction 0 gives a and fraction 1 gives b.
         */
        LatLng interpolate(float fraction, LatLng a, LatLng b);

        class LinearFixed implements LatLngInterpolator {
            @Override
            public LatLng interpolate(float fraction, LatLng a, LatLng b) {
                // Latitude moves in a straight line from a to b.
                double lat = (b.latitude - a.latitude) * fraction + a.latitude;
                double lngDelta = b.longitude - a.longitude;
                // Take the shortest path across the 180th meridian.
                if (Math.abs(lngDelta) > 180) {
                    // From 179 to -179 the difference of -358 becomes 2, so halfway gives 180.
                    // LatLng wraps longitudes that fall outside -180 to 180.
                    lngDelta -= Math.signum(lngDelta) * 360;
                }
                double lng = lngDelta * fraction + a.longitude;
                return new LatLng(lat, lng);
            }
        }
    }

    private class AsyncRetrieveHistory extends AsyncTask<String, String, String> {
        /**
         * Kept as a field so the finally block can disconnect it.
         */
        HttpURLConnection conn;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            //Cancel getLatestPositions task if it is running
            if (MainMapActivity.getLatestPositionsAsyncTask != null)
            {
                MainMapActivity.getLatestPositionsAsyncTask.cancel(true);
            }

            // Shows the spinner while the request runs. onPostExecute hides it on every outcome.
            pdLoading.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... strings) {
            // This value is returned for timeouts, unknown hosts and any status other than 200.
            // Read and parse errors return "exception" instead. onPostExecute treats every value
            // other than "success" as a failure.
            String response = "domainError";

            try {
                url = new URL("https://rest.tracking.example/AnalyticsService/GetHistory");
            } catch (MalformedURLException e) {
                e.printStackTrace();
                response = "exception";
                return response;
            }

            try {

                conn = (HttpURLConnection) url.openConnection();
                // Both the connect and read timeouts are 120 seconds.
                conn.setReadTimeout(120000);
                conn.setConnectTimeout(120000);
                conn.setRequestMethod("POST");

                conn.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
                conn.setRequestProperty("Accept", "application/json");

                conn.setDoInput(true);
                conn.setDoOutput(true);

                //Build a JSON object holding the request details to be sent to the API
                JSONObject jsonObject = new JSONObject();

                //Populate the JSON object
                jsonObject.put("api_action", "get_history");
                jsonObject.put("unit_id", unitArr.get(0));
                jsonObject.put("start_date", startDateString);
                jsonObject.put("end_date", endDateString);

                //Send the post body
                DataOutputStream os = new DataOutputStream(conn.getOutputStream());
                String jsonString = jsonObject.toString();
                os.write(jsonString.getBytes("UTF-8"));
                os.flush();
                os.close();

                conn.connect();

                int responseCode = conn.getResponseCode();

                if (responseCode == HttpURLConnection.HTTP_OK)
                {
                    //HttpURLConnection.HTTP_OK = 200, success
                    InputStream inputStream = conn.getInputStream();
                    // Without a named charset, the reader uses the platform default charset.
                    BufferedReader rd = new BufferedReader(new InputStreamReader(inputStream));

                    StringBuilder sb = new StringBuilder();
                    String line = "";
                    while ((line = rd.readLine()) != null)
                    {
                        // Lines are joined with newlines, which the JSON parser skips as
                        // whitespace.
                        sb.append(line).append('\n');
                    }

                    // onPostExecute, plotViolations and violationHistoryPlayback all read this
                    // stored reply.
                    returnedJSONHistory = new JSONObject(sb.toString()); //Store response for further processing outside async task
                    // The reply's own "response" field decides success. If the field is missing,
                    // optString gives an empty string, which is treated as a failure.
                    response = returnedJSONHistory.optString("response");

                    return response;
                }
            } catch (SocketTimeoutException e) {
                e.printStackTrace();

            } catch (UnknownHostException e) {
                e.printStackTrace();

            } catch (IOException e) {
                e.printStackTrace();
                response = "exception";
                return response;
            } catch (JSONException e) {
                e.printStackTrace();
                response = "exception";
                return response;
            } finally {
                // Runs before every return in the try block, including the early ones in the catch
                // blocks.
                conn.disconnect();
            }

            return response;
        }

        @Override
        protected void onPostExecute(String response) {
            pdLoading.setVisibility(View.GONE);

            // Compares without regard to case, so "SUCCESS" also counts as success.
            if (response.equalsIgnoreCase("success"))
            {
                Log.d("RETRIEVE HISTORY", "SUCCESS");

                // Shown before the data is checked. The empty-data branch below hides it again.
                playbackButton.setVisibility(View.VISIBLE);

                try
                {
                    JSONArray arrayHistory = returnedJSONHistory.optJSONArray("data");
                    int numInstances = arrayHistory.length();
                    List<LatLng> lstLatLngTest = new ArrayList<>();
                    // Collects every point for the full route line and for the camera fit.
                    PolylineOptions polylineOptionsTest = new PolylineOptions()
                            .width(6)
                            .color(Color.parseColor("#0362fc"));

                    if (numInstances > 0)
                    {

                        //Highlight segments driven at 80 KPH or more in red
                        for(int i = 0; i < numInstances; i++)
                        {
                            // A new red two-point line is built for each fast segment.
                            PolylineOptions polylineOptions = new PolylineOptions().width(12).color(Color.parseColor("#ff0e3f"));
                            JSONObject jsonObject = arrayHistory.getJSONObject(i);
                            //Get longitude and latitude values from the JSON Entry
                            Double longitudeVal = jsonObject.optDouble("longitude");
                            Double latitudeVal = jsonObject.optDouble("latitude");
                            //Position on map
                            LatLng positionOnMap = new LatLng(latitudeVal, longitudeVal);

                            lstLatLngTest.add(positionOnMap);
                            polylineOptionsTest.add(positionOnMap);

                            // A segment from point i to point i + 1 is drawn red when point i
                            // reports 80 or more. The last point has no next point, so speeds of
                            // 90, 50 and 85 give one red segment.
                            if (i < numInstances - 1 && jsonObject.optDouble("speed") >= 80)
                            {
                                polylineOptions.add(positionOnMap);
                                JSONObject jsonObjectSpeed = arrayHistory.getJSONObject(i + 1);
                                //Get longitude and latitude values from the JSON Entry
                                Double longitudeValSpeed = jsonObjectSpeed.optDouble("longitude");
                                Double latitudeValSpeed = jsonObjectSpeed.optDouble("latitude");
                                polylineOptions.add(new LatLng(latitudeValSpeed, longitudeValSpeed)); //add second item to the polyline
                                //Draw the polyline
                                violationsMap.addPolyline(polylineOptions);
                            }
                        }

                        //Draw the whole route
                        violationsMap.addPolyline(polylineOptionsTest);

                        //ZOOM
                        zoomRoute(violationsMap,lstLatLngTest);

                        IconGenerator iconFactory = new IconGenerator(PlotViolationsActivity.this);

                        // The "Start" and "End" labels are scaled to 80 by 60 pixels without
                        // filtering, and centred on their points.
                        Bitmap startBitmap = iconFactory.makeIcon("Start");
                        startBitmap = Bitmap.createScaledBitmap(startBitmap, 80, 60, false);

                        //ADD START MARKER ONTO THE MAP
                        violationsMap.addMarker(new MarkerOptions()
                                .position(lstLatLngTest.get(0))
                                .anchor(0.5f, 0.5f)
                                .icon(BitmapDescriptorFactory.fromBitmap(startBitmap)));

                        //ADD END MARKER ONTO THE MAP
                        Bitmap endBitmap = iconFactory.makeIcon("End");
                        endBitmap = Bitmap.createScaledBitmap(endBitmap, 80, 60, false);

                        violationsMap.addMarker(new MarkerOptions()
                                .position(lstLatLngTest.get(numInstances-1))
                                .anchor(0.5f, 0.5f)
                                .icon(BitmapDescriptorFactory.fromBitmap(endBitmap)));

                        //Show playback seekbar, view, and button
                        playbackButtonsLayout.setVisibility(View.VISIBLE);
                        playbackButton.setVisibility(View.VISIBLE);
                        progressSeekBar.setVisibility(View.VISIBLE);
                        // Moves the seek bar back to the start for the new route.
                        progressSeekBar.setProgress(0);

                        //START THE VIOLATIONS PLOT METHOD HERE
                        plotViolations();
                    }
                    else
                    {
                        // Hides every playback control when the reply has no points.
                        locationTimeTextView.setVisibility(View.GONE);
                        playbackButton.setVisibility(View.GONE);
                        progressSeekBar.setVisibility(View.GONE);
                        playbackButtonsLayout.setVisibility(View.GONE);
                        speedUpPlaybackButton.setVisibility(View.GONE);
                        slowDownPlaybackButton.setVisibility(View.GONE);
                        playbackSpeedTextView.setVisibility(View.GONE);

                        Toast.makeText(getApplicationContext(), "There is no history for this vehicle between those dates.", Toast.LENGTH_LONG).show();
                    }
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Error displaying violations", Toast.LENGTH_LONG).show();
                }
                catch (NullPointerException e)
                {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Error displaying violations", Toast.LENGTH_LONG).show();
                }
            }
            else
            {
                Log.d("RETRIEVE HISTORY", "ERROR");
                Toast.makeText(PlotViolationsActivity.this, "Sorry, experiencing difficulty retrieving vehicle history.", Toast.LENGTH_LONG).show();
            }
        }
    }

    //Cancel the running playback segment without starting the next one
    private void stopPlayback()
    {
        if (currentAnimator != null)
        {
            // Cancelling also calls onAnimationEnd, so the listeners are removed first to stop the
            // next segment from starting. The stopped marker and polyline stay on the map, so the
            // plot button clears the map before calling this.
            currentAnimator.removeAllListeners();
            currentAnimator.cancel();
        }
    }

    //Close cursor when activity is destroyed
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the chain before clearing the map, so no segment callback runs against a cleared
        // map.
        stopPlayback();
        if (violationsMap != null)
        {
            violationsMap.clear();
        }
        // iterVal is static and would otherwise carry over into the next instance of this
        // activity.
        iterVal = 1; //Reset iterVal in case of conservation across vehicles
        if (mCursor != null)
        {
            mCursor.close();
        }
    }

    //Function to fade a button out
    private void fadeButtonOut(final Button buttonToFadeOut)
    {
        // The button ends the fade at alpha 0 and is then hidden. fadeButtonIn sets alpha back to
        // 0 and makes it visible before fading it in.
        buttonToFadeOut.animate()
                .alpha(0f)
                .setDuration(500)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        buttonToFadeOut.setVisibility(View.GONE);
                    }
                });

    }

    //Function to fade a button in
    private void fadeButtonIn(final Button buttonToFadeIn)
    {
        // Starts from fully transparent, so the fade-in always begins at alpha 0, even if the
        // button was only partly faded out.
        buttonToFadeIn.setAlpha(0f);
        buttonToFadeIn.setVisibility(View.VISIBLE);

        buttonToFadeIn.animate()
                .alpha(1f)
                .setDuration(500)
                .setListener(null);
    }
}
