/*
 * Stores a speeding alert for KDA 101A, dated 125 minutes ago, in the local database. The test
 * then opens the alerts tab and taps the alert's locate card. The intent this starts must target
 * ZoomToAlertActivity, and it is used to build that screen. The screen must show exactly one alarm
 * marker at the alert's position with its info window open, and the panel must repeat the alert's
 * plate, speed, stored time and place.
 */
package com.example.bluetraxappandroid;

import static com.example.bluetraxappandroid.VehicleTestSupport.find;
import static com.example.bluetraxappandroid.VehicleTestSupport.login;
import static com.example.bluetraxappandroid.AdminFlows.map;
import static com.example.bluetraxappandroid.VehicleTestSupport.minutesFromNow;
import static com.example.bluetraxappandroid.AdminFlows.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class ZoomToAlertActivityTest {

    @Test
    public void anAlertCardsLocateShowsTheAlarmMarkerAndPanel() throws Exception {
        MainMapActivity main = login("jane", "jane123");
        // Stored as a received push stores it: device-zone time, MM/dd/yyyy HH:mm:ss.
        String time = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss", Locale.ENGLISH).format(minutesFromNow(-125).getTime());
        ArrayList<AlertObject> alerts = new ArrayList<>();
        // The marker checks below read latitude -1.2921 and longitude 36.8219, so this constructor
        // takes the longitude before the latitude.
        alerts.add(new AlertObject("KDA 101A", time, "Uhuru Highway, Nairobi", 95, 36.8219, -1.2921, "SPEEDING", "", 0));
        VehiclesDBHelper.getInstance(main).addAlerts(alerts);

        ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.alerts_menu_item);
        View[] locate = new View[1];
        // The alerts tab fills its cards in the background, so the test waits until the locate
        // view appears anywhere in the window.
        waitFor(() -> (locate[0] = find(main.getWindow().getDecorView(), v -> v.getId() == R.id.locate_alert_card)) != null);
        locate[0].performClick();
        // The intent is only recorded, not started, so the next step builds the screen from it.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ZoomToAlertActivity.class.getName(), intent.getComponent().getClassName());

        ZoomToAlertActivity activity = Robolectric.buildActivity(ZoomToAlertActivity.class, intent).setup().get();
        GoogleMap map = map(activity, R.id.zoom_to_alert_map_container_fragment);
        waitFor(() -> map.getMarkers().size() == 1);
        Marker marker = map.getMarkers().get(0);
        assertEquals("SPEEDING - KDA 101A", marker.getTitle());
        assertEquals(R.drawable.truck_icon_alarm, marker.getIcon().getResourceId());
        assertEquals(-1.2921, marker.getPosition().latitude, 1e-6);
        assertEquals(36.8219, marker.getPosition().longitude, 1e-6);
        assertEquals("Uhuru Highway, Nairobi\n(2 hours ago)", marker.getSnippet());
        // The marker's info window is expected to be open without a tap.
        assertEquals(marker, map.getInfoWindowMarker());

        assertEquals("KDA 101A", ((TextView) activity.findViewById(R.id.plate_zoom_to_alert)).getText().toString());
        assertEquals("95", ((TextView) activity.findViewById(R.id.speed_reading_zoom_to_alert)).getText().toString());
        // The panel shows the time string exactly as it was stored.
        assertEquals(time, ((TextView) activity.findViewById(R.id.time_located_zoom_to_alert)).getText().toString());
        assertEquals("Uhuru Highway, Nairobi", ((TextView) activity.findViewById(R.id.position_zoom_to_alert)).getText().toString());
    }
}
