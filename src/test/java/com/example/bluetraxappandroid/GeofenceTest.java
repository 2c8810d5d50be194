/*
 * Drives the geofence screens from the drawer. Tests create a circle and a polygon on the drawing
 * map and view each saved one, see a polygon with no points refused, delete from the list, and
 * check that list rows keep their own geofence while scrolling. Every name a test creates ends
 * with tag, and the @After step deletes each zone in the store whose name ends with it. The list
 * is held through an ActivityController, so a test can pause it before opening a child screen and
 * resume it after returning. That resume is what makes the list show the new rows.
 */
package com.example.bluetraxappandroid;

import static com.example.bluetraxappandroid.AdminFlows.http;
import static com.example.bluetraxappandroid.AdminFlows.login;
import static com.example.bluetraxappandroid.AdminFlows.map;
import static com.example.bluetraxappandroid.AdminFlows.next;
import static com.example.bluetraxappandroid.AdminFlows.nextController;
import static com.example.bluetraxappandroid.AdminFlows.store;
import static com.example.bluetraxappandroid.AdminFlows.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.navigation.NavigationView;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Geofences listed from the drawer, created as a circle or a polygon, viewed and deleted. */
@RunWith(RobolectricTestRunner.class)
public class GeofenceTest {
    /**
     * Circle centre for the creation test, which later asserts the viewed circle has exactly this
     * centre.
     */
    private static final LatLng DEPOT = new LatLng(-1.3, 36.8);
    /**
     * An instance field, and JUnit builds a new instance for each test method, so each test gets
     * its own nanoTime suffix; the leading space separates it from the readable part of the name.
     */
    private final String tag = " " + System.nanoTime();

    @After
    public void deleteTestGeofences() throws Exception {
        JSONArray zones = store().getJSONArray("zones");
        for (int i = 0; i < zones.length(); i++) {
            // One DELETE per matching zone, built from that zone's client_id and zone_id; zones
            // whose names lack this test's suffix are left alone.
            if (zones.getJSONObject(i).getString("zone_name").endsWith(tag))
                http("DELETE", "https://settings.fleettracker.example/api/Zones/DeleteGeofence?clientId="
                        + zones.getJSONObject(i).getInt("client_id") + "&zoneId=" + zones.getJSONObject(i).getInt("zone_id"), null);
        }
    }

    private static ActivityController<GeofenceContainerActivity> geofencesFromDrawer(MainMapActivity main) throws InterruptedException {
        ((NavigationView) main.findViewById(R.id.nav_drawer_view)).getMenu().performIdentifierAction(R.id.geofences, 0);
        // nextController hands back a controller for the started list, so tests can drive its
        // lifecycle, not just read the activity.
        return nextController(main, GeofenceContainerActivity.class);
    }

    /** The geofence names the list shows, top to bottom. */
    private static List<String> listed(Activity list) {
        List<String> names = new ArrayList<>();
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        // A screen without the RecyclerView yields an empty list rather than failing.
        if (rows == null) return names;
        // Only rows currently laid out as children are read, so with many geofences this is the
        // part on screen, not the whole adapter.
        for (int i = 0; i < rows.getChildCount(); i++)
            names.add(((TextView) rows.getChildAt(i).findViewById(R.id.geofence_name_geofence_list_item)).getText().toString());
        return names;
    }

