/*
 * Robolectric tests for the notification settings screen, reached from Settings in the drawer and
 * then its first row. The tests turn alert types on by flipping the switch in the row that shows
 * the type's name. They can also pick vehicles in SpecifyVehiclesWithAlertsActivity, and then
 * press Apply. The saved result is read back as user 501's subscription in the back end's store.
 * Both the @After hook and the seeding step post directly to the same subscribe endpoint the app
 * saves to. This way every test starts from a known subscription.
 */
package com.example.bluetraxappandroid;

import static com.example.bluetraxappandroid.AdminFlows.fromDrawer;
import static com.example.bluetraxappandroid.AdminFlows.http;
import static com.example.bluetraxappandroid.AdminFlows.login;
import static com.example.bluetraxappandroid.AdminFlows.next;
import static com.example.bluetraxappandroid.AdminFlows.shown;
import static com.example.bluetraxappandroid.AdminFlows.store;
import static com.example.bluetraxappandroid.AdminFlows.tap;
import static com.example.bluetraxappandroid.AdminFlows.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** Which alert types notify me, and for which vehicles. */
@RunWith(RobolectricTestRunner.class)
public class AlertSettingsTest {
    /**
     * Posting here directly both seeds and clears a user's chosen alert ids and units.
     */
    private static final String SUBSCRIBE = "https://settings.fleet-tracker.example/api/MobileAlerts/AddUserMobileAlert";

    /**
     * Runs after every test and saves an empty subscription, so switches turned on by one test are
     * not already on when the next test starts.
     */
    @After
    public void unsubscribe() throws Exception {
        http("POST", SUBSCRIBE, "{\"client_id\":1445,\"user_id\":501,\"alert_ids\":[],\"units\":[]}");
    }

    /** Settings from the drawer, then its "Notification Settings" row. */
    private static AlertSettingsContainerActivity notificationSettings(MainMapActivity main) throws InterruptedException {
        // Child 0 of the settings list is the row that leads to notification settings.
        SettingsContainerActivity settings = fromDrawer(main, R.id.settings, SettingsContainerActivity.class);
        RecyclerView rows = settings.findViewById(R.id.recycler_view_settings_container_activity);
        rows.getChildAt(0).findViewById(R.id.go_to_setting_page_settings_list_item).performClick();
        return next(settings, AlertSettingsContainerActivity.class);
    }

    /**
     * Searches only the row views the RecyclerView has attached, so an alert type whose row is
     * outside the laid-out area fails as not shown.
     */
    private static View alertRow(Activity alerts, String name) {
        RecyclerView rows = alerts.findViewById(R.id.recyclerView);
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            if (((TextView) row.findViewById(R.id.alert_name_alert_settings_card)).getText().toString().equals(name)) return row;
        }
        throw new AssertionError(name + " not shown");
    }

    private static Switch notifySwitch(Activity alerts, String name) {
        return alertRow(alerts, name).findViewById(R.id.enable_disable_alert_notification_alerts_setting_list_card);
    }

    /**
     * Returns the first subscription stored for the user id and fails the test when there is none.
     */
    private static JSONObject subscription(int userId) throws Exception {
        JSONArray subscriptions = store().getJSONArray("subscriptions");
        for (int i = 0; i < subscriptions.length(); i++)
            if (subscriptions.getJSONObject(i).getInt("user_id") == userId) return subscriptions.getJSONObject(i);
        throw new AssertionError("no subscription");
    }

    /**
     * Apply counts as done once the success toast appears; waitFor keeps the looper running until
     * it does.
     */
    private static void apply(Activity alerts) throws InterruptedException {
        alerts.findViewById(R.id.apply_alert_settings_button_alert_settings_container_activity).performClick();
        waitFor(() -> "Settings applied successfully".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void chosenAlertTypesAndVehiclesAreSavedAndShownAgain() throws Exception {
        MainMapActivity main = login("jane", "jane123");
        AlertSettingsContainerActivity alerts = notificationSettings(main);
        // SPEEDING starts off because the @After hook leaves an empty subscription.
        assertTrue(!notifySwitch(alerts, "SPEEDING").isChecked());
        notifySwitch(alerts, "SPEEDING").setChecked(true);

        alertRow(alerts, "SPEEDING").findViewById(R.id.specify_vehicles_alert_settings_list_card).performClick();
        SpecifyVehiclesWithAlertsActivity vehicles = next(alerts, SpecifyVehiclesWithAlertsActivity.class);
        ListView enabled = vehicles.findViewById(R.id.vehicles_with_alarms_enabled_list_view);
        ListView disabled = vehicles.findViewById(R.id.vehicles_with_alarms_disabled_list_view);
        assertTrue(shown(enabled).isEmpty());
        // Taps select two vehicles in the disabled list, and the enable button moves both into the
        // enabled list.
        tap(disabled, "KDA 101A");
        tap(disabled, "KDC 303C");
        vehicles.findViewById(R.id.enable_alerts_for_vehicle_button_specify_vehicles_with_alerts_activity).performClick();
        assertEquals(Arrays.asList("KDA 101A", "KDC 303C"), shown(enabled));
        vehicles.findViewById(R.id.set_vehicles_button_specify_vehicles_with_alerts_activity).performClick();
        // Setting the vehicles closes the picker and returns to the alert screen.
        assertTrue(vehicles.isFinishing());

        apply(alerts);
        JSONObject saved = subscription(501);
        // The one switch turned on is saved as alert id 1, and the two registrations as units
        // U1001 and U1003.
        assertEquals("[1]", saved.getJSONArray("alert_ids").toString());
        assertEquals("[\"U1001\",\"U1003\"]", saved.getJSONArray("units").toString());

        // Opening the screen again shows what was saved, not what was left in memory.
        AlertSettingsContainerActivity reopened = notificationSettings(main);
        assertTrue(notifySwitch(reopened, "SPEEDING").isChecked());
        assertTrue(!notifySwitch(reopened, "PANIC").isChecked());
        alertRow(reopened, "SPEEDING").findViewById(R.id.specify_vehicles_alert_settings_list_card).performClick();
        SpecifyVehiclesWithAlertsActivity vehiclesAgain = next(reopened, SpecifyVehiclesWithAlertsActivity.class);
        assertEquals(Arrays.asList("KDA 101A", "KDC 303C"),
                shown(vehiclesAgain.findViewById(R.id.vehicles_with_alarms_enabled_list_view)));
    }

    @Test
    public void alertsOnRowsNotScrolledIntoViewStaySubscribed() throws Exception {
        // Alert 6 for U1002 is saved before login, so the screen opens with an existing
        // subscription.
        http("POST", SUBSCRIBE, "{\"client_id\":1445,\"user_id\":501,\"alert_ids\":[6],\"units\":[\"U1002\"]}");
        MainMapActivity main = login("jane", "jane123");
        AlertSettingsContainerActivity alerts = notificationSettings(main);
        RecyclerView rows = alerts.findViewById(R.id.recyclerView);
        // There are more alert types than row views, so at least one type has no view on screen.
        assertTrue(rows.getChildCount() < rows.getAdapter().getItemCount());
        notifySwitch(alerts, "SPEEDING").setChecked(true);
        apply(alerts);
        JSONObject saved = subscription(501);
        // Alert 6 stays saved next to the new id 1 even though its row may have no view, and the
        // unit list is unchanged.
        assertEquals("[1,6]", saved.getJSONArray("alert_ids").toString());
        assertEquals("[\"U1002\"]", saved.getJSONArray("units").toString());
    }
}
