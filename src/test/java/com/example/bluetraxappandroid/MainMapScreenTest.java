/*
 * Robolectric tests of MainMapActivity after a login through openMain. They use MainScreens
 * helpers to reach the GoogleMap, find markers by registration, advance time with tick and
 * refreshCycle, and poll with waitUntil. Several tests write positions straight into the local
 * vehicles table so that a marker drawn from the table can be told apart from one drawn from the
 * back end's answer. tokenState reads the back end's token list through AdminFlows.store() to see
 * whether logout deactivated the messaging token. Static fields of MainMapActivity (mapStyle,
 * needImmediateRefresh, executingAsyncLatestPos) are read or set directly, which is why each test
 * begins with freshProcess.
 */
package com.example.bluetraxappandroid;

import static com.example.bluetraxappandroid.AdminFlows.tap;
import static com.example.bluetraxappandroid.MainScreens.freshProcess;
import static com.example.bluetraxappandroid.MainScreens.graphQL;
import static com.example.bluetraxappandroid.MainScreens.map;
import static com.example.bluetraxappandroid.MainScreens.marker;
import static com.example.bluetraxappandroid.MainScreens.openMain;
import static com.example.bluetraxappandroid.MainScreens.refreshCycle;
import static com.example.bluetraxappandroid.MainScreens.tapVehicle;
import static com.example.bluetraxappandroid.MainScreens.tick;
import static com.example.bluetraxappandroid.MainScreens.vehiclesOnMap;
import static com.example.bluetraxappandroid.MainScreens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The main map screen, its details panel and drawer, from a login against the stand-in back end. */
@RunWith(RobolectricTestRunner.class)
public class MainMapScreenTest {

    /**
     * Kept in alphabetical order because the first test sorts the shown plates before comparing
     * them with this list.
     */
    private static final List<String> JANES_VEHICLES = Arrays.asList("KDA 101A", "KDB 202B", "KDC 303C", "KDD 404D", "KDE 505E");

    @Before
    public void setUp() throws Exception {
        freshProcess();
    }

    /**
     * Writes the position straight into the vehicles table with bound parameters, bypassing the
     * back end. A marker that later shows these values was therefore drawn from the table.
     */
    private static void moveInTable(MainMapActivity activity, String regNo, double lat, double lng) {
        VehiclesDBHelper.getInstance(activity).getWritableDatabase().execSQL(
                "update vehicles set latitudeval = ?, longitudeval = ? where regno = ?", new Object[]{lat, lng, regNo});
    }

    private static String text(MainMapActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** A cluster's marker: the one drawn without an icon resource. */
    private static Marker cluster(MainMapActivity activity) {
        // Vehicle markers use drawable resources, so a cluster is taken to be a marker whose icon
        // resource id is 0. The last such marker is returned, or null if the map has none.
        Marker cluster = null;
        for (Marker marker : map(activity).getMarkers()) {
            if (marker.getIcon().getResourceId() == 0) cluster = marker;
        }
        return cluster;
    }

    @Test
    public void theMapShowsEveryVehicleWithItsStatusIconAndTheCycleRedrawsThemFromTheBackEnd() throws Exception {
        MainMapActivity main = openMain("jane", "jane123").get();
        List<String> shown = vehiclesOnMap(main);
        Collections.sort(shown);
        assertEquals(JANES_VEHICLES, shown);

        GoogleMap map = map(main);
        // Zoom 21 near the fleet separates the markers so each vehicle is drawn alone. tick(1)
        // lets the redraw happen before icons are read.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(-1.3, 36.85), 21f));
        tick(1);
        // Each status maps to its own drawable, so each of these three vehicles shows a different
        // icon.
        assertEquals(R.drawable.truck_icon_ok_on, marker(map, "KDA 101A").getIcon().getResourceId());
        assertEquals(R.drawable.truck_icon_ok_off, marker(map, "KDB 202B").getIcon().getResourceId());
        assertEquals(R.drawable.truck_icon_yellow, marker(map, "KDC 303C").getIcon().getResourceId());

        // A position that the back end no longer has is drawn from the table at the cycle's end,
        // then replaced by the one UserAssetLocations answers.
        moveInTable(main, "KDC 303C", 0.5, 30.5);
        refreshCycle(30);
        LatLng position = marker(map(main), "KDC 303C").getPosition();
        assertEquals(-4.0435, position.latitude, 1e-4);
        assertEquals(39.6682, position.longitude, 1e-4);

        tapVehicle(main, "KDC 303C");
        // tapVehicle opens the details panel; a vehicle without a driver shows "Driver Unknown"
        // there too.
        assertEquals("Driver Unknown", text(main, R.id.driver_name_main_map));
    }

    @Test
    public void refreshNowRedrawsOnTheNextTicks() throws Exception {
        MainMapActivity main = openMain("jane", "jane123").get();
        map(main).moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(-1.3, 36.85), 21f));
        tick(1);
        // Two ticks after the table edit, the marker still shows the back end's latitude
        // (-1.0388).
        moveInTable(main, "KDB 202B", 0.5, 30.5);
        tick(2);
        assertEquals(-1.0388, marker(map(main), "KDB 202B").getPosition().latitude, 1e-4);

