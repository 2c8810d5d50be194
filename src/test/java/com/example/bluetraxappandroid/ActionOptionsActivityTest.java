/*
 * Robolectric tests of the per-vehicle action grid that opens when a vehicle card on the main map
 * is tapped. Each test logs in, opens the grid for one registration number through openActions,
 * and taps cells by position with tapCell. Positions 0 to 5 start six screens carrying the REG_NO
 * extra, position 6 asks to immobilise or mobilise, and position 7 opens the share-link popup. The
 * results are checked against the back end's store. The adapter class tells which state the
 * vehicle is stored in, and waitFor keeps running the main looper until asynchronous results land.
 */
package com.example.bluetraxappandroid;

import static com.example.bluetraxappandroid.VehicleTestSupport.login;
import static com.example.bluetraxappandroid.AdminFlows.store;
import static com.example.bluetraxappandroid.VehicleTestSupport.tapVehicleCard;
import static com.example.bluetraxappandroid.AdminFlows.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ActionOptionsActivityTest {

    /**
     * Gets the cell's view from the adapter and passes it to performItemClick, so the grid's
     * item-click listener runs as it would on a real tap; the row id is given as 0.
     */
    private static void tapCell(ActionOptionsActivity actions, int position) {
        GridView grid = actions.findViewById(R.id.gridview_action_options_activity);
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, 0);
    }

    /**
     * Checking the started intent's target first means a wrong screen fails here, and building the
     * activity from that same intent hands it the extras the tap put in.
     */
    private static ActionOptionsActivity openActions(MainMapActivity main, String regNo) throws Exception {
        Intent intent = tapVehicleCard(main, regNo);
        assertEquals(ActionOptionsActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(ActionOptionsActivity.class, intent).setup().get();
    }

    @Test
    public void vehicleCardOpensTheGridWhoseCellsOpenEachScreen() throws Exception {
        MainMapActivity main = login("jane", "jane123");
        ActionOptionsActivity actions = openActions(main, "KDA 101A");

        assertEquals("KDA 101A", ((TextView) actions.findViewById(R.id.reg_no_text_view_action_options_activity)).getText().toString());
        GridView grid = actions.findViewById(R.id.gridview_action_options_activity);
        assertTrue(grid.getAdapter() instanceof ButtonGridAdapterImmobilize);
        // Eight cells: six screens, the immobilise/mobilise toggle at 6 and the share link at 7.
        assertEquals(8, grid.getAdapter().getCount());

        Class<?>[] screens = {LiveTrackingActivity.class, PlotHistoryActivity.class, TripSummaryActivity.class,
                PlotViolationsActivity.class, AssetFuelReportActivity.class, VehicleInformationActivity.class};
        for (int i = 0; i < screens.length; i++) {
            tapCell(actions, i);
            // getNextStartedActivity takes the intent off the shadow's queue, so each pass of the
            // loop sees only the intent from its own tap.
            Intent started = shadowOf(actions).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
            assertEquals("KDA 101A", started.getStringExtra("REG_NO"));
        }

        // A vehicle stored as immobilised gets the grid whose sixth cell mobilises.
        assertTrue(((GridView) openActions(main, "KDE 505E").findViewById(R.id.gridview_action_options_activity))
                .getAdapter() instanceof ButtonGridAdapterMobilize);
    }

    /**
     * Reads the latest alert dialog, checks that its message starts with the expected question,
     * and presses the positive button. It returns the dialog so callers can wait until another
     * dialog replaces it.
     */
    private static AlertDialog confirm(String expectedText) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(((TextView) dialog.findViewById(R.id.textView)).getText().toString().startsWith(expectedText));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return dialog;
    }

    /**
     * Linear scan of the store's assets for a matching unit_id; a missing unit fails the test with
     * the id as the message instead of returning null.
     */
    private static JSONObject asset(String unitId) throws Exception {
        JSONArray assets = store().getJSONArray("assets");
        for (int i = 0; i < assets.length(); i++) {
            if (assets.getJSONObject(i).getString("unit_id").equals(unitId)) return assets.getJSONObject(i);
        }
        throw new AssertionError(unitId);
    }

    @Test
    public void immobiliseAndMobiliseFromTheGrid() throws Exception {
        MainMapActivity main = login("jane", "jane123");
        ActionOptionsActivity actions = openActions(main, "KDB 202B");
        GridView grid = actions.findViewById(R.id.gridview_action_options_activity);

        // On the immobilise grid, cell 6 asks for confirmation before any request is sent.
        tapCell(actions, 6);
        AlertDialog question = confirm("Are you sure you would like to immobilize this vehicle?");
        // The outcome is shown in a new dialog, so once the latest dialog is no longer the
        // question, the request has been answered.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != question);
        assertEquals("Request sent to immobilize vehicle.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        // U1002 is the store entry the test expects to change for KDB 202B.
        assertTrue(asset("U1002").getBoolean("immobilized"));
        // The main map's next refresh stores the new state, and the grid's next poll shows it.
        waitFor(() -> grid.getAdapter() instanceof ButtonGridAdapterMobilize);

        // After the adapter swap, the same position asks the opposite question.
        tapCell(actions, 6);
        AlertDialog question2 = confirm("Are you sure you would like to mobilize this vehicle?");
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != question2);
        assertEquals("Request sent to mobilize vehicle.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertTrue(!asset("U1002").getBoolean("immobilized"));
        waitFor(() -> grid.getAdapter() instanceof ButtonGridAdapterImmobilize);
    }

    @Test
    public void sharesALocationLink() throws Exception {
        MainMapActivity main = login("jane", "jane123");
        ActionOptionsActivity actions = openActions(main, "KDA 101A");

        // The share popup is read as the latest dialog of any kind.
        tapCell(actions, 7);
        AlertDialog popup = (AlertDialog) ShadowDialog.getLatestDialog();
        // Choosing one day switches the unit label to Days.
        popup.findViewById(R.id.button1Day).performClick();
        assertEquals("Days", ((TextView) popup.findViewById(R.id.textViewDurationUnit)).getText().toString());
        popup.findViewById(R.id.buttonGetLink).performClick();
        TextView link = popup.findViewById(R.id.textViewLink);
        // Getting the link is asynchronous, so the link view stays empty until the back end
        // answers.
        waitFor(() -> link.getText().length() > 0);

        JSONArray tokens = store().getJSONArray("sharingTokens");
        // The newest token sits last in the array, so it is the one this request created.
        JSONObject token = tokens.getJSONObject(tokens.length() - 1);
        assertEquals("KDA 101A", token.getString("regNo"));
        // One day is stored in minutes: 24 × 60 = 1440.
        assertEquals(24 * 60, token.getInt("duration"));
        assertEquals(token.getString("link"), link.getText().toString().trim());
        // The layout holding the link only becomes visible once a link is present.
        assertEquals(View.VISIBLE, popup.findViewById(R.id.textViewLayout).getVisibility());

        popup.findViewById(R.id.buttonCopy).performClick();
        ClipboardManager clipboard = (ClipboardManager) actions.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(link.getText().toString(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        popup.findViewById(R.id.buttonShare).performClick();
        Intent chooser = shadowOf(actions).getNextStartedActivity();
        // Share wraps the send intent in a chooser, and the inner intent carries the link as
        // EXTRA_TEXT.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(link.getText().toString(), share.getStringExtra(Intent.EXTRA_TEXT));
    }
}
