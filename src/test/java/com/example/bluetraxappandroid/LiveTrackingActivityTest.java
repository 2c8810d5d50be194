/*
 * Opens the live tracking screen for a plate after logging in, then checks that its map trail,
 * marker and info panel follow the location answers it receives. track builds the activity
 * directly from an Intent with a REG_NO extra. Each test waits for the trail to reach three points
 * before asserting. The first test checks the trail, the marker and every panel field; the second
 * checks the panel's text when the vehicle has no driver names.
 */
package com.example.bluetraxappandroid;

import static com.example.bluetraxappandroid.VehicleTestSupport.login;
import static com.example.bluetraxappandroid.AdminFlows.map;
import static com.example.bluetraxappandroid.AdminFlows.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Color;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LiveTrackingActivityTest {

    /** The screen as the actions grid's first cell opens it. */
    private static LiveTrackingActivity track(String regNo) throws Exception {
        MainMapActivity main = login("jane", "jane123");
        // The logged-in main map serves only as the Intent's context; the screen is built by
        // Robolectric rather than opened by a tap.
        return Robolectric.buildActivity(LiveTrackingActivity.class,
                new Intent(main, LiveTrackingActivity.class).putExtra("REG_NO", regNo)).setup().get();
    }

    private static String text(LiveTrackingActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void markerTrailAndPanelFollowTheLocationAnswers() throws Exception {
        LiveTrackingActivity activity = track("KDA 101A");
        GoogleMap map = map(activity, R.id.zoom_to_map_container_fragment);

        // The trail starts at the stored position and grows by one point per answer.
        waitFor(() -> map.getPolylines().size() == 1 && map.getPolylines().get(0).getPoints().size() >= 3);
        Polyline trail = map.getPolylines().get(0);
        // The trail colour is fixed at #0362fc.
        assertEquals(Color.parseColor("#0362fc"), trail.getColor());
        // Index 2, the third trail point, must carry the answered coordinates to within 1e-6
        // degrees.
        assertEquals(-1.2921, trail.getPoints().get(2).latitude, 1e-6);
        assertEquals(36.8219, trail.getPoints().get(2).longitude, 1e-6);

        Marker marker = map.getMarkers().get(0);
        // The marker moves asynchronously, so its position is polled and compared exactly rather
        // than within a tolerance.
        waitFor(() -> marker.getPosition().latitude == -1.2921 && marker.getPosition().longitude == 36.8219);
        // Title and snippet are checked only by their prefixes: the plate, and the address
        // followed by a line break.
        assertTrue(marker.getTitle().startsWith("KDA 101A - "));
        assertTrue(marker.getSnippet().startsWith("Uhuru Highway, Nairobi\n"));
        assertEquals(90 + 90, marker.getRotation(), 0.01);

        assertEquals("KDA 101A", text(activity, R.id.plate_zoom_to));
        // Panel values are the plain strings the layout shows: speed with no unit, fuel with an L
        // suffix.
        assertEquals("54", text(activity, R.id.speed_reading_zoom_to));
        assertEquals("Uhuru Highway, Nairobi", text(activity, R.id.position_zoom_to));
        assertEquals("John Kamau", text(activity, R.id.driver_name_zoom_to));
        assertEquals("48L", text(activity, R.id.fuel_level_textview_zoom_to));
    }

    @Test
    public void aVehicleWithoutDriverNamesShowsDriverUnknown() throws Exception {
        LiveTrackingActivity activity = track("KDC 303C");
        GoogleMap map = map(activity, R.id.zoom_to_map_container_fragment);
        waitFor(() -> map.getPolylines().size() == 1 && map.getPolylines().get(0).getPoints().size() >= 3);
        // This plate has no driver names, so once the trail shows the answers have arrived, the
        // panel shows the fixed text Driver Unknown.
        assertEquals("Driver Unknown", text(activity, R.id.driver_name_zoom_to));
    }
}
