/*
 * Loads the signed-in user's saved tracking filters and the client's regions, counties,
 * departments and asset types with one GraphQL query, then lets the user edit them through dialogs
 * and save them with a GraphQL mutation. The query callback fills the option lists, the id-to-name
 * and name-to-id maps and the checked indexes, and binds a dialog to each filter's text view. The
 * dialogs change only the selection lists, checked state and text views. setFiltersGraphQl later
 * turns those back into ids through the reverse maps. The Apply button stays disabled until the
 * query succeeds, so saving never reads maps that have not been filled.
 */
package com.example.bluetraxappandroid;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.apollographql.apollo3.ApolloClient;
import com.apollographql.apollo3.api.Optional;
import com.apollographql.apollo3.network.http.DefaultHttpEngine;

import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.json.JSONObject;

/**
 * A screen with one text view per filter; tapping a view opens its chooser, and the text shown
 * there is what Apply sends.
 */
public class FilterActivityLite extends Activity {

    /**
     * One flag per entry of deviceTypeFilterOptions, in the same order. It is handed to the
     * multi-choice dialog, so index i is the box for option i.
     */
    private boolean[] deviceTypeChecked;
    private TextView deviceTypeTextView, regionTypeTextView, countyTypeTextView, departmentTypeTextView, assetTypeTextView;
    private Button applyFiltersButton;
    private ImageView backFilterMenuImageView;
    private boolean asyncTaskGetFiltersRedirected, asyncTaskSetFiltersRedirected;
    /**
     * Hold display labels, not ids. setFiltersGraphQl maps them back to ids through
     * deviceTypeMapReverse and assetTypeFilterMapReverse.
     */
    private List<String> assetTypeSelection, deviceTypeSelection;
    private boolean [] assetTypeChecked;
    /**
     * Positions in the list each single-choice dialog shows, used to pre-select its radio button;
     * -1 leaves none selected.
     */
    private int regionTypeChecked, departmentTypeChecked, countyTypeChecked;
    private URL url;
    private ProgressBar pdLoading;
    private static JSONObject getFilterJSON;
    /**
     * County ids of the region the county dialog is restricted to, taken from countiesByRegion.
     */
    private List<Integer> smartCountyFilterOptionsIds = new ArrayList<>();
    private List<String> deviceTypeFilterOptions = new ArrayList<>(), regionFilterOptions = new ArrayList<>(), countyFilterOptions = new ArrayList<>();
    private List<String> departmentFilterOptions = new ArrayList<>(), assetTypeFilterOptions = new ArrayList<>();
    /**
     * Keyed by whole id lists; List keys compare by content, so a key matches only an equal list
     * of ids in the same order.
     */
    private Map<List<Integer>, String> deviceTypeMap = new HashMap<>();
    private Map<Integer, String> regionFilterMap = new HashMap<>(), countyFilterMap = new HashMap<>(), departmentFilterMap = new HashMap<>(), assetTypeFilterMap = new HashMap<>();
    /**
     * Label to every device type id in its group; used on save to expand a label into ids.
     */
    private Map<String, List<Integer>> deviceTypeMapReverse = new HashMap<>();
    /**
     * Name-to-id lookups used on save. Each "ALL ..." entry maps to 0, and if two entries share a
     * name the later id wins.
     */
    private Map<String, Integer> regionFilterMapReverse = new HashMap<>(), countyFilterMapReverse = new HashMap<>(), departmentFilterMapReverse = new HashMap<>(), assetTypeFilterMapReverse = new HashMap<>();
    /**
     * Region id to the ids of its counties, built from each region's county rows in the query
     * result.
     */
    private Map<Integer, List<Integer>> countiesByRegion = new HashMap<>();
    private String contactId = "";

    @Override
    protected void onCreate (Bundle savedInstanceState) {

        // The layout must be set before any findViewById call below.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter_lite);

        // Pads the root layout by the system bar insets so content is not drawn under the status
        // or navigation bars, and returns the insets so they keep being passed on.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.filter_lite_layout), (v, windowInsets) -> {

            Insets systemBars = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);

