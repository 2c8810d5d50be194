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
import android.widget.DatePicker;
import android.widget.ProgressBar;
import android.widget.SeekBar;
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
import java.nio.charset.StandardCharsets;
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

public class PlotHistoryActivity extends FragmentActivity implements OnMapReadyCallback {
    public static final String TAG = "PlotHistory";
    private GoogleMap historyMap;
    private TextView regNoTextView;
    private TextView locationTimeTextView;
    private TextView playbackSpeedTextView;
    private TextView startDateAndTime;
    private TextView endDateAndTime;
    private Button plotButton;
    private Button playbackButton;
    private Button pausePlaybackButton;
    private Button resumePlaybackButton;
    private Button layerChangeButton;
    private Button backButton;
    private Button speedUpPlaybackButton;
    private Button slowDownPlaybackButton;
    private SeekBar progressSeekBar;
    private ConstraintLayout playbackButtonsLayout;
    private ProgressBar pdLoading;
    /**
     * Static, so every instance of this activity shares it. It is reset to 1 in onCreate, in
     * onDestroy, before each plot, when playback starts and when playback finishes.
     */
    private static int iterVal;
    /**
     * Stays 1, so playback always begins with the segment from point 0 to point 1.
     */
    private int positionOfAnimationIterVal;
    /**
     * Milliseconds per playback segment, read when each segment's animator is created.
     */
    private int animationDuration;
    private int animationSpeed;
    private ValueAnimator currentAnimator;
    private SimpleDateFormat defaultSdf;
    private JSONArray unitArr = new JSONArray();
    private Calendar setStartDate;
    private Calendar setEndDate;
    private String dbSelection;
    private String[] dbSelectionArgs;
    private String regNoPassed;
    private String regNoSearchPassed;
    private String unitIdString;
    private String startDateString;
    private String endDateString;
    private URL url;
    private JSONObject returnedJSON;
    private boolean asyncRetrieveHistoryRedirected;
    private int clickPosition = 0;
    private ArchiveLocsQuery.Data graphqlResponse;

