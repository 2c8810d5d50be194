package com.example.bluetraxappandroid;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Lets the user choose which vehicles one alert setting applies to. The alert is picked by the
 * position passed in the intent. Vehicles are moved between an enabled list and a disabled list.
 * Nothing is written back until Set is pressed, and Back leaves the alert unchanged.
 */
public class SpecifyVehiclesWithAlertsActivity extends AppCompatActivity {

    // Local Variables:
    private Button backButton;
    private Button enableSelectedButton;
    private Button disableSelectedButton;
    private Button enableAllButton;
    private Button disableAllButton;
    private Button setVehiclesButton;

    private ArrayAdapter<VehicleObject> disabledListAdapter; // Define our custom ArrayAdapter variables
    private ArrayAdapter<VehicleObject> enabledListAdapter;

    /**
     * Index into AlertSettingsContainerActivity.updatedAlertSettingsList. -1 means no position was
     * passed.
     */
    private int passedPosition;

    // Local UI Variables:
    private ListView enabledVehiclesListView;
    private ListView disabledVehiclesListView;

    // Local List Variables:
    public static List<VehicleObject> enabledVehiclesList;
    /**
     * Vehicles in neither selected list are only shown. Membership in every list here is decided
     * by unit ID, ignoring case.
     */
    private List<VehicleObject> disabledVehiclesList;
    /**
     * Rows the user has ticked and not yet moved. They are cleared after every enable or disable
     * of the selection.
     */
    private List<VehicleObject> selectedEnabledVehiclesList;
    private List<VehicleObject> selectedDisabledVehicleList;

    private List<VehicleObject> allVehiclesList; //This list is used to temporarily store all vehicles from app database

    // Local Database Variables:
    private VehiclesDBHelper vehiclesDb;