    private static View row(Activity list, String name) {
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            if (((TextView) row.findViewById(R.id.geofence_name_geofence_list_item)).getText().toString().equals(name)) return row;
        }
        // Throws with the missing name instead of returning null, so the failure names the row
        // rather than surfacing later as a NullPointerException.
        throw new AssertionError(name + " not listed");
    }

    private static AlertDialog dialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Idling after the click settles what the button's listener posted before the caller looks
        // at the next dialog.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void pickFirst(Activity a, int id) {
        a.findViewById(id).performClick();
        // Takes the first option of the dialog the field opens; the tests do not depend on which
        // option that is.
        shadowOf(dialog()).clickOnItem(0);
    }

    /** Continue, then the form: name, violation, trigger, e-mail; Create. */
    private static void continueAndSubmit(CreateGeofenceActivity create, String name) throws InterruptedException {
        create.findViewById(R.id.continue_button).performClick();
        // The form is filled only after Continue's progress view is gone.
        waitFor(() -> create.findViewById(R.id.progress_dialog_create_geofences_activity).getVisibility() == View.GONE);
        ((EditText) create.findViewById(R.id.name)).setText(name);
        pickFirst(create, R.id.zone_violation_textview_create_geofences_activity);
        pickFirst(create, R.id.zone_action_trigger_textview_create_geofences_activity);
        ((CheckBox) create.findViewById(R.id.email_checkbox_create_geofence_activity)).setChecked(true);
        ((EditText) create.findViewById(R.id.email)).setText("fleet@example.com");
        create.findViewById(R.id.create_geofence_button).performClick();
    }

    /** The form submitted, then Ok on the confirmation. */
    private static void continueAndCreate(CreateGeofenceActivity create, String name) throws InterruptedException {
        continueAndSubmit(create, name);
        // dialog() is checked for null first, since no AlertDialog may have been shown yet while
        // the create request runs.
        waitFor(() -> dialog() != null && "Geofence created.".equals(String.valueOf(shadowOf(dialog()).getTitle())));
        press(dialog(), AlertDialog.BUTTON_POSITIVE);
        // Ok on the confirmation must close the create screen.
        assertTrue(create.isFinishing());
    }

    private static CreateGeofenceActivity newGeofence(ActivityController<GeofenceContainerActivity> list) throws InterruptedException {
        list.get().findViewById(R.id.add_new_geofence_fab_geofences_container_activity).performClick();
        // Pausing the list after the FAB click lets the caller's later resume() run the list's
        // onResume, as returning from the create screen would.
        list.pause();
        return next(list.get(), CreateGeofenceActivity.class);
    }

    private static ViewGeofencesActivity view(ActivityController<GeofenceContainerActivity> list, String name) throws InterruptedException {
        // The view button is found inside the row that shows the name, so the click is tied to
        // that geofence.
        row(list.get(), name).findViewById(R.id.view_geofence_button_geofence_list_item).performClick();
        return next(list.get(), ViewGeofencesActivity.class);
    }

    @Test
    public void circleAndPolygonAreCreatedListedAndShownAsDrawn() throws Exception {
        MainMapActivity main = login("jane", "jane123");
        ActivityController<GeofenceContainerActivity> list = geofencesFromDrawer(main);

        CreateGeofenceActivity circleScreen = newGeofence(list);
        GoogleMap drawing = map(circleScreen, R.id.create_geofence_map_container_fragment);
        // The drawing map starts with one circle; waiting for it means the map is ready before the
        // camera moves.
        waitFor(() -> drawing.getCircles().size() == 1);
        drawing.moveCamera(CameraUpdateFactory.newLatLngZoom(DEPOT, 15f));
        ((SeekBar) circleScreen.findViewById(R.id.create_geofence_circle_seek_progress)).setProgress(250);
        // Moving the camera to DEPOT must recentre the circle; the wait confirms the centre
        // followed before the circle is captured for comparison.
        waitFor(() -> drawing.getCircles().get(0).getCenter().equals(DEPOT));
        Circle drawn = drawing.getCircles().get(0);
        // The radius label shows the seek bar's progress as it is: progress 250 reads "250".
        assertEquals("250", ((TextView) circleScreen.findViewById(R.id.circle_radius_textview_create_geofence_activity)).getText().toString());
        continueAndCreate(circleScreen, "Depot" + tag);
        list.resume();
        // equals, not contains, also checks that no other row is listed.
        waitFor(() -> listed(list.get()).equals(Arrays.asList("Depot" + tag)));

        ViewGeofencesActivity circleView = view(list, "Depot" + tag);
        GoogleMap shown = map(circleView, R.id.view_geofences_map_container_fragment);
        waitFor(() -> shown.getCircles().size() == 1);
        assertEquals("Depot" + tag, ((TextView) circleView.findViewById(R.id.geofence_name_textview_view_geofences_activity)).getText().toString());
        assertEquals(DEPOT, shown.getCircles().get(0).getCenter());
        assertEquals(drawn.getRadius(), shown.getCircles().get(0).getRadius(), 0.001);
        // The viewed radius must match both the drawn circle and 250 metres, so a change on either
        // side is caught.
        assertEquals(250, shown.getCircles().get(0).getRadius(), 0.001);

        CreateGeofenceActivity polygonScreen = newGeofence(list);
        GoogleMap polygonDrawing = map(polygonScreen, R.id.create_geofence_map_container_fragment);
        waitFor(() -> polygonDrawing.getCircles().size() == 1);
        ((Switch) polygonScreen.findViewById(R.id.switch_circle_polygon_geofences)).setChecked(true);
        List<LatLng> corners = Arrays.asList(new LatLng(-1.28, 36.81), new LatLng(-1.29, 36.83), new LatLng(-1.31, 36.82));
        for (LatLng corner : corners) polygonDrawing.performMapLongClick(corner);
        assertEquals(corners, polygonDrawing.getPolygons().get(0).getPoints());
        assertTrue(polygonDrawing.getCircles().isEmpty());
        continueAndCreate(polygonScreen, "Yard" + tag);
        list.resume();
        waitFor(() -> listed(list.get()).equals(Arrays.asList("Depot" + tag, "Yard" + tag)));

        ViewGeofencesActivity polygonView = view(list, "Yard" + tag);
        GoogleMap polygonShown = map(polygonView, R.id.view_geofences_map_container_fragment);
        waitFor(() -> polygonShown.getPolygons().size() == 1);
        // subList(0, 3) compares the three drawn corners and allows the shown polygon to hold
        // further points after them.
        assertEquals(corners, polygonShown.getPolygons().get(0).getPoints().subList(0, 3));
        assertTrue(polygonShown.getCircles().isEmpty());

        // Each return reloaded the list in place, so back leaves it.
        list.get().getOnBackPressedDispatcher().onBackPressed();
        assertTrue(list.get().isFinishing());
    }

    @Test
    public void aPolygonWithoutPointsIsNotSent() throws Exception {
        MainMapActivity main = login("jane", "jane123");
        CreateGeofenceActivity screen = newGeofence(geofencesFromDrawer(main));
        GoogleMap drawing = map(screen, R.id.create_geofence_map_container_fragment);
        waitFor(() -> drawing.getCircles().size() == 1);
        ((Switch) screen.findViewById(R.id.switch_circle_polygon_geofences)).setChecked(true);
        // With polygon mode on and no long clicks, submitting is refused with the fill-in toast
        // and the screen stays open, so no create dialog follows.
        continueAndSubmit(screen, "Empty" + tag);
        assertEquals("Please fill in all fields", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void deletedGeofenceIsNoLongerListed() throws Exception {
        for (String name : new String[]{"Gate" + tag, "Workshop" + tag}) {
            // Zones are posted directly to the settings API, so the list has rows to delete
            // without going through the create screen.
            http("POST", "https://settings.fleet-tracker.example/api/Zones/AddGeoZone", "{\"zone_name\":\"" + name
                    + "\",\"zone_type\":1,\"client_id\":1445,\"user_id\":501,\"buffer_size\":100,"
                    + "\"the_geom\":{\"type\":\"Point\",\"pointcoordinates\":[36.8,-1.3]}}");
        }
        MainMapActivity main = login("jane", "jane123");
        ActivityController<GeofenceContainerActivity> list = geofencesFromDrawer(main);
        waitFor(() -> listed(list.get()).containsAll(Arrays.asList("Gate" + tag, "Workshop" + tag)));

        row(list.get(), "Gate" + tag).findViewById(R.id.delete_geofence_button_geofence_list_item).performClick();
        // Delete first asks for confirmation naming the geofence; after its Ok, a second dialog
        // reports the deletion and its Ok closes the list.
        assertEquals("Are you sure you would like to delete Gate" + tag + "?", String.valueOf(shadowOf(dialog()).getMessage()));
        press(dialog(), AlertDialog.BUTTON_POSITIVE);
        waitFor(() -> "Geofence deleted.".equals(String.valueOf(shadowOf(dialog()).getTitle())));
        press(dialog(), AlertDialog.BUTTON_POSITIVE);
        assertTrue(list.get().isFinishing());

        ActivityController<GeofenceContainerActivity> reopened = geofencesFromDrawer(main);
        // Waiting for the surviving zone first shows the reopened list has loaded, so the absence
        // check that follows is meaningful.
        waitFor(() -> listed(reopened.get()).contains("Workshop" + tag));
        assertFalse(listed(reopened.get()).contains("Gate" + tag));
        // The store check shows the deletion reached the server, not just the screen.
        assertFalse(store().getJSONArray("zones").toString().contains("Gate" + tag));
    }

    @Test
    public void eachRowKeepsItsOwnGeofenceWhileTheListScrolls() throws Exception {
        // Fourteen zones, Z0 to Z13, make a list long enough to scroll.
        for (int i = 0; i < 14; i++) {
            http("POST", "https://settings.fleet-tracker.example/api/Zones/AddGeoZone", "{\"zone_name\":\"Z" + i + tag
                    + "\",\"zone_type\":1,\"client_id\":3001,\"user_id\":502,\"buffer_size\":100,"
                    + "\"the_geom\":{\"type\":\"Point\",\"pointcoordinates\":[36.8,-3.4]}}");
        }
        MainMapActivity main = login("omar", "omar123");
        GeofenceContainerActivity list = geofencesFromDrawer(main).get();
        waitFor(() -> listed(list).contains("Z0" + tag));
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        int[] scrolls = {300, 300, -200, -500, 150};
        // Steps 0 to 4 scroll by the offsets in scrolls: down 300 twice, up 200 and 500, then down
        // 150. The extra step 5 jumps to position 13, the last zone.
        for (int step = 0; step <= scrolls.length; step++) {
            if (step < scrolls.length) rows.scrollBy(0, scrolls[step]);
            else rows.scrollToPosition(13);
            shadowOf(Looper.getMainLooper()).idle();
            for (int i = 0; i < rows.getChildCount(); i++) {
                View row = rows.getChildAt(i);
                int position = rows.getChildAdapterPosition(row);
                row.findViewById(R.id.view_geofence_button_geofence_list_item).performClick();
                // getNextStartedActivity consumes the intent, so each row's click is checked on
                // its own.
                Intent viewing = shadowOf(list).getNextStartedActivity();
                ArrayList<GeofenceObject> geofences = viewing.getParcelableArrayListExtra("GEOFENCE_OBJECTS_LIST");
                // The intent must carry the row's adapter position, and its list's entry at that
                // position must have the name the row shows; a recycled view bound to a stale
                // position fails here.
                assertEquals(position, viewing.getIntExtra("PASSED_GEOFENCE_POSITION", -1));
                assertEquals(geofences.get(position).getZoneName(),
                        ((TextView) row.findViewById(R.id.geofence_name_geofence_list_item)).getText().toString());
            }
        }
    }
}
