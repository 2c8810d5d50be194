/*
 * Shows the details of one vehicle, picked by the registration number in the "REG_NO" intent
 * extra. getStandardDetails fills two parallel label and value lists from the vehicle held by
 * MainMapActivity.staticDBInstance. extraDetailsGraphql then sends a GraphQL assets query and
 * appends more pairs from the first returned asset. On the UI thread, it swaps in a list fragment
 * built from both lists. The progress bar is shown when the query starts and hidden when it
 * succeeds or fails. The back button simply finishes the activity.
 */
package com.example.bluetraxappandroid;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.FragmentActivity;

import com.apollographql.apollo3.ApolloClient;
import com.apollographql.apollo3.api.Optional;
import com.apollographql.apollo3.network.http.DefaultHttpEngine;

import java.util.ArrayList;
import java.util.List;

public class VehicleInformationActivity extends FragmentActivity {
    private String regNoPassed;
    private SharedPreferences sharedPreferences;
    private Button backButton;
    private ProgressBar progressBar;

    /**
     * Parallel lists: the label at index i belongs with the value at index i, so every add to one
     * is matched by an add to the other. Both lists are handed together to the list fragment.
     */
    private ArrayList<String> keyStringList;
    private ArrayList<String> valueStringList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vehicle_information);
        // Pads the root view by the system bar insets so content is not drawn under the status or
        // navigation bars. The insets are returned unconsumed.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.root_view_constraint_layout_activity_vehicle_information), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });
        // Read later only for the stored "CLIENT_ID".
        sharedPreferences = getSharedPreferences("SHARED_PREFS", Context.MODE_PRIVATE);
        keyStringList = new ArrayList<>();
        valueStringList = new ArrayList<>();
        // Kept when the intent carries no "REG_NO" extra, and then used as-is for both the local
        // lookup and the GraphQL query.
        regNoPassed = "NO_REG_NO";
        progressBar = findViewById(R.id.progress_bar_vehicle_information_activity);
        backButton = findViewById(R.id.back_button_vehicle_information_activity);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // getExtras() is checked first, so an intent with no extras at all leaves the default in
        // place.
        if(getIntent().getExtras()!=null){
            if(getIntent().hasExtra("REG_NO")){
                regNoPassed = getIntent().getStringExtra("REG_NO");
            }
        }
        // Order matters: the standard pairs are added first and the GraphQL pairs are appended
        // after them. This fixes the row order in the displayed list.
        getStandardDetails();
    }

    /**
     * Builds the first block of rows from the locally stored vehicle. If the lookup returns null,
     * getUnitID() throws before any pair is added, so the list later holds only GraphQL rows.
     * Either way, the extra-details query still runs.
     */
    private void getStandardDetails(){
        try{
            VehicleObject vehicleObject = MainMapActivity.staticDBInstance.returnSearchedForVehicleObject(regNoPassed);
            String unitIdString = vehicleObject.getUnitID();
            keyStringList.add("IMEI");
            valueStringList.add(unitIdString);
            keyStringList.add("Registration Number");
            valueStringList.add(vehicleObject.getRegNo());
            keyStringList.add("Last Updated Location");
            valueStringList.add(vehicleObject.getLocationDesc());
            keyStringList.add("Last Updated Time");
            valueStringList.add(vehicleObject.getLocationTime());
            keyStringList.add("Last Speed");
            valueStringList.add(String.valueOf(vehicleObject.getVehicleSpeed()));
            keyStringList.add("Ignition Status");
            String ignStatusString;
            // Only 0 maps to "Off". Any other value, such as 1 or -1, shows as "On".
            if(vehicleObject.getIgnStatus()==0){
                ignStatusString = "Off";
            } else{
                ignStatusString = "On";
            }
            valueStringList.add(ignStatusString);
            keyStringList.add("Odometer");
            valueStringList.add(String.valueOf(vehicleObject.getVehicleOdometer()));
            keyStringList.add("Fuel Level");
            valueStringList.add(String.valueOf(vehicleObject.getFuelLevel()));
            keyStringList.add("Latitude");
            valueStringList.add(String.valueOf(vehicleObject.getLatitudeVal()));
            keyStringList.add("Longitude");
            valueStringList.add(String.valueOf(vehicleObject.getLongitudeVal()));
            keyStringList.add("Driver Name");
            valueStringList.add(vehicleObject.getDriverName());
            keyStringList.add("Driver Phone Number");
            valueStringList.add(vehicleObject.getDriverPhone());
        } catch (NullPointerException e){
            e.printStackTrace();
        }
        // Called outside the try, so the network query runs whether or not the local lookup
        // succeeded.
        extraDetailsGraphql();
    }

    /**
     * A new client is built on every call, with a 30000 ms timeout on the HTTP engine.
     */
    private void extraDetailsGraphql(){
        progressBar.setVisibility(View.VISIBLE);
        ApolloClient apolloClient = new ApolloClient.Builder()
                .serverUrl("https://graphql.fleettracker.example/graphql/")
                .httpEngine(new DefaultHttpEngine(30000L))
                .build();
        // Optional.present sends the registration number as the query argument, even when it is
        // still the "NO_REG_NO" default.
        AssetsQuery assetsQuery = new AssetsQuery(Optional.present(regNoPassed));
        // Read once and made final so the local listener class can capture it. It is 0 when no
        // client ID has been stored.
        final int clientId = sharedPreferences.getInt("CLIENT_ID", 0);
        // Receives the query result from ApolloWrapper. All view work goes through runOnUiThread
        // so it runs on the main thread whichever thread delivers the callback.
        class ResponseListener implements ApolloWrapper.QueryApolloResponseListener<AssetsQuery.Data>{
            @Override
            public void onSuccess(AssetsQuery.Data data) {
                Log.i("EXTRA_DET_DATA", String.valueOf(data));
                // Clients in kplcClientIds get the fuller set of rows: region, depot, division,
                // department, section, asset type, make, model, engine number and color. The else
                // branch omits depot, division and section.
                if(LoginActivity.kplcClientIds.contains(clientId)){
                    String regionString;
                    String depotString;
                    String divisionString;
                    String departmentString;
                    String sectionString;
                    String assetTypeString;
                    String makeString;
                    String modelString;
                    String engineNumberString;
                    String colorString;
                    // Only the first asset is read. Each field is added only when its object or
                    // string is non-null, so each label still gets its matching value. An empty
                    // asset list adds nothing but still shows the fragment with the standard rows.
                    if (data.getAssets().size() > 0) {
                        if (data.getAssets().get(0).getRegions() != null) {
                            regionString = data.getAssets().get(0).getRegions().getName();
                            keyStringList.add("Region");
                            valueStringList.add(regionString);
                        }
                        if (data.getAssets().get(0).getDepots() != null) {
                            depotString = data.getAssets().get(0).getDepots().getName();
                            keyStringList.add("Depot");
                            valueStringList.add(depotString);
                        }
                        if (data.getAssets().get(0).getDivisions() != null) {
                            divisionString = data.getAssets().get(0).getDivisions().getName();
                            keyStringList.add("Division");
                            valueStringList.add(divisionString);
                        }
                        if (data.getAssets().get(0).getDepartments() != null) {
                            departmentString = data.getAssets().get(0).getDepartments().getDepartment_name();
                            keyStringList.add("Department");
                            valueStringList.add(departmentString);
                        }
                        if (data.getAssets().get(0).getSections() != null) {
                            sectionString = data.getAssets().get(0).getSections().getName();
                            keyStringList.add("Section");
                            valueStringList.add(sectionString);
                        }
                        if (data.getAssets().get(0).getAssetTypes() != null) {
                            assetTypeString = data.getAssets().get(0).getAssetTypes().getAsset_type();
                            keyStringList.add("Asset Type");
                            valueStringList.add(assetTypeString);
                        }
                        if(data.getAssets().get(0).getMake()!=null){
                            makeString = data.getAssets().get(0).getMake();
                            keyStringList.add("Make");
                            valueStringList.add(makeString);
                        }
                        if(data.getAssets().get(0).getModel()!=null){
                            modelString = data.getAssets().get(0).getModel();
                            keyStringList.add("Model");
                            valueStringList.add(modelString);
                        }
                        if(data.getAssets().get(0).getEngine_number()!=null){
                            engineNumberString = data.getAssets().get(0).getEngine_number();
                            keyStringList.add("Engine Number");
                            valueStringList.add(engineNumberString);
                        }
                        if(data.getAssets().get(0).getColor()!=null){
                            colorString = data.getAssets().get(0).getColor();
                            keyStringList.add("Color");
                            valueStringList.add(colorString);
                        }
                    }
                    // The fragment is shown only after every pair for this response has been
                    // appended.
                    try{
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressBar.setVisibility(View.GONE);
                                // commitAllowingStateLoss lets the transaction commit even if the
                                // activity has already saved its state when the response arrives.
                                // Because it is added to the back stack, a system back press first
                                // removes the list fragment, while the on-screen back button calls
                                // finish() directly.
                                getSupportFragmentManager().beginTransaction()
                                        .replace(R.id.vehicle_information_fragment_container, RecyclerViewFragmentVehicleInformationList.newInstance(keyStringList, valueStringList), "VEHICLE_INFO_FRAG")
                                        .addToBackStack("VEHICLE_INFO_FRAG")
                                        .commitAllowingStateLoss();
                            }
                        });
                    } catch (IllegalStateException e){
                        e.printStackTrace();
                        Log.e("Illegal State Exception", "Unable to display vehicle information");
                    }
                } else {
                    String regionString;
                    String departmentString;
                    String assetTypeString;
                    String makeString;
                    String modelString;
                    String engineNumberString;
                    String colorString;
                    // Same first-asset rule as above, with the reduced field set.
                    if (data.getAssets().size() > 0) {
                        if (data.getAssets().get(0).getRegions() != null) {
                            regionString = data.getAssets().get(0).getRegions().getName();
                            keyStringList.add("Region");
                            valueStringList.add(regionString);
                        }
                        if (data.getAssets().get(0).getDepartments() != null) {
                            departmentString = data.getAssets().get(0).getDepartments().getDepartment_name();
                            keyStringList.add("Department");
                            valueStringList.add(departmentString);
                        }
                        if (data.getAssets().get(0).getAssetTypes() != null) {
                            assetTypeString = data.getAssets().get(0).getAssetTypes().getAsset_type();
                            keyStringList.add("Asset Type");
                            valueStringList.add(assetTypeString);
                        }
                        if(data.getAssets().get(0).getMake()!=null){
                            makeString = data.getAssets().get(0).getMake();
                            keyStringList.add("Make");
                            valueStringList.add(makeString);
                        }
                        if(data.getAssets().get(0).getModel()!=null){
                            modelString = data.getAssets().get(0).getModel();
                            keyStringList.add("Model");
                            valueStringList.add(modelString);
                        }
                        if(data.getAssets().get(0).getEngine_number()!=null){
                            engineNumberString = data.getAssets().get(0).getEngine_number();
                            keyStringList.add("Engine Number");
                            valueStringList.add(engineNumberString);
                        }
                        if(data.getAssets().get(0).getColor()!=null){
                            colorString = data.getAssets().get(0).getColor();
                            keyStringList.add("Color");
                            valueStringList.add(colorString);
                        }
                    }
                    try{
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressBar.setVisibility(View.GONE);
                                // Same display step as the other branch: the fragment receives the
                                // lists after all appends.
                                getSupportFragmentManager().beginTransaction()
                                        .replace(R.id.vehicle_information_fragment_container, RecyclerViewFragmentVehicleInformationList.newInstance(keyStringList, valueStringList), "VEHICLE_INFO_FRAG")
                                        .addToBackStack("VEHICLE_INFO_FRAG")
                                        .commitAllowingStateLoss();
                            }
                        });
                    } catch (IllegalStateException e){
                        e.printStackTrace();
                        Log.e("Illegal State Exception", "Unable to display vehicle information");
                    }
                }
            }

            @Override
            public void onFailure(List<com.apollographql.apollo3.api.Error> errors) {
                // Only the first error in the list is logged.
                Log.e("EXTRA_DET_ERROR", errors.get(0).toString());
                // On failure the lists are left untouched and no fragment is shown, so even the
                // standard rows stay hidden. The user sees only a toast.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(VehicleInformationActivity.this, "Unable to get vehicle info", Toast.LENGTH_LONG).show();
                    }
                });
            }
        }
        // Starts the query; the outcome arrives through the ResponseListener callbacks above.
        new ApolloWrapper().query(apolloClient, assetsQuery, new ResponseListener());
    }
}
