/*
 * Shows a single geofence on a map. onCreate reads a list of geofences and a selected index from
 * the launching Intent and asks the map fragment for its map. onMapReady then stores the map,
 * styles it for light or dark mode, wires the layer button and draws the selected geofence. A
 * Point geofence becomes a circle centred on its first coordinate, with the zoom worked out from
 * its radius. A Polygon becomes a polygon with the camera fitted to its corners. The map handle is
 * a static field shared by all instances; it is cleared on back press and released in onDestroy.
 */
package com.example.bluetraxappandroid;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.CursorIndexOutOfBoundsException;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;

import java.util.ArrayList;
import java.util.List;

public class ViewGeofencesActivity extends FragmentActivity implements OnMapReadyCallback {

    public static final String TAG = "ViewGeofence";
    /**
     * Because the field is static, it outlives this instance until onDestroy sets it to null.
     * Every method here reaches the map through this field rather than through a parameter.
     */
    private static GoogleMap viewGeofenceMap;

    private int passedPosition;
    private Button backButton;
    private Button layerChangeButton;
    private TextView geofenceNameTextView;
    /**
     * The Intent extra replaces this value and can be null when the extra is missing.
     */
    private List<GeofenceObject> receivedGeofenceObjects;
    private Bundle receivedGeofenceObjectsBundle;

