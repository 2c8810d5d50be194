/*
 * Screen where the user types a phone number and registers this device for personnel tracking.
 * Pressing register reads the saved credentials and starts an AsyncTask that POSTs JSON with those
 * credentials, the action name, the typed number and a device number built from the Android ID,
 * while a progress bar is shown. The task returns "success" or other server text, "unsuccessful"
 * or "exception", and onPostExecute turns that into a success or failure toast.
 */
package com.example.bluetraxappandroid;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.android.material.textfield.TextInputLayout;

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

public class PhoneTrackingRegistrationActivity extends Activity {
    private TextInputLayout phoneNumberTextInputLayout;
    private Button backButton, registerButton;
    private ProgressBar pdRegisterForTracking;

    private SharedPreferences savedSharedPreferences;

    /**
     * Assigned on the background thread each time the task runs.
     */
    private URL url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_tracking_registration);

        // The regular font goes to the input layout and a bold variant of it to the register
        // button.
        Typeface abelRegularFont = Typeface.createFromAsset(getAssets(), "font/abel-regular.ttf");
        Typeface boldAbelRegularFont = Typeface.create(abelRegularFont, Typeface.BOLD);

        pdRegisterForTracking = findViewById(R.id.pd_register_for_tracking_phone_tracking_registration_activity);
        // Hidden until a request starts; onPreExecute shows it and onPostExecute hides it again.
        pdRegisterForTracking.setVisibility(View.GONE);

        phoneNumberTextInputLayout = findViewById(R.id.phone_number_text_jnput_layout_phone_tracking_registration_activity);
        phoneNumberTextInputLayout.setTypeface(abelRegularFont);

        backButton = findViewById(R.id.back_button_phone_tracking_registration_activity);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        registerButton = findViewById(R.id.register_button_phone_tracking_registration_activity);
        registerButton.setTypeface(boldAbelRegularFont);
        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                registerForPhoneTracking();
            }
        });


        // Set after the listeners are registered; this works because clicks are handled on the
        // main thread only after onCreate returns.
        savedSharedPreferences = getSharedPreferences("SHARED_PREFS", Context.MODE_PRIVATE);
    }

    private void registerForPhoneTracking(){
        // Missing credentials default to empty strings and are sent to the server as they are.
        String username = savedSharedPreferences.getString("USER_NAME", "");
        String password = savedSharedPreferences.getString("PASSWORD", "");

        // Argument order matters: doInBackground reads args[0] as the action, args[1] as the user
        // name and args[2] as the password.
        new AsyncRegisterForTracking().execute("register_personnel_tracking", username, password);
    }

    /**
     * Declared as an inner class so it can use the activity's views and content resolver; the lint
     * warning about holding the activity is suppressed.
     */
    @SuppressLint("StaticFieldLeak")
    private class AsyncRegisterForTracking extends AsyncTask<String, String, String> {
        HttpURLConnection conn;
        JSONObject returnedJSON = new JSONObject();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before doInBackground starts.
            pdRegisterForTracking.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... args) {
            String outcome;
            try{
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
                // The device number is "8" followed by the first 14 characters of the Android ID,
                // 15 characters in all; for example, an ID of "0123456789abcdef" gives
                // "80123456789abcd".
                String biTraxId = "8";
                //construct device number from Android ID
                for (int i=0; i<14; i++){
                    biTraxId += androidID.charAt(i);
                }

                JSONObject  jsonObject = new JSONObject();
                jsonObject.put("uid", args[1]);
                jsonObject.put("pwd", args[2]);
                jsonObject.put("api_action", args[0]);
                // Reads the field at send time, so the request carries whatever is typed when the
                // task runs.
                jsonObject.put("phone_number", phoneNumberTextInputLayout.getEditText().getText().toString());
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
                    Log.d("REG PERSONNEL RESULT", outcome);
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
            pdRegisterForTracking.setVisibility(View.GONE);
            // Only a case-insensitive "success" counts, so "Success" passes, while "unsuccessful",
            // "exception" or any other server text shows the failure toast.
            if (s.equalsIgnoreCase("success")) {
                Toast.makeText(PhoneTrackingRegistrationActivity.this, "Phone registered successfully", Toast.LENGTH_LONG).show();
            }
            else {
                Toast.makeText(PhoneTrackingRegistrationActivity.this, "Unable to register phone", Toast.LENGTH_LONG).show();
            }
        }

    }
}
