/*
 * Feeds hand-built push intents to the app's messaging service through Robolectric and checks what
 * follows: posted notifications, alerts stored in the vehicles database, the badge on the main
 * screen and the screen a notification opens. Each test logs in first, so the main screen exists
 * and its badge can be read. One test passes a new-token intent instead and polls the back end's
 * store until the token appears there.
 */
package com.example.bluetraxappandroid;

import static com.example.bluetraxappandroid.AdminFlows.fromDrawer;
import static com.example.bluetraxappandroid.AdminFlows.login;
import static com.example.bluetraxappandroid.AdminFlows.map;
import static com.example.bluetraxappandroid.AdminFlows.store;
import static com.example.bluetraxappandroid.AdminFlows.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.messaging.FirebaseMessagingService;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

/** Push alerts reach the user as the platform delivers them; a new token reaches the back end. */
@RunWith(RobolectricTestRunner.class)
public class PushAlertTest {

    /** A data message as the platform hands it to the app's messaging service. */
    private static Intent push(String title, String alert, String plate, String utcTime, double lng, double lat) {
        // The body is one newline-joined string: alert name, plate, time, a number, place, then
        // longitude before latitude. With the values 36.9105 and -1.2502, the zoom screen should
        // show the marker at latitude -1.2502 and longitude 36.9105.
        return new Intent(FirebaseMessagingService.ACTION_MESSAGING_EVENT)
                .setClass(RuntimeEnvironment.getApplication(), BluetraxFirebaseMessagingService.class)
                .putExtra("from", "fleet-alerts")
                .putExtra("title", title)
                .putExtra("body", alert + "\n" + plate + "\n" + utcTime + "\n72\nThika Road, Nairobi\n" + lng + "\n" + lat);
    }

