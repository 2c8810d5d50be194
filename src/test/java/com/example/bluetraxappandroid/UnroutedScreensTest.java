/*
 * Starts screens and work that no other screen opens, the way the platform would, and checks what
 * each one writes to the back end store or keeps on the device. The first test runs the settings
 * row's nested task by reflection to reach the vehicle list, then saves a speed threshold for KDA
 * 101A and reads it back from the store. The second test seeds saved credentials and an
 * ANDROID_ID, registers the phone, and then turns tracking on in a screen that must show the
 * setting again when it is opened afresh. The third test runs BackgroundLocationWorker through a
 * WorkManager set up with its own executors. found searches the store's lists for these checks.
 */
package com.example.bluetraxappandroid;

import static com.example.bluetraxappandroid.AdminFlows.fromDrawer;
import static com.example.bluetraxappandroid.AdminFlows.login;
import static com.example.bluetraxappandroid.AdminFlows.next;
import static com.example.bluetraxappandroid.AdminFlows.store;
import static com.example.bluetraxappandroid.AdminFlows.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.work.Configuration;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.google.android.material.textfield.TextInputLayout;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executors;

/**
 * Screens nothing in the app starts, started as the platform would, with the stored
 * state and data they read.
 */
@RunWith(RobolectricTestRunner.class)
public class UnroutedScreensTest {

    /**
     * Scans the named list of the store and returns the first item whose key equals the value, or
     * null when none matches. optString gives an empty string for a missing key, so an item
     * without that key never matches a non-empty value.
     */
    private static JSONObject found(String list, String key, String value) throws Exception {
        JSONArray items = store().getJSONArray(list);
        for (int i = 0; i < items.length(); i++)
            if (items.getJSONObject(i).optString(key).equals(value)) return items.getJSONObject(i);
        return null;
    }

    @Test
    @SuppressWarnings("unchecked")
    public void vehicleNotificationThresholdsAreSavedForTheChosenVehicle() throws Exception {
        MainMapActivity main = login("jane", "jane123");
        SettingsContainerActivity settings = fromDrawer(main, R.id.settings, SettingsContainerActivity.class);
        // The settings row's own task fills CustomRecycleAdapterSettings.allVehicleNotificationsArrayList
        // (get_cnf) and then opens the vehicle list; nothing in the app starts it, so the test does.
        RecyclerView.ViewHolder row = ((RecyclerView) settings.findViewById(R.id.recycler_view_settings_container_activity))
                .findViewHolderForAdapterPosition(0);
        // The task is a nested class inside the adapter's ViewHolder, so it is found by its binary
        // name. Because it is an inner class, its constructor takes the enclosing ViewHolder as
        // its first argument, which is why newInstance is passed the settings row.
        Constructor<?> task = Class.forName(CustomRecycleAdapterSettings.class.getName() + "$ViewHolder$AsyncGetVehicleNotificationSettings")
                .getDeclaredConstructors()[0];
        // The constructor is not public, so it has to be made accessible before newInstance can
        // call it.
        task.setAccessible(true);
        ((AsyncTask<String, String, String>) task.newInstance(row)).execute("https://api.fleet-tracker.example/ota_api");

        // The task itself opens the vehicle list, so the test picks that screen up instead of
        // starting it.
        VehicleNotificationsContainerActivity vehicles = next(settings, VehicleNotificationsContainerActivity.class);
        RecyclerView rows = vehicles.findViewById(R.id.recyclerView);
        List<String> plates = new ArrayList<>();
        View kda = null;
        // Only the rows currently laid out are read, which is why the check below uses containsAll
        // instead of an exact list.
        for (int i = 0; i < rows.getChildCount(); i++) {
            String plate = ((TextView) rows.getChildAt(i).findViewById(R.id.reg_no_text_view_vehicle_alert_list_item)).getText().toString();
            plates.add(plate);
            if (plate.equals("KDA 101A")) kda = rows.getChildAt(i);
        }
        assertTrue(plates.containsAll(Arrays.asList("KDA 101A", "KDB 202B", "KDC 303C", "KDD 404D", "KDE 505E")));
        kda.findViewById(R.id.settings_button_vehicle_alert_list_item).performClick();

        VehicleNotificationSettingsActivity thresholds = next(vehicles, VehicleNotificationSettingsActivity.class);
        assertEquals("KDA 101A", ((TextView) thresholds.findViewById(R.id.reg_no_text_view_vehicle_notification_settings_activity)).getText().toString());
        // The speed depends on System.nanoTime, so it changes from run to run, and a value left in
        // the store by an earlier run is unlikely to pass.
        String speed = String.valueOf(60 + System.nanoTime() % 60);
        ((EditText) thresholds.findViewById(R.id.max_speed_edit_text_vehicle_notification_settings_activity)).setText(speed);
        ((CheckBox) thresholds.findViewById(R.id.speeding_checkbox_vehicle_notification_settings_activity)).setChecked(true);
        thresholds.findViewById(R.id.apply_vehicle_settings_button_vehicle_notification_settings_activity).performClick();
        waitFor(() -> "Settings updated successfully".equals(ShadowToast.getTextOfLatestToast()));
        // KDA 101A belongs to unit U1001, as VehicleInformationActivityTest shows, so the saved
        // thresholds are read from that asset's config.
        JSONObject config = found("assets", "unit_id", "U1001").getJSONObject("config");
        assertEquals(speed, config.getString("speed_start"));
        assertTrue(config.getBoolean("enable_speeding"));
    }

