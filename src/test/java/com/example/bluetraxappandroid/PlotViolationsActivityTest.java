/*
 * Plots a vehicle's route over a date range on the violations screen and checks that each fix that
 * raised an alert gets its own marker. The range covers the vehicle's last six fixes, as in the
 * history-plot test, so the red segment and the six-point route are expected here too. Markers are
 * read by index: the start and end labels come first, then one marker per alert.
 */
package com.example.bluetraxappandroid;

import static com.example.bluetraxappandroid.VehicleTestSupport.at;
import static com.example.bluetraxappandroid.VehicleTestSupport.login;
import static com.example.bluetraxappandroid.AdminFlows.map;
import static com.example.bluetraxappandroid.VehicleTestSupport.pickDateTime;
import static com.example.bluetraxappandroid.VehicleTestSupport.times;
import static com.example.bluetraxappandroid.AdminFlows.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Color;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlotViolationsActivityTest {

    @Test
    public void plotsTheRouteAndAMarkerAtEachViolationOfADateRange() throws Exception {
        MainMapActivity main = login("jane", "jane123");
        PlotViolationsActivity activity = Robolectric.buildActivity(PlotViolationsActivity.class,
                new Intent(main, PlotViolationsActivity.class).putExtra("REG_NO", "KDD 404D")).setup().get();
        GoogleMap map = map(activity, R.id.plot_violations_map_container_fragment);

        // The vehicle's last trip, with a speeding and a harsh-braking alert.
        List<Long> fixes = times("history", "U1004");
        // The sixth-last and last fix times are pushed outward by the helper's offset, so all six
        // fixes fall inside the range.
        pickDateTime(activity.findViewById(R.id.from_date), at(fixes.get(fixes.size() - 6), -10));
        pickDateTime(activity.findViewById(R.id.to_date), at(fixes.get(fixes.size() - 1), 10));
        activity.findViewById(R.id.plot_violations_button).performClick();
        // Two labels plus two alert markers make four; this count is how the test knows the plot
        // is done.
        waitFor(() -> map.getMarkers().size() == 4);

        assertEquals(2, map.getPolylines().size());
        assertEquals(Color.parseColor("#ff0e3f"), map.getPolylines().get(0).getColor());
        assertEquals(6, map.getPolylines().get(1).getPoints().size());
        // Start and End labels, then one marker per fix that raised an alert.
        Marker speeding = map.getMarkers().get(2), braking = map.getMarkers().get(3);
        assertEquals("SPEEDING", speeding.getTitle());
        assertEquals(R.drawable.violation_position_icon, speeding.getIcon().getResourceId());
        assertEquals(-1.311, speeding.getPosition().latitude, 1e-6);
        // The snippet carries the location and the speed on lines of their own, so both are
        // matched with their surrounding line breaks.
        assertTrue(speeding.getSnippet().contains("\nMarket Street\n86.0 KPH\n"));
        assertEquals("HARSH BRAKING", braking.getTitle());
        // The braking marker sits at the far end of the speeding segment, latitude -1.308, while
        // the speeding marker sits at its start, -1.311.
        assertEquals(-1.308, braking.getPosition().latitude, 1e-6);
    }
}
