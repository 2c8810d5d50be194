package com.example.bluetraxappandroid;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Shared steps of the main screens' tests: log in through the login form, open the main screen, wait, read the map and the back end. */
final class MainScreens {

    private MainScreens() {
    }

    /** The app's statics outlive a test; a new run starts as a fresh process would. */
    static void freshProcess() throws Exception {
        Field db = VehiclesDBHelper.class.getDeclaredField("sInstance");
        db.setAccessible(true);
        db.set(null, null);
        LoginActivity.vehicleObjectArrayList = null;
        MainMapActivity.alertCount = 0;
    }

    /** Runs the main looper (and its clock, slowly) until the condition holds; background threads keep running. */
    static void waitUntil(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(40);
        }
    }

    static void tick(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    static ActivityController<LoginActivity> loginScreen() {
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        tick(3); // the logo animation, after which the form shows
        return controller;
    }

    static void submit(LoginActivity login, String user, String password) {
        ((EditText) login.findViewById(R.id.username)).setText(user);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.email_sign_in_button).performClick();
    }

    /** Logs in through the form and returns the intent that opens the main screen. */
    static Intent logIn(String user, String password) throws InterruptedException {
        LoginActivity login = loginScreen().get();
        submit(login, user, password);
        waitUntil("the main screen to be started", () -> shadowOf(login).peekNextStartedActivity() != null);
        return shadowOf(login).getNextStartedActivity();
    }

    /** Logs in and opens the main screen with the intent the login screen gave, once its vehicles are on the map. */
    static ActivityController<MainMapActivity> openMain(String user, String password) throws InterruptedException {
        ActivityController<MainMapActivity> controller = Robolectric.buildActivity(MainMapActivity.class, logIn(user, password)).setup();
        waitUntil("vehicles on the map", () -> map(controller.get()) != null && !map(controller.get()).getMarkers().isEmpty());
        while (shadowOf(controller.get()).getNextStartedActivity() != null) {
            // the notification permission request made at start
        }
        return controller;
    }

    static GoogleMap map(MainMapActivity activity) {
        SupportMapFragment fragment = (SupportMapFragment) activity.getSupportFragmentManager().findFragmentByTag("MAP_FRAG");
        GoogleMap[] map = new GoogleMap[1];
        if (fragment != null) {
            fragment.getMapAsync(googleMap -> map[0] = googleMap);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return map[0];
    }

    static Marker marker(GoogleMap map, String regNo) {
        for (Marker marker : map.getMarkers()) {
            if (marker.getIcon() != null && marker.getIcon().getResourceId() != 0 && marker.getTitle() != null && marker.getTitle().startsWith(regNo + " - ")) {
                return marker;
            }
        }
        return null;
    }

    /** Taps the vehicle's own marker, or the cluster holding it and then its row in the cluster list. */
    static void tapVehicle(MainMapActivity activity, String regNo) {
        GoogleMap map = map(activity);
        Marker own = marker(map, regNo);
        if (own != null) {
            map.performMarkerClick(own);
            shadowOf(Looper.getMainLooper()).idle();
            return;
        }
        for (Marker marker : map.getMarkers()) {
            if (marker.getIcon() != null && marker.getIcon().getResourceId() == 0) {
                map.performMarkerClick(marker);
                shadowOf(Looper.getMainLooper()).idle();
                ListView list = activity.findViewById(R.id.cluster_items_list);
                for (int i = 0; i < list.getAdapter().getCount(); i++) {
                    if (((VehicleClusterObject) list.getAdapter().getItem(i)).getTitle().equals(regNo)) {
                        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                        shadowOf(Looper.getMainLooper()).idle();
                        return;
                    }
                }
            }
        }
        throw new AssertionError(regNo + " is not on the map");
    }

    /** Registration numbers on the map: lone markers, and the rows of each cluster's list. */
    static List<String> vehiclesOnMap(MainMapActivity activity) {
        GoogleMap map = map(activity);
        List<String> regNos = new ArrayList<>();
        for (Marker marker : map.getMarkers()) {
            if (marker.getIcon() != null && marker.getIcon().getResourceId() != 0) {
                regNos.add(marker.getTitle().split(" - ")[0]);
            } else if (!"My Location".equals(marker.getTitle())) {
                map.performMarkerClick(marker);
                shadowOf(Looper.getMainLooper()).idle();
                ListView list = activity.findViewById(R.id.cluster_items_list);
                for (int i = 0; i < list.getAdapter().getCount(); i++) {
                    regNos.add(((VehicleClusterObject) list.getAdapter().getItem(i)).getTitle());
                }
                activity.findViewById(R.id.dummy_layout_cluster_popup).performClick();
            }
        }
        return regNos;
    }

    /** Lets the countdown reach the next fetch of the latest positions, waits for the answer, then for the redraw. */
    static void refreshCycle(int refreshRateSeconds) throws InterruptedException {
        for (int i = 0; i <= refreshRateSeconds + 5 && !MainMapActivity.executingAsyncLatestPos; i++) {
            tick(1);
        }
        if (!MainMapActivity.executingAsyncLatestPos) {
            throw new AssertionError("no fetch of the latest positions started");
        }
        waitUntil("the latest positions", () -> !MainMapActivity.executingAsyncLatestPos);
        tick(refreshRateSeconds + 1);
    }

    static JSONObject graphQL(String query, JSONObject variables) throws Exception {
        return new JSONObject(AdminFlows.http("POST", "https://graphql.fleet-tracker.example/graphql/",
                new JSONObject().put("query", query).put("variables", variables).toString()));
    }
}