    /**
     * These hold the shape drawn last. The circle's centre is read back to aim the camera.
     */
    private Polygon geofencePolygon;
    private Circle geofenceCircle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_geofences);

        // Pads the root layout by the system bar insets so content is not drawn under the status
        // or navigation bars.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.sample_main_layout), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });

        // FONTS
        Typeface base = Typeface.createFromAsset(getAssets(), "font/abel-regular.ttf");
        // Makes a bold variant of the regular Abel font asset, which is applied only to the
        // geofence name.
        Typeface abelRegularFont = Typeface.create(base, Typeface.BOLD);

        backButton = findViewById(R.id.back_button_view_geofences_activity);
        layerChangeButton = findViewById(R.id.view_geofences_layer_change_button);
        geofenceNameTextView = findViewById(R.id.geofence_name_textview_view_geofences_activity);
        geofenceNameTextView.setTypeface(abelRegularFont);

        // The defaults apply only when there is no Intent; otherwise both values are replaced by
        // the Intent's extras.
        passedPosition = -1;
        receivedGeofenceObjects = new ArrayList<>();
        if(getIntent() != null) {
            passedPosition = getIntent().getIntExtra("PASSED_GEOFENCE_POSITION", -1);
            receivedGeofenceObjects = getIntent().getParcelableArrayListExtra("GEOFENCE_OBJECTS_LIST");
        }

        // If geofence position is unknown, notify user
        if(passedPosition == -1) {
            // The activity carries on after this toast. displayGeofence later calls get(-1), and
            // onMapReady catches the resulting IndexOutOfBoundsException and finishes the
            // activity.
            Toast.makeText(this, "Unable to display geofence", Toast.LENGTH_LONG).show();
        }

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.view_geofences_map_container_fragment);
        // Drawing waits for onMapReady, so nothing appears until the map is delivered
        // asynchronously.
        mapFragment.getMapAsync(this);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back button can be tapped before the map arrives, so the map is checked for
                // null before its shapes are cleared.
                if (viewGeofenceMap != null) {
                    viewGeofenceMap.clear();
                }
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The map may not be ready yet if the activity is destroyed early
        if (viewGeofenceMap != null) {
            // Setting the static field to null lets the map be released once this activity is
            // gone.
            viewGeofenceMap.clear();
            viewGeofenceMap = null;
        }
    }

    // ------------------------------------------------- ON MAP READY AND ASSOCIATED METHODS ---------------------

    @Override
    public void onMapReady(GoogleMap viewGeofenceMap) {
        // The map must be stored first, because setMapStyle and displayGeofence both read it from
        // the static field.
        ViewGeofencesActivity.viewGeofenceMap = viewGeofenceMap;

        setMapStyle();

        // The listener is registered only once the map exists, so taps before then do nothing. It
        // switches between normal and hybrid and leaves any other map type as it is.
        layerChangeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ViewGeofencesActivity.viewGeofenceMap.getMapType() == GoogleMap.MAP_TYPE_NORMAL) {
                    ViewGeofencesActivity.viewGeofenceMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                }
                else if (ViewGeofencesActivity.viewGeofenceMap.getMapType() == GoogleMap.MAP_TYPE_HYBRID) {
                    ViewGeofencesActivity.viewGeofenceMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                }
            }
        });

        // displayGeofence throws on a bad index, a null list, a null geofence type or a Point with
        // no coordinates. Either catch shows a toast and finishes the activity, and the compass
        // and toolbar settings are then skipped.
        try {
            displayGeofence();

            ViewGeofencesActivity.viewGeofenceMap.getUiSettings().setCompassEnabled(false);
            ViewGeofencesActivity.viewGeofenceMap.getUiSettings().setMapToolbarEnabled(false);
        } catch(IndexOutOfBoundsException exception) {
            exception.printStackTrace();
            Toast.makeText(getApplicationContext(), "Unable to display map",
                    Toast.LENGTH_SHORT).show();
            finish();
        } catch(NullPointerException exception) {
            exception.printStackTrace();
            Toast.makeText(ViewGeofencesActivity.this, "Unable to display map",
                    Toast.LENGTH_LONG).show();
            finish();
        }
    }

    private void setMapStyle() {
        // Masking uiMode keeps only the night-mode bits. Any value other than UI_MODE_NIGHT_YES,
        // including undefined, falls back to the light style.
        int nightModeFlags = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        int styleFileId = R.raw.map_style_light;
        if (nightModeFlags == Configuration.UI_MODE_NIGHT_YES) {
            styleFileId = R.raw.map_style_dark;
        }

        try {
            // A missing style resource is only logged, and the map keeps its default look.
            viewGeofenceMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(this, styleFileId));
        } catch (Resources.NotFoundException exception) {
            Log.e("MAP_STYLE_EXCEPTION", exception.getLocalizedMessage());
        }
    }

    // ------------------------------------------------ ON CONFIGURATION CHANGED METHOD ---------------------------

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Applies the style again so that switching between light and dark mode while this screen
        // is open updates the map.
        setMapStyle();
    }

    // ------------------------------------------ DISPLAY GEOFENCE ON MAP METHOD ------------------------------------

    private void displayGeofence() {

        // Every lookup uses passedPosition directly, so this first one throws when the index is
        // outside the list.
        geofenceNameTextView.setText(receivedGeofenceObjects.get(passedPosition).getZoneName());

        // The type check ignores case, so "point" and "POINT" both draw a circle.
        if (receivedGeofenceObjects.get(passedPosition).getGeofenceType().equalsIgnoreCase("Point")) {
            List<LatLng> latLngList = new ArrayList<>();
            latLngList = receivedGeofenceObjects.get(passedPosition).getLatLngList();
            // Only the first coordinate is used as the centre, and the buffer size is the radius
            // in metres.
            geofenceCircle = viewGeofenceMap.addCircle(new CircleOptions()
                    .center(latLngList.get(0))
                    .radius(receivedGeofenceObjects.get(passedPosition).getBufferSize())
                    .strokeWidth(2)
                    .strokeColor(Color.parseColor("#992b5785"))
                    .fillColor(Color.parseColor("#99DFF0FE")));
            viewGeofenceMap.moveCamera(CameraUpdateFactory.newLatLngZoom(geofenceCircle.getCenter(),
                    getZoomLevel(receivedGeofenceObjects.get(passedPosition).getBufferSize())));
        }

        else if(receivedGeofenceObjects.get(passedPosition).getGeofenceType().equalsIgnoreCase("Polygon")) {
            // Vertices are added in list order, so the order of the list sets the polygon's
            // outline.
            List<LatLng> position = new ArrayList<>();
            position = receivedGeofenceObjects.get(passedPosition).getLatLngList();

            PolygonOptions polygonOptions = new PolygonOptions()
                    .addAll(position)
                    .strokeColor(Color.parseColor("#992b5785"))
                    .fillColor(Color.parseColor("#99DFF0FE"));

            geofencePolygon = viewGeofenceMap.addPolygon(polygonOptions);

            // The bounds include every vertex, so the whole polygon fits in view.
            final LatLngBounds.Builder builder = new LatLngBounds.Builder();
            for(LatLng latLng : position) {
                builder.include(latLng);
            }

            final LatLngBounds bounds = builder.build();
            // The 50 is padding in pixels between the polygon's bounds and the edges of the map.
            final CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, 50);

            viewGeofenceMap.moveCamera(cu);
        }

        else {
            // Any other type leaves the map empty apart from the name label, and the activity
            // stays open.
            Toast.makeText(this, "Unable to display geofence", Toast.LENGTH_LONG).show();
        }

    }

    private float getZoomLevel(double bufferSize) {
        // Zoom is 16 at a 500 m radius, and each doubling of the radius lowers it by one level:
        // 500 gives 16, 1000 gives 15, 2000 gives 14 and 250 gives 17.
        double zoom = 16 - Math.log(bufferSize / 500) / Math.log(2);

        return (float)zoom;
    }
}
