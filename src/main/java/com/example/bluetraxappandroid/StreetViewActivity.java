/*
 * Shows a Street View panorama for one vehicle, whose registration and coordinates arrive as
 * intent extras, and allows it only when the "STREET_VIEW_ALLOWED" flag in shared preferences is
 * true. onCreate reads the flag, asks the fragment for its panorama asynchronously, then checks
 * the extras and builds streetViewPosition from them. When the panorama is ready, the callback
 * registers a change listener and only then moves the panorama to that position. The listener
 * shows the fragment's view if Street View found imagery there, and hides it if not.
 */
package com.example.bluetraxappandroid;

import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.OnStreetViewPanoramaReadyCallback;
import com.google.android.gms.maps.StreetViewPanorama;
import com.google.android.gms.maps.SupportStreetViewPanoramaFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.StreetViewPanoramaLocation;

public class StreetViewActivity extends FragmentActivity
                                implements OnStreetViewPanoramaReadyCallback {
    //declaring variables
    private TextView regNoTextView;
    /**
     * Both default to -1000.0 when the extra is absent, a value outside any real latitude or
     * longitude, so it marks a missing coordinate.
     */
    private double latitudeVal, longitudeVal;
    private String regNo;
    private LatLng streetViewPosition;
    private SharedPreferences sharedPreferences;
    /**
     * Read once in onCreate, defaulting to false, and checked again in the panorama callback.
     */
    private boolean streetViewAllowed;
    private ConstraintLayout streetViewPanoramaConstraintLayout;
    private Button backButton;
    SupportStreetViewPanoramaFragment streetViewPanoramaFragment;//link to the fragment in xml file

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_street_view);//where everything will be displayed
        //font for text view  - regn number
        Typeface regNoTVFont = Typeface.create(
                Typeface.createFromAsset(getAssets(), "font/abel-regular.ttf"), Typeface.BOLD);
        regNoTextView = (TextView)findViewById(R.id.reg_no_text_view_street_view_activity);
        regNoTextView.setTypeface(regNoTVFont);
        // link shared Preferences
        sharedPreferences = getSharedPreferences("SHARED_PREFS", MODE_PRIVATE);
        streetViewAllowed = sharedPreferences.getBoolean("STREET_VIEW_ALLOWED", false);
        // finish() does not end onCreate, so the rest of the setup below still runs after this
        // branch.
        if (!streetViewAllowed){
            Toast.makeText(StreetViewActivity.this, "Sorry, unable to display street view for that vehicle", Toast.LENGTH_LONG)
            .show();
            finish();
        }

        streetViewPanoramaConstraintLayout = (ConstraintLayout)findViewById(R.id
                .street_view_constraint_layout_street_view_activity);

        /**
         * Access to street View Panorama fragment
         */
        streetViewPanoramaFragment =
                (SupportStreetViewPanoramaFragment)getSupportFragmentManager()
                        .findFragmentById(R.id.streetviewpanorama_street_view_activity);
        // The panorama is requested before the extras are read. The callback comes later on the
        // main thread, after onCreate returns, so streetViewPosition is set by then if the extras
        // are present.
        streetViewPanoramaFragment.getStreetViewPanoramaAsync(this);

        /**
         * getting values from intent
         */
        if (getIntent() != null){
            regNo = getIntent().getStringExtra("REG_NO");
            /**
             * getting doubles that came as extras from intent
             */
            latitudeVal = getIntent().getDoubleExtra("LATITUDE_VAL", -1000.0);
            longitudeVal = getIntent().getDoubleExtra("LONGITUDE_VAL", -1000.0);
        }
        // Example: an intent with REG_NO "ABC" but no LONGITUDE_VAL leaves longitudeVal at
        // -1000.0, so the toast shows and streetViewPosition stays null. An empty registration
        // counts as missing too.
        if (regNo == null || regNo.equalsIgnoreCase("") || latitudeVal == -1000.0 || longitudeVal == -1000.0){
            Toast.makeText(StreetViewActivity.this, "Sorry, Unable to get street view for that vehicle", Toast.LENGTH_LONG)
                    .show();
            finish();
        }else{

            regNoTextView.setText(regNo);

            // This is only set on the valid path, and the panorama callback treats null as the
            // signal to do nothing.
            streetViewPosition = new LatLng(latitudeVal, longitudeVal);
        }
        /**
         * back button
         */
        backButton = (Button)findViewById(R.id.back_button_street_view_activity);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing the activity returns the user to whatever screen launched it.
                finish();
            }
        });

    }

    @Override
    public void onStreetViewPanoramaReady(StreetViewPanorama panorama) {
        // Both guards keep the panorama from being positioned when onCreate rejected the vehicle,
        // either through the preference flag or through missing extras.
        if (streetViewAllowed && streetViewPosition != null) {
            Log.e("IN STREET VIEW", "PANORAMA READY");
            panorama.setOnStreetViewPanoramaChangeListener(
                    new StreetViewPanorama.OnStreetViewPanoramaChangeListener() {
                        @Override
                        public void onStreetViewPanoramaChange(StreetViewPanoramaLocation location) {
                            // The Street View API reports a null location when no panorama is
                            // found near the requested point. A location without links is handled
                            // the same way, and the fragment view is hidden instead of being left
                            // blank.
                            if (location == null || location.links == null) {
                                Toast.makeText(StreetViewActivity.this, "Sorry, no street view available for this location", Toast.LENGTH_LONG)
                                        .show();
                                if (streetViewPanoramaFragment != null && streetViewPanoramaFragment.getView() != null) {
                                    streetViewPanoramaFragment.getView().setVisibility(View.GONE);
                                }
                            } else {
                                if (location != null) {
                                    Log.e("IN STREET VIEW", "PANORAMA READY PAN LOC NOT NULL");
                                    if (location.links != null) {
                                        Log.e("IN STREET VIEW", "PANORAMA READY LINKS NOT NULL");
                                        if (streetViewPanoramaFragment != null) {
                                            Log.e("IN STREET VIEW", "PANORAMA FRAG NOT NULL");
                                            if (streetViewPanoramaFragment.getView() != null) {
                                                // Making the view visible again undoes a GONE set by
                                                // an earlier change, for example when the panorama
                                                // later reaches a place that has imagery.
                                                streetViewPanoramaFragment.getView().setVisibility(View.VISIBLE);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    });
            // The listener is registered before this call so that the change caused by setting the
            // position reaches it.
            panorama.setPosition(streetViewPosition);
        }
    }
}
