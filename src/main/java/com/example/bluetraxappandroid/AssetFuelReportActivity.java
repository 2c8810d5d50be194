/*
 * Shows the asset fuel log for one vehicle. It finds the vehicle in the local vehicles database by
 * the registration number from the intent, reads its unit id, and lets the user pick a start and
 * end date and time through chained date and time dialogs. After checking the range, it posts the
 * range to a fuel-details web service from a background task. When the reply has items, they are
 * shown in a list, chart or events fragment, picked with three icons, and the list can be
 * re-sorted from a popup. The pickers, the generate button and the task pass data through fields.
 * The request strings and the unit id are written on the UI thread before the task starts and read
 * in doInBackground. The reply JSON is written in the background and read in onPostExecute.
 */
package com.example.bluetraxappandroid;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.FragmentActivity;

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
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AssetFuelReportActivity extends FragmentActivity {

    private SharedPreferences sharedPreferences;
    /**
     * Filled only from the REG_NO intent extra. It is the bound query argument in getServerCursor
     * and the text used in the page title.
     */
    private String regNoPassed;
    private Cursor mCursor;
    private Button backButton;
    private Button generateReportButton;
    private TextView startDateAndTime;
    /**
     * The pickers replace these two calendars with new instances. The generate button reads their
     * millisecond values for the range check and the request strings.
     */
    private Calendar setStartDate;
    private Calendar setEndDate;
    private TextView endDateAndTime;
    /**
     * A SimpleDateFormat with no pattern uses the default locale's short date and time style. It
     * is only used to fill the two date fields for display.
     */
    private SimpleDateFormat defaultSdf;
    private String unitId;
    private TextView regNoTextView;
    private TextView sortTextView;
    /**
     * Set only when the intent carries REG_NO, to the LIKE clause used by getServerCursor.
     */
    private String dbSelection;
    /**
     * The range in UTC ISO form, written just before the task starts and put into the request body
     * by doInBackground.
     */
    private String startDateString;
    private String endDateString;
    private URL url;
    private ProgressBar getFuelProgressBar;
    /**
     * Written by doInBackground from a 200 reply and read by onPostExecute, where its items array
     * feeds every fragment.
     */
    private JSONObject returnedJSON;
    /**
     * Local-time copies of the range in yyyy-MM-dd HH:mm:ss form. The two mostRecent fields below
     * take these values on each accepted request.
     */
    private String startDateStringHistory;
    private String endDateStringHistory;
    private String mostRecentStartDate;
    private String mostRecentEndDate;
    private String currFrag;
    private ImageView summaryIcon;
    private ImageView chartIcon;
    private ImageView eventsIcon;
    /**
     * The cursor row to read. Rows come back with the highest id first, so 0 selects the most
     * recently inserted matching vehicle row.
     */
    private int clickPosition = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_asset_fuel_report);
        // Pads the root layout by the system bar insets so content is not drawn under the status
        // or navigation bars. It returns the insets unchanged.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.sample_main_layout), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });

        // Makes a bold variant of a font bundled in the assets and applies it to the text fields
        // and the button below.
        Typeface typeface = Typeface.create(Typeface.createFromAsset(getAssets(), "font/abel-regular.ttf"), Typeface.BOLD);
        sharedPreferences = getSharedPreferences("SHARED_PREFS", MODE_PRIVATE);
        backButton = findViewById(R.id.back_button_asset_fuel_report_activity);
        startDateAndTime = findViewById(R.id.from_date_asset_fuel_report_activity);
        startDateAndTime.setTypeface(typeface);
        endDateAndTime = findViewById(R.id.to_date_asset_fuel_report_activity);
        endDateAndTime.setTypeface(typeface);
        generateReportButton = findViewById(R.id.generate_asset_fuel_report_button);
        generateReportButton.setTypeface(typeface);
        getFuelProgressBar = findViewById(R.id.round_progress_bar_asset_fuel_report_activity);
        regNoTextView = findViewById(R.id.reg_no_asset_fuel_report_activity);
        regNoTextView.setTypeface(typeface);
        sortTextView = findViewById(R.id.sort_text_view_asset_fuel_report_activity);
        sortTextView.setTypeface(typeface);
        summaryIcon = findViewById(R.id.summary_icon_asset_fuel_report_activity);
        chartIcon = findViewById(R.id.chart_icon_asset_fuel_report_activity);
        eventsIcon = findViewById(R.id.events_imageview_asset_fuel_report_activity);
        // The three view icons and the sort label stay hidden until a report with at least one
        // item arrives.
        summaryIcon.setVisibility(View.GONE);
        chartIcon.setVisibility(View.GONE);
        eventsIcon.setVisibility(View.GONE);
        sortTextView.setVisibility(View.GONE);
        mostRecentStartDate = "";
        mostRecentEndDate = "";
        currFrag = "summary";

        // The default range is the last 24 hours. Opened at 14:30, the start is 14:30 the day
        // before and the end is 14:30 now, a one-day gap that passes the five-day check.
        defaultSdf = new SimpleDateFormat();
        setStartDate = Calendar.getInstance(Locale.getDefault());
        setStartDate.add(Calendar.DATE, -1);
        setEndDate = Calendar.getInstance(Locale.getDefault());
        startDateAndTime.setText(defaultSdf.format(setStartDate.getTime()));
        endDateAndTime.setText(defaultSdf.format(setEndDate.getTime()));

        if (getIntent().getExtras() != null) {
            if (getIntent().hasExtra("REG_NO")) {
                regNoPassed = getIntent().getStringExtra("REG_NO");
                // The registration number is bound as a query argument in getServerCursor
                dbSelection = VehiclesDBHelper.getColumnNameRegNo() + " LIKE ?";
            }
        }
        // The cursor stays open for the life of the activity and is closed in onDestroy.
        mCursor = getServerCursor();
        try {
            // Cursor.moveToPosition reports a row out of range by returning false rather than
            // throwing. An empty result therefore shows up at getString below, whose
            // CursorIndexOutOfBoundsException is caught there. finish() only asks for the activity
            // to close, so onCreate still runs the statements after it.
            mCursor.moveToPosition(clickPosition);
        } catch (CursorIndexOutOfBoundsException cursorError) {
            cursorError.printStackTrace();
            Toast.makeText(getApplicationContext(), "Unable to open trip summary page", Toast.LENGTH_SHORT).show();
            finish();
        }

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        startDateAndTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDateTimePickerStart();
            }
        });

        endDateAndTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDateTimePickerEnd();
            }
        });

        try {
            // The unit id from the selected row becomes the unitId field of the request. The title
            // uses the registration number from the intent, not the one stored in the row.
            int colUnitId = mCursor.getColumnIndexOrThrow(VehiclesDBHelper.getColumnNameUnitId());
            unitId = mCursor.getString(colUnitId);
            String regNo = regNoPassed + " ASSET FUEL LOG";
            regNoTextView.setText(regNo);
        } catch (CursorIndexOutOfBoundsException cursorError) {
            cursorError.printStackTrace();
            Toast.makeText(getApplicationContext(), "Unable to load trip summary page", Toast.LENGTH_SHORT).show();
            finish();
        } catch (NullPointerException nullPointerException) {
            nullPointerException.printStackTrace();
            Toast.makeText(getApplicationContext(), "Unable to load trip summary page", Toast.LENGTH_SHORT).show();
            finish();
        }

        generateReportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty field only gets an error marker here. The range check further down runs
                // only when both fields have text.
                if (startDateAndTime.getText().equals("") || startDateAndTime.getText() == null) {
                    startDateAndTime.setError("Please enter the start date and time.");
                }
                if (endDateAndTime.getText().equals("") || endDateAndTime.getText() == null) {
                    endDateAndTime.setError("Please enter the end date and time.");
                }
                if (!startDateAndTime.getText().equals("") && startDateAndTime.getText() != null && !endDateAndTime.getText().equals("") && endDateAndTime.getText() != null) {
                    //check that period is less than 5 days
                    startDateAndTime.setError(null);
                    endDateAndTime.setError(null);
                    // toDays truncates, so any range under five whole days passes. 4 days 23 h 59
                    // min gives 4 and is accepted, exactly 5 days gives 5 and is rejected, equal
                    // start and end give 0 and are accepted, and an end before the start is caught
                    // first by the negative difference.
                    long difference = setEndDate.getTimeInMillis() - setStartDate.getTimeInMillis();
                    long days = TimeUnit.MILLISECONDS.toDays(difference);
                    if (difference < 0) {
                        startDateAndTime.setError("Please enter an end date after the start date");
                        endDateAndTime.setError("Please enter an end date after the start date");
                        Toast.makeText(AssetFuelReportActivity.this, "Please enter an end date after the start date", Toast.LENGTH_LONG).show();
                    } else if (days > 4) {
                        //Invalid period
                        startDateAndTime.setError("Please enter a period of less than 5 days");
                        endDateAndTime.setError("Please enter a period of less than 5 days");
                        Toast.makeText(AssetFuelReportActivity.this, "Please enter a period of less than 5 days", Toast.LENGTH_LONG).show();
                    } else {
                        startDateAndTime.setError(null);
                        endDateAndTime.setError(null);
                        // The service receives UTC times with a literal Z. At UTC+3, a local
                        // 09:15:42.317 is sent as 06:15:42.317Z.
                        SimpleDateFormat sdfUTC = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
                        sdfUTC.setTimeZone(TimeZone.getTimeZone("UTC"));
                        startDateString = sdfUTC.format(setStartDate.getTime());
                        endDateString = sdfUTC.format(setEndDate.getTime());

                        SimpleDateFormat sdfHistory = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                        sdfHistory.setTimeZone(TimeZone.getDefault());
                        startDateStringHistory = sdfHistory.format(setStartDate.getTime());
                        endDateStringHistory = sdfHistory.format(setEndDate.getTime());

                        //Save the last trip dates
                        mostRecentStartDate = startDateStringHistory;
                        mostRecentEndDate = endDateStringHistory;

                        // An AsyncTask instance can run only once, so each accepted tap creates a
                        // new one.
                        new AsyncGetAssetFuelDetails().execute();
                    }
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        // Closes the cursor opened in onCreate, the only place it is created.
        super.onDestroy();
        if (mCursor != null) {
            mCursor.close();
        }
    }

    /**
     * The date dialog opens preset to yesterday at the current time of day. The time dialog opens
     * only after a date is set, and setStartDate and the field change only once a time is set, so
     * cancelling either dialog leaves the start as it was.
     */
    private void showDateTimePickerStart() {
        final Calendar currentDate = Calendar.getInstance(Locale.getDefault());
        currentDate.add(Calendar.DATE, -1);
        // A new start is built each time the picker opens and replaces setStartDate once a time is
        // set. The dialogs set only the date, hour and minute, so seconds and milliseconds keep the
        // values from this moment. Picking 09:15 when the clock reads hh:mm:42.317 gives a start of
        // 09:15:42.317, and that is what gets sent.
        final Calendar pickedStart = Calendar.getInstance(Locale.getDefault());
        pickedStart.add(Calendar.DATE, -1);
        new DatePickerDialog(AssetFuelReportActivity.this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
                // DatePicker months are zero-based, the same as Calendar, so monthOfYear is passed
                // straight through. The hour and minute keep their values until the time dialog
                // sets them.
                pickedStart.set(year, monthOfYear, dayOfMonth);
                new TimePickerDialog(AssetFuelReportActivity.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
                        pickedStart.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        pickedStart.set(Calendar.MINUTE, minute);
                        setStartDate = pickedStart;
                        SimpleDateFormat sdf = new SimpleDateFormat();
                        startDateAndTime.setText(sdf.format(setStartDate.getTime()));
                    }
                }, currentDate.get(Calendar.HOUR_OF_DAY), currentDate.get(Calendar.MINUTE), false).show();
            }
        }, currentDate.get(Calendar.YEAR), currentDate.get(Calendar.MONTH), currentDate.get(Calendar.DATE)).show();
    }

    /**
     * Works like the start picker, except both dialogs open preset to today and the current time.
     */
    private void showDateTimePickerEnd() {
        final Calendar currentDate = Calendar.getInstance(Locale.getDefault());
        // As with the start picker, a new end is built on each open with the current time and
        // replaces setEndDate once a time is set, and seconds and milliseconds are left from this
        // moment.
        final Calendar pickedEnd = Calendar.getInstance(Locale.getDefault());
        new DatePickerDialog(AssetFuelReportActivity.this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
                pickedEnd.set(year, monthOfYear, dayOfMonth);
                new TimePickerDialog(AssetFuelReportActivity.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
                        pickedEnd.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        pickedEnd.set(Calendar.MINUTE, minute);
                        setEndDate = pickedEnd;
                        SimpleDateFormat sdf = new SimpleDateFormat();
                        endDateAndTime.setText(sdf.format(setEndDate.getTime()));
                    }
                }, currentDate.get(Calendar.HOUR_OF_DAY), currentDate.get(Calendar.MINUTE), false).show();
            }
        }, currentDate.get(Calendar.YEAR), currentDate.get(Calendar.MONTH), currentDate.get(Calendar.DATE)).show();
    }

    /**
     * Runs a query on the readable database from the VehiclesDBHelper singleton and returns the
     * cursor, still unpositioned. The caller moves and closes it. An empty selection returns every
     * vehicle row.
     */
    private Cursor getServerCursor() {
        SQLiteDatabase mDb = VehiclesDBHelper.getInstance(AssetFuelReportActivity.this).getReadableDatabase();

        String[] allColumns = {VehiclesDBHelper.getColumnNameId(), VehiclesDBHelper.getColumnNameUnitId(),
                VehiclesDBHelper.getColumnNameRegNo(), VehiclesDBHelper.getColumnNameDriverName(),
                VehiclesDBHelper.getColumnNameDriverPhone(), VehiclesDBHelper.getColumnNameLocationTime(),
                VehiclesDBHelper.getColumnNameLocationDesc(), VehiclesDBHelper.getColumnNameVehicleSpeed(),
                VehiclesDBHelper.getColumnNameVehicleCourse(), VehiclesDBHelper.getColumnNameVehicleOdometer(),
                VehiclesDBHelper.getColumnNameLatitudeVal(), VehiclesDBHelper.getColumnNameLongitudeVal(),
                VehiclesDBHelper.getColumnNameAssetStatus(), VehiclesDBHelper.getColumnNameIgnStatus(),
                VehiclesDBHelper.getColumnNameIsAlarm()};

        // Order by the last inserted
        String orderBy = VehiclesDBHelper.getColumnNameId() + " DESC";
        String selection = dbSelection;
        Cursor cursor;
        // An empty string, not null, is what selects the unfiltered query.
        if (selection.equalsIgnoreCase("")) {
            cursor = mDb.query(VehiclesDBHelper.getTableName(), allColumns, null, null, null, null, orderBy);
        } else {
            // The whole registration number is matched, ignoring ASCII letter case. A % or _
            // inside the value still acts as a LIKE wildcard. The value is bound as an argument
            // and never concatenated into the SQL.
            String[] selectionArgs = {regNoPassed};
            cursor = mDb.query(VehiclesDBHelper.getTableName(), allColumns, selection, selectionArgs, null, null, orderBy);
        }
        return cursor;
    }

    /**
     * Sends the chosen range to the fuel-details service off the UI thread and returns a status
     * string. onPostExecute uses that string to choose between building the fragments and showing
     * a toast. The progress bar is shown before the request and hidden after it.
     */
    private class AsyncGetAssetFuelDetails extends AsyncTask<String, String, String> {
        /**
         * Kept as a field so the finally block can disconnect it.
         */
        HttpURLConnection conn;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            getFuelProgressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... strings) {
            // This default stays when the response code is not 200 or on a timeout or unknown
            // host, since those paths do not change it. onPostExecute treats every value other
            // than "success" and "ItemsAreZero" the same way.
            String returnedResult = "domainError";
            try {
                url = new URL("https://rest.fleetapi.example/api/analytics/FuelDetails");
            } catch (MalformedURLException e) {
                e.printStackTrace();
                return "exception";
            }
            try {
                conn = (HttpURLConnection) url.openConnection();
                // The connect and read timeouts are two minutes each. Running out of either ends
                // in the SocketTimeoutException branch.
                conn.setReadTimeout(2 * 60 * 1000);
                conn.setConnectTimeout(2 * 60 * 1000);
                conn.setRequestMethod("POST");

                conn.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
                conn.setRequestProperty("Accept", "application/json");
                conn.setDoInput(true);
                conn.setDoOutput(true);

                // The user id saved in shared preferences, or 0 when none is stored.
                int userId = sharedPreferences.getInt("CLIENT_USER_ID", 0);
                // Create JSONObject here
                JSONObject requestJson = new JSONObject();
                requestJson.put("startDate", startDateString);
                requestJson.put("endDate", endDateString);
                requestJson.put("userId", userId);
                requestJson.put("unitId", unitId);

                // The request goes inside a wrapper whose paging fields are all zero, giving a
                // body like
                // {"pageIndex":0,"pageSize":0,"channel":0,"request":{"startDate":"…Z","endDate":"…Z","userId":7,"unitId":"…"}}.
                JSONObject paramsObject = new JSONObject();
                paramsObject.put("pageIndex", 0);
                paramsObject.put("pageSize", 0);
                paramsObject.put("channel", 0);
                paramsObject.put("request", requestJson);


                Log.e("REQUEST_JSON", requestJson.toString());

                // Send the request then close the object
                DataOutputStream os = new DataOutputStream(conn.getOutputStream());
                // The body is encoded as UTF-8 to match the charset in the Content-Type header.
                os.write(paramsObject.toString().getBytes("UTF-8"));
                os.flush();
                os.close();

                // Connect
                conn.connect();

                // Only a 200 reply is read. Any other status falls through with the result still
                // domainError.
                if (conn.getResponseCode() == 200) {
                    InputStream inputStream = conn.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                    String line;
                    String jsonString = "";
                    // The lines are joined with newlines. The whole body must be a single JSON
                    // object, otherwise the JSONException branch turns the result into exception.
                    while ((line = reader.readLine()) != null) {
                        jsonString += line + "\n";
                    }
                    returnedJSON = new JSONObject(jsonString);
                    // optInt gives 0 when totalItems is missing or not a number, so such a reply
                    // counts as ItemsAreZero.
                    int totalItems = returnedJSON.optInt("totalItems");
                    Log.e("FUEL JSON", returnedJSON.toString());
                    if (totalItems > 0) {
                        returnedResult = "success";
                    } else {
                        returnedResult = "ItemsAreZero";
                    }
                }
            } catch (SocketTimeoutException e) {
                e.printStackTrace();
            } catch (UnknownHostException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
                returnedResult = "exception";
            } catch (JSONException e) {
                returnedResult = "exception";
                e.printStackTrace();
            } finally {
                // Runs in finally so the connection is released whether the reply was read or an
                // exception was caught.
                conn.disconnect();
            }
            return returnedResult;
        }

        @Override
        protected void onPostExecute(String s) {
            // Runs on the UI thread after doInBackground, so the views and the fragment manager
            // can be touched here.
            getFuelProgressBar.setVisibility(View.GONE);
            if (s.equalsIgnoreCase(("success"))) {
                Log.d("RETRIEVE ASSET FUEL LOG", "SUCCESS");
                try {
                    // optJSONArray returns null when items is absent or not an array. Calling
                    // length() on that null throws the NullPointerException caught below, which
                    // shows the failure toast.
                    JSONArray fuelArray = returnedJSON.optJSONArray("items");
                    int length = fuelArray.length();
                    // totalItems can be above 0 while items is empty, and that case ends in the
                    // same no-data toast as ItemsAreZero.
                    if (length > 0) {
                        summaryIcon.setVisibility(View.VISIBLE);
                        chartIcon.setVisibility(View.VISIBLE);
                        eventsIcon.setVisibility(View.VISIBLE);
                        sortTextView.setVisibility(View.VISIBLE);
                        String sortText = "Sort ▼";
                        sortTextView.setText(sortText);
//Default
                        summaryIcon.setImageResource(R.drawable.list_icon_pressed);
                        JSONObject firstItem = fuelArray.optJSONObject(0);
                        Log.e("FIRST ITEM", firstItem.toString());

                        JSONObject lastItem = fuelArray.optJSONObject(length - 1);
                        Log.e("LAST ITEM", lastItem.toString());
                        // The list view is the default. commitAllowingStateLoss does not throw if
                        // the activity has already saved its state, which can happen when the
                        // reply arrives while the screen is in the background. The icon handlers
                        // below run only on taps and use plain commit.
                        getSupportFragmentManager().beginTransaction().replace(R.id.asset_fuel_report_container_fragment, RecyclerViewFragmentAssetFuelLog.newInstance(fuelArray), "ASSET_FUEL_LOG_FRAG").addToBackStack("ASSET_FUEL_LOG_FRAG").commitAllowingStateLoss();

                        // These handlers are set again after each successful report and capture
                        // that report's fuelArray. Every switch replaces the same container with
                        // the same tag and adds to the back stack, so Back steps through earlier
                        // views.
                        summaryIcon.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                summaryIcon.setImageResource(R.drawable.list_icon_pressed);
                                eventsIcon.setImageResource(R.drawable.events_icon_not_pressed);
                                chartIcon.setImageResource(R.drawable.chart_icon_not_pressed);
                                sortTextView.setVisibility(View.VISIBLE);
                                sortTextView.setText("Sort ▼");
                                getSupportFragmentManager().beginTransaction().replace(R.id.asset_fuel_report_container_fragment, RecyclerViewFragmentAssetFuelLog.newInstance(fuelArray), "ASSET_FUEL_LOG_FRAG").addToBackStack("ASSET_FUEL_LOG_FRAG").commit();
                            }
                        });

                        chartIcon.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                summaryIcon.setImageResource(R.drawable.list_icon_not_pressed);
                                eventsIcon.setImageResource(R.drawable.events_icon_not_pressed);
                                chartIcon.setImageResource(R.drawable.chart_icon_pressed);
                                sortTextView.setVisibility(View.GONE);
                                getSupportFragmentManager().beginTransaction().replace(R.id.asset_fuel_report_container_fragment, AssetFuelLogFragment.newInstance(fuelArray), "ASSET_FUEL_LOG_FRAG").addToBackStack("ASSET_FUEL_LOG_FRAG").commit();
                            }
                        });

                        // Keeps only the items whose fuelEvent array has a non-empty first
                        // element. From [{"fuelEvent":["x"]},{"fuelEvent":[]},{}], only the first
                        // item is passed to the events list.
                        eventsIcon.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                summaryIcon.setImageResource(R.drawable.list_icon_not_pressed);
                                eventsIcon.setImageResource(R.drawable.events_icon_pressed);
                                chartIcon.setImageResource(R.drawable.chart_icon_not_pressed);
                                sortTextView.setVisibility(View.GONE);
                                JSONObject currItem;
                                JSONArray fuelEventArray;
                                String fuelEvent;
                                JSONArray fuelEventsArr = new JSONArray();
                                for (int i = 0; i < fuelArray.length(); i++) {
                                    currItem = fuelArray.optJSONObject(i);
                                    fuelEvent = "";
                                    fuelEventArray = currItem.optJSONArray("fuelEvent");
                                    if (fuelEventArray != null) {
                                        if (fuelEventArray.length() > 0) {
                                            fuelEvent = fuelEventArray.optString(0);
                                        }
                                    }
                                    if (!fuelEvent.equalsIgnoreCase("")) {
                                        // The item itself is added, in its original order, so the
                                        // events list is a subset of the full list with the same
                                        // objects.
                                        fuelEventsArr.put(fuelArray.optJSONObject(i));
                                    }
                                }
                                getSupportFragmentManager().beginTransaction().replace(R.id.asset_fuel_report_container_fragment, RecyclerViewFragmentAssetFuelLogEvents.newInstance(fuelEventsArr), "ASSET_FUEL_LOG_FRAG").addToBackStack("ASSET_FUEL_LOG_FRAG").commit();
                            }
                        });

                        // The choice is read from the menu item title, so the entries in sort_menu
                        // must be titled Newest and Oldest for either branch to run. Afterwards
                        // the label shows the chosen title with the arrow.
                        sortTextView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                PopupMenu sortMenu = new PopupMenu(AssetFuelReportActivity.this, view);
                                MenuInflater inflater = sortMenu.getMenuInflater();
                                inflater.inflate(R.menu.sort_menu, sortMenu.getMenu());
                                sortMenu.setOnMenuItemClickListener(item -> {
                                    String selectedItem = item.getTitle().toString();
                                    // Newest lists a copy of the items in the reverse of the order
                                    // received. The label always ends in the arrow, so it never
                                    // equals plain Newest, and this branch runs on every Newest
                                    // choice.
                                    if (selectedItem.equalsIgnoreCase("Newest") && !sortTextView.getText().toString().equalsIgnoreCase("Newest")) {
                                        JSONArray reversedArr = new JSONArray();
                                        for (int i = fuelArray.length() - 1; i >= 0; i--) {
                                            reversedArr.put(fuelArray.optJSONObject(i));
                                        }
                                        getSupportFragmentManager().beginTransaction().replace(R.id.asset_fuel_report_container_fragment, RecyclerViewFragmentAssetFuelLog.newInstance(reversedArr), "ASSET_FUEL_LOG_FRAG").addToBackStack("ASSET_FUEL_LOG_FRAG").commit();

                                    } else if (selectedItem.equalsIgnoreCase("Oldest") && sortTextView.getText().toString().equalsIgnoreCase("Newest ▼")) {
                                        getSupportFragmentManager().beginTransaction().replace(R.id.asset_fuel_report_container_fragment, RecyclerViewFragmentAssetFuelLog.newInstance(fuelArray), "ASSET_FUEL_LOG_FRAG").addToBackStack("ASSET_FUEL_LOG_FRAG").commit();
                                    }
                                    sortTextView.setText(selectedItem + " ▼");
                                    return true;
                                });
                                sortMenu.show();
                            }
                        });

                    } else {
                        Toast.makeText(getApplicationContext(), "There is no fuel data for this vehicle between those dates.", Toast.LENGTH_LONG).show();
                    }
                } catch (NullPointerException nullPointerException) {
                    nullPointerException.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Unable to get asset fuel report", Toast.LENGTH_LONG).show();
                }
            } else if (s.equalsIgnoreCase("ItemsAreZero")) {
                Toast.makeText(getApplicationContext(), "There is no fuel data for this vehicle between those dates.", Toast.LENGTH_LONG).show();
            } else {
                Log.d("RETRIEVE ASSET FUEL REPORT", "ERROR");
                Toast.makeText(AssetFuelReportActivity.this, "Sorry, experiencing difficulty connecting to the server.", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Reads a dd-MM-yy HH:mm:ss string in the device time zone and writes it back in the same
     * pattern in UTC. At UTC+2, an input at 01:30:00 comes back at 23:30:00 on the previous day.
     * Input that cannot be parsed is returned unchanged.
     */
    String getUtcTime(String inputDateString) {
        String outputDate = inputDateString;
        SimpleDateFormat sdfLocation = new SimpleDateFormat("dd-MM-yy HH:mm:ss", Locale.ENGLISH);
        sdfLocation.setTimeZone(TimeZone.getDefault());

        Date date;
        try {
            date = sdfLocation.parse(inputDateString);
            // The same formatter is reused. Only its time zone changes between parse and format,
            // so the pattern is the same on input and output.
            sdfLocation.setTimeZone(TimeZone.getTimeZone("UTC"));
            outputDate = sdfLocation.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return outputDate;
    }
}