            return windowInsets;
        });

        // Every text view and the button use a bold style derived from the bundled font.
        Typeface typeFaceMedium = Typeface.createFromAsset(getAssets(), "font/abel-regular.ttf");
        Typeface bold = Typeface.create(typeFaceMedium, Typeface.BOLD);

        deviceTypeTextView = findViewById(R.id.device_type_filter_view_lite);
        deviceTypeTextView.setTypeface(bold);
        regionTypeTextView = findViewById(R.id.region_filter_view_lite);
        regionTypeTextView.setTypeface(bold);
        countyTypeTextView = findViewById(R.id.county_filter_view_lite);
        countyTypeTextView.setTypeface(bold);
        departmentTypeTextView = findViewById(R.id.department_filter_view_lite);
        departmentTypeTextView.setTypeface(bold);
        assetTypeTextView = findViewById(R.id.asset_type_filter_view_lite);
        assetTypeTextView.setTypeface(bold);
        pdLoading = findViewById(R.id.round_progress_bar_lite);
        applyFiltersButton = findViewById(R.id.filter_button_lite);
        applyFiltersButton.setTypeface(bold);
        // Kept off until the query callback has filled the maps that setFiltersGraphQl reads. Only
        // a successful load turns it on.
        applyFiltersButton.setEnabled(false);
        backFilterMenuImageView = findViewById(R.id.back_filter_menu_lite);

        // Empty selections and index 0 (the "ALL ..." entry) are the starting state until the
        // server's saved filters replace them.
        deviceTypeSelection = new ArrayList<>();
        assetTypeSelection = new ArrayList<>();
        regionTypeChecked = 0;
        departmentTypeChecked = 0;
        countyTypeChecked = 0;
        asyncTaskGetFiltersRedirected = false;
        asyncTaskSetFiltersRedirected = false;

        SharedPreferences sharedPreferences = getSharedPreferences("SHARED_PREFS", MODE_PRIVATE);
        sharedPreferences.getString("USER_NAME", "");
        sharedPreferences.getString("PASSWORD", "");

        backFilterMenuImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Closes the screen without sending anything; unsaved dialog choices are dropped.
                finish();
            }
        });

        applyFiltersButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Sends whatever the text views and selection lists hold at the time of the tap.
                setFiltersGraphQl();
            }
        });

        // Starts the load; the rest of the screen is wired up inside its success callback.
        getFiltersGraphql();
    }

    /**
     * Sends the clients query and, on success, builds every option list, map and dialog. The lists
     * are appended to and never cleared, so it relies on running once per activity instance.
     */
    private void getFiltersGraphql() {

        // The spinner is hidden again in both the success and the failure callback.
        pdLoading.setVisibility(View.VISIBLE);
        SharedPreferences sharedPreferences = getSharedPreferences("SHARED_PREFS", MODE_PRIVATE);
        // A missing preference yields 0 for either id.
        int clientId = sharedPreferences.getInt("CLIENT_ID", 0);
        int clientUserId = sharedPreferences.getInt("CLIENT_USER_ID", 0);

        // A new client with a 30-second HTTP timeout is built for each request.
        ApolloClient apolloClient = new ApolloClient.Builder()
                .serverUrl("https://graphql.tracking.example/graphql")
                .httpEngine(new DefaultHttpEngine(30000))
                .build();
        ClientsQuery clientsQuery = new ClientsQuery( clientId, clientUserId);

        // Defined locally so its callbacks can reach the views and maps through the enclosing
        // instance.
        class ResponseListener implements ApolloWrapper.QueryApolloResponseListener<ClientsQuery.Data> {
            @Override
            public void onSuccess(ClientsQuery.Data data) {
                Log.i("GET_FILTER_DATA", String.valueOf(data) );
                // The callback may arrive off the main thread, so all view changes are posted with
                // runOnUiThread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        pdLoading.setVisibility(View.GONE);

                        // A single 0 means "all" for device and asset types. It stays in place
                        // when the user has no saved filter row.
                        List<Integer> userDeviceTypeIds = new ArrayList<Integer>();
                        userDeviceTypeIds.add(0);
                        List<Integer> userAssetTypeIds = new ArrayList<Integer>();
                        userAssetTypeIds.add(0);

                        int userRegion = 0;
                        int userCounty = 0;
                        int userDepartment = 0;

                        // Only the first saved filter row is used; region, county and department
                        // otherwise stay 0.
                        if(data.getUserFilters() != null && data.getUserFilters().size() > 0) {

                            userRegion = data.getUserFilters().get(0).getRegion_id();
                            userCounty = data.getUserFilters().get(0).getCounty_id();
                            userDepartment = data.getUserFilters().get(0).getDepartment_id();
                            userDeviceTypeIds = data.getUserFilters().get(0).getDevice_type_id();
                            userAssetTypeIds = data.getUserFilters().get(0).getAsset_type_id();
                        }

                        // DEVICE TYPE
                        deviceTypeFilterOptions.add("ALL DEVICES");
                        // The order of these labels fixes the index of each box in
                        // deviceTypeChecked and in the dialog.
                        deviceTypeFilterOptions.add("UNKNOWN");
                        deviceTypeFilterOptions.add("GSM");
                        deviceTypeFilterOptions.add("SAT");
                        deviceTypeFilterOptions.add("HYBRID");

                        // Groups the raw device type ids under the five labels; for example, ids
                        // 4, 9 and 11 all show as "SAT". The groups do not overlap, so expanding
                        // labels on save never repeats an id.
                        List<Integer> allDeviceTypes = new ArrayList<Integer>();
                        allDeviceTypes.add(0);
                        List<Integer> unknownDeviceType = new ArrayList<Integer>();
                        unknownDeviceType.add(1);
                        List<Integer> GSMDeviceType = new ArrayList<Integer>();
                        GSMDeviceType.addAll(Arrays.asList(2,3,5,6,8,10,12,13,15,17,18,19,20,21,22));
                        List<Integer> SATDeviceType = new ArrayList<Integer>();
                        SATDeviceType.addAll(Arrays.asList(4,9,11));
                        List<Integer> HYBRIDDeviceType = new ArrayList<Integer>();
                        HYBRIDDeviceType.addAll(Arrays.asList(7,14,16));

                        deviceTypeMap.put(allDeviceTypes, "ALL DEVICES");
                        deviceTypeMap.put(unknownDeviceType, "UNKNOWN");
                        deviceTypeMap.put(GSMDeviceType, "GSM");
                        deviceTypeMap.put(SATDeviceType, "SAT");
                        deviceTypeMap.put(HYBRIDDeviceType, "HYBRID");

                        deviceTypeMapReverse.put("ALL DEVICES", allDeviceTypes);
                        deviceTypeMapReverse.put("UNKNOWN", unknownDeviceType);
                        deviceTypeMapReverse.put("GSM", GSMDeviceType);
                        deviceTypeMapReverse.put("SAT", SATDeviceType);
                        deviceTypeMapReverse.put("HYBRID", HYBRIDDeviceType);

                        // Copied to an array so the loop indexes it directly.
                        Integer[] deviceTypeIdArray = new Integer[ userDeviceTypeIds.size() ];
                        userDeviceTypeIds.toArray(deviceTypeIdArray);

                        // Each saved id adds its group's label once. For saved ids [3, 5, 9], 3
                        // adds "GSM", 5 finds "GSM" already present, and 9 adds "SAT", giving
                        // ["GSM", "SAT"].
                        for(int i = 0; i < deviceTypeIdArray.length; i++) {

                            if(allDeviceTypes.contains(deviceTypeIdArray[i]) && !deviceTypeSelection.contains("ALL DEVICES"))
                                deviceTypeSelection.add("ALL DEVICES");
                            if(unknownDeviceType.contains(deviceTypeIdArray[i]) && !deviceTypeSelection.contains("UNKNOWN"))
                                deviceTypeSelection.add("UNKNOWN");
                            if(GSMDeviceType.contains(deviceTypeIdArray[i]) && !deviceTypeSelection.contains("GSM"))
                                deviceTypeSelection.add("GSM");
                            if(SATDeviceType.contains(deviceTypeIdArray[i]) && !deviceTypeSelection.contains("SAT"))
                                deviceTypeSelection.add("SAT");
                            if(HYBRIDDeviceType.contains(deviceTypeIdArray[i]) && !deviceTypeSelection.contains("HYBRID"))
                                deviceTypeSelection.add("HYBRID");
                        }

                        // Arrays.toString gives "[GSM, SAT]", and stripping the brackets leaves
                        // "GSM, SAT".
                        deviceTypeTextView.setText(Arrays.toString(deviceTypeSelection.toArray())
                                .replace("[", "")
                                .replace("]", ""));

                        // Sets the boxes from the selection. For ["GSM", "SAT"] the array is
                        // [false, false, true, true, false].
                        FilterActivityLite.this.deviceTypeChecked = new boolean[deviceTypeFilterOptions.size()];
                        for(int i = 0; i < deviceTypeFilterOptions.size(); i++)
                            FilterActivityLite.this.deviceTypeChecked[i] = false;
                        for(int i = 0; i < deviceTypeSelection.size(); i++)
                            if(deviceTypeFilterOptions.contains(deviceTypeSelection.get(i)))
                                FilterActivityLite.this.deviceTypeChecked[deviceTypeFilterOptions.indexOf(deviceTypeSelection.get(i))] = true;

                        // REGIONS
                        int regionsCount = data.getClients().get(0).getRegions().size();

                        // Index 0 of each option list is an "ALL ..." entry with id 0, so the
                        // default 0 ids shown above match it. Regions come only from the first
                        // client in the result.
                        regionFilterOptions.add("ALL REGIONS");
                        regionFilterMap.put(0, "ALL REGIONS");
                        regionFilterMapReverse.put("ALL REGIONS", 0);

                        for(int i = 0; i < regionsCount; i++) {

                            String region_name = data.getClients().get(0).getRegions().get(i).getName();
                            int region_id = data.getClients().get(0).getRegions().get(i).getRegion_id();

                            regionFilterOptions.add(region_name);
                            regionFilterMap.put(region_id, region_name);
                            regionFilterMapReverse.put(region_name, region_id);

                            // Recomputed on every pass; after the loop it is the saved region's
                            // index in the full list. If the saved id is missing from the map, get
                            // returns null and indexOf gives -1, so no radio button is
                            // pre-selected.
                            regionTypeChecked = regionFilterOptions.indexOf(regionFilterMap.get(userRegion));

                            // Appends each region's counties to countiesByRegion. Region 5 with
                            // county rows 11 and 12 makes a new list [11] on the first row, then
                            // adds 12 to that same list, ending as {5: [11, 12]}.
                            int countiesCountForRegion = data.getClients().get(0).getRegions().get(i).getCountyRegionMap().size();

                            for(int j = 0; j < countiesCountForRegion; j++) {

                                int county_id = data.getClients().get(0).getRegions().get(i).getCountyRegionMap().get(j).getCounty_id();

                                List<Integer> countyIdsForRegion = new ArrayList<>();

                                if(countiesByRegion.containsKey(region_id)) {

                                    countyIdsForRegion = countiesByRegion.get(region_id);
                                    countyIdsForRegion.add(county_id);
                                }
                                else
                                    countyIdsForRegion.add(county_id);

                                countiesByRegion.put(region_id, countyIdsForRegion);
                            }
                        }

                        // A saved region id of 0 shows "ALL REGIONS". An id missing from the map
                        // sets null, which leaves the view empty, and an empty text is sent as
                        // region 0 on save.
                        regionTypeTextView.setText(regionFilterMap.get(userRegion));

                        // COUNTIES
                        int countiesCount = data.getCounties().size();

                        // Holds every county from the query's county list, whatever its region;
                        // restriction by region happens only in the county dialogs.
                        countyFilterOptions.add("ALL COUNTIES");
                        countyFilterMap.put(0, "ALL COUNTIES");
                        countyFilterMapReverse.put("ALL COUNTIES", 0);

                        for(int i = 0; i < countiesCount; i++) {

                            String county_name = data.getCounties().get(i).getName();
                            int county_id = data.getCounties().get(i).getCounty_id();

                            countyFilterOptions.add(county_name);
                            countyFilterMap.put(county_id, county_name);
                            countyFilterMapReverse.put(county_name, county_id);

                            // Same last-pass rule as the region index: the saved county's position
                            // in the full list, or -1.
                            countyTypeChecked = countyFilterOptions.indexOf(countyFilterMap.get(userCounty));
                        }

                        // An id of 0 shows "ALL COUNTIES"; an unknown id leaves the text empty.
                        countyTypeTextView.setText(countyFilterMap.get(userCounty));

                        // DEPARTMENTS
                        int departmentsCount = data.getDepartments().size();

                        departmentFilterOptions.add("ALL DEPARTMENTS");
                        departmentFilterMap.put(0, "ALL DEPARTMENTS");
                        departmentFilterMapReverse.put("ALL DEPARTMENTS", 0);

                        for(int i = 0; i < departmentsCount; i++) {

                            String department_name = data.getDepartments().get(i).getDepartment_name();
                            int department_id = data.getDepartments().get(i).getDepartment_id();

                            departmentFilterOptions.add(department_name);
                            departmentFilterMap.put(department_id, department_name);
                            departmentFilterMapReverse.put(department_name, department_id);

                            // The saved department's position in the full list after the last
                            // pass, or -1 if its id is absent.
                            departmentTypeChecked = departmentFilterOptions.indexOf(departmentFilterMap.get(userDepartment));
                        }

                        departmentTypeTextView.setText(departmentFilterMap.get(userDepartment));

                        // ASSET TYPES
                        int assetTypesCount = data.getAssetTypes().size();

                        // Asset types follow the same layout, with "ALL ASSET TYPES" at index 0
                        // and id 0.
                        assetTypeFilterOptions.add("ALL ASSET TYPES");
                        assetTypeFilterMap.put(0, "ALL ASSET TYPES");
                        assetTypeFilterMapReverse.put("ALL ASSET TYPES", 0);

                        for(int i = 0; i < assetTypesCount; i++) {

                            String asset_type = data.getAssetTypes().get(i).getAsset_type();
                            int asset_type_id = data.getAssetTypes().get(i).getAsset_type_id();

                            assetTypeFilterOptions.add(asset_type);
                            assetTypeFilterMap.put(asset_type_id, asset_type);
                            assetTypeFilterMapReverse.put(asset_type, asset_type_id);
                        }

                        // EVENT HANDLERS FROM HERE

                        // SET TEXTVIEW ON-CLICK-LISTENERS BASED ON FILTERS
                        deviceTypeTextView.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {

                                // Rebuilt on each tap from the current option list; its index
                                // matches deviceTypeChecked.
                                String adapterStringDeviceType[] = new String[deviceTypeFilterOptions.size()];
                                for(int i = 0; i < deviceTypeFilterOptions.size(); i++)
                                    adapterStringDeviceType[i] = deviceTypeFilterOptions.get(i);

                                AlertDialog.Builder builder = new AlertDialog.Builder(FilterActivityLite.this, R.style.MyCustomDialogTheme);
                                builder.setTitle("Select Device Types:");
                                // Snapshots of the selection and the box states taken as the
                                // dialog opens, so Cancel can undo toggles made while it was open.
                                final List<String> deviceTypeSelectionOnOpen = new ArrayList<>(deviceTypeSelection);
                                final boolean[] deviceTypeCheckedOnOpen = deviceTypeChecked.clone();
                                // The dialog shows the live deviceTypeChecked array, so each
                                // toggle changes the state the next opening starts from.
                                builder.setMultiChoiceItems(adapterStringDeviceType, deviceTypeChecked, new DialogInterface.OnMultiChoiceClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {

                                        // The contains check stops a label from being added twice.
                                        if(isChecked) {

                                            if(!deviceTypeSelection.contains(adapterStringDeviceType[which])) {

                                                deviceTypeSelection.add(adapterStringDeviceType[which]);
                                                deviceTypeChecked[which] = true;
                                            }
                                        }
                                        else {

                                            // Removing by label drops that label from the
                                            // selection.
                                            deviceTypeSelection.remove(adapterStringDeviceType[which]);
                                            deviceTypeChecked[which] = false;
                                        }
                                    }
                                });

                                builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        // The selection is already current from the toggles; Ok
                                        // only redraws the text from it.
                                        deviceTypeTextView.setText(Arrays.toString(deviceTypeSelection.toArray())
                                                .replace("[", "")
                                                .replace("]", ""));
                                    }
                                });

                                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        // Restores the opening list and copies the snapshot back
                                        // into the same array object the dialog was bound to, so
                                        // later dialogs see the restored boxes.
                                        deviceTypeSelection.clear();
                                        deviceTypeSelection.addAll(deviceTypeSelectionOnOpen);
                                        System.arraycopy(deviceTypeCheckedOnOpen, 0, deviceTypeChecked, 0, deviceTypeChecked.length);
                                    }
                                });

                                builder.create().show();
                            }
                        });

                        regionTypeTextView.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {

                                String adapterStringRegionType[] = new String[regionFilterOptions.size()];
                                for(int i = 0; i < regionFilterOptions.size(); i++)
                                    adapterStringRegionType[i] = regionFilterOptions.get(i);

                                AlertDialog.Builder builder = new AlertDialog.Builder(FilterActivityLite.this, R.style.MyCustomDialogTheme);
                                builder.setTitle("Select Region:");
                                // Pre-selects regionTypeChecked; a tap applies at once and closes
                                // the dialog without an Ok button.
                                builder.setSingleChoiceItems(adapterStringRegionType, regionTypeChecked, new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        // This text is what setFiltersGraphQl maps back to a
                                        // region id.
                                        regionTypeTextView.setText(regionFilterOptions.get(which));

                                        String region_name = regionFilterOptions.get(which);

                                        // A named region restricts the county chooser to its
                                        // counties. "ALL REGIONS" passes 0, which restores the
                                        // full county list.
                                        if(!region_name.equalsIgnoreCase("ALL REGIONS"))
                                            filterCountiesByRegion(regionFilterMapReverse.get(region_name));
                                        else
                                            filterCountiesByRegion(0);

                                        regionTypeChecked = which;

                                        dialog.dismiss();
                                    }
                                });

                                builder.create().show();
                            }
                        });

                        // Chooses the county dialog for the region saved on the server. Later
                        // region picks replace this listener through filterCountiesByRegion.
                        if(userRegion == 0) {

                            countyTypeTextView.setOnClickListener(new View.OnClickListener() {

                                 @Override
                                 public void onClick(View v) {

                                     String adapterStringCountyType [] = new String[countyFilterOptions.size()];
                                     for(int i = 0; i < countyFilterOptions.size(); i++)
                                         adapterStringCountyType [i] = countyFilterOptions.get(i);

                                     AlertDialog.Builder builder = new AlertDialog.Builder(FilterActivityLite.this, R.style.MyCustomDialogTheme);
                                     builder.setTitle("Select County:");
                                     // Indexes the full county list, which countyTypeChecked
                                     // refers to in this branch.
                                     builder.setSingleChoiceItems(adapterStringCountyType, countyTypeChecked, new DialogInterface.OnClickListener() {

                                         @Override
                                         public void onClick(DialogInterface dialog, int which) {

                                             countyTypeTextView.setText(countyFilterOptions.get(which));
                                             String county_name = countyFilterOptions.get(which);
                                             // Keeps the pick so the dialog pre-selects it next
                                             // time; the text view carries the value that is
                                             // saved.
                                             countyTypeChecked = which;

                                             dialog.dismiss();
                                         }
                                     });

                                     builder.create().show();
                                 }
                             });
                        }
                        else {

                            smartCountyFilterOptionsIds.clear();
                            // The restricted list holds "ALL COUNTIES" and the saved region's
                            // counties. A region with no entry in countiesByRegion gives no counties.
                            smartCountyFilterOptionsIds = countiesByRegion.getOrDefault(userRegion, new ArrayList<>());

                            // Index 0 is "ALL COUNTIES", followed by the region's counties in
                            // countiesByRegion order.
                            List<String> smartCountyFilterOptions = new ArrayList<>();
                            smartCountyFilterOptions.add("ALL COUNTIES");

                            for(int i = 0; i < smartCountyFilterOptionsIds.size(); i++)
                                smartCountyFilterOptions.add(countyFilterMap.get(smartCountyFilterOptionsIds.get(i)));

                            // Recomputed against the restricted list, because a county's position
                            // differs from its place in the full list; -1 if the saved county is
                            // not in this region.
                            countyTypeChecked = smartCountyFilterOptions.indexOf(countyFilterMap.get(userCounty));
                            countyTypeTextView.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {

                                    // Built from the restricted list captured when this listener
                                    // was set.
                                    String adapterStringCountyType [] = new String[smartCountyFilterOptions.size()];
                                    for(int i = 0; i < smartCountyFilterOptions.size(); i++)
                                        adapterStringCountyType [i] = smartCountyFilterOptions.get(i);

                                    AlertDialog.Builder builder = new AlertDialog.Builder(FilterActivityLite.this, R.style.MyCustomDialogTheme);
                                    builder.setTitle("Select County:");
                                    builder.setSingleChoiceItems(adapterStringCountyType, countyTypeChecked, new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                            countyTypeTextView.setText(smartCountyFilterOptions.get(which));
                                            String county_name = smartCountyFilterOptions.get(which);
                                            countyTypeChecked = which;

                                            dialog.dismiss();
                                        }
                                    });

                                    builder.create().show();
                                }
                            });
                        }

                        departmentTypeTextView.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {

                                // Departments are not tied to regions, so this dialog always
                                // offers the full list.
                                String adapterStringDepartmentType [] = new String[departmentFilterOptions.size()];
                                for(int i = 0; i < departmentFilterOptions.size(); i++)
                                    adapterStringDepartmentType [i] = departmentFilterOptions.get(i);

                                AlertDialog.Builder builder = new AlertDialog.Builder(FilterActivityLite.this, R.style.MyCustomDialogTheme);
                                builder.setTitle("Select Department:");
                                builder.setSingleChoiceItems(adapterStringDepartmentType, departmentTypeChecked, new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        departmentTypeTextView.setText(departmentFilterOptions.get(which));
                                        departmentTypeChecked = which;

                                        dialog.dismiss();
                                    }
                                });

                                builder.create().show();
                            }
                        });

                        // Saved asset ids become names; ids missing from the map are skipped. The
                        // default [0] becomes ["ALL ASSET TYPES"].
                        Integer[] assetTypeIdArray = new Integer[ userAssetTypeIds.size() ];
                        userAssetTypeIds.toArray(assetTypeIdArray);

                        for(int i = 0; i < assetTypeIdArray.length; i++)
                            if(assetTypeFilterMap.get(assetTypeIdArray[i]) != null)
                                assetTypeSelection.add(assetTypeFilterMap.get(assetTypeIdArray[i]));

                        assetTypeTextView.setText(Arrays.toString(assetTypeSelection.toArray())
                                .replace("[", "")
                                .replace("]", ""));

                        // Same pattern as the device boxes: one flag per asset option, set where
                        // its name is selected.
                        FilterActivityLite.this.assetTypeChecked = new boolean[assetTypeFilterOptions.size()];
                        for(int i = 0; i < assetTypeFilterOptions.size(); i++)
                            FilterActivityLite.this.assetTypeChecked[i] = false;
                        for(int i = 0; i < assetTypeSelection.size(); i++)
                            if(assetTypeFilterOptions.contains(assetTypeSelection.get(i)))
                                FilterActivityLite.this.assetTypeChecked[assetTypeFilterOptions.indexOf(assetTypeSelection.get(i))] = true;

                        assetTypeTextView.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {

                                String adapterStringAssetType[] = new String[assetTypeFilterOptions.size()];
                                for(int i = 0; i < assetTypeFilterOptions.size(); i++)
                                    adapterStringAssetType[i] = assetTypeFilterOptions.get(i);

                                AlertDialog.Builder builder = new AlertDialog.Builder(FilterActivityLite.this, R.style.MyCustomDialogTheme);
                                builder.setTitle("Select Asset Types:");
                                // Snapshots for Cancel, as in the device type dialog.
                                final List<String> assetTypeSelectionOnOpen = new ArrayList<>(assetTypeSelection);
                                final boolean[] assetTypeCheckedOnOpen = FilterActivityLite.this.assetTypeChecked.clone();
                                // Bound to the live asset array, so toggles persist into the next
                                // opening unless Cancel restores them.
                                builder.setMultiChoiceItems(adapterStringAssetType, FilterActivityLite.this.assetTypeChecked, new DialogInterface.OnMultiChoiceClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {

                                        if(isChecked) {

                                            // Guards against adding the same name twice.
                                            if(!assetTypeSelection.contains(adapterStringAssetType[which])) {

                                                assetTypeSelection.add(adapterStringAssetType[which]);
                                                FilterActivityLite.this.assetTypeChecked[which] = true;
                                            }
                                        }
                                        else {

                                            assetTypeSelection.remove(adapterStringAssetType[which]);
                                            FilterActivityLite.this.assetTypeChecked[which] = false;
                                        }
                                    }
                                });

                                builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        // Redraws the text from the selection that the toggles
                                        // already updated.
                                        assetTypeTextView.setText(Arrays.toString(assetTypeSelection.toArray())
                                                .replace("[", "")
                                                .replace("]", ""));
                                    }
                                });

                                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        assetTypeSelection.clear();
                                        assetTypeSelection.addAll(assetTypeSelectionOnOpen);
                                        // Copies back into the same array object so the dialog's
                                        // boxes reset along with the list.
                                        System.arraycopy(assetTypeCheckedOnOpen, 0, FilterActivityLite.this.assetTypeChecked, 0, assetTypeCheckedOnOpen.length);
                                    }
                                });

                                builder.create().show();
                            }
                        });

                        // Saving is allowed only now, with every map and listener in place.
                        applyFiltersButton.setEnabled(true);
                    }
                });
            }

            @Override
            public void onFailure(List<com.apollographql.apollo3.api.Error> errors) {

                // Logs only the first error, so the list is expected to be non-empty. The button
                // stays disabled after a failure.
                Log.e("GET_FILTER_ERROR", errors.get(0).toString());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        pdLoading.setVisibility(View.GONE);
                        Toast.makeText(FilterActivityLite.this, "Unable to get filters", Toast.LENGTH_LONG).show();
                    }
                });

            }
        }
        // ApolloWrapper runs the query and reports to the listener's onSuccess or onFailure.
        new ApolloWrapper().query(apolloClient, clientsQuery, new ResponseListener());
    }

    /**
     * Resets the county choice after a region pick and rebinds the county view to a chooser for
     * that region. Region id 0 offers every county; any other id offers only its counties.
     */
    private void filterCountiesByRegion(int region_id) {

        // Clearing the text makes save send county 0 unless the user picks a county again. -1
        // leaves no radio button pre-selected.
        countyTypeTextView.setText("");
        countyTypeChecked = -1;

        if(region_id == 0) {

             countyTypeTextView.setOnClickListener(new View.OnClickListener() {

                 @Override
                 public void onClick(View v) {

                     String adapterStringCountyType [] = new String[countyFilterOptions.size()];
                     for(int i = 0; i < countyFilterOptions.size(); i++)
                         adapterStringCountyType [i] = countyFilterOptions.get(i);

                     AlertDialog.Builder builder = new AlertDialog.Builder(FilterActivityLite.this, R.style.MyCustomDialogTheme);
                     builder.setTitle("Select County:");
                     // Reads countyTypeChecked on each open, so the -1 set above holds until a
                     // pick.
                     builder.setSingleChoiceItems(adapterStringCountyType, countyTypeChecked, new DialogInterface.OnClickListener() {

                         @Override
                         public void onClick(DialogInterface dialog, int which) {

                             countyTypeTextView.setText(countyFilterOptions.get(which));
                             countyTypeChecked = which;

                             dialog.dismiss();
                         }
                     });

                     builder.create().show();
                 }
             });
        }
        else {

            // A region with no county rows has no entry in countiesByRegion and gives no counties.
            smartCountyFilterOptionsIds = countiesByRegion.getOrDefault(region_id, new ArrayList<>());

            // As at load time, index 0 is "ALL COUNTIES", followed by the region's county names.
            List<String> smartCountyFilterOptions = new ArrayList<>();
            smartCountyFilterOptions.add("ALL COUNTIES");

            for(int i = 0; i < smartCountyFilterOptionsIds.size(); i++)
                smartCountyFilterOptions.add(countyFilterMap.get(smartCountyFilterOptionsIds.get(i)));

            // Replaces any earlier county listener, so only the last region picked governs the
            // dialog.
            countyTypeTextView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    String adapterStringCountyType [] = new String[smartCountyFilterOptions.size()];
                    for(int i = 0; i < smartCountyFilterOptions.size(); i++)
                        adapterStringCountyType [i] = smartCountyFilterOptions.get(i);

                    AlertDialog.Builder builder = new AlertDialog.Builder(FilterActivityLite.this, R.style.MyCustomDialogTheme);
                    builder.setTitle("Select County:");
                    builder.setSingleChoiceItems(adapterStringCountyType, countyTypeChecked, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            countyTypeTextView.setText(smartCountyFilterOptions.get(which));
                            countyTypeChecked = which;

                            dialog.dismiss();
                        }
                    });

                    builder.create().show();
                }
            });
        }
    }

    /**
     * Builds the mutation from the current dialog state and sends it. Lists come from the
     * selection lists; region, county and department come from their text views through the
     * reverse maps, with empty text counting as 0.
     */
    private void setFiltersGraphQl() {

        pdLoading.setVisibility(View.VISIBLE);
        SharedPreferences sharedPreferences = getSharedPreferences("SHARED_PREFS", MODE_PRIVATE);
        // Only the user id is needed here; the client id is not sent.
        int clientUserId = sharedPreferences.getInt("CLIENT_USER_ID", 0);

        ApolloClient apolloClient = new ApolloClient.Builder()
                .serverUrl("https://graphql.tracking.example/graphql")
                .httpEngine(new DefaultHttpEngine(30000))
                .build();

        // An empty selection is sent as [0], the "all" id.
        List<Integer> assetTypesLocal = new ArrayList<>();
        assetTypesLocal.add(0);
        List<Integer> deviceTypesLocal = new ArrayList<>();
        deviceTypesLocal.add(0);

        // Example: ["Truck", "Van"] is sent as the two ids stored under those names. "ALL ASSET
        // TYPES" is sent as 0.
        if(assetTypeSelection.size() != 0) {

            assetTypesLocal.clear();

            for(int i = 0; i < assetTypeSelection.size(); i++)
                assetTypesLocal.add(assetTypeFilterMapReverse.get(assetTypeSelection.get(i)));
        }

        int regionId = 0;

        // The shown name is looked up in the reverse map; "ALL REGIONS" gives 0.
        if(!regionTypeTextView.getText().toString().equalsIgnoreCase(""))
            regionId = regionFilterMapReverse.get(regionTypeTextView.getText().toString());

        List<Integer> deviceTypeIds = new ArrayList<>();

        // Each label expands to every id in its group, in selection order. Selecting "SAT" then
        // "HYBRID" sends [4, 9, 11, 7, 14, 16], and selecting "ALL DEVICES" sends 0 along with any
        // other groups' ids.
        if(deviceTypeSelection.size() != 0) {

            for(int i = 0; i < deviceTypeSelection.size(); i++) {

                List<Integer> deviceTypes = deviceTypeMapReverse.get(deviceTypeSelection.get(i));

                for(int j = 0; j < deviceTypes.size(); j++)
                    deviceTypeIds.add(deviceTypes.get(j));
            }

            deviceTypesLocal.clear();

            for(int i = 0; i < deviceTypeIds.size(); i++)
                deviceTypesLocal.add(deviceTypeIds.get(i));
        }

        int countyId = 0;

        // Empty after a region change until a county is picked, which sends 0; otherwise the name
        // maps back to its id, with "ALL COUNTIES" giving 0.
        if(!countyTypeTextView.getText().toString().equalsIgnoreCase(""))
           countyId = countyFilterMapReverse.get(countyTypeTextView.getText().toString());

        int departmentId = 0;

        // "ALL DEPARTMENTS" maps back to 0.
        if(!departmentTypeTextView.getText().toString().equalsIgnoreCase(""))
            departmentId = departmentFilterMapReverse.get(departmentTypeTextView.getText().toString());

        Log.d("SET_REGION_ID", String.valueOf(regionId));
        Log.d("SET_DEPARTMENT_ID", String.valueOf(departmentId));
        Log.d("SET_DEVICE_TYPE_ID", deviceTypesLocal.stream().map(Object::toString).collect(Collectors.joining(", ")));
        Log.d("SET_ASSET_TYPE_ID", assetTypesLocal.stream().map(Object::toString).collect(Collectors.joining(", ")));
        Log.d("SET_COUNTY_ID", String.valueOf(countyId));

        // The arguments are positional, in the order of the mutation's generated constructor; the
        // literal zeros are fields this screen never sets.
        SetFiltersMutation setFiltersMutation = new SetFiltersMutation(
                Optional.present(assetTypesLocal),
                countyId,
                clientUserId,
                departmentId,
                0,
                Optional.present(deviceTypesLocal),
                0,
                0,
                regionId,
                0
        );

        class ResponseListener implements ApolloWrapper.MutationApolloResponseListener<SetFiltersMutation.Data> {

            @Override
            public void onSuccess(SetFiltersMutation.Data data) {
                Log.i("SET_FILTERS_DATA", String.valueOf(data) );
                // Set on the callback thread for every successful save, before the UI update is
                // posted.
                MainMapActivity.needImmediateRefresh = true;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        pdLoading.setVisibility(View.GONE);
                        Toast.makeText(FilterActivityLite.this, "Filters set successfully", Toast.LENGTH_LONG).show();

                    }
                });
            }

            @Override
            public void onFailure(List<com.apollographql.apollo3.api.Error> errors) {
                // Logs only the first error; the spinner is hidden and a toast is shown, leaving
                // the screen as it was.
                Log.e("SET_FILTERS_ERROR", errors.get(0).toString());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        pdLoading.setVisibility(View.GONE);
                        Toast.makeText(FilterActivityLite.this, "Unable to set filters", Toast.LENGTH_LONG).show();
                    }
                });
            }
        }
        // ApolloWrapper sends the mutation and calls the listener with the result.
        new ApolloWrapper().mutate(apolloClient,setFiltersMutation,new ResponseListener());
    }

}
