/*
 * Checks the trip summary screen for plate KDD 404D in a zone three hours ahead of UTC. The range
 * starts before the third-newest movement record of U1004 and ends after its newest history fix.
 * First the list fragment must show a moving, stopped, moving sequence with its places and the
 * 45-minute stop. Then, after switching to the map, it must show two coloured polylines and a stop
 * marker. restoreZone puts the default zone back after the test so that other tests see the zone
 * they started with.
 */
package com.example.bluetraxappandroid;

import static com.example.bluetraxappandroid.VehicleTestSupport.column;
import static com.example.bluetraxappandroid.VehicleTestSupport.at;
import static com.example.bluetraxappandroid.VehicleTestSupport.login;
import static com.example.bluetraxappandroid.AdminFlows.map;
import static com.example.bluetraxappandroid.VehicleTestSupport.pickDateTime;
import static com.example.bluetraxappandroid.VehicleTestSupport.times;
import static com.example.bluetraxappandroid.AdminFlows.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class TripSummaryActivityTest {

    /**
     * This is captured when JUnit builds the test instance, which happens before the test changes
     * the default zone.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void listsTheTripsOfADateRangeAndMapsTheirRouteAndStops() throws Exception {
        // A phone three hours ahead of UTC, as the fleet's own.
        TimeZone.setDefault(TimeZone.getTimeZone("Africa/Nairobi"));
        MainMapActivity main = login("jane", "jane123");
        TripSummaryActivity activity = Robolectric.buildActivity(TripSummaryActivity.class,
                new Intent(main, TripSummaryActivity.class).putExtra("REG_NO", "KDD 404D")).setup().get();

        // The last trip: moving, stopped 45 minutes at Junction Avenue, moving; from well before it
        // (the back end reads the history request's zone-less times in its own zone).
        List<Long> moves = times("movements", "U1004"), fixes = times("history", "U1004");
        // The range starts 90 minutes before the third-newest movement record.
        pickDateTime(activity.findViewById(R.id.from_date_trip_summary), at(moves.get(moves.size() - 3), -90));
        // The range ends 10 minutes after the newest history fix.
        pickDateTime(activity.findViewById(R.id.to_date_trip_summary), at(fixes.get(fixes.size() - 1), 10));
        activity.findViewById(R.id.generate_trip_summary_button).performClick();
        // A one-element array lets the waiting lambda store the fragment it finds, since a lambda
        // cannot assign a local variable.
        Fragment[] listFragment = new Fragment[1];
        // Finding the fragment is not enough; its view stays null until the fragment has created
        // it, and the list is read from that view.
        waitFor(() -> (listFragment[0] = activity.getSupportFragmentManager().findFragmentByTag("TRIP_SUMMARY_FRAG")) != null
                && listFragment[0].getView() != null);
        RecyclerView list = listFragment[0].getView().findViewById(R.id.recyclerView);
        // column scrolls to each row in turn, so rows that are off screen are read too.
        assertEquals(List.of("MOVING", "STOPPED", "MOVING"), column(list, R.id.trip_summary_type));
        assertEquals(List.of("Ring Road", "Junction Avenue", "Market Street"), column(list, R.id.trip_summary_end_location));
        // Index 1 is the stop row; 45 minutes shows as 0h 45m 0s.
        assertEquals("0h 45m 0s", column(list, R.id.trip_summary_duration).get(1));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.switch_map_list_summary).getVisibility());

        // The map side: the route of the same range and a marker at the stop.
        activity.findViewById(R.id.map_image).performClick();
        // The map fragment is added only after the map image is tapped, so the test waits for its
        // tag before reading it.
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("TRIP_SUMMARY_MAP_FRAG") != null);
        GoogleMap map = map((SupportMapFragment) activity.getSupportFragmentManager().findFragmentByTag("TRIP_SUMMARY_MAP_FRAG"));
        // The markers are added asynchronously; the test waits until all three are present before
        // reading index 2.
        waitFor(() -> map.getMarkers().size() == 3);
        assertEquals(2, map.getPolylines().size());
        assertEquals(Color.parseColor("#ff0e3f"), map.getPolylines().get(0).getColor());
        assertEquals(Color.parseColor("#0362fc"), map.getPolylines().get(1).getColor());
        // Only the second, blue polyline has its point count checked: six points.
        assertEquals(6, map.getPolylines().get(1).getPoints().size());
        Marker stop = map.getMarkers().get(2);
        assertEquals("STOP", stop.getTitle());
        assertEquals(R.drawable.stop_icon, stop.getIcon().getResourceId());
        assertEquals(-1.31, stop.getPosition().latitude, 1e-6);
        // Only the part of the snippet before the first "\nSTART" is compared: the place and the
        // duration.
        assertEquals("Junction Avenue\nDURATION: 0h 45m 0s", stop.getSnippet().substring(0, stop.getSnippet().indexOf("\nSTART")));
    }
}
