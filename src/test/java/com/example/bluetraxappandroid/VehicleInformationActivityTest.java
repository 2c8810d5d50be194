/*
 * Opens the vehicle information screen for KDA 101A and waits for its fragment to create its list.
 * It checks the full key column, the first three values and the last twelve values, which come
 * from the data stored at login and the server. It then checks that the driver's phone row has a
 * visible call button that starts a dial intent for the first of the two numbers, and that the
 * first row's button is hidden.
 */
package com.example.bluetraxappandroid;

import static com.example.bluetraxappandroid.VehicleTestSupport.column;
import static com.example.bluetraxappandroid.VehicleTestSupport.login;
import static com.example.bluetraxappandroid.AdminFlows.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VehicleInformationActivityTest {

    @Test
    public void listsTheStoredAndServerDetailsAndCallsTheDriver() throws Exception {
        MainMapActivity main = login("jane", "jane123");
        VehicleInformationActivity activity = Robolectric.buildActivity(VehicleInformationActivity.class,
                new Intent(main, VehicleInformationActivity.class).putExtra("REG_NO", "KDA 101A")).setup().get();
        // A one-element array lets the waiting lambda keep the fragment it found.
        Fragment[] fragment = new Fragment[1];
        waitFor(() -> (fragment[0] = activity.getSupportFragmentManager().findFragmentByTag("VEHICLE_INFO_FRAG")) != null
                && fragment[0].getView() != null);
        RecyclerView list = fragment[0].getView().findViewById(R.id.recyclerView);

        List<String> keys = column(list, R.id.info_name_vehicle_information_list_item);
        List<String> values = column(list, R.id.info_value_vehicle_information_list_item);
        assertEquals(List.of("IMEI", "Registration Number", "Last Updated Location", "Last Updated Time", "Last Speed",
                "Ignition Status", "Odometer", "Fuel Level", "Latitude", "Longitude", "Driver Name", "Driver Phone Number",
                "Region", "Depot", "Division", "Department", "Section", "Asset Type", "Make", "Model", "Engine Number", "Color"), keys);
        assertEquals(List.of("U1001", "KDA 101A", "Uhuru Highway, Nairobi"), values.subList(0, 3));
        // subList(10, 22) covers rows 10 to 21, Driver Name through Color. Rows 3 to 9 are not
        // checked by value.
        assertEquals(List.of("John Kamau", "+254700100200,+254711300400", "NAIROBI REGION", "INDUSTRIAL AREA", "NETWORK",
                "CONSTRUCTION", "FLEET POOL", "PICKUP", "TOYOTA", "HILUX", "2GD-100101", "WHITE"), values.subList(10, 22));

        // Only the driver's number row has a call button; it dials the first number.
        int phoneRow = keys.indexOf("Driver Phone Number");
        // Scrolling makes the list bind that row; the wait that follows lasts until its view
        // holder exists.
        list.scrollToPosition(phoneRow);
        waitFor(() -> list.findViewHolderForAdapterPosition(phoneRow) != null);
        View call = list.findViewHolderForAdapterPosition(phoneRow).itemView.findViewById(R.id.call_driver_button_vehicle_information_list_item);
        assertEquals(View.VISIBLE, call.getVisibility());
        call.performClick();
        // Robolectric records the started intent without running it, so the dial intent can be
        // inspected.
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The stored value holds two comma-separated numbers, and only the first one is dialled.
        assertEquals("tel:+254700100200", dial.getDataString());
        list.scrollToPosition(0);
        waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
        // Row 0, the IMEI row, must keep its call button hidden.
        assertEquals(View.GONE, list.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.call_driver_button_vehicle_information_list_item).getVisibility());
    }
}