    private Cursor mCursor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plot_history);
        //APPLY THE SYSTEM BAR INSETS AS PADDING TO THE MAIN LAYOUT
        final View mainLayout = findViewById(R.id.sample_main_layout);
        // Pads the layout by the system bar sizes so content does not sit under the status or
        // navigation bars. The insets are returned unconsumed, so child views still receive them.
        ViewCompat.setOnApplyWindowInsetsListener(mainLayout, (v, windowInsets) -> {
            Insets insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(insets.left, insets.top, insets.right, insets.bottom);
            return windowInsets;
        });

        //LOAD THE CUSTOM FONT AND MAKE IT BOLD
        Typeface newTypeface = Typeface.createFromAsset(getAssets(),"font/abel-regular.ttf");

        Typeface boldTypefaceNew = Typeface.create(newTypeface, Typeface.BOLD);

        //REFERENCE THE BUTTON ON THIS UI
        backButton = findViewById(R.id.back_button_history_plot);

        //REFERENCE TEXTVIEW ON THIS UI
        startDateAndTime = findViewById(R.id.from_date);
        startDateAndTime.setTypeface(boldTypefaceNew);
        endDateAndTime = findViewById(R.id.to_date);
        endDateAndTime.setTypeface(boldTypefaceNew);

        //REFERENCE BUTTON ON THIS UI
        plotButton = findViewById(R.id.plot_history_button);
        plotButton.setTypeface(boldTypefaceNew);

        //REFERENCE THE PROGRESS BAR ON THIS UI
        pdLoading = findViewById(R.id.round_progress_bar);

        //REFERENCE THE REGNOTEXTVIEW ON THIS UI
        regNoTextView = findViewById(R.id.reg_no_history_plot);
        regNoTextView.setTypeface(boldTypefaceNew);
        locationTimeTextView = findViewById(R.id.location_time_history_plot);
        locationTimeTextView.setTypeface(boldTypefaceNew);

        //REFERENCE THE PLAYBACK BUTTON
        playbackButton = findViewById(R.id.playback_history_button);
        pausePlaybackButton = findViewById(R.id.pause_playback_history_button);
        resumePlaybackButton = findViewById(R.id.resume_playback_history_button);
        layerChangeButton = findViewById(R.id.plot_history_layer_change_button);
        progressSeekBar = findViewById(R.id.history_seek_progress);
        playbackButtonsLayout = findViewById(R.id.history_playback_menu);
        speedUpPlaybackButton = findViewById(R.id.speed_up_playback_button_plot_history_activity);
        slowDownPlaybackButton = findViewById(R.id.slow_down_playback_button_plot_history_activity);
        playbackSpeedTextView = findViewById(R.id.playback_speed_textview_plot_history_activity);

        //MAKE THE VIEW GONE FOR NOW, UNTIL WE PLOT A ROUTE TO REPLAY
        locationTimeTextView.setVisibility(View.GONE);
        playbackButton.setVisibility(View.GONE);
        resumePlaybackButton.setVisibility(View.GONE);
        pausePlaybackButton.setVisibility(View.GONE);
        progressSeekBar.setVisibility(View.GONE);
        playbackButtonsLayout.setVisibility(View.GONE);
        speedUpPlaybackButton.setVisibility(View.GONE);
        slowDownPlaybackButton.setVisibility(View.GONE);
        playbackSpeedTextView.setVisibility(View.GONE);

        //DECLARE SHARED PREFERENCES OBJECT TO HOLD USERNAME AND PASSWORD
        SharedPreferences sharedPref = getSharedPreferences("SHARED_PREFS", MODE_PRIVATE);

        //DECLARE AND INITIALIZE THE USERNAME AND PASSWORD VALUES FROM THE SHARED PREFERENCE
        String userNameVal = sharedPref.getString("USER_NAME","");
        String passwordVal = sharedPref.getString("PASSWORD","");

        //INITIALIZE THE DB SELECTION FILTER VARIABLE
        dbSelection = "";

        //INITIALIZE THE PLAYBACK ITERATION COUNTERS
        iterVal = 1;
        positionOfAnimationIterVal = 1;

        //INITIALIZE THE DURATION FOR EACH MARKER ANIMATION STEP
        animationDuration = 500;
        animationSpeed = 2;

        //INITIALIZE THE BOOLEAN VALUE FOR THE ASYNC RECALL
        asyncRetrieveHistoryRedirected = false;

        //INITIALIZE DEFAULT SIMPLE DATE FORMAT
        defaultSdf = new SimpleDateFormat();

        //INITIALIZE THE SET START DATE TO BE ONE DAY BEHIND CURRENT DATE
        setStartDate = Calendar.getInstance(Locale.getDefault());
        // The default range is the last 24 hours, which passes the five-day limit.
        setStartDate.add(Calendar.DATE, -1);

        //INITIALIZE THE SET END DATE TO BE THE CURRENT DATE
        setEndDate = Calendar.getInstance(Locale.getDefault());

        //SET THE CURRENT TEXT OF THE START AND END DATE TEXTVIEW TO SHOW CURRENT DATE AND TIME
        startDateAndTime.setText(defaultSdf.format(setStartDate.getTime()));
        // defaultSdf uses the device's default pattern and locale and only formats these labels.
        // The string sent to the API is built with an explicit pattern when plotting.
        endDateAndTime.setText(defaultSdf.format(setEndDate.getTime()));

        //CHECK FOR ANY INTENTS
        if(getIntent().getExtras()!=null) {

            // REG_NO takes precedence over CLICK_POSITION. With CLICK_POSITION but no DB_QUERY,
            // dbSelection stays empty, so the position indexes into all vehicles ordered by id,
            // newest first.
            if (getIntent().hasExtra("REG_NO")) {

                //INITIALIZE THE REGISTRATION NUMBER PASSED FROM THE PREVIOUS ACTIVITY VIA INTENTS
                regNoPassed = getIntent().getStringExtra("REG_NO");

                //INITIALIZE THE SQLITE DB SELECTION PREDICATE TO PICK OUT THE REGISTRATION NUMBER PASSED FROM THE PREVIOUS ACTIVITY
                dbSelection = VehiclesDBHelper.getColumnNameRegNo() + " LIKE ?";
                // LIKE without wildcards matches the whole registration number, ignoring ASCII
                // letter case. Without CLICK_POSITION the first, highest-id match is used.
                dbSelectionArgs = new String[] {regNoPassed};

            } else if (getIntent().hasExtra("CLICK_POSITION")) {

                //GET THE CLICK POSITION PASSED
                clickPosition = getIntent().getIntExtra("CLICK_POSITION", 0);

                //CHECK FOR THE DB QUERY
                if (getIntent().hasExtra("DB_QUERY")) {

                    //IF WE HAVE THE DB QUERY, INSTANTIATE THE SEARCH QUERY VARIABLE USING THE DB QUERY
                    regNoSearchPassed = getIntent().getStringExtra("DB_QUERY");

                    //CREATE THE PREDICATE FOR THE DB SELECTION FILTER
                    dbSelection = VehiclesDBHelper.getColumnNameRegNo() + " LIKE ?";
                    dbSelectionArgs = new String[] {"%" + regNoSearchPassed + "%"};
                }
            }
        }

        /*PASS THE CREATED DATABASE SELECTION PREDICATE TO THE getServerCursor METHOD WHICH REQUERIES THE
        MCURSOR TO INCLUDE THE QUERY IF IT EXISTS*/
        mCursor = getServerCursor();

        // An out-of-range position leaves the cursor on no row. The column reads further down then
        // throw CursorIndexOutOfBoundsException, which is handled the same way.
        try {
            //MOVE THE CURSOR TO THE CLICK POSITION, USUALLY 0 UNLESS A CLICK POSITION WAS PASSED
            mCursor.moveToPosition(clickPosition);

        } catch (CursorIndexOutOfBoundsException e) {
            // finish() only schedules closing; the rest of onCreate still runs after this.
            e.printStackTrace();

            //GET THE UI THREAD CONTEXT
            Toast.makeText(getApplicationContext(),"Unable to open history page",Toast.LENGTH_SHORT).show();
            //FINISH THIS ACTIVITY
            finish();
        }

        //SET A CLICK LISTENER ON THE BACK BUTTON
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (historyMap != null) {
                    historyMap.clear();
                }

                //FINISH THIS INSTANCE OF THIS ACTIVITY
                finish();
            }
        });

        //SET AN ONCLICK LISTENER TO THE STARTDATE TEXTVIEW
        startDateAndTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDateTimePickerStart();
            }
        });

        //SET AN ONCLICK LISTENER TO THE ENDDATE TEXTVIEW
        endDateAndTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDateTimePickerEnd();
            }
        });

        //LOAD THE MAP ASYNCHRONOUSLY
        ((SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.plot_history_map_container_fragment)).getMapAsync(this);

        //GET UNIT ID OF THE VEHICLE TO FETCH HISTORY FOR
        try {
            //GET STRING VALUE OF THE IDENTIFYING UNIT ID FOR USE IN MULTIPLE OPERATIONS
            unitIdString = mCursor.getString(mCursor.getColumnIndexOrThrow(VehiclesDBHelper.getColumnNameUnitId()));

            //ADD THE UNIT ID TO THE JSONARRAY FOR USE IN THE RETRIEVE HISTORY ASYNC OPERATION
            unitArr.put(unitIdString);

            //GET REGNO OF THE VEHICLE BEING DISPLAYED
            String regNoParsed = mCursor.getString(mCursor.getColumnIndexOrThrow(VehiclesDBHelper.getColumnNameRegNo()));

            //APPEND THE PHRASE "HISTORY" TO THE REGNO OF THE VEHICLE DISPLAYED
            String regNoText = regNoParsed + " HISTORY";

            //SET THE REG NO VIEW TO SHOW THE PARSED REG NO
            regNoTextView.setText(regNoText);

        } catch (CursorIndexOutOfBoundsException e) {
            e.printStackTrace();

            //GET THE UI THREAD CONTEXT
            Toast.makeText(getApplicationContext(),"Unable to open history page",Toast.LENGTH_SHORT).show();

            //FINISH THIS ACTIVITY
            finish();
        } catch(NullPointerException e) {
            e.printStackTrace();

            Toast.makeText(getApplicationContext(),"Unable to open history page",Toast.LENGTH_SHORT).show();

            //FINISH THIS ACTIVITY
            finish();
        }

        //SET AN ONCLICK LISTENER FOR THE PLOT BUTTON
        plotButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //WE WILL CHECK IF DATE AND TIME HAVE BEEN ENTERED
                if(startDateAndTime.getText().equals("") || startDateAndTime.getText() == null) {

                    startDateAndTime.setError("Please enter the start date and time.");
                }

                if(endDateAndTime.getText().equals("") || endDateAndTime.getText() == null) {

                    endDateAndTime.setError("Please enter the end date and time.");
                }

                if(!startDateAndTime.getText().equals("") && startDateAndTime.getText() !=null &&
                        !endDateAndTime.getText().equals("") && endDateAndTime.getText() != null) {

                    startDateAndTime.setError(null);
                    endDateAndTime.setError(null);

                    //CALCULATE THE DIFFERENCE BETWEEN THE SELECTED START AND END DATE AND TIME.
                    //WE USE THIS TO RESTRICT THE MAX NUMBER OF DAYS TO PLOT
                    long diff = setEndDate.getTimeInMillis() - setStartDate.getTimeInMillis();

                    //define numOfDays as a function of the diff
                    long numOfDays = TimeUnit.MILLISECONDS.toDays(diff);

                    //DISPLAY AN ERROR MESSAGE IF THE END DATE IS BEFORE THE START DATE
                    if (diff < 0) {

                        startDateAndTime.setError("Please enter an end date after the start date");
                        endDateAndTime.setError("Please enter an end date after the start date");

                        Toast.makeText(PlotHistoryActivity.this,"Please enter an end date after the start date",Toast.LENGTH_LONG).show();

                    //DISPLAY AN ERROR MESSAGE IF THE USER ENTERS A PERIOD OF 5 DAYS OR MORE
                    } else if (numOfDays > 4) {

                        // TimeUnit.toDays truncates: 4 days 23 hours gives 4 and is accepted,
                        // while exactly 5 days gives 5 and is rejected.
                        startDateAndTime.setError("Please enter a period of less than 5 days");
                        endDateAndTime.setError("Please enter a period of less than 5 days");

                        Toast.makeText(PlotHistoryActivity.this,"Please enter a period of less than 5 days",Toast.LENGTH_LONG).show();

                    } else {

                        startDateAndTime.setError(null);
                        endDateAndTime.setError(null);

                        // Clears the previous route and markers. The reset below makes playback
                        // for the new route start again at index 1.
                        historyMap.clear();

                        //STOP ANY PLAYBACK STILL RUNNING ON THE PREVIOUS ROUTE
                        stopPlayback();

                        //RESET THE ITERATION VARIABLE
                        iterVal = 1;

                        //GET START AND END DATES IN STRING FOR USE IN SENDING TO THE API
                        SimpleDateFormat simpleDateFormatStart = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                        // The API receives 24-hour local time with no zone offset in the string.
                        simpleDateFormatStart.setTimeZone(TimeZone.getDefault());
                        startDateString = simpleDateFormatStart.format(setStartDate.getTime());

                        SimpleDateFormat simpleDateFormatEnd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                        simpleDateFormatEnd.setTimeZone(TimeZone.getDefault());
                        endDateString = simpleDateFormatEnd.format(setEndDate.getTime());

                        new AsyncRetrieveHistory().execute("http://api.fleet.example/tracking_api", userNameVal,
                                passwordVal);

                    }
                }
            }
        });

        //SET AN ONCLICK LISTENER TO THE PLAYBACK BUTTON
        playbackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                historyPlayback();

                Button lastButtonPressed = playbackButton;

                fadeButtonOut(lastButtonPressed);

                fadeButtonIn(pausePlaybackButton);

            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        stopPlayback();

        if (historyMap != null) {
            historyMap.clear();
        }

        iterVal = 1;

        if(mCursor!=null) {
            // The cursor stays open until here because onMapReady reads the coordinates from it
            // after onCreate returns.
            mCursor.close();
        }
    }

    /**
     * Cancels the running playback segment without starting the next one.
     */
    private void stopPlayback() {
        if (currentAnimator != null) {
            currentAnimator.removeAllListeners();
            currentAnimator.cancel();
        }
    }

    private void showDateTimePickerStart() {

        //INITIALIZE THE CURRENT DATE-TIME
        final Calendar currentDate = Calendar.getInstance(Locale.getDefault());

        //SET THE CURRENT DATE-TIME TO BE YESTERDAY
        currentDate.add(Calendar.DATE,-1);


        //SET UP A CALENDAR INSTANCE FOR THE NEW START DATE
        final Calendar pickedStartDate = Calendar.getInstance(Locale.getDefault());
        pickedStartDate.add(Calendar.DATE,-1);

        //OPEN THE CUSTOM DATE AND TIME PICKER VIA A POP UP ALERT
        new DatePickerDialog(
                PlotHistoryActivity.this,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {

                        //SET CUSTOM DATE FOR REPORT
                        pickedStartDate.set(year,(month),dayOfMonth);

                        new TimePickerDialog(PlotHistoryActivity.this, new TimePickerDialog.OnTimeSetListener() {
                            @Override
                            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

                                pickedStartDate.set(Calendar.HOUR_OF_DAY,hourOfDay);

                                pickedStartDate.set(Calendar.MINUTE, minute);

                                setStartDate = pickedStartDate;

                                SimpleDateFormat simpleDateFormat = new SimpleDateFormat();

                                startDateAndTime.setText(simpleDateFormat.format(setStartDate.getTime()));

                            }
                        }, currentDate.get(Calendar.HOUR_OF_DAY),
                                currentDate.get(Calendar.MINUTE),
                                false).show();

                    }
                }, currentDate.get(Calendar.YEAR),
                currentDate.get(Calendar.MONTH),
                currentDate.get(Calendar.DAY_OF_MONTH)).show();

    }

    private void showDateTimePickerEnd() {

        //INITIALIZE THE CURRENT DATE-TIME
        final Calendar currentDate = Calendar.getInstance(Locale.getDefault());

        //SET UP A CALENDAR INSTANCE FOR THE NEW END DATE
        final Calendar pickedEndDate = Calendar.getInstance(Locale.getDefault());

        //OPEN THE CUSTOM DATE AND TIME PICKER VIA A POP UP ALERT
        new DatePickerDialog(
                PlotHistoryActivity.this,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {

                        //SET CUSTOM DATE FOR REPORT
                        pickedEndDate.set(year,(month),dayOfMonth);

                        new TimePickerDialog(PlotHistoryActivity.this, new TimePickerDialog.OnTimeSetListener() {
                            @Override
                            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

                                pickedEndDate.set(Calendar.HOUR_OF_DAY,hourOfDay);
                                pickedEndDate.set(Calendar.MINUTE, minute);

                                setEndDate = pickedEndDate;

                                SimpleDateFormat simpleDateFormat = new SimpleDateFormat();

                                endDateAndTime.setText(simpleDateFormat.format(setEndDate.getTime()));

                            }
                        }, currentDate.get(Calendar.HOUR_OF_DAY),
                                currentDate.get(Calendar.MINUTE),
                                false).show();

                    }
                }, currentDate.get(Calendar.YEAR),
                currentDate.get(Calendar.MONTH),
                currentDate.get(Calendar.DAY_OF_MONTH)).show();

    }

    /**
     * A method to zoom to a route
     *
     * @param googleMap the map being used
     * @param latLngList list of latlng paired points. this list can be put together from different markers or polylines
     */
    private void zoomRoute(GoogleMap googleMap, List<LatLng> latLngList) {

        // LatLngBounds.Builder.build throws when no point was included, hence the early return.
        if (googleMap == null || latLngList == null || latLngList.isEmpty()) return;

        LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
        for (LatLng latLngPoint : latLngList) {
            boundsBuilder.include(latLngPoint);
        }

        // Padding in pixels left around the route's bounds on each side.
        int routePadding = 200;
        LatLngBounds latLngBounds = boundsBuilder.build();
        googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(latLngBounds, routePadding));
    }

    /**
     * Returns rows newest id first. An empty dbSelection returns every row.
     */
    private Cursor getServerCursor() {

        SQLiteDatabase db = VehiclesDBHelper.getInstance(PlotHistoryActivity.this).getReadableDatabase();

        String[] allColumns = new String[] {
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

        String orderBy = VehiclesDBHelper.getColumnNameId() +" DESC";

        Cursor dataCursor;

        if(dbSelection.equalsIgnoreCase("")) {

            dataCursor = db.query(VehiclesDBHelper.getTableName(),
                    allColumns,
                    null,
                    null,
                    null,
                    null,
                    orderBy);

        } else {

            dataCursor = db.query(VehiclesDBHelper.getTableName(),
                    allColumns,
                    dbSelection,
                    dbSelectionArgs,
                    null,
                    null,
                    orderBy);

        }

        return dataCursor;
    }


    @Override
    public void onMapReady(final GoogleMap googleMap) {

        historyMap = googleMap;

        //SET MAP STYLE
        setMapStyle();

        //SET A CLICK LISTENER TO THE LAYER CHANGE BUTTON
        layerChangeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only toggles between normal and hybrid; any other map type is left as it is.
                if (historyMap.getMapType() == GoogleMap.MAP_TYPE_NORMAL) {

                    historyMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);

                } else if (historyMap.getMapType() == GoogleMap.MAP_TYPE_HYBRID) {

                    historyMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                }

            }
        });

        //SET MARKER INFOWINDOW FOR CUSTOM INFOWINDOW LAYOUT
        historyMap.setInfoWindowAdapter(new CustomInfoWindowAdapter(PlotHistoryActivity.this));

        // Coordinates are stored as text. A null value makes Double.valueOf throw
        // NullPointerException, which is handled below.
        try {
            //PARSE AND HOLD THE LATITUDE IN A DOUBLE VARIABLE
            Double latitudeVal = Double.valueOf(mCursor.getString(mCursor.getColumnIndexOrThrow(VehiclesDBHelper.getColumnNameLatitudeVal())));

            //PARSE AND HOLD THE LONGITUDE IN A DOUBLE VARIABLE
            Double longitudeVal = Double.valueOf(mCursor.getString(mCursor.getColumnIndexOrThrow(VehiclesDBHelper.getColumnNameLongitudeVal())));

            //INITIALIZE A LAT/LNG OBJECT WHOSE COORDINATES WILL BE THE POINT TO MOVE CAMERA TOWARDS
            LatLng point = new LatLng(latitudeVal, longitudeVal);

            //MOVE CAMERA TO SPECIFIED POINT AND ZOOM TO 10
            historyMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
                    point, 10));

            //DISABLE COMPASS BUTTON
            historyMap.getUiSettings().setCompassEnabled(false);
            historyMap.getUiSettings().setMapToolbarEnabled(false);

        } catch (CursorIndexOutOfBoundsException e) {
            e.printStackTrace();

            Toast.makeText(getApplicationContext(),"Unable to open history page",Toast.LENGTH_SHORT).show();
            finish();

        } catch(NullPointerException e) {
            e.printStackTrace();

            Toast.makeText(PlotHistoryActivity.this,"Unable to open history page",Toast.LENGTH_LONG).show();
            finish();

        }

    }

    private void setMapStyle() {

        // Customise the styling of the base map using a JSON object defined
        // in a raw resource file.
        int style = R.raw.map_style_light;

        // Only night mode gets the dark style; the undefined case falls back to light.
        switch (getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) {

            case Configuration.UI_MODE_NIGHT_YES:
                style = R.raw.map_style_dark;
                break;

            case Configuration.UI_MODE_NIGHT_NO:
                style = R.raw.map_style_light;
                break;

            case Configuration.UI_MODE_NIGHT_UNDEFINED:
                style = R.raw.map_style_light;
                break;

        }
        try {
            historyMap.setMapStyle(
                    MapStyleOptions.loadRawResourceStyle(
                            this, style));
        } catch (Resources.NotFoundException e) {
            Log.e("MAP_STYLE_EXCEPTION", e.getLocalizedMessage());
        } catch(NullPointerException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Checks the current configuration and updates the map to align with the
        // theme for dark and light modes.
        setMapStyle();
    }

    /**
     * Rebuilds the playback lists from the last saved response each time play is pressed. A
     * missing data array makes data.length() throw NullPointerException, which is caught below.
     */
    private void historyPlayback() {

            try {
                //GET THE ARRAY ELEMENT INSIDE THE KEY DATA OF THE RETURNED JSON
                JSONArray data = returnedJSON.optJSONArray("data");

                //DECLARE AN INTEGER VARIABLE AND INITIALIZE IT WITH THE LENGTH OF THE DATA
                int dataLength = data.length();


                //INITIALIZE ARRAY LISTS TO HOLD VARIOUS RECORDS. THESE WILL BE USED TO SHOW ANIMATION AND DISPLAY ROUTE
                List<LatLng> latLngList = new ArrayList<>();
                List<Float> courseList = new ArrayList<>();
                List<String> timeList = new ArrayList<>();

                JSONObject currentElementJsonObject;

                //IF WE HAVE DATA FROM THE SERVER:
                if (dataLength > 0) {

                    //SET THE VISIBILITY OF THE PLAYBACK-RELATED TEXTVIEWS AND BUTTONS TO BE VISIBLE
                    locationTimeTextView.setVisibility(View.VISIBLE);
                    speedUpPlaybackButton.setVisibility(View.VISIBLE);
                    slowDownPlaybackButton.setVisibility(View.VISIBLE);
                    playbackSpeedTextView.setVisibility(View.VISIBLE);

                    final String speedString = String.valueOf(animationSpeed) + "X";
                    playbackSpeedTextView.setText(speedString);

                    // These listeners are bound again each time playback starts, replacing the
                    // previous ones. animationDuration and animationSpeed are not reset between
                    // plays, so the chosen speed carries over.
                    speedUpPlaybackButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            // Keeps the speed label between 2X and 8X.
                            if (animationSpeed < 8) {

                                // Integer halving from the starting 500 ms at 2X gives 250, 125,
                                // 62, 31, 15 and 7 ms at 8X. Doubling back from 7 ms reaches 448
                                // ms at 2X. The new duration applies when the next segment's
                                // animator is created, not to the one running.
                                animationDuration = animationDuration / 2;

                                animationSpeed++;

                                String newSpeedString = String.valueOf(animationSpeed) + "X";

                                playbackSpeedTextView.setText(newSpeedString);

                            }

                        }
                    });

                    slowDownPlaybackButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            if (animationSpeed > 2) {

                                animationDuration = animationDuration * 2;

                                animationSpeed--;

                                String newSpeedString = String.valueOf(animationSpeed) + "X";

                                playbackSpeedTextView.setText(newSpeedString);

                            }

                        }
                    });


                    //GET THE FIRST JSON OBJECT AND PUT IT INSIDE THE CURRENT ELEMENT JSON OBJECT VARIABLE
                    currentElementJsonObject = data.getJSONObject(0);

                    //DECLARE DOUBLE VARIABLES TO HOLD THE LONGITUDE AND LATITUDE OF THE CURRENT RECORD BEING PARSED
                    double fromLongitudeDouble = currentElementJsonObject.optDouble("longitude");
                    double toLatitudeDouble = currentElementJsonObject.optDouble("latitude");
                    // Below, every course gets the same +90 degree offset, both in the loop and on
                    // the first marker. The first segment's start rotation, read from the marker,
                    // and all target rotations therefore share one reference. A missing course
                    // counts as 0, giving 90.
                    LatLng pointFirst = new LatLng(toLatitudeDouble, fromLongitudeDouble);

                    //ADD THE CURRENT POINT-ONE LAT/LNG OBJECT TO THE INITIALIZED LIST OF LAT/LNG OBJECTS
                    latLngList.add(pointFirst);

                    //ADD THE COURSE DATA TO THE COURSE ARRAY LIST
                    courseList.add(Float.valueOf(currentElementJsonObject.optInt("course", 0)) + 90);

                    //ADD THE FORMATTED TIMESTAMP DATA TO THE TIME ARRAY LIST
                    timeList.add(getTime(currentElementJsonObject.optString("fixtime"),currentElementJsonObject.optInt("device_timezone")));

                    //ADD THE STARTING MARKER
                    Marker markerFirst = historyMap.addMarker(new MarkerOptions()
                            .title(timeList.get(0))
                            .position(latLngList.get(0))
                            .rotation(Float.valueOf(currentElementJsonObject.optInt("course", 0)) + 90)
                            .anchor(.5f, .5f)
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.truck_icon_ok_on)));

                    locationTimeTextView.setText(timeList.get(0));

                    PolylineOptions tracePolylineOptions =
                            new PolylineOptions()
                                    .width(8)
                                    .color(Color.parseColor("#0362fc"));


                    tracePolylineOptions.add(latLngList.get(0));

                    //COLLECT THE REMAINING POINTS FROM THE API DATA
                    for (int i = 1; i < dataLength; i++) {

                        //GET EACH JSON OBJECT AND PUT IT INSIDE THE CURRENT ELEMENT JSON OBJECT VARIABLE
                        currentElementJsonObject = data.getJSONObject(i);

                        //DECLARE DOUBLE VARIABLES TO HOLD THE LONGITUDE AND LATITUDE OF THE CURRENT RECORD BEING PARSED
                        double fromLongitudeDouble2 = currentElementJsonObject.optDouble("longitude");
                        double fromLatitudeDouble2 = currentElementJsonObject.optDouble("latitude");

                        //ADD THE CURRENT POINT-TWO LAT/LNG OBJECT TO THE INITIALIZED LIST OF LAT/LNG OBJECTS
                        latLngList.add(new LatLng(fromLatitudeDouble2, fromLongitudeDouble2));

                        //ADD THE COURSE DATA TO THE COURSE ARRAY LIST
                        courseList.add(Float.valueOf(currentElementJsonObject.optInt("course")) + 90);

                        //ADD THE FORMATTED TIMESTAMP DATA TO THE TIME ARRAY LIST
                        timeList.add(getTime(currentElementJsonObject.optString("fixtime"),currentElementJsonObject.optInt("device_timezone")));
                    }

                    iterVal = positionOfAnimationIterVal;

                    animateMarker(positionOfAnimationIterVal, latLngList, courseList, markerFirst,tracePolylineOptions,timeList);

                } else {

                    Toast.makeText(getApplicationContext(), "There is no history for this vehicle between those dates.", Toast.LENGTH_LONG).show();
                }

            } catch (JSONException e) {
                e.printStackTrace();

                Toast.makeText(PlotHistoryActivity.this, "Sorry, experiencing difficulty replaying history.", Toast.LENGTH_LONG).show();

            } catch (NullPointerException e) {
                e.printStackTrace();

                Toast.makeText(PlotHistoryActivity.this, "Sorry, experiencing difficulty replaying history.", Toast.LENGTH_LONG).show();

            }

    }

    /**
     * Reads a fix time in the pattern below as UTC, shifts it by offSet hours and formats it back
     * with the same pattern and zone. With offset 2, a fix at 11:30:00 PM comes out as 01:30:00 AM
     * on the next day. Unparseable input comes back unchanged. A missing device_timezone reads as
     * 0, so no shift is applied.
     */
    String getTime(String ts,int offSet) {
        try{
            SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Locale.ENGLISH);
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date mDt = sdf.parse(ts);
            Calendar cal = Calendar.getInstance();
            cal.setTime(mDt);
            cal.add(Calendar.HOUR,offSet);

            return sdf.format(cal.getTime());
        } catch(ParseException e) {
            e.printStackTrace();
        }
        return ts;
    }


    /**
     * Animates the playback marker along one segment, from point iter - 1 to point iter, then
     * starts the next segment from onAnimationEnd. Each call builds a new ValueAnimator and
     * rebinds the pause, resume and seek bar listeners to it, so those controls always act on the
     * segment now playing.
     */
    private void animateMarker(final int iter, final List<LatLng> latLngList,
                               final List<Float> courseList, final Marker markerFirst, final PolylineOptions tracePolyLineOptions,
                               final List<String> allTimeList) {

        pausePlaybackButton.setVisibility(View.VISIBLE);

        final Polyline tracePolyLine =  historyMap.addPolyline(tracePolyLineOptions);

        final Marker marker;
        marker = markerFirst;

        if (marker != null) {

            //INITIALIZE THE LATITUDE LONGITUDE INTERPOLATOR TO BE CLASS LATLNGINTERPOLATOR.LINEARFIXED
            final LatLngInterpolator latLngInterpolator;
            latLngInterpolator = new LatLngInterpolator.LinearFixed();

            //INITIALIZE THE STARTING POSITION OF THE MARKER, TAKEN AS THE PREVIOUS ITEM IN THE LATLNGLIST
            final LatLng startPosition = latLngList.get(iter - 1);

            //INITIALIZE THE NEXT POSITION OF THE MARKER, TAKEN AS THE CURRENT ITEM IN THE LATLNGLIST
            final LatLng nextPosition = latLngList.get(iter);

            //SET THE STARTING ROTATION OF THE MARKER
            final float startRotation = marker.getRotation();

            //GET THE TARGET ROTATION OF THE MARKER
            final float nextPositionUsdir = courseList.get(iter);

            //INITIALIZE THE VARIABLE THAT WILL HOLD THE ANIMATION COMPUTATIONS
            final ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1);
            currentAnimator = valueAnimator;

            progressSeekBar.setProgress(iter);

            // The camera follows the segment's end point and keeps the current zoom.
            historyMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
                    new LatLng(nextPosition.latitude, nextPosition.longitude), historyMap.getCameraPosition().zoom));

            //SET THE ANIMATION DURATION TO THE CURRENT PLAYBACK SPEED
            valueAnimator.setDuration(animationDuration);
            valueAnimator.setInterpolator(new LinearInterpolator());
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    try {
                        float v = animation.getAnimatedFraction();
                        LatLng newPosition = latLngInterpolator.interpolate(v, startPosition, nextPosition);
                        marker.setPosition(newPosition);

                        marker.setRotation(computeRotation(v, startRotation, nextPositionUsdir));

                        marker.setTitle(allTimeList.get(iter));
                        marker.setAnchor(0.5f, 0.5f);

                        locationTimeTextView.setText(allTimeList.get(iter));


                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                }
            });
            valueAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);

                    // The static iterVal, not iter, decides the next segment, so a seek bar drag
                    // that rewrote iterVal redirects playback. The pre-increment hands the new
                    // index to the next call. With 5 points the segments end at indexes 1 to 4,
                    // and playback stops after the segment ending at index 4.
                    if (iterVal < (latLngList.size() - 1)) {
                        animateMarker(++iterVal, latLngList, courseList, markerFirst,tracePolyLineOptions,allTimeList);

                    } else {

                        // Removes the polyline added by this call and the playback marker, then
                        // swaps the pause button back for play. Resetting iterVal makes the next
                        // play start again at index 1.
                        tracePolyLine.remove();

                        //REMOVE THE MARKER
                        marker.remove();

                        fadeButtonOut(pausePlaybackButton);

                        fadeButtonIn(playbackButton);

                        iterVal = 1;

                    }
                }
            });
            valueAnimator.start();

            pausePlaybackButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // A paused animator does not reach onAnimationEnd, so the next segment waits
                    // until resume.
                    if(valueAnimator.isRunning()) {

                        valueAnimator.pause();

                        Button lastButtonPressed = pausePlaybackButton;

                        fadeButtonOut(lastButtonPressed);

                        fadeButtonIn(resumePlaybackButton);

                    }

                }
            });

            resumePlaybackButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if(valueAnimator.isPaused()) {

                        valueAnimator.resume();

                        Button lastButtonPressed = resumePlaybackButton;

                        fadeButtonOut(lastButtonPressed);

                        fadeButtonIn(pausePlaybackButton);

                    }

                }
            });

            //SET THE MAX OF THE SEEK BAR
            progressSeekBar.setMax(latLngList.size() - 1);

            // The max set above makes progress run from 0 to latLngList.size() - 1, the same range
            // as iter.
            progressSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                    // Only user drags are handled. The setProgress call made at the start of every
                    // segment also fires this listener, with fromUser false.
                    if(fromUser) {

                        int newPosition = progress;

                        int nextIndex = progress + 1;

                        // Dragging to the last index leaves no following point, so nothing
                        // changes.
                        if(nextIndex < latLngList.size()) {


                            final LatLng startPosition = latLngList.get(newPosition);

                            //INITIALIZE THE NEXT POSITION OF THE MARKER, TAKEN AS THE NEXT ITEM IN THE LATLNGLIST
                            final LatLng nextPosition = latLngList.get(nextIndex);

                            //SET THE STARTING ROTATION OF THE MARKER
                            final float startRotation = marker.getRotation();

                            //GET THE TARGET ROTATION OF THE MARKER
                            final float nextPositionUsdir = courseList.get(nextIndex);

                            //INITIALIZE THE LATITUDE LONGITUDE INTERPOLATOR TO BE CLASS LATLNGINTERPOLATOR.LINEARFIXED
                            final LatLngInterpolator latLngInterpolator;
                            latLngInterpolator = new LatLngInterpolator.LinearFixed();


                            try {
                                // The dragged segment is drawn at the running segment's fraction,
                                // so the marker lands at the same relative spot between the two
                                // dragged points.
                                float v = valueAnimator.getAnimatedFraction();
                                LatLng newPositionGen = latLngInterpolator.interpolate(v, startPosition, nextPosition);
                                marker.setPosition(newPositionGen);

                                marker.setRotation(computeRotation(v, startRotation, nextPositionUsdir));

                                marker.setTitle(allTimeList.get(nextIndex));
                                marker.setAnchor(0.5f, 0.5f);

                                locationTimeTextView.setText(allTimeList.get(nextIndex));

                                historyMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
                                        new LatLng(newPositionGen.latitude, newPositionGen.longitude), historyMap.getCameraPosition().zoom));


                            } catch (NullPointerException e) {
                                e.printStackTrace();
                            }

                            // With iterVal set to the dragged index, the increment in
                            // onAnimationEnd makes the next segment run from the dragged point to
                            // the one after it. Until the running segment ends, its animator keeps
                            // moving the marker along that segment on every frame.
                            iterVal = newPosition;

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
     * Fades the button to transparent over 500 ms and only then sets it to GONE, so it keeps its
     * space in the layout during the fade.
     */
    private void fadeButtonOut(Button button) {

        button.animate()
                .alpha(0.0f)
                .setDuration(500)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        button.setVisibility(View.GONE);
                    }
                });

    }

    private void fadeButtonIn(Button button) {

        // Alpha goes to zero before the view becomes visible, so the fade starts from transparent
        // instead of flashing at full opacity.
        button.setAlpha(0.0f);
        button.setVisibility(View.VISIBLE);
        // animate() returns the same animator object for this view each time. The listener left
        // behind by a fade-out must be cleared here, or it would hide the button again when this
        // fade-in ends.
        button.animate()
                .alpha(1.0f)
                .setDuration(500)
                .setListener(null);
    }

    /**
     * Gives the point at a fraction from 0 to 1 of the way from a to b. Both the playback marker
     * and the seek bar drag use the LinearFixed version.
     */
    private interface LatLngInterpolator {
        public LatLng interpolate(float fraction, LatLng a, LatLng b);

        public class LinearFixed implements LatLngInterpolator {
            @Override
            public LatLng interpolate(float fraction, LatLng a, LatLng b) {
                // Latitude is interpolated linearly; longitude takes the shorter way round.
                double lat = (b.latitude - a.latitude) * fraction + a.latitude;
                double lngDelta = b.longitude - a.longitude;
                // Take the shortest path across the 180th meridian.
                if (Math.abs(lngDelta) > 180) {
                    // Worked example: from longitude 170 to -170 the raw delta is -340. Its size
                    // exceeds 180, so 360 is added to give +20, and halfway the point lands on 180
                    // instead of swinging back through 0. Longitudes past 180 produced this way
                    // are wrapped back into range by the LatLng constructor.
                    lngDelta -= Math.signum(lngDelta) * 360;
                }
                double lng = lngDelta * fraction + a.longitude;
                return new LatLng(lat, lng);
            }
        }
    }

    /**
     * Method for smooth rotation between markers
     * @param v the current animation progress
     * @param startRotation the marker's starting rotation
     * @param nextUsedir the rotation at the animation destination (target rotation)
     * @return the interpolated rotation in degrees
     */
    private static float computeRotation(float v, float startRotation, float nextUsedir) {

        // Take the shortest path to the target rotation
        float rot = (nextUsedir - startRotation + 360) % 360;
        // Worked example: from 350 to 10 degrees, rot is (10 - 350 + 360) % 360 = 20, which is not
        // above 180, so the marker turns +20. At v = 0.5 that returns (10 + 350 + 360) % 360 = 0.
        // From 10 to 350, rot is 340, above 180, so the turn becomes 340 - 360 = -20, and v = 1
        // returns 350. Java's % keeps the sign of its left side, which is why 360 is added before
        // each %.
        float rotationDelta = rot > 180 ? (-1) : 1;

        // Continuously update the rotation to allow for multiple rotations along the way
        rot = v * (rotationDelta > 0 ? rot : (rot - 360));

        return (rot + startRotation + 360) % 360;

    }



    /**
     * Posts the plot's unit id and date range to the history service and draws the returned route.
     * The route is plotted only when the body's response field is "success".
     */
    private class AsyncRetrieveHistory extends AsyncTask<String, String, String> {

        HttpURLConnection conn;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();


            // Cancels the main map's position task, if one was started, before this request runs.
            // cancel(true) may also interrupt it.
            if(MainMapActivity.getLatestPositionsAsyncTask !=null) {
                MainMapActivity.getLatestPositionsAsyncTask.cancel(true);
            }

            pdLoading.setVisibility(View.VISIBLE);

        }

        @Override
        protected String doInBackground(String... strings) {

            try {

                //SET THE URL FOR REQUEST ROUTING
                url = new URL("https://rest.fleet.example/AnalyticsService/GetHistory");

            } catch (MalformedURLException e) {
                e.printStackTrace();

                return "exception";

            }

            try {
                // Setup HttpURLConnection class to send and receive data from the history service
                conn = (HttpURLConnection) url.openConnection();
                // Read and connect timeouts are 120000 ms each, two minutes apiece.
                conn.setReadTimeout(120000);
                conn.setConnectTimeout(120000);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type","application/json;charset=UTF-8");
                conn.setRequestProperty("Accept", "application/json");

                // setDoInput and setDoOutput methods depict handling of both send and receive
                conn.setDoInput(true);
                conn.setDoOutput(true);

                //INITIALIZE A JSON OBJECT TO HOLD NEEDED DATA
                JSONObject requestJsonObject = new JSONObject();
                requestJsonObject.put("api_action", "get_history");
                // unitArr holds the single unit id added in onCreate. get(0) on an empty array
                // throws JSONException, which makes this task return "exception".
                requestJsonObject.put("unit_id",unitArr.get(0));
                requestJsonObject.put("start_date",startDateString);
                requestJsonObject.put("end_date",endDateString);

                // Send POST data request

                DataOutputStream wr = new DataOutputStream(conn.getOutputStream());
                wr.write(requestJsonObject.toString().getBytes("UTF-8"));
                wr.flush();
                wr.close();

                conn.connect();

                int response_code = conn.getResponseCode();

                Log.d("RESPONSE CODE", String.valueOf(response_code));

                // Check if successful connection made
                if (response_code == HttpURLConnection.HTTP_OK) {

                    // Read data sent from server
                    InputStream input = conn.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(input,
                            StandardCharsets.UTF_8),8);
                    StringBuilder result = new StringBuilder();
                    String line;

                    while ((line = reader.readLine()) != null) {
                        result.append(line).append("\n");
                    }

                    Log.d("RESULT", result.toString());

                    // Keep the parsed data for onPostExecute and playback
                    returnedJSON = new JSONObject(result.toString());

                    // returnedJSON is written here on the background thread and read later by
                    // onPostExecute and historyPlayback. If parsing throws, the field keeps
                    // whatever the previous request left. A missing response field yields an empty
                    // string, which onPostExecute treats as failure.
                    return returnedJSON.optString("response");

                }


            } catch (SocketTimeoutException e) {
                // SocketTimeoutException and UnknownHostException are subclasses of IOException,
                // so these catches must stay above the IOException one.
                e.printStackTrace();
            } catch (UnknownHostException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();

                return "exception";
            } catch (JSONException e) {
                e.printStackTrace();

                return "exception";

            } finally {

                conn.disconnect();

            }

            // Reached on any response code other than 200, and after a socket timeout or an
            // unknown host, which are caught without returning. Other IO and JSON failures return
            // "exception" instead. Both values differ from "success", so onPostExecute shows the
            // error toast for either.
            return "domainError";

        }

        @Override
        protected void onPostExecute(final String result) {

            //Hide the progresss bar so user knows action was complete
            pdLoading.setVisibility(View.GONE);

            //Hide the progress bar so user knows action was complete
            pdLoading.setVisibility(View.GONE);

            // result is never null here: every path of doInBackground returns a literal or the
            // result of optString.
            if (result.equalsIgnoreCase("success")) {
                    try {
                        //GET THE ARRAY ELEMENT INSIDE THE KEY DATA OF THE RETURNED JSON
                        JSONArray data = returnedJSON.optJSONArray("data");

                        //DECLARE AN INTEGER VARIABLE AND INITIALIZE IT WITH THE LENGTH OF THE DATA
                        int dataLength = data.length();

                        //INITIALIZE ARRAYLIST TO HOLD ALL LOCATIONS
                        List<LatLng> latLngList = new ArrayList<>();

                        PolylineOptions tracePolyLineOptions = new PolylineOptions()
                                .width(6)
                                .color(Color.parseColor("#0362fc"));


                        //IF WE HAVE DATA FROM THE SERVER:
                        if(dataLength > 0) {

                            //ONLY EVERY skipValue-TH POINT GETS A NODE MARKER, SO AT MOST ABOUT 200 ARE SHOWN
                            int skipValue, skipCounter;

                            if(dataLength > 200) {
                                // Integer division. 1000 points give skipValue 5, with node
                                // markers at 5, 10, ..., 995 (199 markers). 450 points give 2,
                                // with a marker on every second point (224 markers). 200 or fewer
                                // give 1, which puts a marker on every point after the first.
                                skipValue = dataLength / 200;
                            } else {
                                skipValue = 1;
                            }

                            skipCounter = 0;

                            //LOOP THROUGH THE RESULTS AND ADD EACH ROUTE
                            for (int i = 0; i < dataLength; i++) {

                                //INITIALIZE POLYLINE OPTIONS FOR USE IN PLOTTING ROUTE THAT EXCEEDS 80KPH
                                PolylineOptions tracePolylineOptionsHigh = new PolylineOptions()
                                        .width(12)
                                        .color(Color.parseColor("#ff0e3f"));

                                //GET EACH JSON OBJECT AND PUT IT INSIDE THE CURRENT ELEMENT JSON OBJECT VARIABLE
                                JSONObject currentElementJsonObject = data.getJSONObject(i);

                                //DECLARE DOUBLE VARIABLES TO HOLD THE LONGITUDE AND LATITUDE OF THE CURRENT RECORD BEING PARSED
                                final Double longitudeDouble = currentElementJsonObject.optDouble("longitude");
                                final Double latitudeDouble = currentElementJsonObject.optDouble("latitude");
                                LatLng point = new LatLng(latitudeDouble, longitudeDouble);

                                // Because skipCounter starts at 0, index 0 never gets a node
                                // marker. The Start label added after the loop marks that point.
                                if (skipCounter + skipValue == i) {

                                    skipCounter = i;

                                    historyMap.addMarker(new MarkerOptions()
                                            .position(point)
                                            .title(currentElementJsonObject.optString("location"))
                                            .snippet(getTime(currentElementJsonObject.optString("fixtime"),currentElementJsonObject.optInt("device_timezone")) + "\n" +
                                                    currentElementJsonObject.optDouble("speed") + " KPH\n" +
                                                    "Lat: " + latitudeDouble + "\n" +
                                                    "Lng: " + longitudeDouble)
                                            .anchor(0.5f, 0.5f)
                                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.history_node_icon)));
                                }


                                //ADD THE CURRENT POINT-ONE LAT/LNG OBJECT TO THE INITIALIZED LIST OF LAT/LNG OBJECTS
                                latLngList.add(point);

                                //ADD THE CURRENT POINT-ONE COORDINATES TO THE POLYLINE OPTIONS THAT DRAW THE WHOLE ROUTE
                                tracePolyLineOptions.add(point);

                                // The last point has no next point, so it never starts a
                                // high-speed segment. A missing speed reads as NaN, and NaN >= 80
                                // is false.
                                if(i < (dataLength - 1)) {
                                    if(currentElementJsonObject.optDouble("speed") >= 80) {

                                        //ADD THE CURRENT POINT TO THE HIGH SPEED SEGMENT
                                        tracePolylineOptionsHigh.add(point);

                                        JSONObject currentElementJsonObject2 = data.getJSONObject(i + 1);

                                        //DECLARE DOUBLE VARIABLES TO HOLD THE LONGITUDE AND LATITUDE OF THE NEXT RECORD
                                        Double longitudeDouble2 = currentElementJsonObject2.optDouble("longitude");
                                        Double latitudeDouble2 = currentElementJsonObject2.optDouble("latitude");

                                        //ADD THE NEXT POINT TO THE HIGH SPEED SEGMENT
                                        tracePolylineOptionsHigh.add(new LatLng(latitudeDouble2, longitudeDouble2));

                                        historyMap.addPolyline(tracePolylineOptionsHigh);

                                    }

                                }
                            }

                            //SHOW THE ROUTE IN THE MAP
                            historyMap.addPolyline(tracePolyLineOptions);

                            //ANIMATE CAMERA TO ZOOM ONTO THE ROUTE FORMED FOR APPROPRIATE AND BETTER VISUALIZATION
                            zoomRoute(historyMap,latLngList);

                            IconGenerator iconFactory = new IconGenerator(PlotHistoryActivity.this);

                            // The labels are scaled to a fixed 80 by 60 pixels whatever their text
                            // size, and centred on the point.
                            Bitmap startPointBitmap = iconFactory.makeIcon("Start");
                            Bitmap startPointScaledBitmap = Bitmap.createScaledBitmap(startPointBitmap,80, 60, false);
                            historyMap.addMarker(new MarkerOptions().position(latLngList.get(0))
                                    .anchor(0.5f, 0.5f)
                                    .icon(BitmapDescriptorFactory.fromBitmap(startPointScaledBitmap)));

                            Bitmap endPointBitmap = iconFactory.makeIcon("End");
                            Bitmap endPointScaledBitmap = Bitmap.createScaledBitmap(endPointBitmap,80, 60, false);
                            historyMap.addMarker(new MarkerOptions().position(latLngList.get(dataLength - 1))
                                    .anchor(0.5f,0.5f)
                                    .icon(BitmapDescriptorFactory.fromBitmap(endPointScaledBitmap)));

                            playbackButtonsLayout.setVisibility(View.VISIBLE);
                            playbackButton.setVisibility(View.VISIBLE);
                            progressSeekBar.setVisibility(View.VISIBLE);
                            // Starts the seek bar at the beginning of the new route.
                            progressSeekBar.setProgress(0);

                        } else {

                            // Hides the controls left over from an earlier plot.
                            locationTimeTextView.setVisibility(View.GONE);
                            playbackButton.setVisibility(View.GONE);
                            progressSeekBar.setVisibility(View.GONE);
                            playbackButtonsLayout.setVisibility(View.GONE);
                            speedUpPlaybackButton.setVisibility(View.GONE);
                            slowDownPlaybackButton.setVisibility(View.GONE);
                            playbackSpeedTextView.setVisibility(View.GONE);

                            Toast.makeText(getApplicationContext(), "There is no history for this vehicle between those dates.", Toast.LENGTH_LONG).show();

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();

                        Toast.makeText(PlotHistoryActivity.this, "Sorry, experiencing difficulty retrieving vehicle history.", Toast.LENGTH_LONG).show();

                    } catch(NullPointerException e) {
                        e.printStackTrace();

                        Toast.makeText(PlotHistoryActivity.this, "Sorry, experiencing difficulty retrieving vehicle history.", Toast.LENGTH_LONG).show();
                    }

            } else {
                    Log.d("RETRIEVE HISTORY","ERROR");
                    Toast.makeText(PlotHistoryActivity.this, "Sorry, experiencing difficulty retrieving vehicle history.", Toast.LENGTH_LONG).show();
            }

        }


    }

}
