/*
 * Starts two screens that nothing in the app opens, passing the extras they read, after a login
 * has stored the vehicles. The ZoomTo screen gets only REG_NO, must show KDA 101A's stored
 * position and driver, and its street view button must start StreetViewActivity with the
 * longitude. The StreetView screen must stay open and show its panorama when it is given a
 * position. Without a position it must finish at once with a toast.
 */
package com.example.bluetraxappandroid;

import static com.example.bluetraxappandroid.VehicleTestSupport.login;
import static com.example.bluetraxappandroid.AdminFlows.map;
import static com.example.bluetraxappandroid.AdminFlows.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Screens nothing in the app starts: started as the platform would, with the extras they read. */
@RunWith(RobolectricTestRunner.class)
public class ZoomToAndStreetViewTest {

    @Test
    public void zoomToShowsTheStoredVehicleAndOpensItsStreetView() throws Exception {
        MainMapActivity main = login("jane", "jane123");
        // Only the plate is passed; the position, place and driver come from the vehicle data
        // stored at login.
        ZoomToActivity zoom = Robolectric.buildActivity(ZoomToActivity.class,
                new Intent(main, ZoomToActivity.class).putExtra("REG_NO", "KDA 101A")).setup().get();
        GoogleMap map = map(zoom, R.id.zoom_to_map_container_fragment);
        // The map marker is added asynchronously, so the test waits for it before reading it.
        waitFor(() -> !map.getMarkers().isEmpty());
        Marker marker = map.getMarkers().get(0);
        // Only the plate and separator at the start of the title are checked.
        assertTrue(marker.getTitle().startsWith("KDA 101A - "));
        assertEquals(-1.2921, marker.getPosition().latitude, 1e-6);
        assertEquals("KDA 101A", ((TextView) zoom.findViewById(R.id.plate_zoom_to)).getText().toString());
        assertEquals("Uhuru Highway, Nairobi", ((TextView) zoom.findViewById(R.id.position_zoom_to)).getText().toString());
        assertEquals("John Kamau", ((TextView) zoom.findViewById(R.id.driver_name_zoom_to)).getText().toString());

        zoom.findViewById(R.id.zoom_to_street_view_button).performClick();
        Intent street = shadowOf(zoom).getNextStartedActivity();
        assertEquals(StreetViewActivity.class.getName(), street.getComponent().getClassName());
        // A missing extra would return the default 0, which fails this check.
        assertEquals(36.8219, street.getDoubleExtra("LONGITUDE_VAL", 0), 1e-6);
    }

    @Test
    public void streetViewShowsThePanoramaOfTheGivenPositionOrRefuses() throws Exception {
        MainMapActivity main = login("jane", "jane123");
        // Casting to Double makes Java choose putExtra(String, Serializable) instead of the double
        // overload, so the extras are stored as boxed values.
        StreetViewActivity street = Robolectric.buildActivity(StreetViewActivity.class, new Intent(main, StreetViewActivity.class)
                .putExtra("REG_NO", "KDA 101A").putExtra("LATITUDE_VAL", (Double) (-1.2921)).putExtra("LONGITUDE_VAL", (Double) 36.8219))
                .setup().get();
        waitFor(() -> true);
        // With both coordinates present, the screen must not start finishing.
        assertFalse(street.isFinishing());
        assertEquals("KDA 101A", ((TextView) street.findViewById(R.id.reg_no_text_view_street_view_activity)).getText().toString());
        assertEquals(View.VISIBLE, street.getSupportFragmentManager()
                .findFragmentById(R.id.streetviewpanorama_street_view_activity).getView().getVisibility());

        // This intent carries no latitude or longitude.
        StreetViewActivity noPosition = Robolectric.buildActivity(StreetViewActivity.class,
                new Intent(main, StreetViewActivity.class).putExtra("REG_NO", "KDA 101A")).setup().get();
        // The refusal happens during setup, so finishing and the toast are checked without
        // waiting.
        assertTrue(noPosition.isFinishing());
        assertTrue(ShadowToast.showedToast("Sorry, Unable to get street view for that vehicle"));
    }
}
