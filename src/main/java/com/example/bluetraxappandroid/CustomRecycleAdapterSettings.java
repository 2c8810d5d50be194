/*
 * Drives a one-row settings list whose single row offers two actions: a mute toggle that flips a
 * NOTIFICATIONS_MUTED string in the SHARED_PREFS preferences and rebinds the row, and a button
 * that loads alert settings from a web service before opening a settings screen. The ViewHolder
 * constructor fills the adapter's shared fields (preferences, alert list, vehicle database helper,
 * client id), so a holder must exist before onBindViewHolder reads them. The button starts a chain
 * of background tasks: AsyncGetNotifications rebuilds the alert list, then on success starts
 * AsyncGetSetNotifications, which marks the alerts the user has enabled and their vehicles before
 * launching AlertSettingsContainerActivity with that list. A third task posts the stored
 * credentials and vehicle unit ids, fills a static list of per-vehicle settings, and on failure
 * retries once against a second endpoint.
 */
package com.example.bluetraxappandroid;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The adapter holds no data list of its own; the row shows fixed text and icons, and the mute
 * state it shows is read from shared preferences at bind time.
 */
public class CustomRecycleAdapterSettings extends RecyclerView.Adapter<CustomRecycleAdapterSettings.ViewHolder> {

    /**
     * Assigned by the ViewHolder constructor, not the adapter constructor, so it stays null until
     * the first holder is created, which RecyclerView does before any bind.
     */
    private SharedPreferences sharedPrefsSettings;

    /**
     * Shared by every task of every holder: AsyncGetNotifications clears and refills it, and
     * AsyncGetSetNotifications then edits those same objects in place.
     */
    private List<AlertSettingsObject> alertSettingsObjects;

    /**
     * The second flag records that AsyncGetVehicleNotificationSettings has already failed once and
     * switched to its fallback endpoint, so a second failure ends the retries.
     */
    private boolean asyncGetNotificationsRedirected = false,
            asyncGetNotificationSettingsRedirected = false;

    /**
     * Used by the tasks for toasts and to start activities; the intents carry no
     * FLAG_ACTIVITY_NEW_TASK, so this needs to be an Activity context.
     */
    private Context context;

    private VehiclesDBHelper vehiclesDB;

    private HashMap<String, Boolean> vehicleNotificationStatusHashMap = new HashMap<>();
    private HashMap<String, Integer> vehicleNotificationThresholdHashMap = new HashMap<>();

    private int clientId;

    /**
     * Static so the parsed per-vehicle settings outlive the task that fills them;
     * AsyncGetVehicleNotificationSettings replaces it with a new empty list before every request,
     * the retry included.
     */
    public static ArrayList<VehicleNotificationsObject>
            allVehicleNotificationsArrayList = new ArrayList<>();

