/*
 * Robolectric tests of the lists reached through the main map screen's bottom navigation, plus the
 * settings screen. Small helpers select a bottom item and tick once, force a RecyclerView to bind
 * every row by laying it out 1080 by 20000 pixels, reach a vehicle tab's list through the
 * ViewPager's CustomTabAdapter, and find a card by its plate text. The tests cover vehicle tab
 * titles and counts, card text and click intents, search across tabs, that each of the four
 * vehicle adapters resets the immobilised image on rebinding, alert order, badge and dismissal,
 * and the notification mute toggle and alert-settings launch.
 */
package com.example.bluetraxappandroid;

import static com.example.bluetraxappandroid.MainScreens.freshProcess;
import static com.example.bluetraxappandroid.MainScreens.openMain;
import static com.example.bluetraxappandroid.MainScreens.tick;
import static com.example.bluetraxappandroid.MainScreens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The vehicle and alert lists of the main screen, and the settings screen. */
@RunWith(RobolectricTestRunner.class)
public class MainListsTest {

    @Before
    public void setUp() throws Exception {
        freshProcess();
    }

    /**
     * Selecting the item runs the navigation listener. tick(1) then lets the resulting posted work
     * run before the caller reads views.
     */
    private static void show(MainMapActivity main, int bottomItem) {
        ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).setSelectedItemId(bottomItem);
        tick(1);
    }

    /** The rows of a list, laid out tall enough to hold them all. */
    private static List<View> rows(RecyclerView list) {
        // A RecyclerView creates views only for rows that fit its height. A fixed 20000-pixel
        // height makes getChildCount match the item count for lists whose rows fit in that space.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) rows.add(list.getChildAt(i));
        return rows;
    }

    /**
     * Position 0 is the "ALL" tab and 1 is "MOVING", in the order of the titles asserted below.
     * Fragment.getView() is null until the fragment's view exists, so this needs the pager to have
     * created that page.
     */
    private static RecyclerView tab(MainMapActivity main, int position) {
        ViewPager pager = main.findViewById(R.id.view_pager_frag_vehicles);
        return ((CustomTabAdapter) pager.getAdapter()).getItem(position).getView().findViewById(R.id.recyclerView);
    }

    /**
     * Scans the laid-out rows for an exact match on plate text. A missing plate fails with an
     * AssertionError that names it, rather than returning null.
     */
    private static View card(RecyclerView list, String regNo) {
        for (View row : rows(list)) {
            if (regNo.equals(((TextView) row.findViewById(R.id.plate_vehicle_card)).getText().toString())) return row;
        }
        throw new AssertionError(regNo + " has no card");
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void theVehicleListHasAStatusTabWithCountsAndSearchesByRegistration() throws Exception {
        MainMapActivity main = openMain("jane", "jane123").get();
        show(main, R.id.list_menu_item);

        TabLayout tabs = main.findViewById(R.id.tab_layout_frag_vehicles);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) titles.add(tabs.getTabAt(i).getText().toString());
        // Each title carries its count in parentheses, and the counts add up: 5 = 2 moving + 2
        // stopped + 1 offline.
        assertEquals(Arrays.asList("ALL (5)", "MOVING (2)", "STOPPED (2)", "OFFLINE (1)"), titles);
        assertEquals(5, rows(tab(main, 0)).size());
        assertEquals(2, rows(tab(main, 1)).size());

        // A vehicle with no driver name gets the fixed text "Driver Unknown" on its card.
        View unknownDriver = card(tab(main, 0), "KDC 303C");
        assertEquals("Driver Unknown", text(unknownDriver, R.id.driver_name_vehicle_list_item));
        assertEquals("Mary Wanjiru", text(card(tab(main, 0), "KDB 202B"), R.id.driver_name_vehicle_list_item));

        // On a card: one number dials it.
        card(tab(main, 0), "KDB 202B").findViewById(R.id.call_button_vehicle_list_item).performClick();
        // This vehicle has a single number, so the call button starts a tel: intent straight away,
        // with no chooser.
        assertEquals("tel:+254722200300", shadowOf(main).getNextStartedActivity().getDataString());
        card(tab(main, 0), "KDB 202B").findViewById(R.id.vehicle_list_card_constraint).performClick();
        // A tap on the card body starts a screen keyed by the vehicle's unit id, not its
        // registration.
        assertEquals("U1002", shadowOf(main).getNextStartedActivity().getStringExtra("UNIT_ID"));

        ((SearchView) main.findViewById(R.id.search_view_main_map)).setQuery("303", false);
        tick(1);
        List<View> found = rows(tab(main, 0));
        assertEquals(1, found.size());
        assertEquals("KDC 303C", text(found.get(0), R.id.plate_vehicle_card));
        assertEquals(0, rows(tab(main, 1)).size());
    }

    @Test
    public void aRecycledCardOfAMobileVehicleDoesNotShowTheImmobilisedImage() throws Exception {
        MainMapActivity main = openMain("jane", "jane123").get();
        // The list order matters. Position 0 is a vehicle whose immobilised image shows and
        // position 1 is one whose image must not.
        ArrayList<VehicleObject> vehicles = new ArrayList<>();
        for (String regNo : new String[]{"KDE 505E", "KDB 202B"}) {
            vehicles.add(VehiclesDBHelper.getInstance(main).returnSearchAllVehiclesArrayList(regNo).get(0));
        }
        // All four adapters get the same two-vehicle list. Each one uses its own immobilised-image
        // id, listed in images at the same index.
        RecyclerView.Adapter<?>[] adapters = {new CustomRecycleAdapterAllVehicleList(vehicles, main), new CustomRecycleAdapterMotionVehicleList(vehicles, main),
                new CustomRecycleAdapterStoppedVehicleList(vehicles, main), new CustomRecycleAdapterOfflineVehicleList(vehicles, main)};
        int[] images = {R.id.vehicle_immobilized_imageview_all_vehicle_list, R.id.vehicle_immobilized_imageview_vehicle_list_motion,
                R.id.vehicle_immobilized_imageview_vehicle_list_stopped, R.id.vehicle_immobilized_imageview_vehicle_list_offline};
        // The parent with a layout manager gives createViewHolder a view group to inflate the card
        // layouts into.
        RecyclerView parent = new RecyclerView(main);
        parent.setLayoutManager(new LinearLayoutManager(main));
        for (int i = 0; i < adapters.length; i++) {
            @SuppressWarnings("unchecked")
            RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) adapters[i];
            RecyclerView.ViewHolder card = adapter.createViewHolder(parent, 0);
            // Binding the same holder to position 0 and then to 1 imitates recycling. The image
            // keeps the VISIBLE state from position 0, so GONE at position 1 passes only if
            // binding sets the visibility in both cases; the failure message names the adapter
            // class.
            adapter.bindViewHolder(card, 0);
            assertEquals(View.VISIBLE, card.itemView.findViewById(images[i]).getVisibility());
            adapter.bindViewHolder(card, 1);
            assertEquals(adapter.getClass().getSimpleName(), View.GONE, card.itemView.findViewById(images[i]).getVisibility());
        }
    }

    @Test
    public void theAlertsTabListsStoredAlertsNewestFirstWithABadgeAndADismissedAlertGoes() throws Exception {
        ArrayList<AlertObject> alerts = new ArrayList<>();
        // Two alerts share the same alarm name and timestamp but belong to different vehicles. The
        // third has a later time, no driver and a fuel amount of 12. All three are stored before
        // the main screen opens.
        alerts.add(new AlertObject("KDA 101A", "2026-12-17T08:00:00.000+0300", "Uhuru Highway, Nairobi", 95, 36.82, -1.29, "Overspeed", "John Kamau", 0));
        alerts.add(new AlertObject("KDC 303C", "2026-12-17T08:00:00.000+0300", "Moi Avenue, Mombasa", 90, 39.67, -4.04, "Overspeed", "", 0));
        alerts.add(new AlertObject("KDB 202B", "2026-12-17T09:00:00.000+0300", "Thika Road", 0, 37.07, -1.04, "Fuel drop", "", 12));
        VehiclesDBHelper.getInstance(RuntimeEnvironment.getApplication()).addAlerts(alerts);
        MainMapActivity main = openMain("jane", "jane123").get();
        // The extra tick lets the badge update from the stored alerts; the expected count is 3.
        tick(1);
        TextView badge = main.findViewById(R.id.alert_count_text_view);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("3", badge.getText().toString());

        show(main, R.id.alerts_menu_item);
        RecyclerView list = main.findViewById(R.id.recyclerView);
        List<View> rows = rows(list);
        assertEquals(3, rows.size());
        // Newest first: the later alert leads. The two alerts with equal times follow in the order
        // the next assertions fix.
        assertEquals("KDB 202B", text(rows.get(0), R.id.plate_alert_card));
        assertEquals("Fuel drop", text(rows.get(0), R.id.alert_name_alert_card));
        // The fuel amount is shown with an "L" suffix (12 becomes "12L"), and the empty driver
        // name hides the driver field entirely.
        assertEquals("12L", text(rows.get(0), R.id.fuel_amount_card));
        assertEquals(View.GONE, rows.get(0).findViewById(R.id.driver_name_card).getVisibility());
        assertEquals("KDC 303C", text(rows.get(1), R.id.plate_alert_card));
        assertEquals("KDA 101A", text(rows.get(2), R.id.plate_alert_card));

        ((SearchView) main.findViewById(R.id.search_view_main_map)).setQuery("101", false);
        tick(1);
        rows = rows((RecyclerView) main.findViewById(R.id.recyclerView));
        assertEquals(1, rows.size());
        assertEquals("KDA 101A", text(rows.get(0), R.id.plate_alert_card));

        // Dismiss it, from a button tapped twice; the same alarm at the same time for another vehicle stays.
        View dismiss = rows.get(0).findViewById(R.id.alert_read_card);
        dismiss.performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        dismiss.performClick();
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        again.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        tick(1);
        // The "101" search still applies, so with its only match gone the list shows no rows.
        assertEquals(0, rows((RecyclerView) main.findViewById(R.id.recyclerView)).size());
        assertEquals(2, VehiclesDBHelper.getInstance(main).returnAlertsArrayList().size());
        assertEquals("2", badge.getText().toString());
    }

    @Test
    public void settingsMutesAndUnmutesNotificationsAndOpensTheAlertSettings() throws Exception {
        // The settings screen is built directly, without a login, so only the preferences set in
        // this test are present.
        SettingsContainerActivity settings = Robolectric.buildActivity(SettingsContainerActivity.class).setup().get();
        SharedPreferences prefs = settings.getSharedPreferences("SHARED_PREFS", Context.MODE_PRIVATE);
        View row = rows((RecyclerView) settings.findViewById(R.id.recycler_view_settings_container_activity)).get(0);
        assertEquals("Notification Settings", text(row, R.id.setting_type_text_view_settings_list_item));
        assertEquals("Mute Notifications", text(row, R.id.second_settings_text_view_settings_list_item));

        // Each tap on the row in view flips the stored state and that row's label.
        for (String muted : new String[]{"true", "false", "true"}) {
            row.findViewById(R.id.second_settings_button_settings_list_item).performClick();
            tick(1);
            assertEquals(muted, prefs.getString("NOTIFICATIONS_MUTED", null));
            row = rows((RecyclerView) settings.findViewById(R.id.recycler_view_settings_container_activity)).get(0);
            assertEquals(muted.equals("true") ? "Unmute Notifications" : "Mute Notifications", text(row, R.id.second_settings_text_view_settings_list_item));
        }

        // Its other button loads the alert types and the user's choices, then opens their screen.
        prefs.edit().putInt("CLIENT_USER_ID", 501).commit();
        row.findViewById(R.id.go_to_setting_page_settings_list_item).performClick();
        // Loading the alert types is asynchronous, so the test polls until a screen has been
        // started.
        waitUntil("the alert settings screen", () -> shadowOf(settings).peekNextStartedActivity() != null);
        Intent alertSettings = shadowOf(settings).getNextStartedActivity();
        assertEquals(AlertSettingsContainerActivity.class.getName(), alertSettings.getComponent().getClassName());
        // The intent carries a bundle under "ALERT_SETTINGS_BUNDLES" holding a serialized list
        // under "LIST_OF_OBJECTS". A non-empty list shows that alert types arrived.
        assertFalse(((List<?>) alertSettings.getBundleExtra("ALERT_SETTINGS_BUNDLES").getSerializable("LIST_OF_OBJECTS")).isEmpty());
    }
}