    // Progress Bar:
    private ProgressBar pdLoading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_specify_vehicles_with_alerts);

        // Pads the root by the system bar insets so content is not drawn under the status or
        // navigation bar. The insets are returned unconsumed so child views still receive them.
        ViewCompat.setOnApplyWindowInsetsListener((findViewById(R.id.root_view_constraint_layout_activity_specify_vehicles_with_alerts)), (v, windowInsets) -> {
            Insets insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(insets.left, insets.top, insets.right, insets.bottom);
            return windowInsets;
        });

        enabledVehiclesListView = (ListView) findViewById(R.id.vehicles_with_alarms_enabled_list_view);
        disabledVehiclesListView = (ListView) findViewById(R.id.vehicles_with_alarms_disabled_list_view);

        selectedEnabledVehiclesList = new ArrayList<>();
        selectedDisabledVehicleList = new ArrayList<>();

        vehiclesDb = VehiclesDBHelper.getInstance(this); //Setup Database:

        // Setup Progress Bar
        pdLoading = (ProgressBar) findViewById(R.id.progressBar_specify_vehicles_with_alerts_activity);
        pdLoading.setVisibility(View.GONE);

        // Get alert position:
        passedPosition = -1;
        if (getIntent() != null) {
            passedPosition = getIntent().getIntExtra("PASSED_ALERT_SETTINGS_POSITION", -1);
        }
        // -1 is also the default getIntExtra returns when the extra is missing. Finishing here
        // keeps every later step from indexing updatedAlertSettingsList with -1. The return is
        // needed because finish() does not stop the rest of onCreate.
        if (passedPosition == -1) {
            Toast.makeText(this,"Sorry, unable to display vehicles associated with alert",Toast.LENGTH_LONG).show();
            // Without a valid alert position there is nothing to show
            finish();
            return;
        }

        backButton = (Button) findViewById(R.id.back_button_specify_vehicles_with_alerts_activity);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        enableSelectedButton = (Button) findViewById(R.id.enable_alerts_for_vehicle_button_specify_vehicles_with_alerts_activity);
        enableSelectedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enableSelectedVehicles();
            }
        });

        disableSelectedButton = (Button) findViewById(R.id.disable_vehicles_with_alert_button);
        disableSelectedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                disableSelectedVehicles();
            }
        });

        enableAllButton = (Button) findViewById(R.id.enable_all_button_specify_vehicles_with_alerts);
        enableAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enableAllVehicles();
            }
        });

        disableAllButton = (Button) findViewById(R.id.disable_all_button_specify_vehicles_with_alerts_activity);
        disableAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                disableAllVehicles();
            }
        });

        setVehiclesButton = (Button) findViewById(R.id.set_vehicles_button_specify_vehicles_with_alerts_activity);
        setVehiclesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //Construct list containing vehicles enabled to be passed back
                List <String> allEnabledVehicles = new ArrayList<>();
                // Only unit IDs are passed back, in the order the enabled list currently holds
                // them.
                for (int i=0; i < enabledVehiclesList.size(); i++){
                    allEnabledVehicles.add(enabledVehiclesList.get(i).getUnitID());
                }
                //Update the background list of all Alert Settings:
                AlertSettingsContainerActivity.updatedAlertSettingsList.get(passedPosition).setVehiclesWithAlerts(allEnabledVehicles);
                finish();
            }
        });

        // Order matters. The disabled list is every stored vehicle minus the enabled ones, so the
        // enabled list must be built first. Both lists must exist before the adapters wrap them.
        setupDatasetForEnabledVehicles();
        setupDatasetForDisabledVehicles();

        setupListViewForVehiclesWithAlarmsEnabled();
        setupListViewForVehiclesWithAlarmsDisabled();

    }

    //======================================================================
    // Methods for getting and formatting the database data:
    //======================================================================
    private void setupDatasetForEnabledVehicles()
    {
        enabledVehiclesList = new ArrayList<>();

        // Each stored unit ID is looked up in the database. An ID with no matching row adds
        // nothing, and an ID matching several rows adds one vehicle per row.
        int numberOfEnabledVehicles = AlertSettingsContainerActivity.updatedAlertSettingsList.get(passedPosition).getVehiclesWithAlerts().size();
        List <String> allEnabledVehicles = AlertSettingsContainerActivity.updatedAlertSettingsList.get(passedPosition).getVehiclesWithAlerts();
        for (int i=0; i < numberOfEnabledVehicles; i++)
        {
            String unitID = AlertSettingsContainerActivity.updatedAlertSettingsList.get(passedPosition).getVehiclesWithAlerts().get(i);
            Cursor cursor = vehiclesDb.returnSearchVehiclesCursorByUnitId(unitID);
            // moveToFirst returns false on an empty cursor, so the row loop is skipped.
            if (cursor.moveToFirst()) {
                do {
                    int immobilizerIntVal = cursor.getInt(cursor.getColumnIndex("immobilizerstatus")); // Get the immobilizer status value stored in the DB
                    boolean immobilizerStatus;
                    // Any nonzero stored value counts as immobilized.
                    immobilizerStatus = immobilizerIntVal != 0;

                    VehicleObject vehicle = new VehicleObject(cursor.getString(cursor.getColumnIndex("unitid")), cursor.getString(cursor.getColumnIndex("regno")),
                            cursor.getString(cursor.getColumnIndex("drivername")), cursor.getString(cursor.getColumnIndex("assetgroup")),
                            cursor.getString(cursor.getColumnIndex("locationtime")), cursor.getString(cursor.getColumnIndex("locationdesc")),
                            cursor.getInt(cursor.getColumnIndex("vehiclespeed")), cursor.getInt(cursor.getColumnIndex("vehiclecourse")),
                            cursor.getInt(cursor.getColumnIndex("vehicleodometer")), cursor.getInt(cursor.getColumnIndex("ignstatus")),
                            cursor.getInt(cursor.getColumnIndex("fuellevel")), cursor.getDouble(cursor.getColumnIndex("longitudeval")),
                            cursor.getDouble(cursor.getColumnIndex("latitudeval")), cursor.getString(cursor.getColumnIndex("isalarm")),
                            cursor.getString(cursor.getColumnIndex("alarmname")), cursor.getString(cursor.getColumnIndex("assetstatus")),
                            cursor.getString(cursor.getColumnIndex("driverphone")), cursor.getString(cursor.getColumnIndex("recordupdated")),
                            cursor.getString(cursor.getColumnIndex("alertread")), //Get alert_read field to number to be represented b boolean
                            cursor.getString(cursor.getColumnIndex("alertdisplayed")), //Get alert_displayed field to determine if AlertsActivity alert displayed
                            cursor.getString(cursor.getColumnIndex("motionstatus")), //Get motion_status
                            cursor.getString(cursor.getColumnIndex("motionstatusdate")), //Get motion_status_date
                            cursor.getString(cursor.getColumnIndex("assettype")),
                            immobilizerStatus,
                            cursor.getString(cursor.getColumnIndex("description"))); // Create a new VehicleObject object

                    enabledVehiclesList.add(vehicle);

                } while (cursor.moveToNext());
            }
            // Closed once per unit ID, after its rows are read.
            cursor.close();
        }
    }

    private void setupDatasetForDisabledVehicles()
    {
        // Rebuilt from scratch on every call, so repeated calls do not accumulate vehicles.
        allVehiclesList = new ArrayList<>();
        disabledVehiclesList = new ArrayList<>();

        //Get all vehicles from database
        Cursor cursor = vehiclesDb.returnVehicleCursor();
        if (cursor.moveToFirst())
        {
            do {
                int immobilizerIntVal = cursor.getInt(cursor.getColumnIndex("immobilizerstatus")); // Get the immobilizer status value stored in the DB
                boolean immobilizerStatus;
                if (immobilizerIntVal == 0) {
                    immobilizerStatus = false;
                } else {
                    immobilizerStatus = true;
                }

                VehicleObject vehicle = new VehicleObject(cursor.getString(cursor.getColumnIndex("unitid")), cursor.getString(cursor.getColumnIndex("regno")),
                        cursor.getString(cursor.getColumnIndex("drivername")), cursor.getString(cursor.getColumnIndex("assetgroup")),
                        cursor.getString(cursor.getColumnIndex("locationtime")), cursor.getString(cursor.getColumnIndex("locationdesc")),
                        cursor.getInt(cursor.getColumnIndex("vehiclespeed")), cursor.getInt(cursor.getColumnIndex("vehiclecourse")),
                        cursor.getInt(cursor.getColumnIndex("vehicleodometer")), cursor.getInt(cursor.getColumnIndex("ignstatus")),
                        cursor.getInt(cursor.getColumnIndex("fuellevel")),cursor.getDouble(cursor.getColumnIndex("longitudeval")),
                        cursor.getDouble(cursor.getColumnIndex("latitudeval")),cursor.getString(cursor.getColumnIndex("isalarm")),
                        cursor.getString(cursor.getColumnIndex("alarmname")),cursor.getString(cursor.getColumnIndex("assetstatus")),
                        cursor.getString(cursor.getColumnIndex("driverphone")),cursor.getString(cursor.getColumnIndex("recordupdated")),
                        cursor.getString(cursor.getColumnIndex("alertread")), //Get alert_read field to number to be represented b boolean
                        cursor.getString(cursor.getColumnIndex("alertdisplayed")),    //Get alert_displayed field to determine if AlertsActivity alert displayed
                        cursor.getString(cursor.getColumnIndex("motionstatus")),  //Get motion_status
                        cursor.getString(cursor.getColumnIndex("motionstatusdate")), //Get motion_status_date
                        cursor.getString(cursor.getColumnIndex("assettype")),
                        immobilizerStatus,
                        cursor.getString(cursor.getColumnIndex("description"))
                ); // Create a new VehicleObject object

                allVehiclesList.add(vehicle);
            } while (cursor.moveToNext());
        }

        //Add all vehicles into list of disabled vehicles:
        for (int i=0; i < allVehiclesList.size(); i++){
            disabledVehiclesList.add(allVehiclesList.get(i));
        }

        //Remove enabled vehicles (leaving all disabled vehicles):
        for (int i=0; i < enabledVehiclesList.size(); i++) {
            // A stored vehicle counts as enabled when its unit ID matches an enabled one, ignoring
            // case.
            for (int k=0; k < disabledVehiclesList.size(); k++) {
                if (enabledVehiclesList.get(i).getUnitID().equalsIgnoreCase(disabledVehiclesList.get(k).getUnitID())) {
                    //If a vehicle is enabled have it removed from this disabled list:
                    disabledVehiclesList.remove(k);
                }
            }
        }
        // Closed only after the rows have been copied into VehicleObject instances.
        cursor.close();
    }

    //==========================================================
    // Methods for setting up and populating the list views:
    //==========================================================

    private void setupListViewForVehiclesWithAlarmsEnabled()
    {
        // The adapter wraps this exact list instance. Later add, remove and clear calls on
        // enabledVehiclesList appear after notifyDataSetChanged. Assigning a new list to the field
        // would leave the adapter showing the old one.
        enabledListAdapter = new ArrayAdapter<>(this, R.layout.custom_list_background_with_checkbox, enabledVehiclesList);
        enabledVehiclesListView.setAdapter(enabledListAdapter);
        // Multiple choice lets the ListView keep a checked state for each row position. The toggle
        // methods set that state alongside the selected lists.
        enabledVehiclesListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE); //Setting ListView state to CHECKABLE
        enabledVehiclesListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                toggleListViewEnableItemSelected(i);
            }
        });
        enabledListAdapter.notifyDataSetChanged();
    }

    private void setupListViewForVehiclesWithAlarmsDisabled()
    {
        // Same contract as the enabled list: the adapter shows disabledVehiclesList itself, so
        // that list must be changed in place.
        disabledListAdapter = new ArrayAdapter<>(this, R.layout.custom_list_background_with_checkbox, disabledVehiclesList);
        disabledVehiclesListView.setAdapter(disabledListAdapter);
        disabledVehiclesListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE); //Setting ListView state to CHECKABLE
        disabledVehiclesListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                toggleListViewDisableItemSelected(i);
            }
        });
        disabledListAdapter.notifyDataSetChanged();
    }
    //======================================================================
    // ListView Selection and Add/Remove from List Methods:
    //======================================================================
    private boolean toggleListViewDisableItemSelected(int index) {
        // Toggles the row at index in the disabled selection. Returns true when the row is now
        // selected and false when it was deselected. A match is by unit ID ignoring case, not by
        // object identity.
        boolean vehicleAlreadySelected = false;
        int k=0;
        for (k=0; k < selectedDisabledVehicleList.size(); k++)
        {
            if (disabledVehiclesList.get(index).getUnitID().equalsIgnoreCase(selectedDisabledVehicleList.get(k).getUnitID()))
            {
                vehicleAlreadySelected = true;
                selectedDisabledVehicleList.remove(k);
                disabledVehiclesListView.setItemChecked(index, false);//Now unchecked in ListView as well
                disabledListAdapter.notifyDataSetChanged(); //Needed to have unchecked ticks removed in listView
                return false;
            }
        }
        // Reached only when no selected vehicle matched, so the row is added and ticked.
        if (!vehicleAlreadySelected) {
            selectedDisabledVehicleList.add(disabledVehiclesList.get(index));
            disabledVehiclesListView.setItemChecked(index, true); //Now checked in ListView as well
            disabledListAdapter.notifyDataSetChanged(); //Needed to have checked ticks appear in listView
            return true;
        }
        return true;
    }

    private boolean toggleListViewEnableItemSelected(int index) {
        // Same toggle for the enabled list. Returns true when the row is now selected and false
        // when it was deselected.
        boolean vehicleAlreadySelected = false;
        for (int k=0; k < selectedEnabledVehiclesList.size(); k++)
        {
            if (enabledVehiclesList.get(index).getUnitID().equalsIgnoreCase(selectedEnabledVehiclesList.get(k).getUnitID()))
            {
                vehicleAlreadySelected = true;
                selectedEnabledVehiclesList.remove(k);
                enabledVehiclesListView.setItemChecked(index, false);//Now unchecked in ListView as well
                enabledListAdapter.notifyDataSetChanged(); //Needed to have unchecked ticks removed in listView
                return false;
            }
        }
        if (!vehicleAlreadySelected) {
            selectedEnabledVehiclesList.add(enabledVehiclesList.get(index));
            enabledVehiclesListView.setItemChecked(index, true); //Now checked in ListView as well
            enabledListAdapter.notifyDataSetChanged(); //Needed to have checked ticks appear in listView
            return true;
        }
        return true;
    }

    private void enableSelectedVehicles() {
        // Moves every ticked disabled vehicle into the enabled list and removes it from the
        // disabled list by unit ID. When nothing is selected, only the check state is reset.
        for (int i = 0; i < selectedDisabledVehicleList.size(); i++)
        {
            enabledVehiclesList.add(selectedDisabledVehicleList.get(i));
            //Remove from Disabled list
            for (int k = 0; k < disabledVehiclesList.size(); ++k)
            {
                if (disabledVehiclesList.get(k).getUnitID().equalsIgnoreCase(selectedDisabledVehicleList.get(i).getUnitID())){
                    disabledVehiclesList.remove(k);
                }
            }
            disabledVehiclesListView.setItemChecked(i,false);
        }
        // Removing rows shifts later positions up, so leftover checked positions would tick
        // different vehicles. Both lists' choices are reset.
        enabledVehiclesListView.clearChoices(); //setItemChecked only works on visible items
        disabledVehiclesListView.clearChoices();
        //Also need to remove items from selected list:
        selectedDisabledVehicleList.clear(); //Remove all selected disabled vehicles

        enabledListAdapter.notifyDataSetChanged(); //Needed to have changes show in listView
        disabledListAdapter.notifyDataSetChanged(); //Needed to have changes show in listView
    }

    private void disableSelectedVehicles() {
        // Mirror of enableSelectedVehicles: moves every ticked enabled vehicle into the disabled
        // list.
        for (int i = 0; i < selectedEnabledVehiclesList.size(); i++)
        {
            disabledVehiclesList.add(selectedEnabledVehiclesList.get(i));
            //Remove from Enabled list
            for (int k = 0; k < enabledVehiclesList.size(); ++k)
            {
                if (enabledVehiclesList.get(k).getUnitID().equalsIgnoreCase(selectedEnabledVehiclesList.get(i).getUnitID())){
                    enabledVehiclesList.remove(k);
                }
            }
            enabledVehiclesListView.setItemChecked(i,false);
        }
        // Positions shift after removal here too, so both lists' choices are reset.
        enabledVehiclesListView.clearChoices(); //setItemChecked only works on visible items
        disabledVehiclesListView.clearChoices();
        //Also need to remove items from selected list:
        selectedEnabledVehiclesList.clear(); //Remove all selected enabled vehicles

        enabledListAdapter.notifyDataSetChanged(); //Needed to have changes show in listView
        disabledListAdapter.notifyDataSetChanged(); //Needed to have changes show in listView
    }

    private boolean vehicleIsEnabled(VehicleObject vehicleObject)
    {
        // True when any enabled vehicle has the same unit ID, ignoring case.
        for (int i =0; i < enabledVehiclesList.size(); ++i)
        {
            if (vehicleObject.getUnitID().equalsIgnoreCase(enabledVehiclesList.get(i).getUnitID()))
            {
                return true;
            }
        }
        return false;
    }

    private boolean vehicleIsDisabled(VehicleObject vehicleObject)
    {
        // True when any disabled vehicle has the same unit ID, ignoring case.
        for (int i =0; i < disabledVehiclesList.size(); ++i)
        {
            if (vehicleObject.getUnitID().equalsIgnoreCase(disabledVehiclesList.get(i).getUnitID()))
            {
                return true;
            }
        }
        return false;
    }

    private void enableAllVehicles() {
        //Add all disabled vehicles to enabledVehicleList (if not already there):
        for (int i = 0; i < disabledVehiclesList.size(); ++i)
        {
            if (!vehicleIsEnabled(disabledVehiclesList.get(i)))
            {
                enabledVehiclesList.add(disabledVehiclesList.get(i));
            }
        }
        //Remove all elements from disabledVehiclesList:
        disabledVehiclesList.clear();
        selectedDisabledVehicleList.clear(); //Remove all selected disabled vehicles
        disabledVehiclesListView.clearChoices();
        enabledListAdapter.notifyDataSetChanged(); //Needed to have changes show in listView
        disabledListAdapter.notifyDataSetChanged(); //Needed to have changes show in listView
    }

    private void disableAllVehicles() {
        //Add all enabled vehicles to disabledVehiclesList (if not already there):
        for (int i = 0; i < enabledVehiclesList.size(); ++i)
        {
            if (!vehicleIsDisabled(enabledVehiclesList.get(i)))
            {
                disabledVehiclesList.add(enabledVehiclesList.get(i));
            }
        }
        //Remove all elements from enabledVehiclesList:
        enabledVehiclesList.clear();
        selectedEnabledVehiclesList.clear(); //Remove all selected enabled vehicles
        enabledVehiclesListView.clearChoices();
        enabledListAdapter.notifyDataSetChanged(); //Needed to have changes show in listView
        disabledListAdapter.notifyDataSetChanged(); //Needed to have changes show in listView
    }
}
