package com.example.bluetraxappandroid;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.material.navigation.NavigationView;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Steps the admin-screen tests share: waiting, logging in, the drawer, the map stand-in, the back end. */
final class AdminFlows {
    private AdminFlows() {
    }

    /** Runs the main looper (its clock moving on) until the condition holds, or fails after 15 s. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            Thread.sleep(20);
        }
    }

    /** The activity the given one started next, built and set up as the platform would. */
    static <T extends Activity> T next(Activity from, Class<T> expected) throws InterruptedException {
        return nextController(from, expected).get();
    }

    static <T extends Activity> ActivityController<T> nextController(Activity from, Class<T> expected) throws InterruptedException {
        Intent[] intent = new Intent[1];
        // Implicit intents on the way (the permission request) are passed over.
        waitFor(() -> (intent[0] = shadowOf(from).getNextStartedActivity()) != null && intent[0].getComponent() != null);
        if (!intent[0].getComponent().getClassName().equals(expected.getName()))
            throw new AssertionError("started " + intent[0].getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent[0]).setup();
    }

    /**
     * Logs in through the login form and returns the main map it opens. The local database helper
     * is a singleton that outlives a test in this JVM, so its tables are emptied first, as on a
     * fresh install.
     */
    static MainMapActivity login(String user, String password) throws InterruptedException {
        VehiclesDBHelper.getInstance(RuntimeEnvironment.getApplication()).deleteAllVehicles();
        VehiclesDBHelper.getInstance(RuntimeEnvironment.getApplication()).deleteAllAlerts();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.username)).setText(user);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.email_sign_in_button).performClick();
        return next(login, MainMapActivity.class);
    }

    /** Taps a drawer entry of the main map and returns the screen it opens. */
    static <T extends Activity> T fromDrawer(MainMapActivity main, int itemId, Class<T> expected) throws InterruptedException {
        NavigationView drawer = main.findViewById(R.id.nav_drawer_view);
        drawer.getMenu().performIdentifierAction(itemId, 0);
        return next(main, expected);
    }

    /** The map stand-in behind a SupportMapFragment, once the app's own callback has had it. */
    static GoogleMap map(Fragment fragment) throws InterruptedException {
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) fragment).getMapAsync(m -> map[0] = m);
        waitFor(() -> map[0] != null);
        return map[0];
    }

    static GoogleMap map(FragmentActivity activity, int fragmentId) throws InterruptedException {
        return map(activity.getSupportFragmentManager().findFragmentById(fragmentId));
    }

    /** A call straight to the stand-in back end (test set-up and what it stored). */
    static String http(String method, String url, String body) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setRequestMethod(method);
        if (body != null) {
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Everything the back end holds. */
    static JSONObject store() throws Exception {
        return new JSONObject(http("GET", "http://api.fleet-tracker.example/__store", null));
    }

    /** The items a list view shows, as text. */
    static List<String> shown(ListView list) {
        List<String> items = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) items.add(String.valueOf(list.getAdapter().getItem(i)));
        return items;
    }

    /** A tap on the row of a list view that shows this item. */
    static void tap(ListView list, String item) {
        int position = shown(list).indexOf(item);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }
}
