/*
 * Runs each of the four report screens through the same period checks: a period of five days or
 * more, an end before the start, and a period with no records. REPORTS describes each screen, and
 * askFor opens that screen for plate KDD 404D, sets both ends through the pickers and taps the
 * generate button. Every test logs in first, so each screen starts from the data stored at login.
 * The error texts are checked on the fields where each screen sets them and on the toast it shows.
 */
package com.example.bluetraxappandroid;

import static com.example.bluetraxappandroid.VehicleTestSupport.at;
import static com.example.bluetraxappandroid.VehicleTestSupport.login;
import static com.example.bluetraxappandroid.VehicleTestSupport.minutesFromNow;
import static com.example.bluetraxappandroid.VehicleTestSupport.pickDateTime;
import static com.example.bluetraxappandroid.VehicleTestSupport.times;
import static com.example.bluetraxappandroid.AdminFlows.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.List;

/** The period rules the four report screens share. */
@RunWith(RobolectricTestRunner.class)
public class ReportPeriodRulesTest {

    /**
     * Each row holds the screen class, the from-field id, the to-field id and the generate-button
     * id, in that order, because askFor reads them by index 0 to 3. aPeriodWithoutRecordsSaysSo
     * pairs its messages with the first three rows by position, so reordering rows changes which
     * message each screen is expected to show.
     */
    private static final Object[][] REPORTS = {
            {PlotHistoryActivity.class, R.id.from_date, R.id.to_date, R.id.plot_history_button},
            {PlotViolationsActivity.class, R.id.from_date, R.id.to_date, R.id.plot_violations_button},
            {TripSummaryActivity.class, R.id.from_date_trip_summary, R.id.to_date_trip_summary, R.id.generate_trip_summary_button},
            {AssetFuelReportActivity.class, R.id.from_date_asset_fuel_report_activity, R.id.to_date_asset_fuel_report_activity,
                    R.id.generate_asset_fuel_report_button}};

    /** Picks the period; a reopened picker that is cancelled must keep it. */
    private static Activity askFor(MainMapActivity main, Object[] report, Calendar from, Calendar to, boolean reopenAndCancel) {
        // The table stores plain Objects, so the class has to be cast back before Robolectric can
        // build the screen.
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) report[0];
        // setup() takes the screen through create, start and resume, so its fields and button
        // exist before they are clicked.
        Activity activity = Robolectric.buildActivity(type, new Intent(main, type).putExtra("REG_NO", "KDD 404D")).setup().get();
        pickDateTime(activity.findViewById((int) report[1]), from);
        pickDateTime(activity.findViewById((int) report[2]), to);
        // The loop runs only when reopenAndCancel is set. field 1 is the from-field and field 2 is
        // the to-field. Each click reopens the date picker, and cancel() closes it without
        // picking, so the period set above has to survive.
        for (int field = 1; reopenAndCancel && field <= 2; field++) {
            activity.findViewById((int) report[field]).performClick();
            ShadowDialog.getLatestDialog().cancel();
        }
        // Index 3 is the generate button; the checks run only when it is tapped.
        activity.findViewById((int) report[3]).performClick();
        return activity;
    }

    @Test
    public void aPeriodOfFiveDaysOrMoreIsRefused() throws Exception {
        MainMapActivity main = login("jane", "jane123");
        for (Object[] report : REPORTS) {
            // Clearing the toasts means the latest toast comes from this screen, not from the
            // screen checked in the previous loop.
            ShadowToast.reset();
            // -5 * 24 * 60 - 10 is -7210 minutes, so the period is five days and ten minutes long,
            // just past the limit.
            Activity activity = askFor(main, report, minutesFromNow(-5 * 24 * 60 - 10), minutesFromNow(0), false);
            assertEquals("Please enter a period of less than 5 days", ((TextView) activity.findViewById((int) report[1])).getError());
            assertEquals("Please enter a period of less than 5 days", ((TextView) activity.findViewById((int) report[2])).getError());
            assertEquals("Please enter a period of less than 5 days", ShadowToast.getTextOfLatestToast());
            // Six days picked, then both pickers reopened and cancelled: still six days.
            ShadowToast.reset();
            // The period runs from -4320 minutes to +4320 minutes, which is six days. The same
            // refusal must follow after the cancelled pickers.
            askFor(main, report, minutesFromNow(-3 * 24 * 60), minutesFromNow(3 * 24 * 60), true);
            assertEquals("Please enter a period of less than 5 days", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void anEndBeforeTheStartIsRefused() throws Exception {
        MainMapActivity main = login("jane", "jane123");
        for (Object[] report : REPORTS) {
            ShadowToast.reset();
            // The end is 60 minutes before the start; only the to-field is expected to carry the
            // error.
            Activity activity = askFor(main, report, minutesFromNow(0), minutesFromNow(-60), false);
            assertEquals("Please enter an end date after the start date", ((TextView) activity.findViewById((int) report[2])).getError());
            assertEquals("Please enter an end date after the start date", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void aPeriodWithoutRecordsSaysSo() throws Exception {
        MainMapActivity main = login("jane", "jane123");
        String[] messages = {"There is no history for this vehicle between those dates.",
                "There is no history for this vehicle between those dates.", "Sorry, no summary available for that period."};
        // Between the vehicle's last two trips.
        List<Long> fixes = times("history", "U1004");
        // messages has three entries, so the fuel report, the fourth row, is not checked here.
        for (int i = 0; i < messages.length; i++) {
            String message = messages[i];
            // Both ends come from the seventh-newest history fix of U1004: from 60 to 160 minutes
            // after it, a 100-minute window.
            askFor(main, REPORTS[i], at(fixes.get(fixes.size() - 7), 60), at(fixes.get(fixes.size() - 7), 160), false);
            // The screen fetches its records in the background, so the test waits until that toast
            // has been shown at any point instead of reading it once.
            waitFor(() -> ShadowToast.showedToast(message));
        }
    }
}
