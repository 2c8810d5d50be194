package com.example.bluetraxappandroid;

import static com.example.bluetraxappandroid.AdminFlows.store;
import static com.example.bluetraxappandroid.AdminFlows.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.json.JSONArray;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.function.Predicate;

/** Helpers of the vehicle-screen tests: log in, wait for the app's background work, find views, read the back end. */
final class VehicleTestSupport {

    private VehicleTestSupport() {
    }

    /** The database helper is a process-wide singleton; each test gets the fresh database of its own app. */
    static void resetDatabase() throws Exception {
        Field instance = VehiclesDBHelper.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** Logs in through the login form and returns the main map it opens, once the vehicles are stored. */
    static MainMapActivity login(String user, String password) throws Exception {
        resetDatabase();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.username)).setText(user);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.email_sign_in_button).performClick();
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(login).getNextStartedActivity()) != null);
        MainMapActivity main = Robolectric.buildActivity(MainMapActivity.class, next[0]).setup().get();
        waitFor(() -> !VehiclesDBHelper.getInstance(main).allVehiclesArrayList().isEmpty());
        return main;
    }

    /** Opens the list tab of the main map and taps the card of that vehicle; returns the intent it starts. */
    static Intent tapVehicleCard(MainMapActivity main, String regNo) throws Exception {
        ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.list_menu_item);
        RecyclerView[] list = new RecyclerView[1];
        waitFor(() -> (list[0] = (RecyclerView) find(main.getWindow().getDecorView(), v -> v instanceof RecyclerView
                && ((RecyclerView) v).getAdapter() instanceof CustomRecycleAdapterAllVehicleList)) != null);
        Predicate<View> card = v -> v.getId() == R.id.vehicle_list_card_constraint
                && find(v, t -> t instanceof TextView && regNo.equals(((TextView) t).getText().toString())) != null;
        for (int i = 0; i < list[0].getAdapter().getItemCount() && find(list[0], card) == null; i++) {
            list[0].scrollToPosition(i);
            waitFor(() -> true);
        }
        find(list[0], card).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    /** Each row's text of that view, scrolling through the list. */
    static List<String> column(RecyclerView list, int viewId) throws Exception {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            waitFor(() -> true);
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(i);
            texts.add(((TextView) row.itemView.findViewById(viewId)).getText().toString());
        }
        return texts;
    }

    static View find(View root, Predicate<View> match) {
        if (match.test(root)) return root;
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), match);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Sets a date-and-time field of a report screen through the date and time pickers it opens. */
    static void pickDateTime(View field, Calendar when) {
        field.performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(when.get(Calendar.YEAR), when.get(Calendar.MONTH), when.get(Calendar.DAY_OF_MONTH));
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(when.get(Calendar.HOUR_OF_DAY), when.get(Calendar.MINUTE));
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Now, moved by that many minutes. */
    static Calendar minutesFromNow(int minutes) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MINUTE, minutes);
        return c;
    }

    /** The back end's records of that unit in a dated list (history, movements, fuel): their instants, oldest first. */
    static List<Long> times(String list, String unitId) throws Exception {
        JSONArray records = store().getJSONArray(list);
        List<Long> times = new ArrayList<>();
        for (int i = 0; i < records.length(); i++) {
            if (records.getJSONObject(i).getString("unit_id").equals(unitId)) times.add(records.getJSONObject(i).getLong("time"));
        }
        Collections.sort(times);
        return times;
    }

    /** That instant, moved by that many minutes. */
    static Calendar at(long time, int minutes) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time + minutes * 60000L);
        return c;
    }
}
