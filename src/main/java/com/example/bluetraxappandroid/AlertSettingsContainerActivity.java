/*
 * Shows an alert settings screen and sends the chosen notification settings to a remote service in
 * one JSON POST. onCreate takes a serialized list of alert settings from the launching Intent,
 * copies it into the static updated list, hosts a fragment built on the received list and asks
 * Firebase Messaging for the device token in the background. Pressing apply starts an AsyncTask
 * that builds the request from the updated list, the saved client ids and whatever token has
 * arrived by then, posts it and shows a toast based on the response code.
 */
package com.example.bluetraxappandroid;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

import java.io.DataOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Back and the system back action both close the activity; the apply button is the only way
 * settings leave the device.
 */
public class AlertSettingsContainerActivity extends FragmentActivity {

    private List<AlertSettingsObject> receivedAlertSettingsList;
    /**
     * Holds the Intent extra that carries the serialized list under the key "LIST_OF_OBJECTS".
     */
    private Bundle receivedAlertSettingsBundle;
    /**
     * Public and static so code outside this activity can fill it. It is refilled from the received
     * list on every onCreate, and the request body is built only from it, never from
     * receivedAlertSettingsList.
     */
    public static List<AlertSettingsObject> updatedAlertSettingsList;
    private ProgressBar setNotificationsProgressBar;
    private Button applyAlertSettingsButton;
    private Button backButton;
    private TextView alertSettingsTextView;
    private URL url;
    private SharedPreferences sharedPreferences;
    /**
     * Set only when the token request in onCreate completes successfully; a request sent before
     * then goes out without a token value.
     */
    private String deviceToken;
    private boolean asyncSetNotificationsRedirected;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alert_settings_container);

        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.root_view_constraint_layout_activity_alert_settings_container), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });

        Typeface abelBoldTypeface = Typeface.create(Typeface.createFromAsset(getAssets(),"font/abel-regular.ttf"),Typeface.BOLD);

        receivedAlertSettingsList = new ArrayList<>();
        updatedAlertSettingsList = new ArrayList<>();

        setNotificationsProgressBar = (ProgressBar) findViewById(R.id.apply_settings_progress_bar_alert_settings_container_activity);
        setNotificationsProgressBar.setVisibility(View.GONE);

        sharedPreferences = getSharedPreferences("SHARED_PREFS", Context.MODE_PRIVATE);
        asyncSetNotificationsRedirected = false;

        if (getIntent()!=null){
            receivedAlertSettingsBundle = getIntent().getBundleExtra("ALERT_SETTINGS_BUNDLES");
            // The extra must hold a List of AlertSettingsObject under this key; the cast is
            // unchecked, so any other content fails only when an element is used.
            receivedAlertSettingsList = (List<AlertSettingsObject>) receivedAlertSettingsBundle.getSerializable("LIST_OF_OBJECTS");
            // addAll copies element references, so changes the fragment makes to the shared
            // objects show up in the request, while adding or removing items in the received list
            // does not.
            updatedAlertSettingsList.addAll(receivedAlertSettingsList);
        }

        backButton = (Button) findViewById(R.id.back_button_alert_settings_container_activity);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        alertSettingsTextView = (TextView) findViewById(R.id.alert_settings_text_view_alert_settings_container_activity);
        alertSettingsTextView.setTypeface(abelBoldTypeface);

        applyAlertSettingsButton = (Button) findViewById(R.id.apply_alert_settings_button_alert_settings_container_activity);
        applyAlertSettingsButton.setTypeface(abelBoldTypeface);
        applyAlertSettingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new AsyncSetNotifications().execute();
            }
        });

        // The token arrives asynchronously on the main thread, so a tap on apply can run before
        // deviceToken is assigned.
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
            @Override
            public void onComplete(Task<String> task) {
                if (!task.isSuccessful()) {
                    Log.w("AlertSettingsContainerActivity", "Fetching FCM registration token failed", task.getException());
                    return;
                }

                /* Get the token */
                deviceToken = task.getResult();
            }
        });

        // The fragment is added to the back stack, which is why onBackPressed is overridden to
        // call finish directly instead of popping the fragment and leaving an empty container.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.alert_settings_fragment_container, new RecyclerViewFragmentAlertSettingsList(receivedAlertSettingsList))
                .addToBackStack("ALERT_SETTINGS_FRAG")
                .commit();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Each tap on apply creates a new task; onPreExecute and onPostExecute run on the UI thread,
     * and doInBackground does the network work off it.
     */
    private class AsyncSetNotifications extends AsyncTask<String, String, String> {
        HttpURLConnection conn;
        JSONObject setNotificationsJSONObject = new JSONObject();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            setNotificationsProgressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... strings) {
            // Stays "domainError" for any response code other than 201 and for timeouts or unknown
            // hosts; only malformed URLs, other I/O errors and JSON errors switch it to
            // "exception". onPostExecute treats both alike.
            String responseType = "domainError";

            try{
                url = new URL("https://settings.fleet-tracker.example/api/MobileAlerts/AddUserMobileAlert");
            }catch (MalformedURLException e){
                e.printStackTrace();
                responseType = "exception";
                return responseType;
            }

            try{
                // Both ids fall back to -1 when no value has been saved under these preference
                // keys, and that -1 is sent as it is.
                int clientId = sharedPreferences.getInt("CLIENT_ID",-1);
                int clientUserId = sharedPreferences.getInt("CLIENT_USER_ID",-1);

                conn = (HttpURLConnection)url.openConnection();
                // Read and connect waits are each 120000 ms, which is two minutes.
                conn.setReadTimeout(120000);
                conn.setConnectTimeout(120000);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
                conn.setRequestProperty("Accept","application/json");
                conn.setDoInput(true);
                conn.setDoOutput(true);

                JSONArray alertsArray = new JSONArray();
                Set<String> enabledUnits = new LinkedHashSet<>();
                // For each alert, the vehicles become its unit_list, and the vehicles of alerts
                // with notify on are added to a set that drops repeats but keeps first-seen order.
                // Example: A on with KAA and KBB, B off with KBB, C on with KBB and KCC give units
                // KAA, KBB, KCC.
                for(int i =0; i<updatedAlertSettingsList.size(); i++){
                    JSONArray unitListArray = new JSONArray();
                    List<String> listOfRegNos = updatedAlertSettingsList.get(i).getVehiclesWithAlerts();
                    for (int j=0; j<listOfRegNos.size(); j++){
                        String regNo = listOfRegNos.get(j);
                        unitListArray.put(regNo);
                    }
                    if (updatedAlertSettingsList.get(i).getNotifyEnabled()) enabledUnits.addAll(listOfRegNos);

                    JSONObject alertsObject = new JSONObject();
                    // The alert name is lowercased before sending, and threshold is always the
                    // string "0", whatever threshold the object holds.
                    alertsObject.put("alarm_name",updatedAlertSettingsList.get(i).getAlertName().toLowerCase());
                    alertsObject.put("notify",updatedAlertSettingsList.get(i).getNotifyEnabled());
                    alertsObject.put("threshold","0");
                    alertsObject.put("unit_list",unitListArray);
                    alertsArray.put(alertsObject);
                }

                JSONArray alertIdsArray = new JSONArray();
                // Only alerts with notify on put their id in alert_ids; in the example above that
                // gives the ids of A and C, in list order.
                for (int alertIndex=0; alertIndex<updatedAlertSettingsList.size(); alertIndex++){
                    boolean enabledNotification = updatedAlertSettingsList.get(alertIndex).getNotifyEnabled();
                    if (enabledNotification){
                        int alertId = updatedAlertSettingsList.get(alertIndex).getAlertId();
                        alertIdsArray.put(alertId);
                    }
                }

                // units holds, once each, the vehicles chosen for the alerts with notify enabled.
                JSONArray unitsArray = new JSONArray(enabledUnits);

                JSONObject jsonObject = new JSONObject();
                jsonObject.put("client_id",clientId);
                jsonObject.put("user_id",clientUserId);
                jsonObject.put("alert_ids",alertIdsArray);
                jsonObject.put("units",unitsArray);
                jsonObject.put("frequency",2);
                jsonObject.put("registration_token",deviceToken);
                jsonObject.put("assignment_type",1);

                // The whole request body, including ids and token, is written to the log at error
                // level.
                Log.e("SET NOTIFICATIONS JSON",jsonObject.toString());

                // Writing the body through getOutputStream already opens the connection, so the
                // later connect call has no further effect; getResponseCode then reads the server
                // reply.
                DataOutputStream dataOutputStream = new DataOutputStream(conn.getOutputStream());
                dataOutputStream.write(jsonObject.toString().getBytes("UTF-8"));
                dataOutputStream.flush();
                dataOutputStream.close();

                conn.connect();

                // Only 201 counts as success, so a 200 or any other code still ends in the error
                // toast.
                switch (conn.getResponseCode()){
                    case 201:
                        responseType = "success";
                        break;
                }
            }catch (SocketTimeoutException e){
                e.printStackTrace();
            }catch (UnknownHostException e){
                e.printStackTrace();
            }catch (IOException e){
                responseType = "exception";
                e.printStackTrace();
            }catch (JSONException e){
                responseType = "exception";
                e.printStackTrace();
            } finally {
                // Runs on every path, including after a caught exception, and releases the
                // connection.
                conn.disconnect();
            }

            return responseType;
        }

        @Override
        protected void onPostExecute(String s) {
            setNotificationsProgressBar.setVisibility(View.GONE);
            // Compares case-insensitively against the strings set in doInBackground; every result
            // except "success" shows the same error toast.
            if (s.equalsIgnoreCase("success")){
                Log.d("SET NOTIFICATIONS","IS SUCCESSFUL");
                Toast.makeText(AlertSettingsContainerActivity.this,"Settings applied successfully",Toast.LENGTH_LONG).show();
            }else {
                Log.d("SET NOTIFICATIONS","ERROR");
                Toast.makeText(AlertSettingsContainerActivity.this,"Unable to set notifications",Toast.LENGTH_LONG).show();
            }
        }
    }
}
