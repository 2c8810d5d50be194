/*
 * Phone-tracking settings screen with a switch backed by the "phoneTrackingEnabled" flag in
 * "SHARED_PREFS", and two lists meant for the people the user tracks and the people tracking the
 * user. Turning tracking on is saved only after the user confirms a dialog; turning it off is
 * saved right away. onCreate also starts an AsyncTask that POSTs the saved credentials, the
 * "get_trackers" action and a device number to the personnel API, then shows a toast based on the
 * "response" value it gets back. Both lists show the same fixed three-name array.
 */
package com.example.bluetraxappandroid;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneTrackingSettingsActivity extends Activity {
    private TextView phoneTrackingSettingsTextView;
    private Switch phoneTrackingEnabledSwitch;
    private Button backButton, applySettingsButton;
    private ListView whoAmITrackingListView, whoIsTrackingMeListView;
    private ProgressBar pdGetOrSetTrackers;

    /**
     * Assigned on the background thread each time the task runs.
     */
    private URL url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_tracking_settings);

        Typeface abelRegularFont = Typeface.createFromAsset(getAssets(), "font/abel-regular.ttf");
        Typeface boldAbelRegularFont = Typeface.create(abelRegularFont, Typeface.BOLD);

        pdGetOrSetTrackers = findViewById(R.id.progress_bar_get_or_set_trackers_phone_tracking_settings_activity);
        // Hidden until the trackers request starts; the task shows and hides it.
        pdGetOrSetTrackers.setVisibility(View.GONE);

        phoneTrackingSettingsTextView = findViewById(R.id.phone_tracking_settings_textview_phone_tracking_settings_activity);
        phoneTrackingSettingsTextView.setTypeface(boldAbelRegularFont);

        phoneTrackingEnabledSwitch = findViewById(R.id.phone_Tracking_switch_phone_tracking_activity);
        SharedPreferences sharedPreferences = getSharedPreferences("SHARED_PREFS", MODE_PRIVATE);
        // When the flag was never saved it reads as false, so the switch starts off.
        if(sharedPreferences.getBoolean("phoneTrackingEnabled", false)) {
            phoneTrackingEnabledSwitch.setChecked(true);
        }
        else {
            phoneTrackingEnabledSwitch.setChecked(false);
        }

        backButton = findViewById(R.id.back_button_phone_tracking_settings_activity);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        applySettingsButton = findViewById(R.id.apply_phone_tracking_settings_phone_tracking_settings_activity);
        applySettingsButton.setTypeface(boldAbelRegularFont);
        applySettingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new editor is made for each click; it is final so the dialog listeners can use
                // it.
                final SharedPreferences.Editor editor = getSharedPreferences("SHARED_PREFS", MODE_PRIVATE).edit();
                if (phoneTrackingEnabledSwitch.isChecked()) {
                    // With the switch on, nothing is written until the user chooses Yes in the
                    // confirmation dialog.
                    new AlertDialog.Builder(PhoneTrackingSettingsActivity.this, R.style.MyCustomDialogThemeLight)
                            .setTitle("Enable phone tracking")
                            .setMessage("Are you sure you want to allow fleetco to track your phone location?")
                            // Specifying a listener allows you to take an action before dismissing the dialog.
                            // The dialog is automatically dismissed when a dialog button is clicked.
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    editor.putBoolean("phoneTrackingEnabled", true);
                                    // apply updates the in-memory preferences at once and writes
                                    // to disk in the background.
                                    editor.apply();
                                    Toast.makeText(PhoneTrackingSettingsActivity.this, "Settings Applied Successfully", Toast.LENGTH_LONG).show();
                                }
                            })
                            .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // No only closes the dialog; the stored flag stays as it was.
                                    dialog.cancel();
                                }
                            })
                            .show();
                }
                else {
                    // Switching tracking off is saved immediately, without a confirmation step.
                    editor.putBoolean("phoneTrackingEnabled", false);
                    editor.apply();
                    Toast.makeText(PhoneTrackingSettingsActivity.this, "Settings Applied Successfully", Toast.LENGTH_LONG).show();
                }
            }
        });

        // One adapter backs both lists, so any change to it shows in both.
        String[] values = new String[] { "NameOne", "NameTwo", "NameThree" };
        whoAmITrackingListView = findViewById(R.id.who_can_i_track_list_view_phone_tracking_settings_activity);
        final ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.custom_list_dark_background_no_checkbox, values);

        whoAmITrackingListView.setAdapter(adapter);

        whoIsTrackingMeListView = findViewById(R.id.who_can_track_me_list_view_phone_tracking_settings_activity);
        whoIsTrackingMeListView.setAdapter(adapter);

        // Runs on every onCreate, so a recreated activity, for example after rotation, sends the
        // request again.
        getTrackers();
    }

    private void getTrackers(){
        SharedPreferences sharedPreferences = getSharedPreferences("SHARED_PREFS", MODE_PRIVATE);
        // Missing credentials default to empty strings and are sent to the server as they are.
        String username = sharedPreferences.getString("USER_NAME", "");
        String password = sharedPreferences.getString("PASSWORD", "");

        // doInBackground reads args[0] as the action, args[1] as the user name and args[2] as the
        // password.
        new AsyncGetTrackers().execute("get_trackers", username, password);
    }

    /**
     * Declared as an inner class so it can use the activity's progress bar and content resolver;
     * the lint warning about holding the activity is suppressed.
     */
    @SuppressLint("StaticFieldLeak")
    private class AsyncGetTrackers extends AsyncTask<String, String, String> {
        HttpURLConnection conn;
        JSONObject returnedJSON = new JSONObject();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before doInBackground starts.
            pdGetOrSetTrackers.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... args) {
            String outcome;
            try{
                // A MalformedURLException makes the task return "exception" without opening a
                // connection.
                url = new URL("http://api.fleetco.example/personnel_api");
            }
            catch (MalformedURLException e){
                e.printStackTrace();
                outcome = "exception";
                return outcome;
            }

            try {
                conn = (HttpURLConnection) url.openConnection();
                // Both the connect and read waits are 120000 ms, which is two minutes.
                conn.setReadTimeout(120000 /*milliseconds*/ );
                conn.setConnectTimeout(120000 /* milliseconds */ );
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
                conn.setRequestProperty("Accept", "application/json");
                conn.setDoInput(true);
                // Output must be enabled before getOutputStream can be used for the POST body.
                conn.setDoOutput(true);

                @SuppressLint("HardwareIds") String androidID = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
                // The device number is "8" followed by the first 14 characters of the Android ID;
                // for example, "0123456789abcdef" gives "80123456789abcd". Unlike registration,
                // the request has no phone number.
                String biTraxId = "8";
                //construct device number from Android ID
                for (int i=0; i<14; i++){
                    biTraxId += androidID.charAt(i);
                }

                JSONObject  jsonObject = new JSONObject();
                jsonObject.put("uid", args[1]);
                jsonObject.put("pwd", args[2]);
                jsonObject.put("api_action", args[0]);
                jsonObject.put("device_number", biTraxId);

                // Sends the body as the UTF-8 bytes of the JSON text, matching the charset
                // declared in Content-Type.
                DataOutputStream os = new DataOutputStream(conn.getOutputStream());
                os.write(jsonObject.toString().getBytes("UTF-8"));

                os.flush();
                os.close();

                conn.connect();

                // Waits for the server's reply; only HTTP 200 leads to the body being read.
                int responseCode = conn.getResponseCode();
                Log.d("RESPONSE CODE", String.valueOf(responseCode));

                if (responseCode == HttpURLConnection.HTTP_OK) {
                    InputStream is = conn.getInputStream();
                    BufferedReader br = new BufferedReader(new InputStreamReader(is));
                    String line;
                    StringBuilder response = new StringBuilder();
                    // Lines are joined with newlines, which the JSON parser treats as whitespace.
                    while ((line = br.readLine()) != null) {
                        response.append(line);
                        response.append('\n');
                    }

                    returnedJSON = new JSONObject(response.toString());

                    // optString gives "" when the reply has no "response" key, and onPostExecute
                    // then shows the failure toast.
                    outcome = returnedJSON.optString("response");
                    Log.d("GET TRACKERS RESULT", outcome);
                    // The full reply is logged; nothing from it is put into the list views.
                    Log.d("ENTIRE RESULT", response.toString());
                    return outcome;
                }
                else {
                    // Any status other than 200 falls through the finally block to the return
                    // after it.
                    outcome = "unsuccessful";
                }
            }
            catch (IOException e){
                e.printStackTrace();
                outcome = "exception";
                return outcome;
            }
            catch (JSONException e){
                e.printStackTrace();
                outcome = "exception";
                return outcome;
            }
            finally {
                // Runs on every path, including the early returns from the catch blocks.
                conn.disconnect();
            }
            return outcome;
        }

        @Override
        protected void onPostExecute(String s) {
            // Runs on the UI thread after doInBackground, so the views can be changed here.
            pdGetOrSetTrackers.setVisibility(View.GONE);
            // Only a case-insensitive "success" counts; "unsuccessful", "exception", an empty
            // reply value or any other text shows the failure toast.
            if (s.equalsIgnoreCase("success")) {
                Toast.makeText(PhoneTrackingSettingsActivity.this, "Trackers retrieved successfully", Toast.LENGTH_LONG).show();
            }
            else {
                Toast.makeText(PhoneTrackingSettingsActivity.this, "Unable to get people tracking you and people you can track", Toast.LENGTH_LONG).show();
            }
        }

    }
}
