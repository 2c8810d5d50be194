/*
 * Drives the history-plot screen end to end: log in, open the screen for one vehicle, pick a date
 * range around that vehicle's recent fixes, plot it, then check the polylines, the markers and the
 * playback controls. The first test checks the plotted result and then uses it as the baseline for
 * playback, so its assertions depend on the order of the markers on the map. The second test
 * checks that each of three map screens still leaves when back is pressed before its map is ready.
 */
package com.example.bluetraxappandroid;

import static com.example.bluetraxappandroid.VehicleTestSupport.at;
import static com.example.bluetraxappandroid.VehicleTestSupport.login;
import static com.example.bluetraxappandroid.AdminFlows.map;
import static com.example.bluetraxappandroid.VehicleTestSupport.pickDateTime;
import static com.example.bluetraxappandroid.VehicleTestSupport.times;
import static com.example.bluetraxappandroid.AdminFlows.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlotHistoryActivityTest {

    @Test
    public void plotsTheRouteOfADateRangeAndPlaysItBack() throws Exception {
        MainMapActivity main = login("jane", "jane123");
        PlotHistoryActivity activity = Robolectric.buildActivity(PlotHistoryActivity.class,
                new Intent(main, PlotHistoryActivity.class).putExtra("REG_NO", "KDD 404D")).setup().get();
        GoogleMap map = map(activity, R.id.plot_history_map_container_fragment);
        assertEquals("KDD 404D HISTORY", ((TextView) activity.findViewById(R.id.reg_no_history_plot)).getText().toString());

        // The vehicle's last trip: six fixes, one of them at 86 km/h.
        List<Long> fixes = times("history", "U1004");
        // The range starts at the sixth-last fix and ends at the last, each shifted outward by the
        // helper's offset, so exactly the last six fixes fall inside.
        pickDateTime(activity.findViewById(R.id.from_date), at(fixes.get(fixes.size() - 6), -10));
        pickDateTime(activity.findViewById(R.id.to_date), at(fixes.get(fixes.size() - 1), 10));
        activity.findViewById(R.id.plot_history_button).performClick();
        // Five node markers plus a start and an end marker make seven; waiting for that count is
        // how the test knows the plot finished.
        waitFor(() -> map.getMarkers().size() == 7);

        List<Polyline> lines = map.getPolylines();
        assertEquals(2, lines.size());
        // The red speeding segment is drawn before the blue full route, so the polylines are read
        // by that index.
        Polyline speeding = lines.get(0), route = lines.get(1);
        assertEquals(Color.parseColor("#ff0e3f"), speeding.getColor());
        assertEquals(-1.311, speeding.getPoints().get(0).latitude, 1e-6);
        assertEquals(-1.308, speeding.getPoints().get(1).latitude, 1e-6);
        assertEquals(Color.parseColor("#0362fc"), route.getColor());
        assertEquals(6, route.getPoints().size());

        List<Marker> markers = map.getMarkers();
        // The route has six points (0 to 5), and the node markers sit on points 1 to 5 in order;
        // point 0 gets the separate start marker instead.
        for (int i = 0; i < 5; i++) {
            assertEquals(R.drawable.history_node_icon, markers.get(i).getIcon().getResourceId());
            assertEquals(route.getPoints().get(i + 1), markers.get(i).getPosition());
        }
        // Node 2 sits on route point 3, the fix at 86 km/h.
        assertTrue(markers.get(2).getSnippet().contains("86.0 KPH"));
        // The start and end markers use bitmap icons rather than resource ids, so they are checked
        // by bitmap and position; the end marker shares point 5 with node 4.
        Marker start = markers.get(5), end = markers.get(6);
        assertNotNull(start.getIcon().getBitmap());
        assertEquals(route.getPoints().get(0), start.getPosition());
        assertNotNull(end.getIcon().getBitmap());
        assertEquals(route.getPoints().get(5), end.getPosition());

        // Playback: a truck marker moves along the route; pause holds it, the seek bar moves it, speed changes.
        TextView time = activity.findViewById(R.id.location_time_history_plot);
        TextView speed = activity.findViewById(R.id.playback_speed_textview_plot_history_activity);
        activity.findViewById(R.id.playback_history_button).performClick();
        // Starting playback adds one marker, the truck, after the seven plotted ones, which is why
        // it is read at index 7.
        assertEquals(8, map.getMarkers().size());
        Marker truck = map.getMarkers().get(7);
        assertEquals(R.drawable.truck_icon_ok_on, truck.getIcon().getResourceId());
        assertEquals("2X", speed.getText().toString());
        activity.findViewById(R.id.speed_up_playback_button_plot_history_activity).performClick();
        assertEquals("3X", speed.getText().toString());

        activity.findViewById(R.id.pause_playback_history_button).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.resume_playback_history_button).getVisibility());
        SeekBar seek = activity.findViewById(R.id.history_seek_progress);
        // The seek bar's listener is called directly with fromUser true, as a user drag would;
        // progress 4 should show node 4's time, which is the first line of its snippet.
        shadowOf(seek).getOnSeekBarChangeListener().onProgressChanged(seek, 4, true);
        assertEquals(markers.get(4).getSnippet().split("\n")[0], time.getText().toString());
        // The truck's latitude must lie within the speeding segment, between -1.311 and -1.308.
        double lat = truck.getPosition().latitude;
        assertTrue(lat <= -1.308 && lat >= -1.311);
        // The latitude recorded before this wait is compared with zero tolerance after it, so any
        // step taken while paused fails the test.
        waitFor(() -> true);
        assertEquals(lat, truck.getPosition().latitude, 0);

        activity.findViewById(R.id.resume_playback_history_button).performClick();
        // Back at seven markers means the truck was removed, and a visible playback button means
        // playback ran to its end.
        waitFor(() -> map.getMarkers().size() == 7);
        waitFor(() -> activity.findViewById(R.id.playback_history_button).getVisibility() == View.VISIBLE);
    }

    @Test
    public void backBeforeTheMapIsReadyLeavesTheScreen() throws Exception {
        MainMapActivity main = login("jane", "jane123");
        Object[][] screens = {{PlotHistoryActivity.class, R.id.back_button_history_plot},
                {PlotViolationsActivity.class, R.id.back_button_violations_plot},
                {CreateGeofenceActivity.class, R.id.back_button_create_geofences_activity}};
        for (Object[] screen : screens) {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) screen[0];
            // Created only: the map's ready callback is still waiting on the main looper.
            ActivityController<? extends Activity> opened = Robolectric.buildActivity(type,
                    new Intent(main, type).putExtra("REG_NO", "KDD 404D")).create();
            // Only create() ran, not setup(), so the map's ready callback has not yet run when
            // back is pressed.
            opened.get().findViewById((int) screen[1]).performClick();
            assertTrue(opened.get().isFinishing());
            // Each activity is destroyed before the next screen is built.
            opened.destroy();
        }
    }
}
