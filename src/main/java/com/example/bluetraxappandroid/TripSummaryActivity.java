/*
 * Shows the trip summary for one vehicle picked from the local vehicles database, and lets the
 * user replay that vehicle's route on a map. onCreate opens a cursor on the chosen row and reads
 * the unit id and registration from it. The generate button checks the date range and runs
 * AsyncRetrieveSummary; when that succeeds, the list fragment and a map/list switch appear.
 * Turning the switch on loads a map fragment and runs AsyncRetrieveHistory, which draws the route,
 * speed overlays and stops. The playback button then animates a marker along the history points,
 * chaining one ValueAnimator per segment through the shared iterVal and currentAnimator.
 * AsyncRetrieveHistory also reads the stop items from returnedSummaryJSON, so the summary request
 * must succeed before the history one runs.
 */
package com.example.bluetraxappandroid;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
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
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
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

/**
 * onMapReady is reached through getMapAsync, which is called each time the map/list switch is
 * turned on and a new SupportMapFragment is created.
 */
public class TripSummaryActivity extends FragmentActivity implements OnMapReadyCallback {
    public static final String TAG = "TripSummary";
    /**
     * The chosen range; the pickers replace these with new Calendar objects, and the generate
     * button reads their millisecond values to check and format the range.
     */
    private Calendar setStartDate, setEndDate;
    /**
     * startDateString and endDateString hold the range as UTC ISO-8601 text for the summary
     * request; the History variants hold the same instants as local "yyyy-MM-dd HH:mm:ss" text.
     */
    private String regNoPassed, regNoSearchPassed,
            startDateString, startDateStringHistory, endDateString, endDateStringHistory;
    /**
     * Copied from the History strings each time a range is accepted, so the history request always
     * uses the range of the most recent accepted generate, even if the pickers have changed since.
     */
    private String mostRecentStartDate, mostRecentEndDate;
    private SeekBar progressSeekBar;
    private int minStops;
    /**
     * returnedJSON is written by AsyncRetrieveHistory and read by its onPostExecute and by
     * historyPlayback; returnedSummaryJSON is written by AsyncRetrieveSummary and read for both
     * the summary items and the stop markers.
     */
    private JSONObject returnedJSON, returnedSummaryJSON;
    private boolean asyncRetrieveSummaryRedirected, asyncRetrieveHistoryRedirected;
    private Button playbackButton, resumePlaybackButton, pausePlaybackButton,
            backButton, generateSummaryButton, layerChangeButton, slowDownPlaybackButton, speedUpPlaybackButton;
    private TextView startDateAndTime, endDateAndTime, regNoTextView, locationTimeTextView, playbackSpeedTextView;
    private String dbSelection;
    private String[] dbSelectionArgs;
    /**
     * Index into the playback point list of the segment end point being animated; segment n runs
     * from point n-1 to point n. It is static, so every instance of this activity shares it, which
     * is why it is reset to 1 in onCreate, onDestroy, on a new generate, at the end of playback
     * and when the list view is shown.
     */
    private static int iterVal;
    private ImageView layerChangeButtonBackground;
    private SimpleDateFormat defaultSdf;
    private URL url;
    private Switch mapOrListViewSwitch;
    private ImageView mapIconImage, summaryIconImage;
    private ConstraintLayout playbackButtonsLayout;
    private ProgressBar pdLoading;
    private GoogleMap tripSummaryMap;
    /**
     * Opened in onCreate, positioned on the selected vehicle's row, read again in onMapReady for
     * the starting camera position, and closed in onDestroy.
     */
    private Cursor mCursor;
    /**
     * The animator of the segment now playing, kept so stopPlayback can cancel it from outside the
     * chain.
     */
    private ValueAnimator currentAnimator;
    /**
     * animationDuration is the length of one segment in milliseconds; animationSpeed is only the
     * label shown to the user and runs from 2 to 8.
     */
    private int clickPosition = 0, animationDuration, animationSpeed;
    /**
     * Holds a single element, the unit id read in onCreate; both requests send element 0 as the
     * unit, and the summary request also sends the whole array as its assets list.
     */
    private JSONArray unitArr = new JSONArray();
    /**
     * The summary items from the last successful summary request, handed to the list fragment
     * whenever the list view is shown.
     */
    JSONArray spansArray = new JSONArray();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trip_summary);

        // Pads the root layout by the system bar insets so the content is not drawn under the
        // status and navigation bars.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.sample_main_layout), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });

        //CUSTOM FONT
        Typeface abel = Typeface.createFromAsset(getAssets(), "font/abel-regular.ttf");
        // Derives a bold face from the bundled asset font; it is applied to the date fields,
        // title, location time and generate button.
        Typeface custTypeFace = Typeface.create(abel, Typeface.BOLD);

        backButton = findViewById(R.id.back_button_trip_summary);
        startDateAndTime = findViewById(R.id.from_date_trip_summary);
        startDateAndTime.setTypeface(custTypeFace);
        endDateAndTime = findViewById(R.id.to_date_trip_summary);
        endDateAndTime.setTypeface(custTypeFace);
        generateSummaryButton = findViewById(R.id.generate_trip_summary_button);
        generateSummaryButton.setTypeface(custTypeFace);
        pdLoading = findViewById(R.id.round_progress_bar);
        regNoTextView = findViewById(R.id.reg_no__trip_summary);
        regNoTextView.setTypeface(custTypeFace);
        locationTimeTextView = findViewById(R.id.location_time_trip_summary);
        locationTimeTextView.setTypeface(custTypeFace);
        playbackButton = findViewById(R.id.playback_trip_summary);
        pausePlaybackButton = findViewById(R.id.pause_playback_trip_summary);
        resumePlaybackButton = findViewById(R.id.resume_playback_trip_summary);
        mapOrListViewSwitch = findViewById(R.id.switch_map_list_summary);
        mapIconImage = findViewById(R.id.map_image);
        summaryIconImage = findViewById(R.id.summary_image);
        layerChangeButton = findViewById(R.id.trip_summary_layer_change_button);
        layerChangeButtonBackground = findViewById(R.id.trip_summary_layer_change_button_background);
        progressSeekBar = findViewById(R.id.trip_summary_seek_progress);
        playbackButtonsLayout = findViewById(R.id.trip_summary_playback_menu);
        speedUpPlaybackButton = findViewById(R.id.speed_up_playback_button_trip_summary_activity);
        slowDownPlaybackButton = findViewById(R.id.slow_down_playback_button_trip_summary_activity);
        playbackSpeedTextView = findViewById(R.id.playback_speed_textview_trip_summary_activity);

        // All map, playback and view-switch controls start hidden; the summary and history
        // callbacks reveal them as data arrives.
        mapOrListViewSwitch.setVisibility(View.GONE);
        mapIconImage.setVisibility(View.GONE);
        summaryIconImage.setVisibility(View.GONE);
        layerChangeButton.setVisibility(View.GONE);
        layerChangeButtonBackground.setVisibility(View.GONE);
        locationTimeTextView.setVisibility(View.GONE);
        progressSeekBar.setVisibility(View.GONE);
        playbackButtonsLayout.setVisibility(View.GONE);
        speedUpPlaybackButton.setVisibility(View.GONE);
        slowDownPlaybackButton.setVisibility(View.GONE);
        playbackSpeedTextView.setVisibility(View.GONE);
        playbackButton.setVisibility(View.GONE);
        resumePlaybackButton.setVisibility(View.GONE);
        pausePlaybackButton.setVisibility(View.GONE);

        minStops = 5;
        // 500 ms per segment matches the starting speed label of 2; the speed buttons halve or
        // double it as the label moves.
        animationDuration = 500;
        animationSpeed = 2;
        mostRecentStartDate =  "";
        mostRecentEndDate = "";
        asyncRetrieveHistoryRedirected = false;
        asyncRetrieveSummaryRedirected = false;
        String rememberMeID;
        // Retrieve username and password values from sharedPreferences.
        SharedPreferences sf = getSharedPreferences("SHARED_PREFS", MODE_PRIVATE);
        // The stored login values are passed to both tasks when they are executed; an empty string
        // is used where no value was saved.
        rememberMeID = sf.getString("USER_NAME", "");
        String rememberMePass = sf.getString("PASSWORD", "");
        // An empty selection makes getServerCursor run its query with no WHERE clause, so every
        // vehicle row is returned.
        dbSelection = ""; // sets selection to all items in the db

        iterVal = 1;

        // Formatter with the default pattern for the current locale, used only for the text shown
        // in the two date fields.
        defaultSdf = new SimpleDateFormat();

        //SETTING THE DEFAULT DATE AND TIME TO BEGIN AND END 1 DAY APART AT CREATION OF ACTIVITY
        setStartDate = Calendar.getInstance(Locale.getDefault());
        // The default range is the 24 hours ending now: start is now minus one day and end is now.
        setStartDate.add(Calendar.DATE, -1);
        setEndDate = Calendar.getInstance(Locale.getDefault());
        startDateAndTime.setText(defaultSdf.format(setStartDate.getTime()));
        endDateAndTime.setText(defaultSdf.format(setEndDate.getTime()));

        //GETS THE REGISTRATION NUMBER FROM THE INTENT AND FORMULATES THE INITIAL CONDITION FOR THE QUERY
        if (getIntent().getExtras() != null) {
            if (getIntent().hasExtra("REG_NO")) {
                regNoPassed = getIntent().getStringExtra("REG_NO");
                // LIKE with no wildcards matches the registration as given; SQLite's LIKE ignores
                // ASCII letter case. clickPosition stays 0, so the first matching row is used.
                dbSelection = VehiclesDBHelper.getColumnNameRegNo() + " LIKE ?";
                dbSelectionArgs = new String[]{regNoPassed};

            } else if (getIntent().hasExtra("CLICK_POSITION")) {
                // clickPosition is a row index into the cursor built below, ordered by id from
                // newest to oldest; without DB_QUERY the selection stays empty and the index
                // counts over all vehicles.
                clickPosition = getIntent().getIntExtra("CLICK_POSITION", 0);

                if (getIntent().hasExtra("DB_QUERY")) {
                    regNoSearchPassed = getIntent().getStringExtra("DB_QUERY");
                    dbSelection = VehiclesDBHelper.getColumnNameRegNo() + " LIKE ?";
                    // The search text is wrapped in % so any registration containing it matches,
                    // giving the same rows a partial search would.
                    dbSelectionArgs = new String[]{"%" + regNoSearchPassed + "%"};
                }
            }
        }

        mCursor = getServerCursor(); //get the cursor from the locally held database

        //IF IT CAN'T MOVE TO THE CLICK POSITION IN THE MAIN ACTIVITY END THE ACTIVITY AND DISPLAY MESSAGE.
        try{
            // Every later read of mCursor, here and in onMapReady, uses the row chosen at this
            // point.
            mCursor.moveToPosition(clickPosition);
        } catch (CursorIndexOutOfBoundsException e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "Unable to open trip summary page", Toast.LENGTH_SHORT).show();
            finish();
        }

        //CLOSES THIS ACTIVITY AND RETURNS TO THE PREVIOUS PAGE
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //SHOWS THE DATE PICKER FOR SELECTING THE START DATE
        startDateAndTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDateTimePickerStart();
            }
        });

        //SHOWS THE DATE PICKER FOR SELECTING THE END DATE
        endDateAndTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDateTimePickerEnd();
            }
        });

        try {

            //GETS THE UNIT ID AND REGISTRATION FOR THE SELECTED VEHICLE FROM THE DATABASE AND DISPLAYS THE REGISTRATION.
            String unitID = mCursor.getString(mCursor.getColumnIndexOrThrow(VehiclesDBHelper.getColumnNameUnitId()));
            unitArr.put(unitID);

            String currentRegNo = mCursor.getString(mCursor.getColumnIndexOrThrow(VehiclesDBHelper.getColumnNameRegNo()));
            // The header shows the registration followed by " TRIP SUMMARY".
            currentRegNo += " TRIP SUMMARY";
            regNoTextView.setText(currentRegNo);

        } catch (CursorIndexOutOfBoundsException e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "Unable to load trip summary page", Toast.LENGTH_SHORT).show();
            finish();
        } catch (NullPointerException e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "Unable to load trip summary page", Toast.LENGTH_SHORT).show();
            finish();
        }
        //generate summary button retrieves the trip summary using the AsyncRetrieveSummary ASync Class.
        generateSummaryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The view switch stays hidden until this new request succeeds, so the user cannot
                // open the map with the results of an earlier range.
                mapOrListViewSwitch.setVisibility(View.GONE);
                mapIconImage.setVisibility(View.GONE);
                summaryIconImage.setVisibility(View.GONE);


                // Each empty field gets its own error; the request below is only built when both
                // fields have text.
                if (startDateAndTime.getText().equals("") || startDateAndTime.getText() == null) {
                    startDateAndTime.setError("Please enter the start date and time.");
                }

                if (endDateAndTime.getText().equals("") || endDateAndTime.getText() == null) {
                        endDateAndTime.setError("Please enter the end date and time.");
                }

                if (!startDateAndTime.getText().equals("") && startDateAndTime.getText() != null
                        && !endDateAndTime.getText().equals("") && endDateAndTime.getText() != null) {
                    startDateAndTime.setError(null);
                    endDateAndTime.setError(null);
                    // The range is checked from the Calendar values, not the displayed text, so
                    // what is shown never affects validation.
                    long difference = setEndDate.getTimeInMillis() - setStartDate.getTimeInMillis();
                    long days = TimeUnit.MILLISECONDS.toDays(difference);
                    // A negative difference means the end is before the start; both fields are
                    // flagged and nothing is sent.
                    if (difference < 0) {
                        startDateAndTime.setError("Please enter an end date after the start date");
                        endDateAndTime.setError("Please enter an end date after the start date");
                        Toast.makeText(TripSummaryActivity.this, "Please enter an end date after the start date",
                                Toast.LENGTH_LONG).show();
                    } else if (days > 4) {
                        startDateAndTime.setError("Please enter a period of less than 5 days");
                        endDateAndTime.setError("Please enter a period of less than 5 days");
                        Toast.makeText(TripSummaryActivity.this, "Please enter a period of less than 5 days",
                                Toast.LENGTH_LONG).show();
                    } else {
                        startDateAndTime.setError(null);
                        endDateAndTime.setError(null);
                        // Resets the shared playback index so a replay of the new range starts at
                        // segment 1.
                        iterVal = 1;

                        // A local 14:30 in a zone two hours ahead of UTC is sent as 12:30 with the
                        // literal Z suffix.
                        SimpleDateFormat dateFormatterET = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
                        dateFormatterET.setTimeZone(TimeZone.getTimeZone("UTC"));

                        startDateString = dateFormatterET.format(setStartDate.getTime());
                        endDateString = dateFormatterET.format(setEndDate.getTime());

                        // The history request takes local wall-clock time with no offset, so this
                        // formatter keeps the device time zone.
                        SimpleDateFormat dateFormatterET2History = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                        dateFormatterET2History.setTimeZone(TimeZone.getDefault());

                        //formats the selected start date and end date into usable formats.
                        startDateStringHistory = dateFormatterET2History.format(setStartDate.getTime());
                        endDateStringHistory = dateFormatterET2History.format(setEndDate.getTime());

                        // Stored for AsyncRetrieveHistory, which runs later when the switch is
                        // turned on and reads these fields, not the pickers.
                        mostRecentStartDate = startDateStringHistory;
                        mostRecentEndDate = endDateStringHistory;

                        AsyncRetrieveSummary asyncRetrieveSummary = new TripSummaryActivity.AsyncRetrieveSummary();
                        // On success the summary task shows the list and binds the switch, and
                        // that switch is the only path that starts AsyncRetrieveHistory.
                        asyncRetrieveSummary.execute("http://api.fleettrack.example/tracking_api", rememberMeID, rememberMePass);
                    }
                }
            }
        });

        playbackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // historyPlayback builds the moving marker and starts the chain of segment
                // animations; the play button then fades out and pause fades in.
                historyPlayback();
                fadeButtonOut(playbackButton);
                fadeButtonIn(pausePlaybackButton);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Playback is stopped before the map is cleared so no pending segment end starts another
        // step on a cleared map.
        stopPlayback();
        if (tripSummaryMap != null) tripSummaryMap.clear();
        // iterVal is static, so it is reset here to keep a later instance from starting part-way
        // through a route.
        iterVal = 1;
        if (mCursor != null) mCursor.close();
    }

    /**
     * Cancels the running playback segment without starting the next one.
     */
    private void stopPlayback() {
        // Listeners are removed before cancel because cancel also delivers onAnimationEnd, which
        // would otherwise start the next segment or reset the buttons.
        if (currentAnimator != null) {
            currentAnimator.removeAllListeners();
            currentAnimator.cancel();
        }
    }

    //DATE SETTER ALERT DIALOG//
    private void showDateTimePickerStart() {
        // The date dialog opens on yesterday's date and the time dialog on the current hour and
        // minute, matching the default start.
        final Calendar currentDate = Calendar.getInstance(Locale.getDefault());
        currentDate.add(Calendar.DATE, -1);
        // Only year, month, day, hour and minute are set below, so seconds and milliseconds keep
        // the values from when the dialog was opened.
        final Calendar pickedStartDate = Calendar.getInstance(Locale.getDefault());
        pickedStartDate.add(Calendar.DATE, -1);

        new DatePickerDialog(TripSummaryActivity.this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker pickerDate, int year, int month, int dayOfMonth) {
                // DatePicker months are zero-based like Calendar months, so they can be set
                // directly.
                pickedStartDate.set(year, month, dayOfMonth);
                new TimePickerDialog(TripSummaryActivity.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        pickedStartDate.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        pickedStartDate.set(Calendar.MINUTE, minute);
                        // setStartDate only changes once a time is picked; cancelling the time
                        // dialog keeps the previous start.
                        setStartDate = pickedStartDate;
                        SimpleDateFormat sdf = new SimpleDateFormat();
                        startDateAndTime.setText(sdf.format(setStartDate.getTime()));
                    }
                }, currentDate.get(Calendar.HOUR_OF_DAY), currentDate.get(Calendar.MINUTE), false).show();
            }
        }, currentDate.get(Calendar.YEAR), currentDate.get(Calendar.MONTH), currentDate.get(Calendar.DAY_OF_MONTH)).show();
    }

    private void showDateTimePickerEnd() {
        // The end dialogs open on today's date and the current time, matching the default end.
        final Calendar currentDate = Calendar.getInstance(Locale.getDefault());
        final Calendar pickedEndDate = Calendar.getInstance(Locale.getDefault());
        new DatePickerDialog(TripSummaryActivity.this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker pickerDate, int year, int month, int dayOfMonth) {
                pickedEndDate.set(year, month, dayOfMonth);
                new TimePickerDialog(TripSummaryActivity.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        pickedEndDate.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        pickedEndDate.set(Calendar.MINUTE, minute);
                        // As with the start picker, the end date is replaced only after both the
                        // date and the time are chosen.
                        setEndDate = pickedEndDate;
                        SimpleDateFormat sdf = new SimpleDateFormat();
                        endDateAndTime.setText(sdf.format(setEndDate.getTime()));
                    }
                }, currentDate.get(Calendar.HOUR_OF_DAY), currentDate.get(Calendar.MINUTE), false).show();
            }
        }, currentDate.get(Calendar.YEAR), currentDate.get(Calendar.MONTH), currentDate.get(Calendar.DAY_OF_MONTH)).show();
    }

    //Zooms the route after it has been retrieved.
    private void zoomRoute(GoogleMap map, List<LatLng> lstLatLngRoute) {

        // An empty list would make LatLngBounds.Builder.build throw, so the method returns early
        // when there are no points or no map.
        if (map == null || lstLatLngRoute == null || lstLatLngRoute.isEmpty()) return;

        LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
        for (LatLng latLngPoint : lstLatLngRoute) {
            boundsBuilder.include(latLngPoint);
        }

        // 200 pixels of padding is kept around the fitted route so the start and end markers are
        // not pressed against the edges.
        int routePadding = 200;
        LatLngBounds latLngBounds = boundsBuilder.build();

        // moveCamera jumps at once, with no animation, to the smallest view that contains every
        // route point.
        map.moveCamera(CameraUpdateFactory.newLatLngBounds(latLngBounds, routePadding));
    }

    //This gets the cursor over the vehicles held in the local database
    private Cursor getServerCursor() {
        // Uses the shared VehiclesDBHelper instance; the cursor from this readable database is
        // closed in onDestroy.
        VehiclesDBHelper dbHelper = VehiclesDBHelper.getInstance(this);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor;

        // The projection includes the unit id and registration read in onCreate and the latitude
        // and longitude read in onMapReady.
        String[] projection = {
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
        //This sets the order to display in descending from newest record
        String sortOrder = VehiclesDBHelper.getColumnNameId() + " DESC";

        // An empty selection queries every row; otherwise the selection and its arguments from
        // onCreate filter by registration.
        if (dbSelection.equalsIgnoreCase("")) {
            cursor = db.query(
                    VehiclesDBHelper.getTableName(),
                    projection,
                    null,
                    null,
                    null,
                    null,
                    sortOrder
            );
        } else {
            cursor = db.query(
                    VehiclesDBHelper.getTableName(),
                    projection,
                    dbSelection,
                    dbSelectionArgs,
                    null,
                    null,
                    sortOrder
            );
        }
        return cursor;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {

        // Stores the map so that the history task, playback, the layer button and setMapStyle can
        // reach it; it stays null until this callback runs.
        tripSummaryMap = googleMap;

        // The style is applied as soon as the map exists, and again on each configuration change.
        setMapStyle();
        // Info windows for every marker on this map, including the multi-line stop snippets, are
        // built by CustomInfoWindowAdapter.
        tripSummaryMap.setInfoWindowAdapter(new CustomInfoWindowAdapter(TripSummaryActivity.this));

        try {
            // Coordinates are stored as text and parsed here; a null column value throws
            // NullPointerException, which closes the page below.
            double lat = Double.valueOf(mCursor.getString(mCursor.getColumnIndexOrThrow(VehiclesDBHelper.getColumnNameLatitudeVal())));
            double lng = Double.valueOf(mCursor.getString(mCursor.getColumnIndexOrThrow(VehiclesDBHelper.getColumnNameLongitudeVal())));
            LatLng currentPosition = new LatLng(lat, lng);
            // Zoom 8 centred on the vehicle's last stored position is only the first view;
            // zoomRoute refits the camera once the history arrives.
            tripSummaryMap.moveCamera(CameraUpdateFactory.newLatLngZoom(currentPosition, 8));
            tripSummaryMap.getUiSettings().setCompassEnabled(false);
            UiSettings uiSettings = tripSummaryMap.getUiSettings();
            uiSettings.setMapToolbarEnabled(false);
            uiSettings.setCompassEnabled(false);
            uiSettings.setMapToolbarEnabled(false);
        } catch (NullPointerException e) {
            e.printStackTrace();
            Toast.makeText(TripSummaryActivity.this, "Unable to open trip summary page", Toast.LENGTH_LONG).show();
            finish();
        } catch (CursorIndexOutOfBoundsException e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "Unable to open trip summary page", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    //This looks at the current UI and sets the map style to either the default or the dark adapted version.
    private void setMapStyle() {
        // Masking uiMode keeps only the night bits, leaving UI_MODE_NIGHT_NO, UI_MODE_NIGHT_YES or
        // undefined.
        int currentNightMode = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        int mapStyleOptions = R.raw.map_style_light;
        // An undefined night mode matches neither case and keeps the light style.
        switch (currentNightMode) {
            case Configuration.UI_MODE_NIGHT_NO:
                // Night mode is not active, we're using the light theme.
                mapStyleOptions = R.raw.map_style_light;
                break;
            case Configuration.UI_MODE_NIGHT_YES:
                // Night mode is active, we're using dark theme.
                mapStyleOptions = R.raw.map_style_dark;
                break;
        }
        try {
            //sets the style of the map.
            tripSummaryMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(this, mapStyleOptions));
        } catch (Resources.NotFoundException e) {
            // Handle resource not found exception
            Log.e("MAP_STYLE_EXCEPTION", e.getLocalizedMessage());
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    //Listener for when the UI changes day/night.
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reapplies the style so the map follows a day/night switch.
        setMapStyle();
    }

    /**
     * Interpolates a heading along the shorter arc. For start 350 and end 10: normalizeEnd is
     * -340, normalizedEndAbs is 20, the direction is clockwise, and at fraction 0.5 the result is
     * 360, wrapped to 0. For start 10 and end 350: normalizedEndAbs is 340, which is over 180, so
     * the rotation is -20 and fraction 0.5 gives 0.
     */
    private static float computeRotation(float fraction, float start, float end) {
        float normalizeEnd = end - start; // rotate start to 0
        float normalizedEndAbs = (normalizeEnd + 360) % 360;

        // A turn of more than 180 degrees clockwise is done as the complementary turn
        // anticlockwise.
        float direction = (normalizedEndAbs > 180) ? -1 : 1; // -1 = anticlockwise, 1 = clockwise
        float rotation;
        if (direction > 0) {
            rotation = normalizedEndAbs;
        } else {
            rotation = normalizedEndAbs - 360;
        }

        float result = fraction * rotation + start;
        // Adding 360 before the modulo keeps the result in 0 to 360 when fraction times rotation
        // goes below the start.
        return (result + 360) % 360;
    }

    /**
     * Interface for turning an animation fraction between two map points into a position; only the
     * linear form is used here.
     */
    private interface LatLngInterpolator {
        LatLng interpolate(float fraction, LatLng a, LatLng b);

        class LinearFixed implements LatLngInterpolator {
            @Override
            public LatLng interpolate(float fraction, LatLng a, LatLng b) {
                // Latitude moves in a straight line, so a fraction of 0.25 from 10 to 20 gives
                // 12.5.
                double lat = (b.latitude - a.latitude) * fraction + a.latitude;
                double lngDelta = b.longitude - a.longitude;
                // Take the shortest path across the 180th meridian.
                if (Math.abs(lngDelta) > 180) {
                    lngDelta -= Math.signum(lngDelta) * 360;
                }
                double lng = lngDelta * fraction + a.longitude;
                return new LatLng(lat, lng);
            }
        }
    }

    /**
     * Rebuilds the playback lists from the history response: points, headings offset by 90
     * degrees, and a fix-time label for each point. It then places a marker on the first point and
     * starts the segment chain at index 1.
     */
    private void historyPlayback() {

        try {
            // If the history request never stored a response, returnedJSON is null and the
            // NullPointerException handler shows the replay error.
            JSONArray resultsValue = returnedJSON.optJSONArray("data");
            int length = resultsValue.length();
            List<LatLng> points = new ArrayList<>();
            List<Float> bearings = new ArrayList<>();
            List<String> bearingsDesc = new ArrayList<>();
            switch (length) {
                case 0:
                    Toast.makeText(getApplicationContext(), "There is no history for this vehicle between those dates.", Toast.LENGTH_LONG).show();
                    break;
                default:

                    locationTimeTextView.setVisibility(View.VISIBLE);
                    speedUpPlaybackButton.setVisibility(View.VISIBLE);
                    slowDownPlaybackButton.setVisibility(View.VISIBLE);
                    playbackSpeedTextView.setVisibility(View.VISIBLE);
                    // The label always matches the current animationSpeed, so a second playback
                    // shows the speed left by the previous one.
                    String speedTxt = animationSpeed + "X";
                    playbackSpeedTextView.setText(speedTxt);
                    speedUpPlaybackButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Each step up halves the segment duration with integer division: from
                            // speed 2 to 8 it goes 500, 250, 125, 62, 31, 15, 7 ms. A change only
                            // applies to segments that start after it.
                            if (animationSpeed < 8) {
                                animationDuration /= 2;
                                animationSpeed += 1;
                                String speedTxt = animationSpeed + "X";
                                playbackSpeedTextView.setText(speedTxt);
                            }
                        }
                    });

                    slowDownPlaybackButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (animationSpeed > 2) {
                                // Each step down doubles the duration, and speed 2 is the lowest
                                // allowed.
                                animationDuration *= 2;
                                animationSpeed -= 1;
                                String speedTxt = animationSpeed + "X";
                                playbackSpeedTextView.setText(speedTxt);
                            }
                        }
                    });
                    JSONObject objAtIndexZero = resultsValue.getJSONObject(0);
                    double startLng = objAtIndexZero.optDouble("longitude");
                    double startLat = objAtIndexZero.optDouble("latitude");
                    //set the first point to start moving to, and create and assign marker to it to move.
                    points.add(new LatLng(startLat, startLng));
                    // The same 90-degree offset is added to every heading, so the marker's start
                    // rotation and each segment's target heading agree.
                    bearings.add(Float.valueOf(objAtIndexZero.optInt("course")) + 90);
                    // Each label is the fix time shifted by the point's device_timezone hours
                    // through getTime.
                    bearingsDesc.add(getTime(objAtIndexZero.optString("fixtime"), objAtIndexZero.optInt("device_timezone")));

                    // The marker is anchored at its centre so rotation turns the icon in place on
                    // the route.
                    Marker mover = tripSummaryMap.addMarker(new MarkerOptions()
                            .title(bearingsDesc.get(0))
                            .position(points.get(0))
                            .rotation(0 + (Float.valueOf(objAtIndexZero.optInt("course")) + 90))
                            .anchor(0.5f, 0.5f)
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.truck_icon_ok_on)));

                    locationTimeTextView.setText(bearingsDesc.get(0)); // set the fix time of the first point

                    // This polyline holds only the first point; animateMarker adds it to the map
                    // on each step.
                    PolylineOptions polyToFollowNonStop = new PolylineOptions().width(8).color(Color.parseColor("#0362fc"));
                    polyToFollowNonStop.add(points.get(0));

                    // Point 0 was added above, so this loop starts at 1. latPoint holds the
                    // longitude field and lngPoint the latitude field, so new LatLng(lngPoint,
                    // latPoint) still gets latitude first.
                    for (int i = 1; i < length; i++) {
                        JSONObject objAtI = resultsValue.getJSONObject(i);
                        double latPoint = objAtI.optDouble("longitude");
                        double lngPoint = objAtI.optDouble("latitude");
                        LatLng nextLatLng = new LatLng(lngPoint, latPoint);
                        points.add(nextLatLng);
                        bearings.add(Float.valueOf(objAtI.optInt("course")) + 90);
                        bearingsDesc.add(getTime(objAtI.optString("fixtime"), objAtI.optInt("device_timezone")));
                    }
                    // Index 1 is the first segment, from point 0 to point 1, which matches
                    // iterVal's starting value of 1.
                    animateMarker(1, points, bearings, mover, polyToFollowNonStop, bearingsDesc);// call the move function to move the marker.
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "Error replaying trip summary", Toast.LENGTH_LONG).show();
        } catch (NullPointerException e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "Error replaying trip summary", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Parses fixTime as a UTC time in the pattern below, adds deviceTimeZone hours, and formats it
     * again in UTC with the same pattern, so the printed wall time is shifted by that many hours.
     * For example, 11:30:00 PM with an offset of 2 becomes 01:30:00 AM on the next day.
     */
    String getTime(String fixTime, int deviceTimeZone) {
        try {
            SimpleDateFormat sfd;
            // hh with a gives a 12-hour clock with an AM/PM marker; Locale.ENGLISH keeps those
            // markers as "AM" and "PM" whatever the device language is.
            String inputPattern = "MM/dd/yyyy hh:mm:ss a";
            sfd = new SimpleDateFormat(inputPattern, Locale.ENGLISH);
            sfd.setTimeZone(TimeZone.getTimeZone("UTC"));

            Date value = sfd.parse(fixTime);

            Calendar cal = Calendar.getInstance();
            cal.setTime(value);

            // Negative offsets move the time back, and the change rolls over the day, month and
            // year as needed.
            cal.add(Calendar.HOUR, deviceTimeZone);

            // Formatting with the same UTC formatter prints the shifted instant as a UTC wall
            // time, which is the value shown to the user.
            fixTime = sfd.format(cal.getTime());

        } catch (ParseException px) {
            px.printStackTrace();
        }
        // On a parse failure the input string comes back unchanged.
        return fixTime;
    }
    //Animates the live updated marker.
    private void animateMarker(int varIterator, List<LatLng> points, List<Float> bearings, final Marker marker, PolylineOptions polyToFollow, List<String> bearingsDesc) {

        // Plays one segment, from points[varIterator - 1] to points[varIterator], over
        // animationDuration ms. When it ends, the next segment starts with ++iterVal, so the chain
        // moves forward through the shared index and not through varIterator.
        pausePlaybackButton.setVisibility(View.VISIBLE);

        // Adds polyToFollow to the map on every step; the reference kept here is removed when the
        // last segment ends.
        Polyline polyLine = tripSummaryMap.addPolyline(polyToFollow);

        if (marker != null) {
            final LatLng startPosition = points.get(varIterator - 1);
            final LatLng endPosition = points.get(varIterator);
            // The turn starts from the marker's current rotation, so it carries on from wherever
            // the previous segment or a seek left it.
            final float startRotation = marker.getRotation();
            final LatLngInterpolator latLngInterpolator = new LatLngInterpolator.LinearFixed();
            final float bearingNext = bearings.get(varIterator);

            ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1);
            // Kept in the field so stopPlayback can cancel whichever segment is running.
            currentAnimator = valueAnimator;

            // Moves the seek bar to this segment's end index, so it tracks playback.
            progressSeekBar.setProgress(varIterator);

            // The camera pans to the segment's end point but keeps the user's current zoom.
            tripSummaryMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(endPosition.latitude, endPosition.longitude), tripSummaryMap.getCameraPosition().zoom));

            // The duration is read when each segment starts, so speed changes take effect from the
            // next segment.
            valueAnimator.setDuration(animationDuration);
            valueAnimator.setInterpolator(new LinearInterpolator());
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    try {
                        // With the linear interpolator, the fraction grows evenly from 0 to 1 over
                        // the duration.
                        float v = animation.getAnimatedFraction();
                        LatLng newPosition = latLngInterpolator.interpolate(v, startPosition, endPosition);
                        marker.setPosition(newPosition);
                        marker.setRotation(computeRotation(v, startRotation, bearingNext));
                        // The title and the time label show the fix time of the segment's end
                        // point for the whole segment.
                        marker.setTitle(bearingsDesc.get(varIterator));
                        marker.setAnchor(0.5f, 0.5f);
                        locationTimeTextView.setText(bearingsDesc.get(varIterator));
                    } catch (NullPointerException ne) {
                        ne.printStackTrace();
                    }
                }
            });
            valueAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // With 5 points the chain runs segments 1 to 4; when iterVal reaches 4, the
                    // end branch runs instead.
                    if (iterVal < points.size() - 1) {
                        animateMarker(++iterVal, points, bearings, marker, polyToFollow, bearingsDesc);
                    } else {
                        // At the end, the last polyline and the moving marker are removed, the
                        // play button comes back, and the index is reset for the next replay.
                        polyLine.remove();
                        marker.remove();
                        fadeButtonOut(pausePlaybackButton);
                        fadeButtonIn(playbackButton);
                        iterVal = 1;
                    }
                }
            });
            valueAnimator.start();


            // Pause and resume are bound again on every segment so they always act on the animator
            // now running.
            pausePlaybackButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (valueAnimator.isRunning()) {
                        valueAnimator.pause();
                        fadeButtonOut(pausePlaybackButton);
                        fadeButtonIn(resumePlaybackButton);
                    }
                }
            });

            resumePlaybackButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (valueAnimator.isPaused()) {
                        valueAnimator.resume();
                        fadeButtonOut(resumePlaybackButton);
                        fadeButtonIn(pausePlaybackButton);
                    }
                }
            });

            //Use the seekbar to control the marker.
            progressSeekBar.setMax(points.size()-1);

            progressSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    if (fromUser) {

                        // The drag picks segment progress+1; dragging to the last index fails the
                        // check below and is ignored.
                        int position = progress + 1;
                        if (position < points.size()) {
                            final LatLng start = points.get(progress);
                            final LatLng end = points.get(position);
                            final float startRot = marker.getRotation();
                            final LatLngInterpolator latLngInter = new LatLngInterpolator.LinearFixed();
                            final float bearingNeXt = bearings.get(position);

                            try {
                                // The marker is placed at the running segment's current fraction
                                // between the two dragged-to points, so a drag does not snap it to
                                // a point.
                                float v = valueAnimator.getAnimatedFraction();
                                LatLng interpolatedPosition = latLngInter.interpolate(v, start, end);

                                marker.setPosition(interpolatedPosition);
                                marker.setRotation(computeRotation(v, startRot, bearingNeXt));
                                marker.setTitle(bearingsDesc.get(position));
                                marker.setAnchor(0.5f, 0.5f);
                                locationTimeTextView.setText(bearingsDesc.get(position));
                                tripSummaryMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(interpolatedPosition.latitude, interpolatedPosition.longitude), tripSummaryMap.getCameraPosition().zoom));

                            } catch (NullPointerException ne) {
                                ne.printStackTrace();
                            }
                            // The running animator is left alone; when it ends, ++iterVal starts
                            // the segment after the dragged position. Dragging to 10 makes the
                            // next segment run from point 10 to point 11.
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
    //Asynctask class to handle the retrieval of the history.
    private class AsyncRetrieveHistory extends AsyncTask<String, String, String> {

        /**
         * Set in doInBackground and closed in its finally block.
         */
        HttpURLConnection conn;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            //This stops the loading of any other asynctask to prioritize this one
            if (MainMapActivity.getLatestPositionsAsyncTask != null) MainMapActivity.getLatestPositionsAsyncTask.cancel(true);
            // The spinner is hidden again in onPostExecute whatever the result is.
            pdLoading.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... params) {

            try {
                //Enter URL here - the server
                url = new URL("https://rest.fleettrack.example/AnalyticsService/GetHistory");

            } catch (MalformedURLException e) {

                e.printStackTrace();
                return "exception";
            }
            try {
                // Setup HttpURLConnection class to send and receive data from the server.
                conn = (HttpURLConnection) url.openConnection();
                // Two-minute read and connect timeouts.
                conn.setReadTimeout(120000);
                conn.setConnectTimeout(120000);
                conn.setRequestMethod("POST");
                // setDoInput and setDoOutput to true as we send and receive data.
                conn.setRequestProperty("Content-Type", "application/json;charset=UTF-8");

                conn.setRequestProperty("Accept", "application/json");

                conn.setDoInput(true);
                conn.setDoOutput(true);
                JSONObject requestSettings = new JSONObject();

                // Sends a body such as
                // {"api_action":"get_history","unit_id":...,"start_date":"yyyy-MM-dd
                // HH:mm:ss",...} with the local range from the last accepted generate.
                requestSettings.put("api_action", "get_history");
                requestSettings.put("unit_id", unitArr.get(0));
                requestSettings.put("start_date", mostRecentStartDate);
                requestSettings.put("end_date", mostRecentEndDate);

                // The body is written before getResponseCode; the request is sent at the latest
                // when the response code is read.
                DataOutputStream wr = new DataOutputStream(conn.getOutputStream());
                wr.write(requestSettings.toString().getBytes("UTF-8"));
                wr.flush();
                wr.close();

                conn.connect();

                int response_code = conn.getResponseCode();

                // Check if successful connection made
                if (response_code == HttpURLConnection.HTTP_OK) {
                    // Read data sent from server
                    InputStream input = conn.getInputStream();
                    // The response is read with the platform's default charset.
                    BufferedReader reader = new BufferedReader(new InputStreamReader(input));
                    StringBuilder result = new StringBuilder();
                    String line;

                    // Each line gets its newline back; the JSON parser ignores it.
                    while ((line = reader.readLine()) != null) {
                        result.append(line).append("\n");
                    }

                    // Pass data to onPostExecute method
                    String json = result.toString(); //save the returned JSON as a String
                    // The parsed body is kept in the field so onPostExecute and historyPlayback
                    // can read its "data" array.
                    returnedJSON = new JSONObject(json); // parse returned string into JSON object
                    //Retrieves the value of the response parameter from the returnedJSON object.
                    return returnedJSON.optString("response");
                }

            } catch (SocketTimeoutException ste) {
                // Timeout and unknown-host errors are caught before the general IOException
                // handler and fall through to "domainError", not "exception".
                ste.printStackTrace();
            } catch (UnknownHostException uhe) {
                uhe.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
                return "exception";
            } catch (JSONException jx) {
                jx.printStackTrace();
                return "exception";
            } finally {
                conn.disconnect();
            }

            // Reached on any status other than 200 and after a timeout or unknown host;
            // onPostExecute treats it like any other failure.
            return "domainError";
        }

        @Override
        protected void onPostExecute(String state) {
            // Hide the progress bar
            pdLoading.setVisibility(View.GONE);

            // Any result other than "success" goes to the connection error toast.
            if (state.equalsIgnoreCase("success")) {
                Log.d("RETRIEVE HISTORY", "SUCCESS");

                try {
                    playbackButton.setVisibility(View.VISIBLE);

                    JSONArray resultsValue = returnedJSON.optJSONArray("data");
                    // The stop markers come from the summary items, which exist because this task
                    // only starts after a successful summary.
                    JSONArray stopArr = returnedSummaryJSON.optJSONArray("items");

                    int length = resultsValue.length();

                    List<LatLng> points = new ArrayList<>();

                    // The full route is drawn in blue, width 6, under the thinner speed overlays.
                    PolylineOptions polyToFollowNoStops = new PolylineOptions().width(6).color(Color.parseColor("#0362fc"));

                    switch (length) {
                        case 0:
                            playbackButton.setVisibility(View.GONE);
                            progressSeekBar.setVisibility(View.GONE);
                            playbackButtonsLayout.setVisibility(View.GONE);
                            speedUpPlaybackButton.setVisibility(View.GONE);
                            slowDownPlaybackButton.setVisibility(View.GONE);
                            playbackSpeedTextView.setVisibility(View.GONE);
                            Toast.makeText(getApplicationContext(), "There is no trip summary for this vehicle between those dates.", Toast.LENGTH_LONG).show();
                            break;
                        default:

                            // Each point is added to both the bounds list and the full route line.
                            // latPoint holds the longitude field and lngPoint the latitude field,
                            // so the LatLng still gets latitude first.
                            for (int i = 0; i < length; i++) {
                                // Obtain JSon object from JSonArray
                                PolylineOptions polyToFollow = new PolylineOptions().width(12).color(Color.parseColor("#ff0e3f"));
                                JSONObject objAtI = resultsValue.getJSONObject(i);
                                double latPoint = objAtI.optDouble("longitude");
                                double lngPoint = objAtI.optDouble("latitude");

                                LatLng pt = new LatLng(lngPoint, latPoint);
                                points.add(pt);
                                polyToFollowNoStops.add(pt);

                                // Segments driven at 80 or more are drawn over the route in red.
                                if (i < length-1) {
                                    // Speed is cut to an int before the test, so 79.9 counts as 79
                                    // and is not highlighted.
                                    int speed = (int) objAtI.optDouble("speed");
                                    if (speed >= 80) {
                                        polyToFollow.add(pt);
                                        // A fast point's segment runs to the next point, so the
                                        // next point is read here; the last point has no next
                                        // point and is skipped by the index check.
                                        objAtI = resultsValue.getJSONObject(i+1);
                                        latPoint = objAtI.optDouble("longitude");
                                        lngPoint = objAtI.optDouble("latitude");
                                        pt = new LatLng(lngPoint, latPoint);
                                        polyToFollow.add(pt);
                                        // Each fast segment becomes its own red, two-point
                                        // polyline of width 12.
                                        tripSummaryMap.addPolyline(polyToFollow);
                                    }
                                }
                            }


                            tripSummaryMap.addPolyline(polyToFollowNoStops);
                            // Fits the camera to all route points after the lines are drawn.
                            zoomRoute(tripSummaryMap, points);

                            IconGenerator iconFactory = new IconGenerator(TripSummaryActivity.this);

                            // IconGenerator draws a text bubble; it is scaled to 80 by 60 pixels
                            // without filtering and anchored at its centre on the first point.
                            Bitmap bmStart = iconFactory.makeIcon("Start");
                            Bitmap smallMarkerStart = Bitmap.createScaledBitmap(bmStart, 80, 60, false);
                            tripSummaryMap.addMarker(
                                    new MarkerOptions().position(points.get(0))
                                            .anchor(0.5f, 0.5f)
                                            .icon(BitmapDescriptorFactory.fromBitmap(smallMarkerStart)));

                            Bitmap bmEnd = iconFactory.makeIcon("End");
                            Bitmap smallMarkerEnd = Bitmap.createScaledBitmap(bmEnd, 80, 60, false);
                            // The end marker uses the last history point.
                            tripSummaryMap.addMarker(
                                    new MarkerOptions().position(points.get(length - 1))
                                            .anchor(0.5f, 0.5f)
                                            .icon(BitmapDescriptorFactory.fromBitmap(smallMarkerEnd)));

                            // Only summary items whose status is STOPPED, in any letter case, get
                            // a marker; other items are skipped.
                            for (int i = 0; i < stopArr.length(); i++) {
                                JSONObject stopsValue = stopArr.getJSONObject(i);
                                Double stopLong = stopsValue.optDouble("longitude");
                                Double stopLat = stopsValue.optDouble("latitude");
                                String status = stopsValue.optString("status");
                                String durStr = stopsValue.optString("duration");
                                // duration is a number of minutes. For "125.5": hours is 2, the
                                // remainder 5.5 gives the minute text "5", the fraction 0.5 times
                                // 60 gives 30, and the result is "2h 5m 30s".
                                Double durVal = Double.valueOf(durStr);
                                int hours = (int) (durVal / 60);

                                durStr = String.valueOf(durVal % 60);
                                // String.valueOf of a double always contains a decimal point here,
                                // so dec points at it and the fraction text can be rebuilt as
                                // "0.xxx".
                                int dec = durStr.indexOf(".");
                                durVal = Double.valueOf("0" + durStr.substring(dec));
                                int mins = (int) (durVal * 60);
                                durStr = hours + "h " + durStr.substring(0, dec) + "m " + mins + "s";

                                if (status.equalsIgnoreCase("STOPPED")) {

                                    // The snippet lists the end location, the duration and the
                                    // start and end times shifted by deviceTimeZone through
                                    // getTime, then the coordinates, one per line.
                                    tripSummaryMap.addMarker(new MarkerOptions().position(new LatLng(stopLat, stopLong)).title("STOP")
                                            .snippet(stopsValue.optString("endLocation")
                                                    + "\nDURATION: " + durStr
                                                    + "\nSTART TIME: " + getTime(stopsValue.optString("startTime"), stopsValue.optInt("deviceTimeZone"))
                                                    + "\nEND TIME: " + getTime(stopsValue.optString("endTime"), stopsValue.optInt("deviceTimeZone"))
                                                    + "\nLat: " + stopLat + "\nLng: " + stopLong)
                                            .anchor(0.5f, 0.5f)
                                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.stop_icon)));
                                }
                            }

                            // The playback controls appear only when there is at least one point;
                            // the seek bar starts at 0.
                            playbackButtonsLayout.setVisibility(View.VISIBLE);
                            playbackButton.setVisibility(View.VISIBLE);
                            progressSeekBar.setVisibility(View.VISIBLE);
                            progressSeekBar.setProgress(0);
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Unable to update trip summary", Toast.LENGTH_LONG).show();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Unable to update trip summary", Toast.LENGTH_LONG).show();
                }

            } else {
                Log.d("RETRIEVE HISTORY", "ERROR");
                Toast.makeText(TripSummaryActivity.this, "Sorry, experiencing difficulty connecting to the server.", Toast.LENGTH_LONG).show();
            }
        }
    }

    //Asynctask to handle retrieving the summary of events.
    private class AsyncRetrieveSummary extends AsyncTask<String, String, String> {

        /**
         * Set in doInBackground and closed in its finally block.
         */
        HttpURLConnection conn;

        @Override
        protected void onPreExecute() {
            // Like the history task, this cancels the latest-positions task from MainMapActivity
            // before fetching and shows the spinner.
            super.onPreExecute();
            //First the latest position should be cancelled and the summary asynctask taking precedence
            if (MainMapActivity.getLatestPositionsAsyncTask != null) MainMapActivity.getLatestPositionsAsyncTask.cancel(true);
            //The progress bar is enabled to show retrieving is happening
            pdLoading.setVisibility(View.VISIBLE);
        }
        //This the background task
        @Override
        protected String doInBackground(String... params) {
            //Tries to create a URL object from the string, returns exception if it can't be created
            try {
                //Enter URL here
                url = new URL("https://rest.fleettrack.example/api/analytics/MovementDetails");

            } catch (MalformedURLException e) {

                e.printStackTrace();
                return "exception";
            }
            //This sets up an HttpURL Connection to be used to connect to the server
            try {
                // Setup HttpURLConnection class to send and receive data from the server.
                conn = (HttpURLConnection) url.openConnection();
                // Two-minute read and connect timeouts.
                conn.setReadTimeout(120000);
                conn.setConnectTimeout(120000);
                conn.setRequestMethod("POST");
                // setDoInput and setDoOutput to true as we send and receive data.
                conn.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
                conn.setRequestProperty("Accept", "application/json");
                conn.setDoInput(true);
                conn.setDoOutput(true);
                //The JSONObject for the request object is built here
                JSONObject requestSettings = new JSONObject();

                // The range is sent as UTC ISO-8601 text, with the unit id both on its own and as
                // a one-element assets array.
                requestSettings.put("startDate", startDateString);
                requestSettings.put("endDate", endDateString);
                requestSettings.put("unitId", unitArr.get(0));
                requestSettings.put("assets", unitArr);
                //The pageRequest is then passed to be used in the actual POST request.
                JSONObject pageRequest = new JSONObject();
                // Asks for page 1 with up to 20000 items, wrapping the settings as
                // {"pageIndex":1,"pageSize":20000,"request":{...}}.
                pageRequest.put("pageIndex", 1);
                pageRequest.put("pageSize", 20000);
                pageRequest.put("request", requestSettings);
                //The post request to the server.
                DataOutputStream wr = new DataOutputStream(conn.getOutputStream());
                wr.write(pageRequest.toString().getBytes("UTF-8"));
                wr.flush();
                wr.close();
                //This connects to the server for the request and then a response_code is issued.
                conn.connect();

                // Only a 200 status is read; any other status leads to "domainError".
                int response_code = conn.getResponseCode();

                // Check if successful connection made
                if (response_code == HttpURLConnection.HTTP_OK) {
                    // Read data sent from server
                    InputStream input = conn.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(input));
                    StringBuilder result = new StringBuilder();
                    String line;

                    while ((line = reader.readLine()) != null) {
                        result.append(line).append("\n");
                    }

                    // Pass data to onPostExecute method
                    String json = result.toString(); //save the returned JSON as a String
                    // The parsed body is kept for onPostExecute here and for the stop markers
                    // drawn by the history task.
                    returnedSummaryJSON = new JSONObject(json); // parse returned string into JSON object

                    // A missing or zero totalItems gives "ItemsAreZero", which shows its own toast
                    // and not the list.
                    if (returnedSummaryJSON.optInt("totalItems")>0) {
                        return "success";
                    } else {
                        return "ItemsAreZero";
                    }
                }

            } catch (SocketTimeoutException ste) {
                // Timeout and unknown-host errors fall through to "domainError", as in the history
                // task.
                ste.printStackTrace();
            } catch (UnknownHostException uhe) {
                uhe.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
                return "exception";
            } catch (JSONException jx) {
                jx.printStackTrace();
                return "exception";
            } finally {
                conn.disconnect();
            }

            // Reached on a non-200 status, a timeout or an unknown host.
            return "domainError";
        }
        //This is run after doInBackground and obtains the status from that function.
        @Override
        protected void onPostExecute(String state) {
            // Hide the progress bar
            pdLoading.setVisibility(View.GONE);
            //This checks if the response was success and then proceeds with retrieving the items array from the returned JSON object.
            if (state.equalsIgnoreCase("success")) {
                Log.d("RETRIEVE SUMMARY", "SUCCESS");
                try {
                    // Stored in the field so each return to the list view rebuilds the fragment
                    // from these items.
                    spansArray = returnedSummaryJSON.optJSONArray("items");

                    // totalItems can be positive while the items array is empty; that case shows
                    // the no-summary toast instead.
                    if (spansArray.length() > 0) {
                        mapOrListViewSwitch.setVisibility(View.VISIBLE);
                        mapIconImage.setVisibility(View.VISIBLE);
                        summaryIconImage.setVisibility(View.VISIBLE);
                        // If the switch was on from an earlier run, this fires the listener bound
                        // by that run, which stops playback, clears the map and shows the list
                        // with the new items.
                        mapOrListViewSwitch.setChecked(false);

                        // The list fragment is shown first, and the transaction is added to the
                        // back stack.
                        getSupportFragmentManager().beginTransaction().replace(
                                R.id.trip_summary_container_fragment,
                                RecyclerViewFragmentTripSummary.newInstance(spansArray),
                                        "TRIP_SUMMARY_FRAG")
                                .addToBackStack("TRIP_SUMMARY_FRAG")
                                .commit();

                        // Turning the switch on builds a map fragment and fetches history; turning
                        // it off stops playback, clears the map and shows the list again.
                        mapOrListViewSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                                if (isChecked) {
                                    // A new map fragment is made on each switch-on; getMapAsync
                                    // calls onMapReady, which stores the new map in
                                    // tripSummaryMap.
                                    SupportMapFragment mapFragmentTripSummary = SupportMapFragment.newInstance();
                                    getSupportFragmentManager().beginTransaction().replace(
                                            R.id.trip_summary_container_fragment,
                                            mapFragmentTripSummary,
                                            "TRIP_SUMMARY_MAP_FRAG")
                                            .addToBackStack("TRIP_SUMMARY_MAP_FRAG")
                                            .commit();
                                    mapFragmentTripSummary.getMapAsync(TripSummaryActivity.this);

                                    // The login values are read from preferences again because
                                    // this runs long after onCreate's local variables are gone.
                                    SharedPreferences sf = getSharedPreferences("SHARED_PREFS", MODE_PRIVATE);
                                    String rememberMeID = sf.getString("USER_NAME", "");
                                    String rememberMePass = sf.getString("PASSWORD", "");

                                    AsyncRetrieveHistory asyncRetrieveHistory = new TripSummaryActivity.AsyncRetrieveHistory();
                                    // The history fetch runs while the map is still loading; its
                                    // onPostExecute draws onto tripSummaryMap.
                                    asyncRetrieveHistory.execute("http://api.fleettrack.example/tracking_api", rememberMeID, rememberMePass);

                                    layerChangeButton.setVisibility(View.VISIBLE);
                                    layerChangeButtonBackground.setVisibility(View.VISIBLE);

                                    layerChangeButton.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Toggles only between normal and hybrid; any other
                                            // map type is left as it is.
                                            if (tripSummaryMap.getMapType() == GoogleMap.MAP_TYPE_NORMAL) {
                                                tripSummaryMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                                            } else if (tripSummaryMap.getMapType() == GoogleMap.MAP_TYPE_HYBRID) {
                                                tripSummaryMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                                            }
                                        }
                                    });
                                } else {
                                    // Every map and playback control is hidden so none of them
                                    // acts on the map fragment being replaced.
                                    playbackButtonsLayout.setVisibility(View.GONE);
                                    playbackButton.setVisibility(View.GONE);
                                    pausePlaybackButton.setVisibility(View.GONE);
                                    resumePlaybackButton.setVisibility(View.GONE);
                                    locationTimeTextView.setVisibility(View.GONE);
                                    layerChangeButton.setVisibility(View.GONE);
                                    progressSeekBar.setVisibility(View.GONE);
                                    layerChangeButtonBackground.setVisibility(View.GONE);
                                    speedUpPlaybackButton.setVisibility(View.GONE);
                                    slowDownPlaybackButton.setVisibility(View.GONE);
                                    playbackSpeedTextView.setVisibility(View.GONE);

                                    // Playback is stopped before the map is cleared, and the index
                                    // is reset so the next replay starts from segment 1.
                                    stopPlayback();
                                    if (tripSummaryMap != null) tripSummaryMap.clear();
                                    iterVal = 1;
                                    getSupportFragmentManager().beginTransaction().replace(
                                            R.id.trip_summary_container_fragment,
                                            RecyclerViewFragmentTripSummary.newInstance(spansArray),
                                            "TRIP_SUMMARY_FRAG")
                                            .addToBackStack("TRIP_SUMMARY_FRAG")
                                            .commit();
                                }
                            }
                        });
                        // Both icons act through the switch, so its listener is the one place that
                        // changes the view.
                        mapIconImage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                mapOrListViewSwitch.setChecked(true);
                            }
                        });

                        summaryIconImage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                mapOrListViewSwitch.setChecked(false);
                            }
                        });

                    } else {
                        Toast.makeText(getApplicationContext(), "There is no trip summary for this vehicle between those dates.", Toast.LENGTH_LONG).show();
                    }
                } catch (NullPointerException nx) {
                    nx.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Unable to get trip summary", Toast.LENGTH_LONG).show();

                } catch (IllegalStateException nx) {
                    nx.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Unable to get trip summary", Toast.LENGTH_LONG).show();
                }

            } else if (state.equalsIgnoreCase("ItemsAreZero")) {
                Log.d("RETRIEVE SUMMARY ITEMS", "ARE ZERO");
                Toast.makeText(TripSummaryActivity.this, "Sorry, no summary available for that period.", Toast.LENGTH_LONG).show();
            } else {
                Log.d("RETRIEVE SUMMARY", "ERROR");
                Toast.makeText(TripSummaryActivity.this, "Sorry, experiencing difficulty retrieving trip summary.", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Fades the button to transparent over 500 ms and then sets it to GONE so it no longer takes
     * touches.
     */
    private void fadeButtonOut(Button buttonToFadeOut) {
        // Fade out the button
        buttonToFadeOut.animate()
                .alpha(0.0f)
                .setDuration(500)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        buttonToFadeOut.setVisibility(View.GONE);
                    }
                });
    }

    private void fadeButtonIn(Button button) {
        // Starting from alpha 0 and VISIBLE makes the fade-in run the full 500 ms even if the
        // button was already showing.
        button.setAlpha(0f);
        button.setVisibility(View.VISIBLE);
        // Clearing the listener matters because a view's property animator keeps its listener, so
        // a listener left by fadeButtonOut would set the button to GONE at the end of this
        // fade-in.
        button.animate()
                .alpha(1f)
                .setDuration(500)
                .setListener(null);
    }

    @Override
    public void onBackPressed() {
        // Closes the activity directly instead of popping the fragment transactions added to the
        // back stack.
        finish();
    }
}