        // After the refresh button and two more ticks, the marker shows the table's 0.5, so the
        // refresh redraws from the table on the next ticks.
        main.findViewById(R.id.refresh_icon_main_map).performClick();
        tick(2);
        assertEquals(0.5, marker(map(main), "KDB 202B").getPosition().latitude, 1e-6);
    }

    @Test
    public void tappingAVehicleInAClusterOpensItsDetailsPanelWhoseButtonsOpenTheirScreens() throws Exception {
        MainMapActivity main = openMain("jane", "jane123").get();
        Marker cluster = cluster(main);
        assertNotNull("a cluster at the fleet's zoom", cluster);
        // At the zoom that fits the whole fleet, vehicles are clustered; clicking the cluster
        // marker opens the list of its members.
        map(main).performMarkerClick(cluster);
        tick(1);
        assertEquals(View.VISIBLE, main.findViewById(R.id.cluster_listview).getVisibility());
        ListView rows = main.findViewById(R.id.cluster_items_list);
        // The first member is kept so the panel's plate can be checked against its title after it
        // is picked.
        VehicleClusterObject first = (VehicleClusterObject) rows.getAdapter().getItem(0);
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        tick(1);

        assertEquals(View.GONE, main.findViewById(R.id.cluster_listview).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.vehicle_details_main_map).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.vehicle_details_buttons_main_map).getVisibility());
        assertEquals(first.getTitle(), text(main, R.id.plate_main_map));

        // Tapping another vehicle while the panel is open switches the panel to that vehicle.
        tapVehicle(main, "KDA 101A");
        assertEquals("KDA 101A", text(main, R.id.plate_main_map));
        assertEquals("John Kamau", text(main, R.id.driver_name_main_map));
        assertEquals("54", text(main, R.id.speed_reading_main_map));
        assertEquals("Uhuru Highway, Nairobi", text(main, R.id.position_main_map));
        // The fuel level is shown with an "L" suffix, as on the alert cards.
        assertEquals("48L", text(main, R.id.fuel_level_textview_main_map));

        // Buttons and screens are paired by index, and every started screen must receive the
        // panel's registration as REG_NO.
        int[] buttons = {R.id.history_button_main_map, R.id.violations_button_main_map, R.id.trip_summary_button_main_map,
                R.id.information_button_main_map, R.id.extra_details_button_main_map};
        Class<?>[] screens = {PlotHistoryActivity.class, PlotViolationsActivity.class, TripSummaryActivity.class,
                VehicleInformationActivity.class, ActionOptionsActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            main.findViewById(buttons[i]).performClick();
            Intent started = shadowOf(main).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
            assertEquals("KDA 101A", started.getStringExtra("REG_NO"));
        }
        // The loop consumed the earlier intents, so the last button is clicked again to read its
        // UNIT_ID extra as well.
        main.findViewById(R.id.extra_details_button_main_map).performClick();
        assertEquals("U1001", shadowOf(main).getNextStartedActivity().getStringExtra("UNIT_ID"));

        // A tap outside the panel closes it.
        main.findViewById(R.id.dummy_layout_vehicle_details_view).performClick();
        tick(1);
        assertEquals(View.GONE, main.findViewById(R.id.vehicle_details_main_map).getVisibility());
    }

    @Test
    public void searchingARegistrationZoomsToThatVehicleAndOpensItsPanel() throws Exception {
        MainMapActivity main = openMain("jane", "jane123").get();
        SearchView search = main.findViewById(R.id.search_view_main_map);
        // "202" matches exactly one plate, so the popup list holds one row.
        search.setQuery("202", false);
        tick(1);

        assertEquals(View.VISIBLE, main.findViewById(R.id.search_popup_main_map).getVisibility());
        ListView results = main.findViewById(R.id.search_items_list_main_map);
        assertEquals(1, results.getAdapter().getCount());
        results.performItemClick(results.getAdapter().getView(0, null, results), 0, 0);
        tick(1);

        assertEquals(View.GONE, main.findViewById(R.id.search_popup_main_map).getVisibility());
        assertEquals("KDB 202B", text(main, R.id.plate_main_map));
        // Picking a result centres the camera on that vehicle at zoom 18 and hides the popup.
        assertEquals(18f, map(main).getCameraPosition().zoom, 0f);
        assertEquals(-1.0388, map(main).getCameraPosition().target.latitude, 1e-4);

        // A newer stored plate that holds the picked one is not the one opened, and a pick that is
        // no longer stored shows a toast.
        SQLiteDatabase db = VehiclesDBHelper.getInstance(main).getWritableDatabase();
        ContentValues copy = new ContentValues();
        try (Cursor row = db.rawQuery("select * from vehicles where regno = ?", new String[]{"KDB 202B"})) {
            row.moveToFirst();
            DatabaseUtils.cursorRowToContentValues(row, copy);
        }
        copy.remove("_id");
        copy.put("regno", "KDB 202BT");
        db.insert("vehicles", null, copy);
        search.setQuery("202", false);
        tick(1);
        tap(results, "KDB 202B");
        tick(1);
        assertEquals("KDB 202B", text(main, R.id.plate_main_map));

        search.setQuery("202", false);
        tick(1);
        // Both rows are deleted with a LIKE prefix after the results were listed, so the pick
        // finds no stored vehicle and a toast is shown instead.
        db.delete("vehicles", "regno like ?", new String[]{"KDB 202B%"});
        tap(results, "KDB 202B");
        tick(1);
        assertEquals("Unable to zoom to selected vehicle", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theLayerButtonSwitchesMapTypeTrafficTogglesAndADayDeviceGetsTheLightStyle() throws Exception {
        MainMapActivity main = openMain("jane", "jane123").get();
        GoogleMap map = map(main);
        // This colour appears only in the dark style JSON; its absence shows a day device got the
        // light style.
        assertFalse(map.getMapStyle().getJson().contains("#242f3e"));

        // Each tap alternates between the hybrid and normal map types, and the static mapStyle
        // field follows the current type.
        main.findViewById(R.id.main_map_layer_change_button).performClick();
        assertEquals(GoogleMap.MAP_TYPE_HYBRID, map.getMapType());
        assertEquals(GoogleMap.MAP_TYPE_HYBRID, MainMapActivity.mapStyle);
        main.findViewById(R.id.main_map_layer_change_button).performClick();
        assertEquals(GoogleMap.MAP_TYPE_NORMAL, map.getMapType());

        // This user has the traffic button, and each tap toggles the traffic layer on or off.
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_map_traffic_overlay_button).getVisibility());
        main.findViewById(R.id.main_map_traffic_overlay_button).performClick();
        assertTrue(map.isTrafficEnabled());
        main.findViewById(R.id.main_map_traffic_overlay_button).performClick();
        assertFalse(map.isTrafficEnabled());
    }

    @Test
    @Config(qualifiers = "night")
    public void withoutTrafficRightsTheButtonIsHiddenAndANightDeviceGetsTheDarkStyle() throws Exception {
        MainMapActivity main = openMain("omar", "omar123").get();
        assertTrue(map(main).getMapStyle().getJson().contains("#242f3e"));
        assertEquals(View.GONE, main.findViewById(R.id.main_map_traffic_overlay_button).getVisibility());
    }

    @Test
    public void nearMeShowsTheUsersPositionUntilTurnedOff() throws Exception {
        MainMapActivity main = openMain("jane", "jane123").get();
        // Location permissions are granted and only the GPS provider is enabled, with a fix at
        // -1.2, 36.7, all before the button is tapped.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locationManager = (LocationManager) main.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(-1.2);
        here.setLongitude(36.7);
        here.setTime(System.currentTimeMillis());
        shadowOf(locationManager).simulateLocation(here);

        main.findViewById(R.id.main_map_near_me_button).performClick();
        // The user's own marker is found by its title, "My Location".
        Marker me = null;
        for (Marker marker : map(main).getMarkers()) {
            if ("My Location".equals(marker.getTitle())) me = marker;
        }
        assertNotNull(me);
        assertEquals(R.drawable.my_location_icon, me.getIcon().getResourceId());
        // The camera centres on the fix at zoom 15, and the turn-off button appears.
        assertEquals(15f, map(main).getCameraPosition().zoom, 0f);
        assertEquals(-1.2, map(main).getCameraPosition().target.latitude, 1e-6);
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_map_turn_off_near_me_button).getVisibility());

        main.findViewById(R.id.main_map_turn_off_near_me_button).performClick();
        // Turning near-me off removes that marker and shows the near-me button again.
        assertFalse(map(main).getMarkers().contains(me));
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_map_near_me_button).getVisibility());
    }

    @Test
    public void aTappedMarkersInfoWindowShowsItsStatusLocationAgeAndCoordinates() throws Exception {
        MainMapActivity main = openMain("jane", "jane123").get();
        GoogleMap map = map(main);
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(-1.3, 36.85), 21f));
        tick(1);
        tapVehicle(main, "KDA 101A");

        assertEquals(marker(map, "KDA 101A"), map.getInfoWindowMarker());
        LinearLayout window = (LinearLayout) map.getInfoWindowView();
        // The info window title is the plate, " - ", then the status text.
        assertEquals("KDA 101A - IGN ON & MOVING", ((TextView) window.getChildAt(0)).getText().toString());
        // Only the start (location plus an opening parenthesis) and the end (coordinates to four
        // decimals) are checked, because the age in between depends on the clock.
        String snippet = ((TextView) window.getChildAt(1)).getText().toString();
        assertTrue(snippet, snippet.startsWith("Uhuru Highway, Nairobi\n("));
        assertTrue(snippet, snippet.endsWith("\nLat: -1.2921\nLng: 36.8219"));
    }

    private static void installMapsApp() {
        // Registers an activity in the maps app's package with a VIEW filter for the street-view
        // and navigation schemes, so intents using those schemes resolve to it. Tests call this
        // before opening the main screen.
        ComponentName mapsApp = new ComponentName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(mapsApp);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("google.streetview");
        filter.addDataScheme("google.navigation");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(mapsApp, filter);
    }

    @Test
    public void streetViewAndDirectionsHandTheVehiclesPositionToTheMapsApp() throws Exception {
        installMapsApp();
        MainMapActivity main = openMain("jane", "jane123").get();
        map(main).moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(-1.3, 36.85), 21f));
        tick(1);
        tapVehicle(main, "KDB 202B");

        main.findViewById(R.id.main_map_street_view_button).performClick();
        Intent streetView = shadowOf(main).getNextStartedActivity();
        // Coordinates are written to four decimals, and the intent is aimed at the maps package
        // explicitly.
        assertEquals("google.streetview:cbll=-1.0388,37.0693", streetView.getDataString());
        assertEquals("com.google.android.apps.maps", streetView.getPackage());

        main.findViewById(R.id.main_map_directions_button).performClick();
        assertEquals("google.navigation:q=-1.0388,37.0693", shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void aVehiclePickedFromAClusterListOrTheSearchIsTheOneDirectionsAndTheRedrawFollow() throws Exception {
        installMapsApp();
        MainMapActivity main = openMain("jane", "jane123").get();
        // The panel is first opened on a different vehicle, so the directions below must follow
        // the cluster pick rather than this earlier tap.
        tapVehicle(main, "KDC 303C");

        map(main).performMarkerClick(cluster(main));
        tick(1);
        ListView rows = main.findViewById(R.id.cluster_items_list);
        LatLng picked = ((VehicleClusterObject) rows.getAdapter().getItem(0)).getPosition();
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        tick(1);
        main.findViewById(R.id.main_map_directions_button).performClick();
        // The expected URI is built with Java's default double-to-string conversion, so the code
        // must format the picked position the same way.
        assertEquals("google.navigation:q=" + picked.latitude + "," + picked.longitude, shadowOf(main).getNextStartedActivity().getDataString());

        SearchView search = main.findViewById(R.id.search_view_main_map);
        search.setQuery("101", false);
        tick(1);
        ListView results = main.findViewById(R.id.search_items_list_main_map);
        results.performItemClick(results.getAdapter().getView(0, null, results), 0, 0);
        // Two ticks, so the redraw after the search pick has also run before directions are
        // requested.
        tick(2);
        assertEquals("KDA 101A", text(main, R.id.plate_main_map));
        main.findViewById(R.id.main_map_directions_button).performClick();
        // After the search pick, directions use the searched vehicle's position, not the earlier
        // cluster pick.
        assertEquals("google.navigation:q=-1.2921,36.8219", shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void callingADriverDialsHisNumberOrOffersAChoiceOfSeveral() throws Exception {
        MainMapActivity main = openMain("jane", "jane123").get();
        tapVehicle(main, "KDB 202B");
        // A driver with one number gets ACTION_DIAL directly. A driver with two gets a dialog
        // listing both, and choosing item 1 dials the second number.
        main.findViewById(R.id.call_button_main_map).performClick();
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+254722200300", dial.getDataString());

        tapVehicle(main, "KDA 101A");
        main.findViewById(R.id.call_button_main_map).performClick();
        AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(2, chooser.getListView().getAdapter().getCount());
        shadowOf(chooser).clickOnItem(1);
        assertEquals("tel:+254711300400", shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void theDrawerOpensFiltersGeofencesSettingsAndSharesTheApp() throws Exception {
        MainMapActivity main = openMain("jane", "jane123").get();
        NavigationView drawer = main.findViewById(R.id.nav_drawer_view);
        // The drawer header shows the logged-in user name.
        assertEquals("jane", ((TextView) drawer.getHeaderView(0).findViewById(R.id.user_name_nav_header_layout)).getText().toString());

        int[] items = {R.id.filters, R.id.geofences, R.id.settings};
        Class<?>[] screens = {FilterActivity.class, GeofenceContainerActivity.class, SettingsContainerActivity.class};
        for (int i = 0; i < items.length; i++) {
            // performIdentifierAction runs each item's selection handler the way a tap would, and
            // each one must start its screen.
            drawer.getMenu().performIdentifierAction(items[i], 0);
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }

        // Sharing wraps an ACTION_SEND intent in a chooser. The text links to the store page for
        // this app's package name.
        drawer.getMenu().performIdentifierAction(R.id.share_app, 0);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("https://play.google.com/store/apps/details?id=" + main.getPackageName()));
    }

    @Test
    public void logOutDeactivatesTheTokenClearsTheTablesAndReturnsToLogin() throws Exception {
        MainMapActivity main = openMain("jane", "jane123").get();
        // The messaging token is read from the preferences that Firebase Messaging keeps. The test
        // waits until the back end marks it active, so the later FALSE can only come from logout.
        String token = main.getSharedPreferences("com.google.firebase.messaging", Context.MODE_PRIVATE).getString("token", null);
        assertNotNull(token);
        waitUntil("the token on the back end", () -> tokenState(token) == Boolean.TRUE);

        ((NavigationView) main.findViewById(R.id.nav_drawer_view)).getMenu().performIdentifierAction(R.id.logout, 0);
        waitUntil("the login screen", () -> shadowOf(main).peekNextStartedActivity() != null);

        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The flags must be exactly new-task plus clear-task, so the old task is cleared when the
        // login screen opens.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, login.getFlags());
        // FALSE means the token is still listed but inactive; null would mean it is missing from
        // the list.
        assertEquals(Boolean.FALSE, tokenState(token));
        try (Cursor vehicles = VehiclesDBHelper.getInstance(main).returnVehicleCursor()) {
            assertEquals(0, vehicles.getCount());
        }
        assertTrue(VehiclesDBHelper.getInstance(main).returnAlertsArrayList().isEmpty());
        // Without remember-me the stored session is gone, LOGIN_STATE included.
        assertTrue(main.getSharedPreferences("SHARED_PREFS", Context.MODE_PRIVATE).getAll().isEmpty());
    }

    /**
     * Returns the active flag of the entry whose "token" matches, or null if no entry matches, and
     * turns any read or JSON error into an AssertionError. getBoolean's result is boxed through
     * Boolean.valueOf, so comparing with Boolean.TRUE by identity works.
     */
    private static Boolean tokenState(String token) {
        try {
            JSONArray tokens = AdminFlows.store().getJSONArray("tokens");
            for (int i = 0; i < tokens.length(); i++) {
                if (token.equals(tokens.getJSONObject(i).getString("token"))) return tokens.getJSONObject(i).getBoolean("active");
            }
            return null;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void backExitsOnlyWhenPressedTwice() throws Exception {
        MainMapActivity main = openMain("jane", "jane123").get();
        // The first back press only shows a toast and the screen keeps running; the second press
        // finishes it.
        main.onBackPressed();
        assertFalse(main.isFinishing());
        assertEquals("Tap back button again to exit", ShadowToast.getTextOfLatestToast());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void afterAFilterTheFleetZoomCoversOnlyTheVehiclesStillShown() throws Exception {
        // The GraphQL mutation sets every filter field to 0 except section_id for the given user.
        // It is sent once with section 2 to narrow the fleet, then again with 0 in the finally
        // block, so the back end's filters are reset even if the wait fails.
        String setFilters = "mutation($user_id: Int!, $section_id: Int!) { setFilters(input: { asset_type_id: [0] county_id: 0 user_id: $user_id"
                + " department_id: 0 depot_id: 0 device_type_id: [0] division_id: 0 ffbu_id: 0 region_id: 0 section_id: $section_id }) { userFilters { user_id } } }";
        MainMapActivity main = openMain("peter", "peter123").get();
        try {
            graphQL(setFilters, new JSONObject().put("user_id", 503).put("section_id", 2));
            // Setting the static flag and ticking starts a position fetch. The wait ends once the
            // flag has been consumed and the asynchronous fetch is no longer running.
            MainMapActivity.needImmediateRefresh = true;
            tick(1);
            waitUntil("the filtered positions", () -> !MainMapActivity.needImmediateRefresh && !MainMapActivity.executingAsyncLatestPos);
            tick(1);
        } finally {
            graphQL(setFilters, new JSONObject().put("user_id", 503).put("section_id", 0));
        }
        // Only one vehicle stays in the chosen section. With a single vehicle, the fleet zoom
        // centres on it at zoom 15.
        assertEquals(Collections.singletonList("KDD 404D"), vehiclesOnMap(main));
        assertEquals(15f, map(main).getCameraPosition().zoom, 0f);
        assertEquals(-1.32, map(main).getCameraPosition().target.latitude, 1e-6);
    }

    @Test
    public void aGroupedNotificationOpensTheAlertsTabOnlyOnce() throws Exception {
        // This extra makes the screen open the alert list fragment, tagged "ALERT_LIST_FRAG", when
        // it starts.
        Intent fromNotification = new Intent(RuntimeEnvironment.getApplication(), MainMapActivity.class)
                .putExtra("GROUP_OF_NOTIFICATIONS_CLICKED", true);
        ActivityController<MainMapActivity> controller = org.robolectric.Robolectric.buildActivity(MainMapActivity.class, fromNotification).setup();
        MainMapActivity main = controller.get();
        tick(1);
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("ALERT_LIST_FRAG"));

        ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.map_menu_item);
        tick(1);
        // After the user switches to the map, a stop and restart must not open the alerts again.
        // The top back-stack entry stays "MAP_FRAG".
        controller.pause().stop().restart().start().resume();
        tick(1);
        int top = main.getSupportFragmentManager().getBackStackEntryCount() - 1;
        assertEquals("MAP_FRAG", main.getSupportFragmentManager().getBackStackEntryAt(top).getName());
    }
}