    /**
     * Every notification the shadow manager holds, whichever code posted it.
     */
    private static List<Notification> posted() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getAllNotifications();
    }

    /**
     * Each alert becomes "name plate", for example "SPEEDING KDA 101A", so a whole list can be
     * compared in one assertion.
     */
    private static List<String> storedAlerts(Context context) {
        List<String> alerts = new ArrayList<>();
        for (AlertObject alert : VehiclesDBHelper.getInstance(context).returnAlertsArrayList())
            alerts.add(alert.getAlarmName() + " " + alert.getRegNo());
        return alerts;
    }

    private static TextView badge(MainMapActivity main) {
        return main.findViewById(R.id.alert_count_text_view);
    }

    @Test
    public void pushIsNotifiedStoredCountedAndOpensTheAlertOnTheMap() throws Exception {
        MainMapActivity main = login("jane", "jane123");
        Robolectric.buildService(BluetraxFirebaseMessagingService.class,
                push("Speeding", "SPEEDING", "KDA 101A", "12/17/2026 08:30:00", 36.9105, -1.2502)).create().startCommand(0, 1);

        // The alert is found by its title among all posted notifications; exactly two must be
        // posted in total.
        Notification alert = null;
        for (Notification n : posted())
            if ("Speeding - KDA 101A".equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)))) alert = n;
        assertTrue(alert != null && posted().size() == 2);
        assertEquals(List.of("SPEEDING KDA 101A"), storedAlerts(main));
        // The badge updates on the main screen asynchronously, so it is polled rather than read
        // once.
        waitFor(() -> badge(main).getVisibility() == View.VISIBLE && "1".equals(badge(main).getText().toString()));

        // The notification's pending intent is unwrapped to the intent it saved, and then launched
        // directly as the activity.
        Intent opens = shadowOf(alert.contentIntent).getSavedIntent();
        assertEquals(ZoomToAlertActivity.class.getName(), opens.getComponent().getClassName());
        ZoomToAlertActivity zoom = Robolectric.buildActivity(ZoomToAlertActivity.class, opens).setup().get();
        GoogleMap map = map(zoom, R.id.zoom_to_alert_map_container_fragment);
        waitFor(() -> !map.getMarkers().isEmpty());
        assertEquals("SPEEDING - KDA 101A", map.getMarkers().get(0).getTitle());
        assertEquals(new LatLng(-1.2502, 36.9105), map.getMarkers().get(0).getPosition());
    }

    @Test
    public void mutedPushIsStoredWithoutANotification() throws Exception {
        MainMapActivity main = login("jane", "jane123");
        SettingsContainerActivity settings = fromDrawer(main, R.id.settings, SettingsContainerActivity.class);
        // The test treats the second button of the first settings row as muting alerts; the push
        // that follows must then be stored while nothing is posted.
        View row = ((RecyclerView) settings.findViewById(R.id.recycler_view_settings_container_activity)).getChildAt(0);
        row.findViewById(R.id.second_settings_button_settings_list_item).performClick();
        Robolectric.buildService(BluetraxFirebaseMessagingService.class,
                push("Panic", "PANIC", "KDB 202B", "12/17/2026 09:00:00", 37.07, -1.04)).create().startCommand(0, 1);
        assertTrue(posted().isEmpty());
        assertEquals(List.of("PANIC KDB 202B"), storedAlerts(main));
    }

    @Test
    public void aDismissedAlertDoesNotComeBackWithTheNextPush() throws Exception {
        MainMapActivity main = login("jane", "jane123");
        ServiceController<BluetraxFirebaseMessagingService> service = Robolectric.buildService(BluetraxFirebaseMessagingService.class,
                push("Speeding", "SPEEDING", "KDA 101A", "12/17/2026 08:30:00", 36.91, -1.25)).create().startCommand(0, 1);

        ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.alerts_menu_item);
        View[] card = new View[1];
        // The alert card appears only once the alerts tab has loaded, so the lookup is retried,
        // and the view it finds is kept in a one-element array the lambda can write.
        waitFor(() -> (card[0] = main.findViewById(R.id.alert_read_card)) != null);
        card[0].performClick();
        AlertDialog dismiss = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // Confirming the dialog dismisses the alert; idling the main looper lets the deletion
        // finish before the database is read.
        dismiss.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(storedAlerts(main).isEmpty());

        // The same service instance receives a second start, with start id 2; only the new alert
        // may be stored, and the badge shows 1, not 2.
        service.withIntent(push("Panic", "PANIC", "KDB 202B", "12/17/2026 09:00:00", 37.07, -1.04)).startCommand(0, 2);
        assertEquals(List.of("PANIC KDB 202B"), storedAlerts(main));
        waitFor(() -> "1".equals(badge(main).getText().toString()));
    }

    @Test
    public void newTokenIsSentForTheStoredUser() throws Exception {
        login("jane", "jane123");
        // The nanosecond suffix makes the token unique for each run, so a token left in the store
        // by an earlier run cannot match.
        String token = "rotated-" + System.nanoTime();
        Robolectric.buildService(BluetraxFirebaseMessagingService.class,
                new Intent(FirebaseMessagingService.ACTION_NEW_TOKEN)
                        .setClass(RuntimeEnvironment.getApplication(), BluetraxFirebaseMessagingService.class)
                        .putExtra(FirebaseMessagingService.EXTRA_TOKEN, token)).create().startCommand(0, 1);
        // The static token is checked right after the start command, with no wait in between.
        assertEquals(token, LoginActivity.deviceToken);
        waitFor(() -> {
            try {
                // The store entry must carry the user and client ids expected for the logged-in
                // user; a missing token returns false, so polling continues.
                JSONArray tokens = store().getJSONArray("tokens");
                for (int i = 0; i < tokens.length(); i++)
                    if (tokens.getJSONObject(i).getString("token").equals(token))
                        return tokens.getJSONObject(i).getInt("user_id") == 501 && tokens.getJSONObject(i).getInt("client_id") == 1445;
                return false;
            } catch (Exception e) {
                // Checked JSON exceptions are wrapped because the condition lambda cannot throw
                // them.
                throw new RuntimeException(e);
            }
        });
    }
}
