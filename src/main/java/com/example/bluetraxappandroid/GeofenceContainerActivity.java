/*
 * Shows the client's geofences. Each time the activity resumes, including on return from
 * CreateGeofenceActivity opened by the add button, it starts an AsyncGetGeofences task. That task
 * shows the progress bar, then on a background thread reads the client and user ids from
 * SHARED_PREFS, requests the zone list over HTTP GET, and turns each zone in clientGeoZones into a
 * GeofenceObject with its polygon points. The outcome comes back as a status string. On the main
 * thread a success replaces the fragment in geofences_fragment_container with a new list fragment,
 * while an empty result or an error only shows a toast.
 */
package com.example.bluetraxappandroid;

import android.content.Context;
import android.content.Intent;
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

import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GeofenceContainerActivity extends FragmentActivity {

    private TextView geofencesTextView;
    private FloatingActionButton newGeofenceFloatingActionButton;
    private Button backButton;
    private ProgressBar loadingGeofencesProgressBar;

    private SharedPreferences sharedPreferences;

    private URL url;
    /**
     * Replaced only after a successful fetch, so it keeps the last loaded list when a later fetch
     * is empty or fails.
     */
    private ArrayList<GeofenceObject> geofenceObjectList;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_geofences_container);


        // Pads the root by the system bar insets so content is not drawn under the status and
        // navigation bars.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.root_view_constraint_layout_activity_geofences_container), (view, windowInsets) -> {
            Insets systemBars = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());
            view.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return windowInsets;
        });



        Typeface font = Typeface.create(Typeface.createFromAsset(getAssets(), "font/abel-regular.ttf"), Typeface.BOLD);




        geofenceObjectList = new ArrayList<>();

        loadingGeofencesProgressBar = (ProgressBar) findViewById(R.id.progress_bar_geofences_container_activity);
        // Hidden until a fetch starts; onPreExecute shows it and onPostExecute hides it again on
        // every outcome.
        loadingGeofencesProgressBar.setVisibility(View.GONE);

        sharedPreferences = getSharedPreferences("SHARED_PREFS", Context.MODE_PRIVATE);

        backButton = (Button) findViewById(R.id.back_button_geofences_container_activity);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });



        geofencesTextView = (TextView) findViewById(R.id.geofences_text_view_geofences_container_activity);
        geofencesTextView.setTypeface(font);


        newGeofenceFloatingActionButton = (FloatingActionButton) findViewById(R.id.add_new_geofence_fab_geofences_container_activity);
        newGeofenceFloatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(GeofenceContainerActivity.this, CreateGeofenceActivity.class);
                startActivity(intent);
            }
        });



    }


    @Override
    protected void onResume() {
        super.onResume();

        // A new task is created on every resume because an AsyncTask instance can only be executed
        // once; this also refetches after a geofence is created in the other screen.
        AsyncGetGeofences asyncGetGeofences = new AsyncGetGeofences();
        asyncGetGeofences.execute();
    }




    /**
     * The status string returned by doInBackground is the only result passed to onPostExecute:
     * success, empty, domainError or exception.
     */
    private class AsyncGetGeofences extends AsyncTask<String, String, String> {

        /**
         * Kept as a field so the finally block can disconnect it.
         */
        HttpURLConnection conn;

        JSONObject getGeofencesJSONObject = new JSONObject();

        // Each fetch fills its own list, so results from earlier loads are not kept.
        ArrayList<GeofenceObject> loadedGeofenceList = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            loadingGeofencesProgressBar.setVisibility(View.VISIBLE);

        }

        @Override
        protected String doInBackground(String... params) {

            try {

                // A missing id falls back to -1 and is still sent in the query.
                int clientId = sharedPreferences.getInt("CLIENT_ID", -1);
                int clientUserId = sharedPreferences.getInt("CLIENT_USER_ID", -1);


                String urlString = "https://settings.tracker-service.example/api/Zones/GetGeofences?clientId=" + String.valueOf(clientId) + "&user_id=" + String.valueOf(clientUserId);


                url = new URL(urlString);

            } catch (MalformedURLException e) {
                e.printStackTrace();
                return "exception";
            }
            // The URL is built in its own try, so a malformed URL returns before this block and
            // the finally below never runs with conn unset.
            try {

                conn = (HttpURLConnection) url.openConnection();

                // Read and connect timeouts are 120000 ms each, two minutes; a timeout is reported
                // as domainError.
                conn.setReadTimeout(120000);
                conn.setConnectTimeout(120000);

                conn.setRequestMethod("GET");
                conn.connect();

                int responseCode = conn.getResponseCode();


                // 200 means that the connection was a success
                if (responseCode == HttpURLConnection.HTTP_OK) {


                    // Pass data to Inputstream
                    InputStream inputStream = conn.getInputStream();


                    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));

                    String line;

                    String result = "";

                    // Lines are joined with newline separators, which the JSON parser treats as
                    // whitespace.
                    while ((line = reader.readLine()) != null) {

                        result = result + line + "\n";
                    }



                    getGeofencesJSONObject = new JSONObject(result);

                    Log.e("GET GEOFENCES RESULT", result);


                    // getJSONArray throws if clientGeoZones is missing, which lands in the
                    // JSONException branch and returns exception.
                    JSONArray clientGeoZones = getGeofencesJSONObject.getJSONArray("clientGeoZones");

                    if (clientGeoZones.length() > 0) {


                        for (int i = 0; i < clientGeoZones.length(); i++) {

                            List<LatLng> coordinatesList = new ArrayList<>();


                            int zoneId = clientGeoZones.getJSONObject(i).optInt("zone_id");
                            String zoneName = clientGeoZones.getJSONObject(i).optString("zone_name");
                            int clientId = clientGeoZones.getJSONObject(i).optInt("client_id");
                            int bufferSize = clientGeoZones.getJSONObject(i).optInt("buffer_size");


                            String geoMapType = clientGeoZones.getJSONObject(i).getJSONObject("the_geom").optString("type");

                            // Only the first ring of the_geom coordinates is read, and each point
                            // is a two-element array.
                            JSONArray geoMapCoordinates = clientGeoZones.getJSONObject(i).getJSONObject("the_geom").getJSONArray("coordinates").getJSONArray(0);

                            for (int j = 0; j < geoMapCoordinates.length(); j++) {


                                // Points are stored longitude first, as in GeoJSON, so index 1 is
                                // the latitude; [36.8, -1.28] becomes LatLng(-1.28, 36.8).
                                double lat = geoMapCoordinates.getJSONArray(j).getDouble(1);
                                double lon = geoMapCoordinates.getJSONArray(j).getDouble(0);

                                coordinatesList.add(new LatLng(lat, lon));


                            }


                            GeofenceObject geofenceObject = new GeofenceObject(
                                    zoneId,
                                    zoneName,
                                    clientId,
                                    bufferSize,
                                    geoMapType,
                                    coordinatesList);


                            loadedGeofenceList.add(geofenceObject);
                        }


                        // Reached only after every zone parses; one malformed zone stops the whole
                        // load with exception.
                        return "success";
                    }  // Json Array check
                    else {

                        return "empty";
                    }


                }  // Ok Response Code check
                else
                    return "domainError";


            } catch (SocketTimeoutException e) {
                e.printStackTrace();

                return "domainError";
            } catch (UnknownHostException e) {
                e.printStackTrace();

                return "domainError";
            } catch (IOException e) {
                e.printStackTrace();
                return "exception";
            } catch (JSONException e) {
                e.printStackTrace();
                return "exception";
            } finally {
                // Runs on every exit from this try, including the early returns inside it.
                conn.disconnect();
            }


        }


        @Override
        protected void onPostExecute(String message) {

            loadingGeofencesProgressBar.setVisibility(View.GONE);

            // domainError and exception both fall to the last branch and show the same toast.
            if (message.equalsIgnoreCase("success")) {

                Log.d("GET GEOFENCES", "IS SUCCESSFUL");

                geofenceObjectList = loadedGeofenceList;

                Log.e("LENGTH GEOFENCE LIST", String.valueOf(geofenceObjectList.size()));

                // replace discards the previous list fragment, so each successful resume shows a
                // freshly built list instead of adding to the old one.
                getSupportFragmentManager().beginTransaction().replace(R.id.geofences_fragment_container,
                        RecyclerViewFragmentGeofencesList.newInstance(geofenceObjectList), "GEOFENCE_FRAG").commit();

            }
            else if (message.equalsIgnoreCase("empty")) {

                // No fragment transaction runs here, so a list shown by an earlier load stays on
                // screen.
                Log.d("GET GEOFENCES", "EMPTY");
                Toast.makeText(GeofenceContainerActivity.this, "No Geofences set", Toast.LENGTH_LONG).show();


            } else {
                Log.e("GET GEOFENCES", "ERROR");
                Toast.makeText(GeofenceContainerActivity.this, "Error retrieving geofences", Toast.LENGTH_LONG).show();
            }

        }
    }




}