    @Test
    public void phoneIsRegisteredAndTrackingIsEnabled() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The registration screen reads its user from these stored preferences; commit() writes
        // them at once, before the screen is built.
        app.getSharedPreferences("SHARED_PREFS", Context.MODE_PRIVATE).edit()
                .putString("USER_NAME", "omar").putString("PASSWORD", "omar123").commit();
        // A fixed ANDROID_ID makes the device number fixed, so the tracker can be found in the
        // store afterwards.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "3f9a2c7e5b1d8a04");

        PhoneTrackingRegistrationActivity registration = Robolectric.buildActivity(PhoneTrackingRegistrationActivity.class).setup().get();
        ((TextInputLayout) registration.findViewById(R.id.phone_number_text_jnput_layout_phone_tracking_registration_activity))
                .getEditText().setText("+255700111222");
        registration.findViewById(R.id.register_button_phone_tracking_registration_activity).performClick();
        waitFor(() -> "Phone registered successfully".equals(ShadowToast.getTextOfLatestToast()));
        // The tracker is found by the device number expected for the ANDROID_ID set above, and
        // must hold the stored user and the phone number typed in.
        JSONObject tracker = found("trackers", "device_number", "83f9a2c7e5b1d8a");
        assertEquals("omar", tracker.getString("uid"));
        assertEquals("+255700111222", tracker.getString("phone_number"));

        PhoneTrackingSettingsActivity tracking = Robolectric.buildActivity(PhoneTrackingSettingsActivity.class).setup().get();
        waitFor(() -> "Trackers retrieved successfully".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(3, ((ListView) tracking.findViewById(R.id.who_can_i_track_list_view_phone_tracking_settings_activity)).getAdapter().getCount());
        Switch enabled = tracking.findViewById(R.id.phone_Tracking_switch_phone_tracking_activity);
        // Tracking starts off, so setting the switch to on is a real change that must be saved.
        assertTrue(!enabled.isChecked());
        enabled.setChecked(true);
        tracking.findViewById(R.id.apply_phone_tracking_settings_phone_tracking_settings_activity).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Running the main looper until it is idle carries out the work the confirmation posted,
        // so the toast can be read straight away without waiting.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Settings Applied Successfully", ShadowToast.getTextOfLatestToast());

        // A fresh screen reads the saved state, so a checked switch shows the setting was kept.
        PhoneTrackingSettingsActivity reopened = Robolectric.buildActivity(PhoneTrackingSettingsActivity.class).setup().get();
        assertTrue(((Switch) reopened.findViewById(R.id.phone_Tracking_switch_phone_tracking_activity)).isChecked());
    }

    @Test
    public void backgroundLocationWorkerSucceedsWhenWorkManagerRunsIt() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // WorkManager is set up before getInstance, so the instance uses these single-thread
        // executors.
        WorkManager.initialize(context, new Configuration.Builder()
                .setExecutor(Executors.newSingleThreadExecutor())
                .setTaskExecutor(Executors.newSingleThreadExecutor()).build());
        WorkManager workManager = WorkManager.getInstance(context);
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(BackgroundLocationWorker.class).build();
        // getResult().get() blocks until the enqueue operation has finished, so the work exists
        // before its state is asked for.
        workManager.enqueue(request).getResult().get();

        // The worker runs on its own executor, so the test polls its state. The future's checked
        // exceptions are wrapped in AssertionError because the lambda cannot throw them.
        waitFor(() -> {
            try {
                return workManager.getWorkInfoById(request.getId()).get().getState() == WorkInfo.State.SUCCEEDED;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }
}
