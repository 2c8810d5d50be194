/*
 * Exercises the drawer's filter screens: one account opens FilterActivity and the other
 * FilterActivityLite. Each test picks choices through AlertDialogs, applies them, and checks that
 * the map markers and the list's ALL tab count shrink to the matching vehicles. It then reopens
 * the screen to confirm the choices were saved. The dialog helpers read items through the
 * Robolectric shadow and address them by item text, so positions come from indexOf on that text.
 */
package com.example.bluetraxappandroid;

import static com.example.bluetraxappandroid.AdminFlows.fromDrawer;
import static com.example.bluetraxappandroid.AdminFlows.http;
import static com.example.bluetraxappandroid.AdminFlows.login;
import static com.example.bluetraxappandroid.AdminFlows.map;
import static com.example.bluetraxappandroid.AdminFlows.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Filters from the drawer, for clients of the full filter screen and for the others. */
@RunWith(RobolectricTestRunner.class)
public class FilterTest {

    @After
    public void clearSavedFilters() throws Exception {
        // One setFilters mutation per user id, 501 and 502, with every id field set to zero, so
        // saved choices from one test do not carry into the next.
        for (int user : new int[]{501, 502}) {
            http("POST", "https://graphql.fleet-tracker.example/graphql/", "{\"query\":\"mutation { setFilters(input: {user_id: "
                    + user + ", asset_type_id: [0], device_type_id: [0], region_id: 0, county_id: 0, ffbu_id: 0, depot_id: 0,"
                    + " division_id: 0, department_id: 0, section_id: 0}) { userFilters { user_id } } }\"}");
        }
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Opens the choice dialog behind a filter field. */
    private static AlertDialog open(Activity a, int id) {
        a.findViewById(id).performClick();
        // Returns the most recent AlertDialog Robolectric recorded; if the click opened no dialog,
        // this is an earlier one or null.
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    private static List<String> items(AlertDialog dialog) {
        List<String> items = new ArrayList<>();
        for (CharSequence item : shadowOf(dialog).getItems()) items.add(String.valueOf(item));
        return items;
    }

    private static String ticked(AlertDialog dialog) {
        int position = dialog.getListView().getCheckedItemPosition();
        // getCheckedItemPosition is -1 when nothing is ticked; that, or any position past the item
        // list, yields null, so an unticked dialog fails the caller's equality check instead of
        // throwing.
        return position < 0 || position >= items(dialog).size() ? null : items(dialog).get(position);
    }

    /** A tap on a row of a multi-choice dialog. */
    private static void toggle(AlertDialog dialog, String item) {
        ListView list = dialog.getListView();
        int position = items(dialog).indexOf(item);
        // A real row view is built from the adapter and passed to performItemClick, with the
        // position also given as the row id, to reproduce a tap on a multi-choice row.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    private static void pick(AlertDialog dialog, String item) {
        // Single-choice pick by item text.
        shadowOf(dialog).clickOnItem(items(dialog).indexOf(item));
    }

    /** The vehicles the map shows one by one, by the plate that starts each title (a count bubble has no title). */
    private static List<String> vehiclesOnMap(GoogleMap map) {
        List<String> titles = new ArrayList<>();
        // Titles are cut at the first " - ", so "KDC 303C - ..." becomes "KDC 303C"; an untitled
        // marker adds null, so it still counts in the list's size.
        for (Marker marker : map.getMarkers()) titles.add(marker.getTitle() == null ? null : marker.getTitle().split(" - ")[0]);
        return titles;
    }

    private static String allTabOfTheList(MainMapActivity main) throws InterruptedException {
        ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.list_menu_item);
        TabLayout[] tabs = new TabLayout[1];
        // The one-element array lets the lambda keep the TabLayout it finds, since a captured
        // local must be effectively final; the wait ends only once the fragment's tab layout
        // exists and has tabs.
        waitFor(() -> (tabs[0] = main.findViewById(R.id.tab_layout_frag_vehicles)) != null && tabs[0].getTabCount() > 0);
        // Tab 0 is the ALL tab, whose text carries the vehicle count, for example "ALL (1)".
        return String.valueOf(tabs[0].getTabAt(0).getText());
    }

    /** Apply, then the screen's back arrow. */
    private static void apply(Activity filter, int buttonId, int backId) throws InterruptedException {
        filter.findViewById(buttonId).performClick();
        // The toast shows the save has finished, so back is pressed only after it; isFinishing
        // then confirms back closed the screen.
        waitFor(() -> "Filters set successfully".equals(ShadowToast.getTextOfLatestToast()));
        filter.findViewById(backId).performClick();
        assertTrue(filter.isFinishing());
    }

    @Test
    public void fullFilterNarrowsEachChoiceByItsParentAndTheMapAndListFollow() throws Exception {
        MainMapActivity main = login("jane", "jane123");
        GoogleMap map = map(main.getSupportFragmentManager().findFragmentByTag("MAP_FRAG"));
        // Seeing the target vehicle before any filter means the later one-marker map shows the
        // others were filtered out, not that the map had not loaded yet.
        waitFor(() -> vehiclesOnMap(map).contains("KDC 303C"));

        FilterActivity filter = fromDrawer(main, R.id.filters, FilterActivity.class);
        // An enabled apply button is taken as the sign that the screen has finished loading its
        // choices.
        waitFor(() -> filter.findViewById(R.id.filter_button).isEnabled());
        assertEquals("ALL REGIONS", text(filter, R.id.region_filter_view));
        pick(open(filter, R.id.region_filter_view), "COAST REGION");
        // The current region is picked a second time; the county dialog must still be narrowed to
        // that region afterwards.
        pick(open(filter, R.id.region_filter_view), "COAST REGION");
        AlertDialog counties = open(filter, R.id.county_filter_view);
        // Counties are narrowed by the picked region: the ALL entry followed by that region's one
        // county.
        assertEquals(Arrays.asList("ALL COUNTIES", "MOMBASA"), items(counties));
        pick(counties, "MOMBASA");
        apply(filter, R.id.filter_button, R.id.back_filter_menu);

        // equals on a one-item list also rules out a count bubble, which would add a null entry.
        waitFor(() -> vehiclesOnMap(map).equals(Arrays.asList("KDC 303C")));
        assertEquals("ALL (1)", allTabOfTheList(main));

        FilterActivity reopened = fromDrawer(main, R.id.filters, FilterActivity.class);
        waitFor(() -> reopened.findViewById(R.id.filter_button).isEnabled());
        assertEquals("COAST REGION", text(reopened, R.id.region_filter_view));
        assertEquals("MOMBASA", text(reopened, R.id.county_filter_view));
        // Reopening must restore both the field text and the ticked row in each dialog from the
        // saved filters.
        assertEquals("COAST REGION", ticked(open(reopened, R.id.region_filter_view)));
        assertEquals("MOMBASA", ticked(open(reopened, R.id.county_filter_view)));
    }

    @Test
    public void liteFilterSavesTheChoicesAndTheMapShowsOnlyMatchingVehicles() throws Exception {
        MainMapActivity main = login("omar", "omar123");
        GoogleMap map = map(main.getSupportFragmentManager().findFragmentByTag("MAP_FRAG"));
        // Any marker means the map has loaded before the filter is changed.
        waitFor(() -> !map.getMarkers().isEmpty());

        FilterActivityLite filter = fromDrawer(main, R.id.filters, FilterActivityLite.class);
        waitFor(() -> filter.findViewById(R.id.filter_button_lite).isEnabled());
        pick(open(filter, R.id.region_filter_view_lite), "NORTHERN ZONE");
        AlertDialog counties = open(filter, R.id.county_filter_view_lite);
        assertEquals(Arrays.asList("ALL COUNTIES", "ARUSHA"), items(counties));
        pick(counties, "ARUSHA");
        AlertDialog assetTypes = open(filter, R.id.asset_type_filter_view_lite);
        toggle(assetTypes, "ALL ASSET TYPES");
        // Toggling ALL ASSET TYPES and then VAN leaves only VAN, as the field text checked below
        // shows.
        toggle(assetTypes, "VAN");
        assetTypes.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling runs whatever the OK click posted before the field is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("VAN", text(filter, R.id.asset_type_filter_view_lite));
        apply(filter, R.id.filter_button_lite, R.id.back_filter_menu_lite);

        // Both size and contents are checked; a size of 2 alone would also pass with one match and
        // a count bubble.
        waitFor(() -> vehiclesOnMap(map).size() == 2 && vehiclesOnMap(map).containsAll(Arrays.asList("TZA 611A", "TZD 944D")));
        assertEquals("ALL (2)", allTabOfTheList(main));

        FilterActivityLite reopened = fromDrawer(main, R.id.filters, FilterActivityLite.class);
        waitFor(() -> reopened.findViewById(R.id.filter_button_lite).isEnabled());
        assertEquals("NORTHERN ZONE", ticked(open(reopened, R.id.region_filter_view_lite)));
        assertEquals("ARUSHA", ticked(open(reopened, R.id.county_filter_view_lite)));
        assertEquals("VAN", text(reopened, R.id.asset_type_filter_view_lite));
    }
}