    /**
     * Stores only the context; preferences, the alert list and the database helper are set later
     * by the ViewHolder constructor.
     */
    CustomRecycleAdapterSettings(Context context){
        this.context = context;
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches item views itself; the parent is
        // still passed so the layout params from settings_list_item apply.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.settings_list_item,parent,false);
        ViewHolder viewHolder = new ViewHolder(view);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int position) {

        // With an item count of 1 this branch runs on every bind; the second image, button and
        // text start GONE in the holder constructor and are made visible here.
        if(position == 0){
            viewHolder.getSecondSettingsImageView().setVisibility(View.VISIBLE);
            viewHolder.getSecondGoToSettingsButton().setVisibility(View.VISIBLE);
            viewHolder.getSecondSettingsTextView().setVisibility(View.VISIBLE);

            //set the default image icon for the mute/unmute notifications icon
            viewHolder.getSecondSettingsImageView().setImageResource(R.drawable.muted_notifications_icon);

            viewHolder.getSettingsHeaderTextView().setText("NOTIFICATION SETTINGS");
            viewHolder.getSettingsImageView().setImageResource(R.drawable.alert_settings_image_icon);
            viewHolder.getSettingsNameTextView().setText("Notification Settings");
            // Starts the alert-loading chain; each click creates a new task because an AsyncTask
            // instance can run only once.
            viewHolder.getGoToSettingsButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //call the get notifications api
                    viewHolder.new AsyncGetNotifications().execute("https://api.fleet-tracker.example/user_api");
                }
            });

            //check the shared prefs for the mute status
            final String notificationsMutedStatus = sharedPrefsSettings
                    .getString("NOTIFICATIONS_MUTED","false");

            // The value read here is captured by the click listener below; any stored value other
            // than "false", in any case, shows the Unmute label and muted icon.
            if(notificationsMutedStatus.equalsIgnoreCase("false")){
                viewHolder.getSecondSettingsTextView().setText("Mute Notifications");
                viewHolder.getSecondSettingsImageView().setImageResource(R.drawable.unmuted_notifications_icon);
            }
            else {
                viewHolder.getSecondSettingsTextView().setText("Unmute Notifications");
                viewHolder.getSecondSettingsImageView().setImageResource(R.drawable.muted_notifications_icon);
            }

            // The listener decides from the value captured at bind time, not a fresh read, so the
            // rebind from notifyItemChanged(0) is what refreshes it. Example: with "false" stored,
            // a tap writes "true" and rebinds; the new bind reads "true", so the next tap writes
            // "false". apply() updates the in-memory preferences at once, so the rebind sees the
            // new value before the disk write finishes.
            viewHolder.getSecondGoToSettingsButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Label and icon are also set directly, so the row changes before the rebind
                    // runs.
                    if(notificationsMutedStatus.equalsIgnoreCase("true")){
                        viewHolder.getSecondSettingsTextView().setText("Mute Notifications");
                        viewHolder.getSecondSettingsImageView().setImageResource(R.drawable.unmuted_notifications_icon);
                        SharedPreferences.Editor editor = sharedPrefsSettings.edit();
                        editor.putString("NOTIFICATIONS_MUTED","false");
                        editor.apply();

                        //notify on change
                        CustomRecycleAdapterSettings.this.notifyItemChanged(0);
                    }
                    else {
                        viewHolder.getSecondSettingsTextView().setText("Unmute Notifications");
                        viewHolder.getSecondSettingsImageView().setImageResource(R.drawable.muted_notifications_icon);
                        SharedPreferences.Editor editor = sharedPrefsSettings.edit();
                        editor.putString("NOTIFICATIONS_MUTED","true");
                        editor.apply();

                        //notifyItemChanged this position
                        CustomRecycleAdapterSettings.this.notifyItemChanged(0);
                    }

                }
            });


        }


    }

    /**
     * Fixed at one row; any further row would be bound with the layout defaults and its second
     * controls hidden, since only position 0 is configured.
     */
    @Override
    public int getItemCount() {
        return 1;
    }


    /**
     * Inner, non-static, so it can write the adapter's fields; its three AsyncTask subclasses are
     * in turn inner classes of the holder and share its progress bar and url field.
     */
    class ViewHolder extends RecyclerView.ViewHolder{

        private ImageView settingsImageView, secondSettingsImageView;

        private TextView settingsHeaderTextView, settingsNameTextView, secondSettingsTextView;

        private Button goToSettingsButton, secondGoToSettingsButton;
        private ProgressBar getNotificationsProgressBar;

        private URL url;

        /**
         * Besides looking up views, it resets adapter-wide state each time RecyclerView creates a
         * holder.
         */
        ViewHolder(View itemView){
            super(itemView);

            getAdapterPosition();

            // The Abel font is loaded from assets per holder; the bold face derived from it with
            // Typeface.create is used only for the header.
            Typeface abelTypeFace = Typeface.createFromAsset(itemView.getContext().getAssets(),
                    "font/abel-regular.ttf");
            Typeface abelBoldTypeFace = Typeface.create(abelTypeFace,Typeface.BOLD);

            settingsImageView = (ImageView)itemView.findViewById(R.id.
                    setting_image_view_settings_list_item);
            secondSettingsImageView = (ImageView)itemView.findViewById(R.id
                    .second_settings_image_view_settings_list_item);
            // The three second-action views start hidden; only the bind for position 0 shows them.
            secondSettingsImageView.setVisibility(View.GONE);

            settingsHeaderTextView = (TextView)itemView.findViewById(R.id
                    .settings_header_settings_list_item);
            settingsHeaderTextView.setTypeface(abelBoldTypeFace);

            settingsNameTextView = (TextView)itemView.findViewById(R.id
                    .setting_type_text_view_settings_list_item);
            settingsNameTextView.setTypeface(abelTypeFace);

            secondSettingsTextView = (TextView)itemView.findViewById(R.id
                    .second_settings_text_view_settings_list_item);
            secondSettingsTextView.setTypeface(abelTypeFace);
            secondSettingsTextView.setVisibility(View.GONE);

            goToSettingsButton = (Button)itemView.findViewById(R.id
                    .go_to_setting_page_settings_list_item);
            secondGoToSettingsButton = (Button)itemView.findViewById(R.id
                    .second_settings_button_settings_list_item);
            secondGoToSettingsButton.setVisibility(View.GONE);

            getNotificationsProgressBar = (ProgressBar)itemView.findViewById(R.id
                    .pd_get_notifications_settings_list_item);

            // Assigned as an ArrayList, which is what lets AsyncGetSetNotifications cast it to
            // Serializable when building its bundle.
            alertSettingsObjects = new ArrayList<>();

            // Used by AsyncGetVehicleNotificationSettings to read the vehicles whose unit ids it
            // sends.
            vehiclesDB = VehiclesDBHelper.getInstance(itemView.getContext());

            // This one preferences file holds the mute flag, the USER_NAME and PASSWORD
            // credentials, and the CLIENT_ID and CLIENT_USER_ID values read here and by the tasks.
            sharedPrefsSettings = itemView.getContext().getSharedPreferences("SHARED_PREFS",
                    Context.MODE_PRIVATE);

            // Defaults to 0 when no CLIENT_ID is stored.
            clientId = sharedPrefsSettings.getInt("CLIENT_ID",0);
        }

        ImageView getSettingsImageView(){
            return settingsImageView;
        }

        ImageView getSecondSettingsImageView(){
            return secondSettingsImageView;
        }

        TextView getSettingsHeaderTextView(){
            return settingsHeaderTextView;
        }

        TextView getSettingsNameTextView(){
            return settingsNameTextView;
        }

        TextView getSecondSettingsTextView(){
            return secondSettingsTextView;
        }

        Button getGoToSettingsButton(){
            return goToSettingsButton;
        }

        Button getSecondGoToSettingsButton(){
            return secondGoToSettingsButton;
        }


        /**
         * Posts the stored user name, password and every vehicle unit id from the local database,
         * and parses the reply's data array into the static per-vehicle settings list. The
         * endpoint comes in as the first execute argument; on failure onPostExecute re-runs the
         * task once against a fallback endpoint.
         */
        private class AsyncGetVehicleNotificationSettings
                extends AsyncTask<String, String, String> {

            HttpURLConnection conn;
            JSONObject getNotificationsJSONObject = new JSONObject();
            ArrayList<VehicleObject> allVehiclesArraylist = new ArrayList<>();

            @Override
            protected void onPreExecute() {
                super.onPreExecute();

                // Runs on the UI thread before doInBackground, so the progress bar and the list
                // reset are in place before any background write.
                getNotificationsProgressBar.setVisibility(View.VISIBLE);

                //initialize this array list
                allVehicleNotificationsArrayList = new ArrayList<>();

                //cancel the latest positions async task
                if (MainMapActivity.getLatestPositionsAsyncTask != null) {
                    // cancel(true) allows that task's worker thread to be interrupted, not only
                    // its result to be dropped.
                    MainMapActivity.getLatestPositionsAsyncTask.cancel(true);
                }

            }

            @Override
            protected String doInBackground(String... strings){
                String status = "success";

                // A malformed endpoint returns here before any connection exists, so the finally
                // block below is not reached in that case.
                try {
                    url = new URL(strings[0]);
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                    status = "exception";
                    return status;
                }

                try {
                    String clientName = sharedPrefsSettings.getString("USER_NAME", "");
                    String clientPassword = sharedPrefsSettings.getString("PASSWORD", "");

                    // Each vehicle contributes its unit id to unit_list in database order; with no
                    // vehicles the array is sent empty.
                    allVehiclesArraylist = vehiclesDB.allVehiclesArrayList();

                    org.json.JSONArray unitListArray = new org.json.JSONArray();

                    for (int i = 0; i < allVehiclesArraylist.size(); i++) {
                        unitListArray.put(allVehiclesArraylist.get(i).getUnitID());
                    }

                    conn = (HttpURLConnection) url.openConnection();
                    // Both values are milliseconds: 90000 gives 90 seconds to connect and 90
                    // seconds of waiting between reads.
                    conn.setReadTimeout(90000);
                    conn.setConnectTimeout(90000);
                    conn.setRequestMethod("POST");
                    conn.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
                    conn.setRequestProperty("Accept", "application/json");
                    conn.setDoInput(true);
                    // setDoOutput(true) is needed before getOutputStream can carry the JSON body
                    // of the POST.
                    conn.setDoOutput(true);

                    // Body keys are api_action set to get_cnf, pwd, uid and unit_list, written as
                    // UTF-8 bytes to match the Content-Type header.
                    JSONObject jsonParam = new JSONObject();
                    jsonParam.put("api_action", "get_cnf");
                    jsonParam.put("pwd", clientPassword);
                    jsonParam.put("uid", clientName);
                    jsonParam.put("unit_list", unitListArray);

                    // getOutputStream opens the connection itself, so the later connect() has no
                    // further effect; the body must be written and closed before getResponseCode
                    // reads the reply.
                    DataOutputStream os = new DataOutputStream(conn.getOutputStream());
                    os.write(jsonParam.toString().getBytes("UTF-8"));

                    os.flush();
                    os.close();

                    conn.connect();

                    int responseCode = conn.getResponseCode();

                    Log.d("GET NOT RESPONSE", String.valueOf(responseCode));

                    // Only status 200 is parsed; any other code, including other 2xx codes, yields
                    // domainError.
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        StringBuilder result = new StringBuilder();

                        InputStream inputStream = conn.getInputStream();
                        BufferedReader bufferedReader = new BufferedReader(new
                                InputStreamReader(inputStream));
                        String line;

                        // readLine drops line endings, so a newline is re-added per line; the JSON
                        // parser ignores that whitespace.
                        while ((line = bufferedReader.readLine()) != null) {
                            result.append(line).append("\n");
                        }

                        getNotificationsJSONObject = new JSONObject(result.toString());

                        // The reply must be an object whose response field equals success in any
                        // case; a missing field gives an empty string and so unsuccessful.
                        if (getNotificationsJSONObject.optString("response").
                                equalsIgnoreCase("success")) {

                            JSONArray getNotificationsJSONArray = getNotificationsJSONObject
                                    .optJSONArray("data");

                            // Each entry of data becomes one VehicleNotificationsObject, appended
                            // in reply order.
                            for (int i = 0; i < getNotificationsJSONArray.length(); i++) {

                                JSONObject vehicleSettingsObject = getNotificationsJSONArray
                                        .getJSONObject(i);


                                // optString and optBoolean never throw on missing keys: absent
                                // text fields become empty strings and absent flags false, so a
                                // partial entry still yields an object.
                                VehicleNotificationsObject vehicleNotificationsObject =
                                        new VehicleNotificationsObject(vehicleSettingsObject.
                                        optString("unit_id"), vehicleSettingsObject.optString("reg_no"),
                                        vehicleSettingsObject.optString("gprs_interval"),
                                        vehicleSettingsObject.optString("sat_interval"),
                                        vehicleSettingsObject.optBoolean("enable_late_start"),
                                        vehicleSettingsObject.optString("late_start_time"),
                                        vehicleSettingsObject.optBoolean("enable_night_driving"),
                                        vehicleSettingsObject.optString("night_start"),
                                        vehicleSettingsObject.optString("night_end"),
                                        vehicleSettingsObject.optBoolean("enable_speeding"),
                                        vehicleSettingsObject.optString("speed_start"),
                                        vehicleSettingsObject.optBoolean("enable_stoppage"),
                                        vehicleSettingsObject.optString("max_stop_dur"),
                                        vehicleSettingsObject.optBoolean("enable_max_drive"),
                                        vehicleSettingsObject.optString("max_drive_dur"),
                                        vehicleSettingsObject.optBoolean("enable_ivms"),
                                        vehicleSettingsObject.optString("max_acceleration"),
                                        vehicleSettingsObject.optString("acceleration_time"),
                                        vehicleSettingsObject.optString("max_deceleration"),
                                        vehicleSettingsObject.optString("deceleration_time"),
                                        vehicleSettingsObject.optBoolean("has_saved_config"),
                                        vehicleSettingsObject.optBoolean("enable_buzzer"));

                                allVehicleNotificationsArrayList.add(vehicleNotificationsObject);
                            }
                        } else {
                            status = "unsuccessful";
                        }

                    } else {
                        status = "domainError";
                    }

                } catch (SocketTimeoutException e) {
                    // Timeouts and unknown hosts count as domainError, other I/O and JSON parse
                    // failures as exception; the two specific exceptions extend IOException, so
                    // they must be caught before it.
                    e.printStackTrace();
                    status = "domainError";
                } catch (UnknownHostException e) {
                    e.printStackTrace();
                    status = "domainError";
                } catch (IOException e) {
                    e.printStackTrace();
                    status = "exception";
                } catch (JSONException e) {
                    e.printStackTrace();
                    status = "exception";
                } finally {
                    conn.disconnect();
                }

                return status;
            }


            /**
             * Runs on the UI thread; any result other than success triggers at most one fallback
             * run.
             */
            @Override
            protected void onPostExecute(String result){
                getNotificationsProgressBar.setVisibility(View.GONE);

                if(result.equalsIgnoreCase("success")){
                    Log.d("GET NOTIF SETTINGS","IS SUCCESSFUL");
                    //go to the vehicle notifications activity

                    Intent vehicleNotificationsActivityIntent = new Intent(context,
                            VehicleNotificationsContainerActivity.class);
                    // The activity is opened with no extras; the per-vehicle data stays in the
                    // static list.
                    context.startActivity(vehicleNotificationsActivityIntent);

                    //set the redirected value to false
                    asyncGetNotificationSettingsRedirected = false;

                }
                else {
                    Log.d("GET NOTIF SETTINGS","ERROR");
                    // Trace: the first run fails with the flag false, so the flag becomes true and
                    // the task runs again on the fallback endpoint; if that also fails the flag is
                    // true, so it is reset and a toast shown. A success at either step also resets
                    // it, so the next click again gets one retry.
                    if(asyncGetNotificationSettingsRedirected){
                        Log.d("GET NOTIF SETTINGS","FAILED");
                        asyncGetNotificationSettingsRedirected = false;

                        Toast.makeText(context,"Unable to get notifications",Toast.LENGTH_LONG).show();
                    }
                    else {
                        Log.d("GET NOTIF SETTINGS","REDIRECTED");
                        asyncGetNotificationSettingsRedirected = true;

                        //call the ota api
                        new AsyncGetVehicleNotificationSettings().execute("https://api.fleet-tracker.example/ota_api");
                    }
                }

            }
        }


        /**
         * Fetches the user's configured mobile alerts and marks the matching entries of
         * alertSettingsObjects as enabled with their vehicle lists. It depends on
         * AsyncGetNotifications having just rebuilt that list; alone it would only edit whatever
         * the list already holds.
         */
        private class AsyncGetSetNotifications
                extends AsyncTask<String, String, String> {

            HttpURLConnection conn;
            org.json.JSONArray getSetNotificationsJSONArray = new org.json.JSONArray();

            @Override
            protected void onPreExecute() {
                super.onPreExecute();

                getNotificationsProgressBar.setVisibility(View.VISIBLE);

            }

            @Override
            protected String doInBackground(String... strings){
                // Each path below overwrites this default: success or error once a reply arrives,
                // domainError or exception for caught failures, and exception early for a
                // malformed URL.
                String status = "domainError";

                try {
                    // The id comes from CLIENT_USER_ID, not the clientId field, and goes both into
                    // the path and into the userId query value; with nothing stored it is -1,
                    // giving a path ending in -1 and userId=-1.
                    int iclientId = sharedPrefsSettings.getInt("CLIENT_USER_ID",-1);

                    String urlStr = "https://settings.fleet-tracker.example/api/MobileAlerts/GetUserMobileAlerts/"
                            + String.valueOf(iclientId) + "?userId=" + String.valueOf(iclientId);
                    url = new URL(urlStr);
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                    status = "exception";
                    return status;
                }

                try {
                    // create a url connection
                    conn = (HttpURLConnection) url.openConnection();
                    // 120000 ms gives two minutes each for connecting and for waiting between
                    // reads.
                    conn.setReadTimeout(120000);
                    conn.setConnectTimeout(120000);
                    conn.setRequestMethod("GET");

                    conn.connect();

                    int responseCode = conn.getResponseCode();

                    Log.d("GET SET NOTS RESPONSE", String.valueOf(responseCode));

                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        StringBuilder result = new StringBuilder();

                        InputStream inputStream = conn.getInputStream();
                        BufferedReader bufferedReader = new BufferedReader(new
                                InputStreamReader(inputStream));
                        String line;

                        while ((line = bufferedReader.readLine()) != null) {
                            result.append(line).append("\n");
                        }

                        Log.d("GET SET NOTS RESULT", result.toString());

                        // The reply must be a top-level JSON array; an object reply throws
                        // JSONException and yields exception.
                        getSetNotificationsJSONArray = new org.json.JSONArray(result
                                .toString());

                        //loop through the array and get the alerts that we have set
                        for (int i = 0; i < getSetNotificationsJSONArray.length(); i++) {

                            JSONObject notificationsObject = getSetNotificationsJSONArray.
                                    optJSONObject(i);

                            // optJSONObject returns null for non-object entries, which are
                            // skipped.
                            if (notificationsObject != null) {

                                // A missing alert_ids or units array gives null and is skipped
                                // below, so an entry without units still enables its alerts with
                                // an empty vehicle list.
                                JSONArray alertIdsArray = notificationsObject
                                        .optJSONArray("alert_ids");
                                JSONArray vehiclesArray = notificationsObject
                                        .optJSONArray("units");

                                //collect the vehicles configured for notifications
                                List<String> allVehiclesConfiguredForNotifications = new
                                        ArrayList<String>();

                                if(vehiclesArray != null){
                                    for (int j = 0; j < vehiclesArray.length(); j++) {
                                        allVehiclesConfiguredForNotifications
                                                .add(vehiclesArray.optString(j));
                                    }
                                }

                                if(alertIdsArray != null){
                                    for (int j = 0; j < alertIdsArray.length(); j++) {

                                        int alertId = alertIdsArray.optInt(j);

                                        //loop through the list we have and get the alert that we want
                                        for(int k = 0; k< alertSettingsObjects.size(); k++){
                                            // Each alert id is compared against every object in
                                            // the list; an id absent from the list changes
                                            // nothing, and optInt gives 0 for a non-numeric id,
                                            // which then only matches an alert whose id is 0.
                                            if(alertSettingsObjects.get(k)
                                                    .getAlertId() == alertId){

                                                alertSettingsObjects.get(k)
                                                        .setNotifyEnabled(true);

                                                // Every alert named in this entry receives the same
                                                // list instance, and an alert named in several
                                                // entries keeps the last one. Example: entry A lists
                                                // alert 3 with units [x], entry B lists alert 3 with
                                                // units [y]; alert 3 ends enabled with [y].
                                                alertSettingsObjects.get(k)
                                                        .setVehiclesWithAlerts(allVehiclesConfiguredForNotifications);
                                            }
                                        }
                                    }
                                }


                            }


                        }

                        // Reached once the whole array is processed, even when no alert matched.
                        status = "success";

                    } else {
                        status = "error";
                    }

                } catch (SocketTimeoutException e) {
                    e.printStackTrace();
                    status = "domainError";
                } catch (UnknownHostException e) {
                    e.printStackTrace();
                    status = "domainError";
                } catch (IOException e) {
                    e.printStackTrace();
                    status = "exception";
                } catch (JSONException e) {
                    e.printStackTrace();
                    status = "exception";
                } finally {
                    conn.disconnect();
                }

                return status;
            }


            /**
             * Any non-success status ends in the toast below with no retry, unlike the vehicle
             * settings task.
             */
            @Override
            protected void onPostExecute(String result){
                getNotificationsProgressBar.setVisibility(View.GONE);

                if(result.equalsIgnoreCase("success")){
                    Log.d("GET SET NOTIFICATIONS","IS SUCCESSFUL");
                    //go to the alert settings container activity

                    Intent alertSettingsContainerActivityIntent = new Intent(context,
                            AlertSettingsContainerActivity.class);

                    Bundle alertSettingBundle = new Bundle();
                    // The list travels under LIST_OF_OBJECTS inside a bundle stored as the
                    // ALERT_SETTINGS_BUNDLES extra.
                    alertSettingBundle.putSerializable("LIST_OF_OBJECTS",
                            (Serializable) alertSettingsObjects);

                    alertSettingsContainerActivityIntent.
                            putExtra("ALERT_SETTINGS_BUNDLES",
                                    alertSettingBundle);

                    context.startActivity(alertSettingsContainerActivityIntent);


                }
                else {
                    Log.d("GET SET NOTIFICATIONS","ERROR");
                    Toast.makeText(context,"Unable to get notifications",Toast.LENGTH_LONG)
                            .show();

                }

            }
        }


        /**
         * First step of the alert chain: fetches the full alert catalogue, rebuilds
         * alertSettingsObjects with every alert disabled, then hands over to
         * AsyncGetSetNotifications.
         */
        private class AsyncGetNotifications
                extends AsyncTask<String, String, String> {

            HttpURLConnection conn;
            org.json.JSONArray getNotificationsJSONArray = new org.json.JSONArray();

            @Override
            protected void onPreExecute() {
                super.onPreExecute();

                getNotificationsProgressBar.setVisibility(View.VISIBLE);

            }

            /**
             * The endpoint is fixed inside this method; the argument passed to execute by the
             * click handler is not read.
             */
            @Override
            protected String doInBackground(String... strings){
                String status = "domainError";

                try {
                    url = new URL("https://settings.fleet-tracker.example/api/Alerts/GetAlerts");

                } catch (MalformedURLException e) {
                    e.printStackTrace();
                    status = "exception";
                    return status;
                }

                try {

                    conn = (HttpURLConnection) url.openConnection();
                    conn.setReadTimeout(120000);
                    conn.setConnectTimeout(120000);
                    conn.setRequestMethod("GET");

                    conn.connect();

                    int responseCode = conn.getResponseCode();

                    Log.d("GET NOT RESPONSE", String.valueOf(responseCode));

                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        StringBuilder result = new StringBuilder();

                        InputStream inputStream = conn.getInputStream();
                        BufferedReader bufferedReader = new BufferedReader(new
                                InputStreamReader(inputStream));
                        String line;

                        while ((line = bufferedReader.readLine()) != null) {
                            result.append(line).append("\n");
                        }

                        Log.d("GET NOT RESULT", result.toString());

                        getNotificationsJSONArray = new org.json.JSONArray(result
                                .toString());

                        // Cleared only after a 200 reply has parsed as an array, so a failed
                        // request leaves the previous contents; clearing before refilling keeps a
                        // repeat click from appending the catalogue twice.
                        alertSettingsObjects.clear();

                        //loop through the array and get the alerts
                        for (int i = 0; i < getNotificationsJSONArray.length(); i++) {

                            JSONObject notificationsObject = getNotificationsJSONArray.
                                    optJSONObject(i);

                            if (notificationsObject != null) {

                                // A missing alert_id gives 0 and a missing alert_name an empty
                                // string.
                                int alertId = notificationsObject.optInt("alert_id");
                                String alertName = notificationsObject
                                        .optString("alert_name");

                                ArrayList<String> vehiclesWithAlerts = new ArrayList<String>();

                                // Each alert starts disabled with 0 and an empty vehicle list, for
                                // AsyncGetSetNotifications to fill in.
                                AlertSettingsObject settingsObject =
                                        new AlertSettingsObject(alertId, alertName,
                                                false, 0, vehiclesWithAlerts);

                                alertSettingsObjects.add(settingsObject);
                            }


                        }

                        status = "success";

                    } else {
                        status = "error";
                    }

                } catch (SocketTimeoutException e) {
                    e.printStackTrace();
                    status = "domainError";
                } catch (UnknownHostException e) {
                    e.printStackTrace();
                    status = "domainError";
                } catch (IOException e) {
                    e.printStackTrace();
                    status = "exception";
                } catch (JSONException e) {
                    e.printStackTrace();
                    status = "exception";
                } finally {
                    conn.disconnect();
                }

                return status;
            }


            @Override
            protected void onPostExecute(String result){
                // Hiding the bar here and the next task's onPreExecute showing it again both run
                // on the UI thread inside execute(), so the bar stays up across the two steps.
                getNotificationsProgressBar.setVisibility(View.GONE);

                // The second task runs only after the catalogue is rebuilt, since it edits those
                // objects; a failure stops the chain here with a toast.
                if(result.equalsIgnoreCase("success")){
                    Log.d("GET NOTIFICATIONS","IS SUCCESSFUL");
                    //get the notifications that are configured on the vehicles
                       new AsyncGetSetNotifications().execute();
                }
                else {
                    Log.d("GET NOTIFICATIONS","ERROR");
                    Toast.makeText(context,"Unable to get notifications",Toast.LENGTH_LONG)
                            .show();

                }

            }
        }




    }
}
