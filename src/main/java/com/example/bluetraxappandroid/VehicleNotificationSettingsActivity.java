/*
 * Shows one vehicle's notification thresholds and lets the user send edited values to a remote
 * API. The vehicle is the item of CustomRecycleAdapterSettings.allVehicleNotificationsArrayList at
 * the index passed as the POSITION extra. onCreate fills the views from that item. Pressing Apply
 * first runs getNewSettings, which copies the views into the config fields on the UI thread. It
 * then starts AsyncSetVehicleNotificationSettings, which reads those fields and the stored login,
 * POSTs one JSON request and reduces the outcome to a short result string. onPostExecute shows a
 * toast on success and, through asyncSetNotificationSettingsRedirected, resends once before
 * reporting failure.
 */
package com.example.bluetraxappandroid;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VehicleNotificationSettingsActivity extends Activity {

    private TextView regNoTextView;
    /**
     * Each edit text is filled from the matching getter of the selected item in onCreate and read
     * back as raw text in getNewSettings; no parsing or range check happens in this class, so
     * whatever the user types is sent as a string.
     */
    private EditText maxSpeedEditText, lateStartTimeEditText, curfewStartTimeEditText, curfewEndTimeEditText, maxStopDurationEditText,
            maxContDriveEditText, maxAccEditText, accTimeEditText, maxDecEditText, decTimeEditText;
    /**
     * Each checkbox maps one to one onto an enable_* boolean of the request body.
     */
    private CheckBox speedingCheckbox, lateStartCheckbox, curfewCheckbox, maxStopDurationCheckbox, maxContDriveCheckbox,
            ivmsCheckbox, enableBuzzerCheckbox;
    private Button applyVehicleSettingsButton, backButton;
    private ProgressBar applySettingsProgressBar;

    /**
     * Assigned again at the start of every doInBackground run, both for the first attempt and for
     * its retry.
     */
    private URL url;
    /**
     * Index into the shared static list, set once in onCreate and reused for display, for
     * getNewSettings and for the unit_list entry; if that list changes while this screen is open,
     * later reads may pick another vehicle or throw IndexOutOfBoundsException.
     */
    private int objectPosition;

    private SharedPreferences sharedPrefsSettings;

    /**
     * Retry marker: false means the next failure triggers one automatic resend, true means the
     * running task is already that resend. It returns to false after a final success or failure,
     * so the next Apply press again gets one retry.
     */
    private boolean asyncSetNotificationSettingsRedirected;

    //THE SAVE CONFIG FIELDS
    private String unitId;
    /**
     * Snapshot filled by getNewSettings before each task starts and read in doInBackground; the
     * automatic retry reuses it without reading the views again.
     */
    private String regNo;
    private String gprsInterval;
    private String satInterval;
    private boolean enableLateStart;
    private String lateStartTime;
    private boolean enableNightDrive;
    private String nightDriveStart;
    private String nightDriveEnd;
    private boolean enableSpeeding;
    private String maxSpeed;
    private boolean enableStoppage;
    private String maxStoppageTime;
    private boolean enableMaxDrive;
    private String maxDriveTime;
    private boolean enableIvms;
    private String maxAcceleration;
    private String accelerationTime;
    private String maxDeceleration;
    private String decelerationTime;
    /**
     * Always false when sent, because getNewSettings sets it to false on every call.
     */
    private boolean hasSavedConfig;
    private boolean enableBuzzer;



    /**
     * Builds the views, fills them from the selected vehicle and opens the preferences that hold
     * the login; nothing is sent until Apply is pressed.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_vehicle_notification_settings);

        //THE TYPE FACE TO USE
        Typeface typeFaceAbelRegular = Typeface.createFromAsset(getAssets(),"font/abel-regular.ttf");

        // Bold variant of the bundled Abel font, applied only to the registration heading.
        Typeface typeFaceToUseRegular = Typeface.create(typeFaceAbelRegular,Typeface.BOLD);

        //THE VIEWS ON THE ACTIVITY
        regNoTextView = (TextView) findViewById(R.id.reg_no_text_view_vehicle_notification_settings_activity);
        regNoTextView.setTypeface(typeFaceToUseRegular);

        maxSpeedEditText = (EditText) findViewById(R.id.max_speed_edit_text_vehicle_notification_settings_activity);
        lateStartTimeEditText = (EditText) findViewById(R.id.late_start_time_edit_text_vehicle_notification_settings_activity);
        curfewStartTimeEditText = (EditText) findViewById(R.id.curfew_start_time_edit_text_vehicle_notification_settings_activity);
        curfewEndTimeEditText = (EditText) findViewById(R.id.curfew_end_time_edit_text_vehicle_notification_settings_activity);
        maxStopDurationEditText = (EditText) findViewById(R.id.max_stop_duration_edit_text_vehicle_notification_settings_activity);
        maxContDriveEditText = (EditText) findViewById(R.id.max_cont_drive_edit_text_vehicle_notification_settings_activity);
        maxAccEditText = (EditText) findViewById(R.id.max_acc_edit_text_vehicle_notification_settings_activity);
        accTimeEditText = (EditText) findViewById(R.id.acc_time_edit_text_vehicle_notification_settings_activity);
        maxDecEditText = (EditText) findViewById(R.id.max_dec_edit_text_vehicle_notification_settings_activity);
        decTimeEditText = (EditText) findViewById(R.id.dec_time_edit_text_vehicle_notification_settings_activity);

        speedingCheckbox = (CheckBox) findViewById(R.id.speeding_checkbox_vehicle_notification_settings_activity);
        lateStartCheckbox = (CheckBox) findViewById(R.id.late_start_checkbox_vehicle_notification_settings_activity);
        curfewCheckbox = (CheckBox) findViewById(R.id.curfew_checkbox_vehicle_notification_settings_activity);
        maxStopDurationCheckbox = (CheckBox) findViewById(R.id.max_stop_duration_checkbox_vehicle_notification_settings_activity);
        maxContDriveCheckbox = (CheckBox) findViewById(R.id.max_cont_drive_checkbox_vehicle_notification_settings_activity);
        ivmsCheckbox = (CheckBox) findViewById(R.id.ivms_checkbox_vehicle_notification_settings_activity);
        enableBuzzerCheckbox = (CheckBox) findViewById(R.id.enable_buzzer_checkbox_vehicle_notification_settings_activity);

        applyVehicleSettingsButton = (Button) findViewById(R.id.apply_vehicle_settings_button_vehicle_notification_settings_activity);
        applyVehicleSettingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Must run before the task: the background code reads the fields, not the views.
                // Without it, the first press would send null Strings, and JSONObject.put drops
                // keys mapped to null.
                getNewSettings();
                // A new task object is needed for each press, because an AsyncTask instance can be
                // executed only once.
                new AsyncSetVehicleNotificationSettings().execute("https://api.tracker.example/ota_api");
            }
        });

        backButton = (Button) findViewById(R.id.back_button_vehicle_notification_settings_activity);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        applySettingsProgressBar = (ProgressBar) findViewById(R.id.apply_settings_progress_vehicle_notification_settings_activity);

        Intent intent = getIntent();
        // If the extra is missing, the index falls back to 0, the first vehicle in the list.
        objectPosition = intent.getIntExtra("POSITION",0);

        regNoTextView.setText(CustomRecycleAdapterSettings.allVehicleNotificationsArrayList.get(objectPosition).getRegNo());

        maxSpeedEditText.setText(CustomRecycleAdapterSettings.allVehicleNotificationsArrayList.get(objectPosition).getSpeedStart());
        lateStartTimeEditText.setText(CustomRecycleAdapterSettings.allVehicleNotificationsArrayList.get(objectPosition).getLateStartTime());
        curfewStartTimeEditText.setText(CustomRecycleAdapterSettings.allVehicleNotificationsArrayList.get(objectPosition).getNightStart());
        curfewEndTimeEditText.setText(CustomRecycleAdapterSettings.allVehicleNotificationsArrayList.get(objectPosition).getNightEnd());
        maxStopDurationEditText.setText(CustomRecycleAdapterSettings.allVehicleNotificationsArrayList.get(objectPosition).getMaxStopDuration());
        maxContDriveEditText.setText(CustomRecycleAdapterSettings.allVehicleNotificationsArrayList.get(objectPosition).getMaxDriveDuration());
        maxAccEditText.setText(CustomRecycleAdapterSettings.allVehicleNotificationsArrayList.get(objectPosition).getMaxAcceleration());
        accTimeEditText.setText(CustomRecycleAdapterSettings.allVehicleNotificationsArrayList.get(objectPosition).getAccelerationTime());
        maxDecEditText.setText(CustomRecycleAdapterSettings.allVehicleNotificationsArrayList.get(objectPosition).getMaxDeceleration());
        decTimeEditText.setText(CustomRecycleAdapterSettings.allVehicleNotificationsArrayList.get(objectPosition).getDecelerationTime());

        // These blocks only ever check boxes and never uncheck them, so a false flag leaves a box
        // in the state the layout gives it.
        if(CustomRecycleAdapterSettings.allVehicleNotificationsArrayList.get(objectPosition).getEnableSpeeding()){
            speedingCheckbox.setChecked(true);
        }
        if(CustomRecycleAdapterSettings.allVehicleNotificationsArrayList.get(objectPosition).getEnableLateStart()){
            lateStartCheckbox.setChecked(true);
        }
        if(CustomRecycleAdapterSettings.allVehicleNotificationsArrayList.get(objectPosition).getEnableNightDriving()){
            curfewCheckbox.setChecked(true);
        }
        if(CustomRecycleAdapterSettings.allVehicleNotificationsArrayList.get(objectPosition).getEnableStoppage()){
            maxStopDurationCheckbox.setChecked(true);
        }
        if(CustomRecycleAdapterSettings.allVehicleNotificationsArrayList.get(objectPosition).getEnableMaxDrive()){
            maxContDriveCheckbox.setChecked(true);
        }
        if(CustomRecycleAdapterSettings.allVehicleNotificationsArrayList.get(objectPosition).getEnableIvms()){
            ivmsCheckbox.setChecked(true);
        }
        if(CustomRecycleAdapterSettings.allVehicleNotificationsArrayList.get(objectPosition).getEnableBuzzer()){
            enableBuzzerCheckbox.setChecked(true);
        }

        // Same preferences file that doInBackground reads for USER_NAME and PASSWORD; missing keys
        // become empty strings in the request.
        sharedPrefsSettings = getSharedPreferences("SHARED_PREFS", Context.MODE_PRIVATE);

        // Every visit to this screen starts with its one retry available.
        asyncSetNotificationSettingsRedirected = false;

    }

    private void getNewSettings(){
        // Identity and reporting intervals cannot be edited here, so they are copied unchanged
        // from the list item and sent back together with the new thresholds.
        unitId = CustomRecycleAdapterSettings.allVehicleNotificationsArrayList.get(objectPosition).getUnitID();
        regNo = CustomRecycleAdapterSettings.allVehicleNotificationsArrayList.get(objectPosition).getRegNo();
        gprsInterval = CustomRecycleAdapterSettings.allVehicleNotificationsArrayList.get(objectPosition).getGprsInterval();
        satInterval = CustomRecycleAdapterSettings.allVehicleNotificationsArrayList.get(objectPosition).getSatInterval();

        if(lateStartCheckbox.isChecked() == true){
            enableLateStart = true;
        }else{
            enableLateStart = false;
        }
        // Text is taken exactly as typed, so an empty field is sent as an empty string rather than
        // left out.
        lateStartTime = lateStartTimeEditText.getText().toString();

        if(curfewCheckbox.isChecked() == true){
            enableNightDrive = true;
        }else{
            enableNightDrive = false;
        }
        nightDriveStart = curfewStartTimeEditText.getText().toString();

        nightDriveEnd = curfewEndTimeEditText.getText().toString();

        if(speedingCheckbox.isChecked() == true){
            enableSpeeding = true;
        }else{
            enableSpeeding = false;
        }
        maxSpeed = maxSpeedEditText.getText().toString();

        if(maxStopDurationCheckbox.isChecked() == true){
            enableStoppage = true;
        }else{
            enableStoppage = false;
        }
        maxStoppageTime = maxStopDurationEditText.getText().toString();

        if(maxContDriveCheckbox.isChecked() == true){
            enableMaxDrive = true;
        }else{
            enableMaxDrive = false;
        }
        maxDriveTime = maxContDriveEditText.getText().toString();

        if(ivmsCheckbox.isChecked() == true){
            enableIvms = true;
        }else{
            enableIvms = false;
        }
        maxAcceleration = maxAccEditText.getText().toString();
        accelerationTime = accTimeEditText.getText().toString();
        maxDeceleration = maxDecEditText.getText().toString();
        decelerationTime = decTimeEditText.getText().toString();
        hasSavedConfig = false;
        if(enableBuzzerCheckbox.isChecked() == true){
            enableBuzzer = true;
        }else{
            enableBuzzer = false;
        }

    }

    /**
     * Possible results: success; unsuccessful (a 200 reply whose response is not success);
     * domainError (non-200 status, timeout or unknown host); and exception (bad URL, other I/O or
     * JSON failure). onPostExecute treats every result other than success the same way.
     */
    private class AsyncSetVehicleNotificationSettings extends AsyncTask<String, String, String>{

        HttpURLConnection conn;
        /**
         * Holds the parsed body of a 200 reply; only its response key is inspected.
         */
        JSONObject setNotificationsJSONObject = new JSONObject();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            applySettingsProgressBar.setVisibility(View.VISIBLE);
            // Before this request starts, cancels the task held in MainMapActivity's static field,
            // with interruption allowed, when that field is set.
            if(MainMapActivity.getLatestPositionsAsyncTask != null){
                MainMapActivity.getLatestPositionsAsyncTask.cancel(true);
            }
        }

        @Override
        protected String doInBackground(String... inputUrl) {

            String resultToDisplay = "";

            try{

                url = new URL(inputUrl[0]);

            }catch(MalformedURLException e) {

                e.printStackTrace();
                return "exception";

            }

            try{


                // Empty strings from absent keys are still placed in uid and pwd.
                String useName = sharedPrefsSettings.getString("USER_NAME","");

                String password = sharedPrefsSettings.getString("PASSWORD","");

                JSONArray unitList = new JSONArray();
                // unit_list holds only the selected unit, read again from the list when the
                // request is sent, while unit_config.unit_id uses the value captured by
                // getNewSettings.
                unitList.put(CustomRecycleAdapterSettings.allVehicleNotificationsArrayList.get(objectPosition).getUnitID());

                JSONObject unitConfig = new JSONObject();

                // These key names form the wire format of the body: booleans go in as JSON true or
                // false, and all thresholds and intervals as strings.
                unitConfig.put("unit_id",unitId);
                unitConfig.put("reg_no",regNo);
                unitConfig.put("gprs_interval",gprsInterval);
                unitConfig.put("sat_interval",satInterval);
                unitConfig.put("enable_late_start",enableLateStart);
                unitConfig.put("late_start_time",lateStartTime);
                unitConfig.put("enable_night_driving",enableNightDrive);
                unitConfig.put("night_start",nightDriveStart);
                unitConfig.put("night_end",nightDriveEnd);
                unitConfig.put("enable_speeding",enableSpeeding);
                unitConfig.put("speed_start",maxSpeed);
                unitConfig.put("enable_stoppage",enableStoppage);
                unitConfig.put("max_stop_dur",maxStoppageTime);
                unitConfig.put("enable_max_drive",enableMaxDrive);
                unitConfig.put("max_drive_dur",maxDriveTime);
                unitConfig.put("enable_ivms",enableIvms);
                unitConfig.put("max_acceleration",maxAcceleration);
                unitConfig.put("acceleration_time",accelerationTime);
                unitConfig.put("max_deceleration",maxDeceleration);
                unitConfig.put("deceleration_time",decelerationTime);
                unitConfig.put("has_saved_config",hasSavedConfig);
                unitConfig.put("enable_buzzer",enableBuzzer);

                //SETTUP CONNECTION
                conn = (HttpURLConnection) url.openConnection();
                // Both limits are 120000 ms, so one attempt may wait two minutes to connect and up
                // to two more on each blocked read; with the retry this can double.
                conn.setReadTimeout(120000);
                conn.setConnectTimeout(120000);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
                conn.setRequestProperty("Accept", "application/json");
                conn.setDoInput(true);
                // setDoOutput(true) must be set before getOutputStream, or writing the POST body
                // throws.
                conn.setDoOutput(true);

                // Envelope of the request: api_action picks the save operation, uid and pwd carry
                // the login, and unit_list and unit_config carry the target and its settings.
                JSONObject setNotificationSettingsJSON = new JSONObject();
                setNotificationSettingsJSON.put("api_action","save_cnf");
                setNotificationSettingsJSON.put("uid", useName);
                setNotificationSettingsJSON.put("pwd",password);
                setNotificationSettingsJSON.put("unit_list",unitList);
                setNotificationSettingsJSON.put("unit_config",unitConfig);

                //LOG ONLY THE CONFIG, NOT THE CREDENTIALS
                Log.d("THE JSON",unitConfig.toString());

                // OPENING THE OUTPUT STREAM ALREADY CONNECTS. THE BODY IS WRITTEN AS UTF-8 BYTES
                // TO MATCH THE CONTENT-TYPE HEADER.
                DataOutputStream dataOutputStream = new DataOutputStream(conn.getOutputStream());
                dataOutputStream.write(setNotificationSettingsJSON.toString().getBytes("UTF-8"));
                dataOutputStream.flush();
                dataOutputStream.close();

                // The connection is already open from getOutputStream, and URLConnection ignores
                // connect on an open connection.
                conn.connect();

                //RESPONSE
                int inputStreamResponseCode = conn.getResponseCode();
                Log.d("SET NOT RESPONSE",String.valueOf(inputStreamResponseCode));

                // Only status 200 reads the body. Any other status, including other 2xx codes,
                // returns domainError without reading it.
                if(inputStreamResponseCode == 200){

                    InputStream inputStream = conn.getInputStream();
                    BufferedReader in = new BufferedReader(
                            new InputStreamReader(inputStream));

                    String temp = "";

                    // Each line is appended with a trailing newline, so a reply of lines a and b
                    // becomes a, newline, b, newline; the JSON parser skips that whitespace.
                    while((temp = in.readLine()) != null){

                        resultToDisplay = resultToDisplay + temp + "\n";

                    }

                    Log.d("SET NOT RESULT",resultToDisplay);

                    //CONVERT RESULT TO JSON
                    setNotificationsJSONObject = new JSONObject(resultToDisplay);
                    // optString gives an empty string for a missing key. So a reply with no
                    // response, or with any value other than success (compared ignoring case),
                    // returns unsuccessful, while a body that is not a JSON object throws
                    // JSONException and returns exception.
                    if(setNotificationsJSONObject.optString("response").equalsIgnoreCase("success")){

                        return "success";

                    }else{

                        return "unsuccessful";

                    }

                }else{

                    return "domainError";

                }

            }catch(SocketTimeoutException e){

                e.printStackTrace();
                // Timeouts and unknown hosts are grouped with non-200 replies. Both exception
                // types extend IOException, so Java requires these catches to stay above the
                // IOException catch.
                return "domainError";

            }catch(UnknownHostException e){

                e.printStackTrace();
                return "domainError";

            }catch(IOException e) {

                e.printStackTrace();
                return "exception";

            }catch(JSONException e){

                e.printStackTrace();
                return "exception";

            }finally {

                // Runs after every return inside the try above, whatever the result.
                conn.disconnect();

            }

        }

        @Override
        protected void onPostExecute(String resultToDisplay) {

            // Hidden for every result; when a retry starts, onPreExecute of the new task shows it
            // again.
            applySettingsProgressBar.setVisibility(View.GONE);

            if(resultToDisplay.equalsIgnoreCase("success")){
                Log.d("SET NOTIF SETTINGS","IS SUCCESSFUL");
                asyncSetNotificationSettingsRedirected = false;

                Toast.makeText(getApplicationContext(),"Settings updated successfully",Toast.LENGTH_LONG).show();

            }else{

                Log.d("SET NOTIF SETTINGS","ERROR");

                // Second failure in a row: stop, show the error toast and reset the marker.
                if(asyncSetNotificationSettingsRedirected){

                    Log.d("SET NOTIF SETTINGS","FAILED");
                    asyncSetNotificationSettingsRedirected = false;
                    Toast.makeText(getApplicationContext(),"Unable to set notification settings",Toast.LENGTH_LONG).show();

                }else{

                    Log.d("SET NOTIF SETTINGS","REDIRECTED");
                    //RETRY ONCE
                    asyncSetNotificationSettingsRedirected = true;
                    // The resend uses the same snapshot because getNewSettings is not called
                    // again. For example, a timeout followed by a successful resend shows only the
                    // success toast.
                    new AsyncSetVehicleNotificationSettings().execute("https://api.tracker.example/ota_api");

                }

            }

        }

    }

}
