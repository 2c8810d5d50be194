/*
 * Shows the action menu for one vehicle, identified by the registration number passed in the
 * launching intent. getServerCursor reads the vehicle's immobilizer status from the local vehicles
 * table, and that status picks which grid adapter is shown and whether grid position 6 mobilizes
 * or immobilizes. A Handler loop (runEverySecond) runs a five-step countdown and then re-queries
 * the status, closing the previous cursor first. Grid taps open other activities, open a
 * confirmation dialog that starts an AsyncTask posting JSON to a remote endpoint, or open a
 * location-link popup. That popup converts the chosen duration to minutes and stores its result
 * views in fields so AsyncGetLocationLink can fill them. onDestroy closes the cursor and removes
 * the pending callback, which is the only thing that ends the loop.
 */
package com.example.bluetraxappandroid;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActionOptionsActivity extends Activity {

    /**
     * Holds the latest single-column query result from getServerCursor. It is closed before being
     * replaced in runEverySecond and closed again in onDestroy.
     */
    private Cursor mCursor;
    private Button backButton;
    /**
     * progressBar is shown while any network task runs. progressBarCountdownToRefresh shows the
     * refresh countdown on a 0..5 scale.
     */
    private ProgressBar progressBar, progressBarCountdownToRefresh;
    private GridView gridview;
    /**
     * WHERE clause for getServerCursor. An empty value makes that method return every row instead
     * of filtering by registration number.
     */
    private String dbSelection;
    private TextView regNoTextView;
    /**
     * Ticks left before the next status refresh. runEverySecond moves it from 5 down to 0, then
     * resets it to 5.
     */
    private int countDownTime;
    /**
     * Created in onCreate on the main thread, so runEverySecond runs there and may touch views
     * directly.
     */
    private Handler repeatAPICallHandler;
    /**
     * Filled from intent extras only when the matching key is present; otherwise they stay null or
     * 0.
     */
    String receivedDbQuery, receivedUnitId, receivedRegNo;
    int receivedClickPosition = 0;
    /**
     * True when the stored immobilizer value is nonzero. It selects the adapter and which request
     * grid position 6 sends.
     */
    private boolean immobilizedStatus;
    /**
     * These four view fields are assigned on every showGetLocationPopup call, so a finishing
     * AsyncGetLocationLink updates whichever popup was opened most recently.
     */
    private Button buttonCopy, buttonShare;
    private LinearLayout textViewLayout;
    private TextView textViewLink;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_action_options);

        // Pads the root layout by the system-bar insets so content is not drawn under the status
        // or navigation bars. The insets are returned unconsumed so child views can still see
        // them.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.root_view_constraint_layout_activity_action_options), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });

        // Each extra is read only if its key exists, so a missing REG_NO leaves receivedRegNo null
        // for the title and the query argument.
        if (getIntent().getExtras() != null) {
            if (getIntent().hasExtra("CLICK_POSITION"))
                receivedClickPosition = getIntent().getIntExtra("CLICK_POSITION", 0);
            if (getIntent().hasExtra("DB_QUERY"))
                receivedDbQuery = getIntent().getStringExtra("DB_QUERY");
            if (getIntent().hasExtra("UNIT_ID"))
                receivedUnitId = getIntent().getStringExtra("UNIT_ID");
            if (getIntent().hasExtra("REG_NO"))
                receivedRegNo = getIntent().getStringExtra("REG_NO");

        }

        // The registration number is bound as a selection argument in getServerCursor()
        dbSelection = "";
        // The selection is non-empty from here on, so getServerCursor always takes its filtered
        // branch with receivedRegNo bound to the placeholder.
        dbSelection = VehiclesDBHelper.getColumnNameRegNo()
                + " = ?";

        // Loads the bundled font and derives a bold variant for the registration title.
        Typeface aboutMyTypeFace = Typeface.create(Typeface.createFromAsset(getAssets(), "font/abel-regular.ttf"),
                Typeface.BOLD);

        regNoTextView = (TextView) findViewById(R.id.reg_no_text_view_action_options_activity);
        regNoTextView.setTypeface(aboutMyTypeFace);
        regNoTextView.setText(receivedRegNo);

        progressBar = (ProgressBar) findViewById(R.id.progress_bar_action_options_activity);
        progressBar.setVisibility(View.INVISIBLE);

        // Starts with primary progress 0 and secondary progress 5 out of max 5, matching the first
        // countdown tick.
        progressBarCountdownToRefresh = (ProgressBar) findViewById(R.id.progressbar_countdown_action_options_activity);
        progressBarCountdownToRefresh.setProgress(0);
        progressBarCountdownToRefresh.setSecondaryProgress(5);
        progressBarCountdownToRefresh.setMax(5);

        immobilizedStatus = false;

        // Five one-second ticks precede each refresh; runEverySecond traces the full cycle.
        countDownTime = 5;

        backButton = (Button) findViewById(R.id.back_button_action_options_activity);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        // Initial status read. On an empty result, moveToPosition(0) fails and getInt throws
        // CursorIndexOutOfBoundsException, which shows the toast and calls finish().
        mCursor = getServerCursor();
        try{
            mCursor.moveToPosition(0);
            // Any nonzero stored value counts as immobilized; only 0 means mobile.
            if(mCursor.getInt(mCursor.getColumnIndexOrThrow(VehiclesDBHelper.getColumnNameImmobilizerStatus())) == 0)
                immobilizedStatus = false;
            else
                immobilizedStatus = true;

        }catch (CursorIndexOutOfBoundsException cursorEx){
            cursorEx.printStackTrace();
            Toast.makeText(getApplicationContext(), "Unable to zoom to that vehicle", Toast.LENGTH_SHORT).show();

            // finish() only requests closing. The rest of onCreate still runs, so the handler loop
            // and grid are still set up.
            finish();

        }

        // post runs the first tick at once; each later tick is scheduled by the runnable itself.
        repeatAPICallHandler = new Handler();
        repeatAPICallHandler.post(runEverySecond);

        gridview = (GridView) findViewById(R.id.gridview_action_options_activity);
        // An immobilize adapter is shown for a mobile vehicle and a mobilize adapter for an
        // immobilized one. Position 6 therefore always offers the opposite of the current state.
        if(!immobilizedStatus)
            gridview.setAdapter(new ButtonGridAdapterImmobilize(ActionOptionsActivity.this));
        else
            gridview.setAdapter(new ButtonGridAdapterMobilize(ActionOptionsActivity.this));

        // Position numbers must match the item order of both adapters. Every navigation branch
        // forwards only REG_NO to the target activity.
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

                if(position == 0){ //VIEW LIVE TRACKING
                    startActivity(new Intent(ActionOptionsActivity.this,
                            LiveTrackingActivity.class)
                            .putExtra("REG_NO", receivedRegNo));
                }else if(position == 1) { //VIEW HISTORY
                    Context context = getApplicationContext();
                    startActivity(new Intent(context, PlotHistoryActivity.class)
                            .putExtra("REG_NO", receivedRegNo));
                }else if(position == 2){ //VIEW TRIP REPORTS
                    startActivity(new Intent(ActionOptionsActivity.this,
                            TripSummaryActivity.class)
                            .putExtra("REG_NO", receivedRegNo));
                }else if(position == 3){ //VIEW VIOLATIONS
                    startActivity(new Intent(ActionOptionsActivity.this,
                            PlotViolationsActivity.class)
                            .putExtra("REG_NO", receivedRegNo));
                }else if(position == 4){ //VIEW FUEL REPORTS
                    startActivity(new Intent(ActionOptionsActivity.this,
                            AssetFuelReportActivity.class)
                            .putExtra("REG_NO", receivedRegNo));
                }else if(position == 5){ //VEHICLE REPORTS / INFORMATION
                    startActivity(new Intent(ActionOptionsActivity.this,
                            VehicleInformationActivity.class)
                            .putExtra("REG_NO", receivedRegNo));
                }else if(position == 6){ //IMMOBILIZE / MOBILIZE VEHICLE
                    // Reads the status at tap time, so a refresh that flipped the flag changes
                    // which confirmation dialog appears.
                    if(!immobilizedStatus){
                        immobilizeVehicle();
                    }else{
                        mobilizeVehicle();
                    }
                }else if(position == 7){ //GET LOCATION LINK
                    showGetLocationPopup(ActionOptionsActivity.this);
                }
            }
        });


    }

    /**
     * Tick trace from countDownTime 5: successive ticks set progress 0,1,2,3,4 with secondary
     * 5,4,3,2,1 while the counter drops to 0. The sixth tick refreshes and resets the bar and
     * counter, so the status is re-read about every six seconds.
     */
    private Runnable runEverySecond = new Runnable() {
        @Override
        public void run() {
            if(countDownTime > 0){ //continue count-down loop
                int currentTime = countDownTime;

                progressBarCountdownToRefresh.setProgress(5- countDownTime);
                progressBarCountdownToRefresh.setSecondaryProgress(countDownTime);

                countDownTime--;
            }
            else{ //countdown finished, update cursor
                // The old cursor is closed before the new query so repeated refreshes do not leave
                // cursors open. An empty result or a null value ends in a toast, and the old
                // adapter stays in place.
                try{
                    if(mCursor != null){
                        mCursor.close();
                    }
                    // Same query as onCreate, so position 0 is the newest matching row.
                    mCursor = getServerCursor();
                    mCursor.moveToPosition(0);
                    if(mCursor.getInt(mCursor.getColumnIndexOrThrow(VehiclesDBHelper.getColumnNameImmobilizerStatus())) == 0)
                        immobilizedStatus = false;
                    else
                        immobilizedStatus = true;

                    // A new adapter is set on every successful refresh, even when the status did
                    // not change.
                    if(!immobilizedStatus){
                        gridview.setAdapter(new ButtonGridAdapterImmobilize(ActionOptionsActivity.this));
                    }
                    else{
                        gridview.setAdapter(new ButtonGridAdapterMobilize(ActionOptionsActivity.this));
                    }

                }catch (CursorIndexOutOfBoundsException cursorEx){
                    cursorEx.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Unable to update position", Toast.LENGTH_SHORT).show();

                }catch (NullPointerException nullEx){
                    nullEx.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Unable to update position", Toast.LENGTH_SHORT).show();
                }
                finally {
                    // Runs whether or not the refresh succeeded: it fills the bar to 5, clears the
                    // secondary progress and restarts the five-tick countdown.
                    progressBarCountdownToRefresh.setVisibility(View.VISIBLE);
                    progressBarCountdownToRefresh.setProgress(5);
                    progressBarCountdownToRefresh.setSecondaryProgress(0);
                    countDownTime = 5;

                }

            }

            // Reschedules unconditionally, one second later. Only removeCallbacks in onDestroy
            // stops this loop.
            repeatAPICallHandler.postDelayed(runEverySecond, 1000);
        }
    };

    /**
     * Closes the cursor and removes the pending tick so the loop stops touching this activity's
     * views after it is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if(mCursor != null){
            mCursor.close();
        }
        repeatAPICallHandler.removeCallbacks(runEverySecond);
    }



    /**
     * Builds a yes/no dialog whose HTML text carries a terms link, made tappable by
     * LinkMovementMethod. Yes starts AsyncMobilizeVehicle; No only dismisses.
     */
    private void mobilizeVehicle() {

        SharedPreferences sharedPreferences
                = getSharedPreferences("SHARED_PREFS",
                Context.MODE_PRIVATE);

        // Falls back to -1 when no user id is saved, and that value is sent as user_id unchanged.
        int userId = sharedPreferences.getInt("CLIENT_USER_ID", -1);


        LayoutInflater inflater = getLayoutInflater();
        View dialogLayout = inflater.inflate(R.layout.dialog_with_link, null);

        TextView textView = dialogLayout.findViewById(R.id.textView);
        textView.setText(Html.fromHtml("Are you sure you would like to mobilize this vehicle? \n\n" +
                "Note: By clicking yes you agree to the terms and conditions of mobilization of the vehicle in the link below: \n" +
                "<a href='https://dev.fleettrack.example/#/terms'>Click Here</a>", Html.FROM_HTML_MODE_LEGACY));
        textView.setMovementMethod(LinkMovementMethod.getInstance());

        AlertDialog.Builder builder = new AlertDialog.Builder(ActionOptionsActivity.this, R.style.MyCustomDialogTheme);

        builder.setTitle("Mobilize Vehicle");
        builder.setView(dialogLayout);
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dlg, int sumthin) {

                // Parameter order matters: index 0 is the user id and index 1 the unit id. The
                // third, empty parameter is never read by the task.
                new AsyncMobilizeVehicle().execute(String.valueOf(userId), receivedUnitId, "");
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dlg, int sumthin) {
                dlg.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Same flow as mobilizeVehicle but with immobilize wording, and Yes starts
     * AsyncImmobilizeVehicle.
     */
    private void immobilizeVehicle() {

        SharedPreferences sharedPreferences
                = getSharedPreferences("SHARED_PREFS",
                Context.MODE_PRIVATE);

        int userId = sharedPreferences.getInt("CLIENT_USER_ID", -1);


        LayoutInflater inflater = getLayoutInflater();
        View dialogLayout = inflater.inflate(R.layout.dialog_with_link, null);

        TextView textView = dialogLayout.findViewById(R.id.textView);
        textView.setText(Html.fromHtml("Are you sure you would like to immobilize this vehicle? \n\n" +
                "Note: By clicking yes you agree to the terms and conditions of immobilization of the vehicle in the link below: \n" +
                "<a href='https://dev.fleettrack.example/#/terms'>Click Here</a>", Html.FROM_HTML_MODE_LEGACY));
        textView.setMovementMethod(LinkMovementMethod.getInstance());

        AlertDialog.Builder builder = new AlertDialog.Builder(ActionOptionsActivity.this, R.style.MyCustomDialogTheme);

        builder.setTitle("Immobilize Vehicle");
        builder.setView(dialogLayout);
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dlg, int sumthin) {

                new AsyncImmobilizeVehicle().execute(String.valueOf(userId), receivedUnitId, "");
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dlg, int sumthin) {
                dlg.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Posts an immobilize request off the UI thread. doInBackground returns the server's "success"
     * string, "unsuccessful" or "exception", and onPostExecute only tests for success,
     * case-insensitively.
     */
    private class AsyncImmobilizeVehicle extends AsyncTask<String, String, String> {
        HttpURLConnection conn;
        private URL url = null;
        JSONObject immobilizeVehicleJSON = new JSONObject();
        private JSONArray unitArr = new JSONArray();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... strings){
            try {
                url = new URL("https://rest.fleettrack.example/AnalyticsService/Immobilise");

            } catch (MalformedURLException e) {
                e.printStackTrace();
                return "exception";
            }
            try {
                // Set up HttpURLConnection object for sending the HTTP request
                conn = (HttpURLConnection) url.openConnection();
                // Both timeouts are 120 * 1000 = 120000 ms, two minutes each.
                conn.setReadTimeout(120 * 1000);
                conn.setConnectTimeout(120 * 1000);
                conn.setRequestMethod("POST");

                conn.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
                conn.setRequestProperty("Accept","application/json");
                conn.setDoInput(true);
                // setDoOutput(true) is required to write a request body; setDoInput lets the
                // response be read.
                conn.setDoOutput(true);

                // Build and write the request body as a JSON object
                JSONObject requestBody = new JSONObject();
                // flespi_device_id is always 0 and unit_id is sent as a string. user_id comes from
                // String.valueOf of an int, so Integer.valueOf here always parses.
                requestBody.put("api_action", "immobilize");
                requestBody.put("flespi_device_id", 0);
                requestBody.put("unit_id", strings[1]);
                requestBody.put("user_id", Integer.valueOf(strings[0]));

                // Opening the output stream connects implicitly, so the later connect() call has
                // no effect on an already-open connection.
                DataOutputStream os = new DataOutputStream(conn.getOutputStream());
                os.write(requestBody.toString().getBytes("UTF-8"));

                os.flush();
                os.close();

                //if connection is successful then proceed
                conn.connect();
                int response = conn.getResponseCode();

                // Only status 200 is read; any other code, even another 2xx, yields
                // "unsuccessful".
                if (response == HttpURLConnection.HTTP_OK) {

                    InputStream is = conn.getInputStream();

                    BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                    String accountDetailsStr = "";

                    String line;
                    // Concatenates every line with a trailing newline; the JSON parser ignores
                    // that extra whitespace.
                    while ((line = reader.readLine()) != null)
                    {
                        accountDetailsStr += line + "\n";
                    }

                    // A body that is not a JSON object throws JSONException and yields
                    // "exception".
                    immobilizeVehicleJSON = new JSONObject(accountDetailsStr);

                    // optString returns an empty string when "response" is absent, which leads to
                    // "unsuccessful".
                    String responseStr = immobilizeVehicleJSON.optString("response");

                    // Matching ignores case, and the server's own spelling is returned, so
                    // "Success" still passes the check in onPostExecute.
                    if(responseStr.equalsIgnoreCase("success")){

                        return responseStr;
                    }
                    else{

                        return "unsuccessful";
                    }


                } else {

                    return "unsuccessful";
                }

            } catch (IOException e) {
                e.printStackTrace();
                return "exception";
            }catch (JSONException e) {
                e.printStackTrace();
                return "exception";
            } finally {

                // Runs after every return inside the second try block, releasing the connection.
                conn.disconnect();
            }
        }

        @Override
        protected void onPostExecute(String result) {

            progressBar.setVisibility(View.INVISIBLE);


            // "unsuccessful" and "exception" both fall through to the same failure toast.
            if(result.equalsIgnoreCase("success")){

                AlertDialog.Builder builder = new AlertDialog.Builder(ActionOptionsActivity.this, R.style.MyCustomDialogTheme);
                builder.setTitle("Request sent to immobilize vehicle.")
                        // Add action buttons
                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {

                            }
                        });

                builder.show();


                // Raises MainMapActivity's static refresh flag. This screen's grid changes only
                // when the next refresh tick re-reads the local table.
                MainMapActivity.needImmediateRefresh = true;


                Log.d("IMMOBILIZE VEHICLE", "REQUEST SENT");

            }else{

                Toast.makeText(ActionOptionsActivity.this, "Unable to immobilize vehicle", Toast.LENGTH_LONG).show();
                Log.d("IMMOBILIZE VEHICLE", "FAILED");
            }

        }
    }

    /**
     * Mirror of AsyncImmobilizeVehicle with the same request handling and result strings, but
     * aimed at the mobilise endpoint.
     */
    private class AsyncMobilizeVehicle extends AsyncTask<String, String, String> {
        HttpURLConnection conn;
        private URL url = null;
        JSONObject mobilizeVehicleJSON = new JSONObject();
        private JSONArray unitArr = new JSONArray();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... strings){
            try {
                url = new URL("https://rest.fleettrack.example/AnalyticsService/Mobilise");

            } catch (MalformedURLException e) {
                e.printStackTrace();
                return "exception";
            }
            try {
                // Set up HttpURLConnection object for sending the HTTP request
                conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(120 * 1000);
                conn.setConnectTimeout(120 * 1000);
                conn.setRequestMethod("POST");

                conn.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
                conn.setRequestProperty("Accept","application/json");
                conn.setDoInput(true);
                conn.setDoOutput(true);

                // Build and write the request body as a JSON object
                JSONObject requestBody = new JSONObject();
                // The api_action value and the endpoint are the only differences from the
                // immobilize request body.
                requestBody.put("api_action", "mobilize");
                requestBody.put("flespi_device_id", 0);
                requestBody.put("unit_id", strings[1]);
                requestBody.put("user_id", Integer.valueOf(strings[0]));

                DataOutputStream os = new DataOutputStream(conn.getOutputStream());
                os.write(requestBody.toString().getBytes("UTF-8"));

                os.flush();
                os.close();

                //if connection is successful then proceed
                conn.connect();
                int response = conn.getResponseCode();

                if (response == HttpURLConnection.HTTP_OK) {

                    InputStream is = conn.getInputStream();

                    BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                    String accountDetailsStr = "";

                    String line;
                    while ((line = reader.readLine()) != null)
                    {
                        accountDetailsStr += line + "\n";
                    }

                    mobilizeVehicleJSON = new JSONObject(accountDetailsStr);

                    String responseStr = mobilizeVehicleJSON.optString("response");

                    if(responseStr.equalsIgnoreCase("success")){

                        return responseStr;
                    }
                    else{

                        return "unsuccessful";
                    }


                } else {

                    return "unsuccessful";
                }

            } catch (IOException e) {
                e.printStackTrace();
                return "exception";
            }catch (JSONException e) {
                e.printStackTrace();
                return "exception";
            } finally {

                conn.disconnect();
            }
        }

        @Override
        protected void onPostExecute(String result) {

            progressBar.setVisibility(View.INVISIBLE);


            if(result.equalsIgnoreCase("success")){

                AlertDialog.Builder builder = new AlertDialog.Builder(ActionOptionsActivity.this, R.style.MyCustomDialogTheme);
                builder.setTitle("Request sent to mobilize vehicle.")
                        // Add action buttons
                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {

                            }
                        });

                builder.show();


                MainMapActivity.needImmediateRefresh = true;


                Log.d("MOBILIZE VEHICLE", "REQUEST SENT");

            }else{

                Toast.makeText(ActionOptionsActivity.this, "Unable to mobilize vehicle", Toast.LENGTH_LONG).show();
                Log.d("MOBILIZE VEHICLE", "FAILED");
            }

        }
    }

    /**
     * Builds the share-location dialog, where a duration comes from typing plus a unit picker or
     * from preset buttons. Get Link converts it to minutes and starts AsyncGetLocationLink. The
     * link views are stored in fields because that task's onPostExecute reveals and fills them.
     */
    public void showGetLocationPopup(Context context) {

        SharedPreferences sharedPreferences
                = getSharedPreferences("SHARED_PREFS",
                Context.MODE_PRIVATE);

        // A missing saved user id is sent as -1.
        int userId = sharedPreferences.getInt("CLIENT_USER_ID", -1);

        // Create AlertDialog builder
        AlertDialog.Builder getLocationLinkBuilder = new AlertDialog.Builder(context, R.style.MyCustomDialogTheme);

        // Inflate the custom layout
        LayoutInflater inflater = LayoutInflater.from(context);
        View getLocationLinkLayout = inflater.inflate(R.layout.get_location_link_popup_layout, null);
        getLocationLinkBuilder.setView(getLocationLinkLayout);

        // Create the dialog
        AlertDialog dialog = getLocationLinkBuilder.create();

        EditText editTextDuration = getLocationLinkLayout.findViewById(R.id.editTextDuration);
        textViewLayout = getLocationLinkLayout.findViewById(R.id.textViewLayout);
        textViewLink = getLocationLinkLayout.findViewById(R.id.textViewLink);
        buttonCopy = getLocationLinkLayout.findViewById(R.id.buttonCopy);
        buttonShare = getLocationLinkLayout.findViewById(R.id.buttonShare);
        TextView textViewDurationUnit = getLocationLinkLayout.findViewById(R.id.textViewDurationUnit);
        Button buttonClose = getLocationLinkLayout.findViewById(R.id.buttonClose);
        Button buttonGetLink = getLocationLinkLayout.findViewById(R.id.buttonGetLink);
        // A one-element array lets the lambdas below change the unit while the local variable
        // stays effectively final. It starts as "Minutes" to match the label.
        String[] selectedUnit = {"Minutes"};

        textViewDurationUnit.setText("Minutes");

        // Set up click listener for time unit selection
        textViewDurationUnit.setOnClickListener(v -> {
            // Any of these labels is understood by convertToMinutes. The -1 passed below means no
            // item is preselected.
            String[] timeUnits = {"Minutes", "Hours", "Days", "Weeks", "Months"};

            AlertDialog.Builder timeUnitDialogBuilder = new AlertDialog.Builder(context, R.style.MyCustomDialogTheme);
            timeUnitDialogBuilder.setTitle("Select Time Unit");

            // Handle user selection
            timeUnitDialogBuilder.setSingleChoiceItems(timeUnits, -1, (dialog1, which) -> {
                // Access the selected time unit
                String selectedTimeUnit = timeUnits[which];
                // Updates the stored unit and the visible label together, so the request uses what
                // the user sees.
                selectedUnit[0] = timeUnits[which];

                // Set the selected time unit in the TextView
                textViewDurationUnit.setText(selectedTimeUnit);

                dialog1.dismiss(); // Dismiss the dialog after selection
            });

            // Show the time unit selection dialog
            AlertDialog timeUnitDialog = timeUnitDialogBuilder.create();
            timeUnitDialog.show();
        });

        // Handle button clicks
        Map<Integer, Pair<Integer, String>> buttonDurationMap = new HashMap<>();
        buttonDurationMap.put(R.id.button1Hour, new Pair<>(1, "Hours"));
        buttonDurationMap.put(R.id.button12Hours, new Pair<>(12, "Hours"));
        buttonDurationMap.put(R.id.button1Day, new Pair<>(1, "Days"));
        buttonDurationMap.put(R.id.button1Week, new Pair<>(1, "Weeks"));
        buttonDurationMap.put(R.id.button1Month, new Pair<>(1, "Months"));

        for (int buttonId : buttonDurationMap.keySet()) {
            Button button = getLocationLinkLayout.findViewById(buttonId);
            button.setOnClickListener(v -> {
                // Looks up the tapped button by id; for example, the 12-hour preset writes "12"
                // into the field and sets the unit to Hours.
                Pair<Integer, String> durationAndUnit = buttonDurationMap.get(v.getId());
                if (durationAndUnit != null) {
                    int duration = durationAndUnit.first;
                    String unit = durationAndUnit.second;
                    editTextDuration.setText(String.valueOf(duration));
                    selectedUnit[0] = unit;
                    textViewDurationUnit.setText(unit);
                }
            });
        }

        // An empty field or non-integer text such as "1.5" shows a toast and sends nothing. Text
        // beyond the int range also fails parseInt and is rejected.
        buttonGetLink.setOnClickListener(v -> {
            String durationStr = editTextDuration.getText().toString().trim();

            if (durationStr.isEmpty()) {
                Toast.makeText(context, "Please enter duration", Toast.LENGTH_LONG).show();
                return;
            }

            int duration;
            try {
                duration = Integer.parseInt(durationStr);
            } catch (NumberFormatException e) {
                Toast.makeText(context, "Invalid duration format", Toast.LENGTH_SHORT).show();
                return;
            }

            // Convert duration to minutes for the request
            int durationInMinutes = convertToMinutes(duration, selectedUnit[0]);

            // Index 0 is the user id and index 1 the minutes. The popup stays open so the returned
            // link appears inside it.
            new AsyncGetLocationLink().execute(String.valueOf(userId), String.valueOf(durationInMinutes), "");
        });


        // Close only dismisses the dialog; a task already running still writes into the stored
        // views.
        buttonClose.setOnClickListener(v -> dialog.dismiss());

        // Show the dialog
        dialog.show();
    }

    // Utility method to convert duration to minutes
    private int convertToMinutes(int duration, String unit) {
        // Lower-casing lets the capitalised labels match. An unknown unit is treated as minutes.
        // Results use plain int arithmetic: 1 week is 10080 and 1 month is 44640. A large entry
        // such as 50000 months (2,232,000,000) exceeds Integer.MAX_VALUE and wraps to a negative
        // value.
        switch (unit.toLowerCase()) {
            case "minutes":
                return duration;
            case "hours":
                return duration * 60;
            case "days":
                return duration * 60 * 24;
            case "weeks":
                return duration * 60 * 24 * 7;
            case "months":
                return duration * 60 * 24 * 31; // Assuming 31 days per month
            default:
                return duration;
        }
    }

    /**
     * Requests a sharing token for receivedRegNo. The whole 200 response body is taken as the link
     * and kept in returnedLink for onPostExecute.
     */
    private class AsyncGetLocationLink extends AsyncTask<String, String, String> {
        HttpURLConnection conn;
        private URL url = null;
        JSONObject getLocationLinkJSON = new JSONObject();

        /**
         * Written in doInBackground and read in onPostExecute; AsyncTask makes that write visible
         * on the UI thread.
         */
        String returnedLink = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... strings){
            try {
                url = new URL("https://settings.fleettrack.example/api/LocationSharing/CreateLocationSharingToken");

            } catch (MalformedURLException e) {
                e.printStackTrace();
                return "exception";
            }
            try {
                // Set up HttpURLConnection object for sending the HTTP request
                conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(120 * 1000);
                conn.setConnectTimeout(120 * 1000);
                conn.setRequestMethod("POST");

                conn.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
                conn.setRequestProperty("Accept","application/json");
                conn.setDoInput(true);
                conn.setDoOutput(true);

                // Build and write the request body as a JSON object
                JSONObject requestBody = new JSONObject();
                // The registration number is read from the activity field rather than from the
                // task parameters; duration is in minutes.
                requestBody.put("userId", Integer.valueOf(strings[0]));
                requestBody.put("regNo", receivedRegNo);
                requestBody.put("duration", Integer.valueOf(strings[1]));

                Log.e("JSON", requestBody.toString());

                DataOutputStream os = new DataOutputStream(conn.getOutputStream());
                os.write(requestBody.toString().getBytes("UTF-8"));

                os.flush();
                os.close();

                //if connection is successful then proceed
                conn.connect();
                int response = conn.getResponseCode();

                Log.e("RESPONSE CODE", String.valueOf(response));

                // Any 200 response counts as success whatever its body, and everything else is
                // "unsuccessful".
                if (response == HttpURLConnection.HTTP_OK) {

                    InputStream is = conn.getInputStream();

                    BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                    String accountDetailsStr = "";

                    String line;
                    while ((line = reader.readLine()) != null)
                    {
                        accountDetailsStr += line + "\n";
                    }

                    // Strip the surrounding quotes from the returned link
                    returnedLink = accountDetailsStr.replaceAll("^\"|\"$", "");

                    return "success";



                } else {

                    return "unsuccessful";
                }

            } catch (IOException e) {
                e.printStackTrace();
                return "exception";
            }catch (JSONException e) {
                e.printStackTrace();
                return "success";
            } finally {

                conn.disconnect();
            }
        }

        /**
         * On success, reveals the link row and the copy and share buttons. Tapping the link text
         * and tapping Copy both put the same plain-text clip on the clipboard.
         */
        @Override
        protected void onPostExecute(String result) {

            progressBar.setVisibility(View.INVISIBLE);


            if(result.equalsIgnoreCase("success")){

                textViewLayout.setVisibility(View.VISIBLE);
                textViewLink.setText(returnedLink);
                textViewLink.setOnClickListener(v -> {
                    // Copy link to clipboard
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("Link", returnedLink);
                    clipboard.setPrimaryClip(clip);
                    Toast.makeText(ActionOptionsActivity.this, "Link copied to clipboard", Toast.LENGTH_LONG).show();
                });

                buttonCopy.setVisibility(View.VISIBLE);
                buttonCopy.setOnClickListener(v -> {
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("Link", returnedLink);
                    clipboard.setPrimaryClip(clip);
                    Toast.makeText(ActionOptionsActivity.this, "Link copied to clipboard", Toast.LENGTH_LONG).show();
                });

                buttonShare.setVisibility(View.VISIBLE);
                buttonShare.setOnClickListener(v -> {
                    // A text/plain ACTION_SEND wrapped in a chooser lets the user pick any app
                    // that accepts shared text.
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Here's your generated link");
                    shareIntent.putExtra(Intent.EXTRA_TEXT, returnedLink);
                    startActivity(Intent.createChooser(shareIntent, "Share link via"));
                });

                Log.d("GET LOCATION LINK", "SUCCESS");

            }else{

                Toast.makeText(ActionOptionsActivity.this, "Unable to get location link", Toast.LENGTH_LONG).show();
                Log.d("GET LOCATION LINK", "FAILED");
            }

        }
    }

    /**
     * Queries only the immobilizer-status column, newest id first, so position 0 is the highest-id
     * row for this registration number. The caller owns the returned cursor and must close it.
     */
    private Cursor getServerCursor(){

        final SQLiteDatabase db = VehiclesDBHelper.getInstance(ActionOptionsActivity.this).getReadableDatabase();

        final String columnSql[] = { VehiclesDBHelper.getColumnNameImmobilizerStatus()};
        final String vehicleOrder = VehiclesDBHelper.getColumnNameId() + " DESC";

        if(dbSelection.equalsIgnoreCase("")){
            return db.query(VehiclesDBHelper.getTableName(), columnSql, null, null, null, null,
                    vehicleOrder);

        }else{

            return db.query(VehiclesDBHelper.getTableName(), columnSql, dbSelection,
                    new String[]{receivedRegNo}, null, null,
                    vehicleOrder);
        }

    }
}
