/*
 * Robolectric tests for the fuel report of KDD 404D, whose readings are looked up in the back end
 * as unit U1004. The first test picks a date range around the last three readings and generates
 * the report. It then checks the list, its sort menu, the chart and the events list. The second
 * test picks a range before any reading and expects a toast instead. The list, chart and events
 * views each appear as a fragment under the same tag, so the shown helper waits until the fragment
 * there has the expected class.
 */
package com.example.bluetraxappandroid;

import static com.example.bluetraxappandroid.VehicleTestSupport.column;
import static com.example.bluetraxappandroid.VehicleTestSupport.at;
import static com.example.bluetraxappandroid.VehicleTestSupport.login;
import static com.example.bluetraxappandroid.VehicleTestSupport.pickDateTime;
import static com.example.bluetraxappandroid.VehicleTestSupport.times;
import static com.example.bluetraxappandroid.AdminFlows.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AssetFuelReportActivityTest {

    /**
     * The fragment under ASSET_FUEL_LOG_FRAG is replaced when the view changes. The wait holds
     * until the fragment is of the requested class and has created its view, since both may only
     * happen on a later looper pass.
     */
    private static Fragment shown(AssetFuelReportActivity activity, Class<?> type) throws Exception {
        Fragment[] fragment = new Fragment[1];
        waitFor(() -> type.isInstance(fragment[0] = activity.getSupportFragmentManager().findFragmentByTag("ASSET_FUEL_LOG_FRAG"))
                && fragment[0].getView() != null);
        return fragment[0];
    }

    private static List<String> fuelLevels(AssetFuelReportActivity activity, Class<?> type) throws Exception {
        return column(shown(activity, type).getView().findViewById(R.id.recyclerView), R.id.asset_fuel_log_fuel_level);
    }

    /**
     * Taps the sort label to open the popup, then calls the menu's click listener directly with
     * the chosen item.
     */
    private static void sortBy(AssetFuelReportActivity activity, int item) {
        activity.findViewById(R.id.sort_text_view_asset_fuel_report_activity).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(item));
    }

    private static List<Float> ys(LineDataSet set) {
        List<Float> ys = new ArrayList<>();
        for (Entry e : set.getEntries()) ys.add(e.getY());
        return ys;
    }

    @Test
    public void listsSortsChartsAndFiltersTheFuelLogOfADateRange() throws Exception {
        MainMapActivity main = login("jane", "jane123");
        AssetFuelReportActivity activity = Robolectric.buildActivity(AssetFuelReportActivity.class,
                new Intent(main, AssetFuelReportActivity.class).putExtra("REG_NO", "KDD 404D")).setup().get();

        // The last three readings: 55 L, a 40 L refill to 92 L, then 80 L.
        List<Long> readings = times("fuel", "U1004");
        // Both ends are padded by 10 around the third-last and last readings, so those three
        // readings and no others fall inside the range.
        pickDateTime(activity.findViewById(R.id.from_date_asset_fuel_report_activity), at(readings.get(readings.size() - 3), -10));
        pickDateTime(activity.findViewById(R.id.to_date_asset_fuel_report_activity), at(readings.get(readings.size() - 1), 10));
        activity.findViewById(R.id.generate_asset_fuel_report_button).performClick();
        // The list comes out oldest first before any sort is chosen.
        assertEquals(List.of("55 L", "92 L", "80 L"), fuelLevels(activity, RecyclerViewFragmentAssetFuelLog.class));

        sortBy(activity, R.id.sort_newest);
        // An always-true condition still runs one 100 ms looper pass, which lets the re-sorted
        // list lay out before it is read.
        waitFor(() -> true);
        assertEquals(List.of("80 L", "92 L", "55 L"), fuelLevels(activity, RecyclerViewFragmentAssetFuelLog.class));
        assertEquals("Newest ▼", ((TextView) activity.findViewById(R.id.sort_text_view_asset_fuel_report_activity)).getText().toString());
        sortBy(activity, R.id.sort_oldest);
        waitFor(() -> true);
        assertEquals(List.of("55 L", "92 L", "80 L"), fuelLevels(activity, RecyclerViewFragmentAssetFuelLog.class));
        // The oldest-first row times are kept to compare with the chart's axis labels.
        List<String> times = column(shown(activity, RecyclerViewFragmentAssetFuelLog.class).getView().findViewById(R.id.recyclerView),
                R.id.asset_fuel_log_time);

        activity.findViewById(R.id.chart_icon_asset_fuel_report_activity).performClick();
        LineChart chart = shown(activity, AssetFuelLogFragment.class).getView().findViewById(R.id.lineChart);
        // Data set 0 is mileage and data set 1 is fuel, over the same three points; mileage rises
        // by 20 at each reading.
        LineDataSet mileage = chart.getData().getDataSets().get(0), fuel = chart.getData().getDataSets().get(1);
        assertEquals(List.of(110212f, 110232f, 110252f), ys(mileage));
        assertEquals(List.of(55f, 92f, 80f), ys(fuel));
        // Only the first and last times label the time axis.
        ValueFormatter labels = chart.getXAxis().getValueFormatter();
        assertEquals("", labels.getFormattedValue(1f));
        // The x values 0 and 2 map to the first and third rows' times.
        assertEquals(times.get(0), labels.getFormattedValue(0f));
        assertEquals(times.get(2), labels.getFormattedValue(2f));

        activity.findViewById(R.id.events_imageview_asset_fuel_report_activity).performClick();
        RecyclerView events = shown(activity, RecyclerViewFragmentAssetFuelLogEvents.class).getView().findViewById(R.id.recyclerView);
        // Only one event falls in the range: the refill, whose amount is shown as 40.
        assertEquals(List.of("REFILL"), column(events, R.id.asset_fuel_log_event_type));
        assertEquals(List.of("40"), column(events, R.id.event_amount_text_view_asset_fuel_list_item));
    }

    @Test
    public void aPeriodWithoutReadingsSaysThereIsNoFuelData() throws Exception {
        MainMapActivity main = login("jane", "jane123");
        AssetFuelReportActivity activity = Robolectric.buildActivity(AssetFuelReportActivity.class,
                new Intent(main, AssetFuelReportActivity.class).putExtra("REG_NO", "KDD 404D")).setup().get();
        long first = times("fuel", "U1004").get(0);
        // Both ends are offset backwards from the first reading, so no reading falls in the range.
        pickDateTime(activity.findViewById(R.id.from_date_asset_fuel_report_activity), at(first, -180));
        pickDateTime(activity.findViewById(R.id.to_date_asset_fuel_report_activity), at(first, -60));
        // Clears toasts shown earlier, so the wait only succeeds on the toast the report produces.
        ShadowToast.reset();
        activity.findViewById(R.id.generate_asset_fuel_report_button).performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("There is no fuel data for this vehicle between those dates.", ShadowToast.getTextOfLatestToast());
    }
}
