/*
 * Loads the user's saved filter and the client's filter options from a GraphQL server, lets the
 * user change them in pick dialogs, and writes the result back with a mutation. onCreate wires the
 * views and starts getFiltersGraphql. Its success callback fills each filter's option list and its
 * id-to-label and label-to-id maps, restores the saved choices into the labels and tick fields,
 * and attaches the dialog listeners. Picking a region, county, FFBU or division blanks the
 * dependent labels and narrows the next dialog through parent-to-children id maps.
 * setFiltersGraphQl turns labels and selections back into ids, sending 0 for anything blank.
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
 * Every filter's state follows one pattern: a list of labels in dialog row order with the "ALL
 * ..." entry at index 0, a map from id to label, and a map from label back to id. The views and
 * these collections are changed only in onCreate, click and dialog handlers, and the runOnUiThread
 * blocks of the network callbacks.
 */
public class FilterActivity extends Activity {

    /**
     * The single-choice labels hold state as well as showing it. setFiltersGraphQl reads their
     * text back and looks it up in the matching reverse map, so a label must show either empty
     * text or a string that is a key there.
     */
    private TextView deviceTypeTextView;
    private TextView assetTypeTextView;
    private TextView regionTypeTextView;
    private TextView countyTypeTextView;
    private TextView fbbuTextView;
    private TextView depotTextView;
    private TextView divisionTextView;
    private TextView departmentTextView;
    private ImageView backFilterMenuImageView;
    private Button applyFiltersButton;
    private ProgressBar pdLoading;
    /**
     * Device-type labels currently chosen, kept without duplicates and in the order they were
     * ticked. This list drives both the label text and the id list sent on save.
     */
    private List<String> deviceTypeSelection;
    /**
     * One flag per entry of deviceTypeFilterOptions, at the same index. The multi-choice dialog is
     * given this very array as its checked items, so it must be built after the option list and
     * have the same length.
     */
    private boolean[] deviceTypeChecked;
    private static JSONObject getFilterJSON;
    private boolean asyncGetFiltersRedirected;
    private boolean asyncSetFiltersRedirected;
    /**
     * Each of these ints starts as the dialog position of the saved id when filters load and then
     * holds the dialog position of the user's last pick.
     */
    private int regionTypeChecked;
    private int countyTypeChecked;
    private int fbbuTypeChecked;
    private int depotTypeChecked;
    private int divisionTypeChecked;
    private int departmentTypeChecked;
    /**
     * Asset-type names currently chosen, in the order they were restored or ticked. On save each
     * name is mapped to its id through assetTypeFilterMapReverse.
     */
    private List<String> assetTypeSelection;
    /**
     * Flags parallel to assetTypeFilterOptions. They are handed to the asset dialog as its
     * checked-items array and restored in place on Cancel.
     */
    private boolean[] assetTypeChecked;

    /**
     * Labels in dialog row order. The load callback adds the "ALL ..." entry first and then the
     * server names, so a dialog row index equals the list index. These lists are only ever
     * appended to.
     */
    private List<String> deviceTypeFilterOptions = new ArrayList<>();
    private List<String> regionFilterOptions = new ArrayList<>();
    private List<String> countyFilterOptions = new ArrayList<>();
    private List<String> depotFilterOptions = new ArrayList<>();
    private List<String> fbbuFilterOptions = new ArrayList<>();
    private List<String> divisionFilterOptions = new ArrayList<>();
    private List<String> departmentFilterOptions = new ArrayList<>();
    private List<String> assetTypeFilterOptions = new ArrayList<>();
    /**
     * Keys are whole id lists. ArrayList equality and hash come from content, so a key list must
     * not change after it is inserted.
     */
    private Map<List<Integer>, String> deviceTypeMap = new HashMap<>();
    private Map<Integer, String> regionFilterMap = new HashMap<>();
    private Map<Integer, String> countyFilterMap = new HashMap<>();
    private Map<Integer, String> depotFilterMap = new HashMap<>();
    private Map<Integer, String> fbbuFilterMap = new HashMap<>();
    private Map<Integer, String> divisionFilterMap = new HashMap<>();
    private Map<Integer, String> departmentFilterMap = new HashMap<>();
    private Map<Integer, String> assetTypeFilterMap = new HashMap<>();
    /**
     * Maps a device-type label to its group of raw ids. setFiltersGraphQl concatenates the groups
     * of every chosen label into the list it sends.
     */
    private Map<String, List<Integer>> deviceTypeMapReverse = new HashMap<>();
    /**
     * Label-to-id maps, used on save and when a pick cascades. Each is keyed by display name, so
     * when two options share a name only the id put last remains.
     */
    private Map<String, Integer> regionFilterMapReverse = new HashMap<>();
    private Map<String, Integer> countyFilterMapReverse = new HashMap<>();
    private Map<String, Integer> depotFilterMapReverse = new HashMap<>();
    private Map<String, Integer> fbbuFilterMapReverse = new HashMap<>();
    private Map<String, Integer> divisionFilterMapReverse = new HashMap<>();
    private Map<String, Integer> departmentFilterMapReverse = new HashMap<>();
    private Map<String, Integer> assetTypeFilterMapReverse = new HashMap<>();
    /**
     * Region id to the ids of its counties, in response order. It is built from each region's
     * county map during load and read to narrow the county dialog.
     */
    private Map<Integer, List<Integer>> countiesByRegion = new HashMap<>();
    /**
     * County id to its FFBU ids. A county whose FFBU map is null gets an empty list, while one
     * whose map holds an empty list gets no entry at all, so readers use getOrDefault or a null
     * check.
     */
    private Map<Integer, List<Integer>> fbbusByCounty = new HashMap<>();
    /**
     * FFBU id to its depot ids, filled with the same rules as fbbusByCounty.
     */
    private Map<Integer, List<Integer>> depotsByFbbus = new HashMap<>();
    /**
     * Division id to its department ids, filled with the same rules as fbbusByCounty.
     */
    private Map<Integer, List<Integer>> departmentsByDivisions = new HashMap<>();
    /**
     * The id list most recently used to narrow each child dialog. Each listener captures its own
     * name list built from these ids at the time, so reassigning a field later does not change a
     * listener already attached.
     */
    private List<Integer> smartCountyFilterOptionsIds = new ArrayList<>();
    private List<Integer> smartFbbusFilterOptionsIds = new ArrayList<>();
    private List<Integer> smartDepotFilterOptionsIds = new ArrayList<>();
    private List<Integer> smartDepartmentFilterOptionsIds = new ArrayList<>();
    private String contactId = "";
    private URL url;

    /**
     * Inflates the screen, styles and finds the views, resets selection state, wires the back and
     * apply buttons, and starts the options load. The label click listeners are attached by the
     * load callback, not here.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter);
        // Pads the root layout by the system bar insets so content is not drawn under the status
        // or navigation bars. Returning the insets leaves them available to child views.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.filter_layout), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });
        // Loads the font from the app's assets and derives a bold variant, which is applied to
        // every filter label and to the apply button.
        Typeface abelRegular = Typeface.createFromAsset(getAssets(), "font/abel-regular.ttf");
        Typeface abelReg = Typeface.create(abelRegular, Typeface.BOLD);
        deviceTypeTextView = findViewById(R.id.device_type_text_view);
        deviceTypeTextView.setTypeface(abelReg);
        regionTypeTextView = findViewById(R.id.region_filter_view);
        regionTypeTextView.setTypeface(abelReg);
        countyTypeTextView = findViewById(R.id.county_filter_view);
        countyTypeTextView.setTypeface(abelReg);
        depotTextView = findViewById(R.id.depot_filter_view);
        depotTextView.setTypeface(abelReg);
        fbbuTextView = findViewById(R.id.fbbu_filter_view);
        fbbuTextView.setTypeface(abelReg);
        divisionTextView = findViewById(R.id.division_filter_view);
        divisionTextView.setTypeface(abelReg);
        departmentTextView = findViewById(R.id.department_filter_view);
        departmentTextView.setTypeface(abelReg);
        assetTypeTextView = findViewById(R.id.asset_type_text_view);
        assetTypeTextView.setTypeface(abelReg);
        pdLoading = findViewById(R.id.round_progress_bar);
        applyFiltersButton = findViewById(R.id.filter_button);
        applyFiltersButton.setTypeface(abelReg);
        // Apply stays off until the load callback enables it, so a save cannot run against empty
        // option lists and reverse maps.
        applyFiltersButton.setEnabled(false);
        backFilterMenuImageView = findViewById(R.id.back_filter_menu);
        deviceTypeSelection = new ArrayList<>();
        assetTypeSelection = new ArrayList<>();
        // Tick 0 is the "ALL ..." row of each single-choice list. The load callback overwrites
        // these values with the saved positions.
        regionTypeChecked = 0;
        countyTypeChecked = 0;
        fbbuTypeChecked = 0;
        depotTypeChecked = 0;
        divisionTypeChecked = 0;
        departmentTypeChecked = 0;
        asyncGetFiltersRedirected = false;
        asyncSetFiltersRedirected = false;

        SharedPreferences preferences = getSharedPreferences("SHARED_PREFS", MODE_PRIVATE);
        preferences.getString("USER_NAME", "");
        preferences.getString("PASSWORD", "");

        // Leaves the screen without saving. Picks made in the dialogs live only in this activity's
        // fields and labels.
        backFilterMenuImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        applyFiltersButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Saves whatever the labels and selections hold at the moment of the tap.
                setFiltersGraphQl();
            }
        });

        // The only call that fills the option lists and maps. Because those are only appended to,
        // a second successful load would repeat every entry.
        getFiltersGraphql();

    }

    /**
     * Fetches the saved filter and the options with ClientsQuery. On success it rebuilds all
     * filter state and attaches every label's dialog listener. The progress bar stays visible
     * until either callback hides it.
     */
    private void getFiltersGraphql(){
        pdLoading.setVisibility(View.VISIBLE);
        SharedPreferences sharedPreferences = getSharedPreferences("SHARED_PREFS",MODE_PRIVATE);
        // A missing preference reads as 0 for both ids, and that value is passed into the query
        // unchanged.
        int clientId = sharedPreferences.getInt("CLIENT_ID", 0);
        int userId = sharedPreferences.getInt("CLIENT_USER_ID", 0);
        // A new client is built for each request. The engine's timeout is given in milliseconds,
        // so 30 * 1000L is 30 seconds.
        ApolloClient apolloClient = new ApolloClient.Builder()
                .serverUrl("https://graphql.fleet-tracker.example/graphql/")
                .httpEngine(new DefaultHttpEngine(30 * 1000L))
                .build();

        ClientsQuery clientsQuery = new ClientsQuery(clientId, userId);

        // A local listener class, so its callbacks can reach the activity's fields.
        // ApolloWrapper.query receives an instance of it.
        class ResponseListener implements ApolloWrapper.QueryApolloResponseListener<ClientsQuery.Data> {
            @Override
            public void onSuccess(ClientsQuery.Data data) {
                Log.i("GET_FILTER_DATA", String.valueOf(data));
                // Every view and collection update below runs on the UI thread, whichever thread
                // delivered the response.
                FilterActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        pdLoading.setVisibility(View.GONE);
                        // Defaults used when no saved filter row exists. 0 selects the "ALL ..."
                        // entry of each single-choice filter, and the empty lists select no device
                        // or asset types.
                        int userFilterRegions = 0;
                        int userFilterCounties = 0;
                        int userFilterDepots = 0;
                        int userFilterFbbus = 0;
                        int userFilterDepartments = 0;
                        int userFilterDivisions = 0;
                        List<Integer> userFilterDeviceTypes = new ArrayList<>();
                        List<Integer> userFilterAssetTypes = new ArrayList<>();
                        // Only the first saved filter row is read; any further rows are ignored.
                        if(data.getUserFilters() != null){
                            if(data.getUserFilters().size() > 0){
                                userFilterDeviceTypes = data.getUserFilters().get(0).getDevice_type_id();
                                userFilterRegions = data.getUserFilters().get(0).getRegion_id();
                                userFilterCounties = data.getUserFilters().get(0).getCounty_id();
                                userFilterDepots = data.getUserFilters().get(0).getDepot_id();
                                userFilterFbbus = data.getUserFilters().get(0).getFfbu_id();
                                userFilterDepartments = data.getUserFilters().get(0).getDepartment_id();
                                userFilterDivisions = data.getUserFilters().get(0).getDivision_id();
                                userFilterAssetTypes = data.getUserFilters().get(0).getAsset_type_id();
                            }
                        }
                        // Fixed device-type labels. Their order is both the dialog row order and
                        // the index order of deviceTypeChecked.
                        deviceTypeFilterOptions.add("ALL DEVICES");
                        deviceTypeFilterOptions.add("UNKNOWN");
                        deviceTypeFilterOptions.add("GSM");
                        deviceTypeFilterOptions.add("SAT");
                        deviceTypeFilterOptions.add("HYBRID");
                        // Device type ids grouped by the option they belong to
                        List<Integer> allDeviceTypeList = new ArrayList<>();
                        allDeviceTypeList.add(0);
                        List<Integer> unknownDeviceTypeList = new ArrayList<>();
                        unknownDeviceTypeList.add(1);
                        List<Integer> gsmDeviceTypeList = new ArrayList<>();
                        // Together the five groups cover ids 0 through 22, with each id in exactly
                        // one group. GSM holds 15 of them.
                        gsmDeviceTypeList.addAll(Arrays.asList(new Integer[]{2,3,5,6,8,10,12,13,15,17,18,19,20,21,22}));
                        List<Integer> satDeviceTypeList = new ArrayList<>();
                        satDeviceTypeList.addAll(Arrays.asList(new Integer[]{4,9,11}));
                        List<Integer> hybridDeviceTypeList = new ArrayList<>();
                        hybridDeviceTypeList.addAll(Arrays.asList(new Integer[]{7,14,16}));
                        // The forward and reverse maps share the same list objects, so a change to
                        // one group list would show through both maps.
                        deviceTypeMap.put(allDeviceTypeList, "ALL DEVICES");
                        deviceTypeMap.put(unknownDeviceTypeList, "UNKNOWN");
                        deviceTypeMap.put(gsmDeviceTypeList, "GSM");
                        deviceTypeMap.put(satDeviceTypeList, "SAT");
                        deviceTypeMap.put(hybridDeviceTypeList, "HYBRID");
                        deviceTypeMapReverse.put("ALL DEVICES", allDeviceTypeList);
                        deviceTypeMapReverse.put("UNKNOWN", unknownDeviceTypeList);
                        deviceTypeMapReverse.put("GSM", gsmDeviceTypeList);
                        deviceTypeMapReverse.put("SAT", satDeviceTypeList);
                        deviceTypeMapReverse.put("HYBRID", hybridDeviceTypeList);
                        // Turns saved raw ids into labels, adding each id's group label once, in
                        // order of first appearance. For saved ids 3, 9, 5: 3 adds GSM, 9 adds
                        // SAT, and 5 finds GSM already present, giving GSM, SAT. An id outside 0
                        // to 22 matches no group and is dropped.
                        int deviceTypeCount = userFilterDeviceTypes.size();
                        Integer[] arrayDeviceTypes = new Integer[deviceTypeCount];
                        userFilterDeviceTypes.toArray(arrayDeviceTypes);
                        for(int i = 0; i < deviceTypeCount; i++){
                            if(allDeviceTypeList.contains(arrayDeviceTypes[i])){
                                if(!deviceTypeSelection.contains("ALL DEVICES")){
                                    deviceTypeSelection.add("ALL DEVICES");
                                }
                            }
                            if(unknownDeviceTypeList.contains(arrayDeviceTypes[i])){
                                if(!deviceTypeSelection.contains("UNKNOWN")){
                                    deviceTypeSelection.add("UNKNOWN");
                                }
                            }
                            if(gsmDeviceTypeList.contains(arrayDeviceTypes[i])){
                                if(!deviceTypeSelection.contains("GSM")){
                                    deviceTypeSelection.add("GSM");
                                }
                            }
                            if(satDeviceTypeList.contains(arrayDeviceTypes[i])){
                                if(!deviceTypeSelection.contains("SAT")){
                                    deviceTypeSelection.add("SAT");
                                }
                            }
                            if(hybridDeviceTypeList.contains(arrayDeviceTypes[i])){
                                if(!deviceTypeSelection.contains("HYBRID")){
                                    deviceTypeSelection.add("HYBRID");
                                }
                            }
                        }
                        // Arrays.toString gives "[GSM, SAT]" and the two replace calls strip the
                        // brackets, leaving "GSM, SAT". An empty selection shows as empty text.
                        deviceTypeTextView.setText(Arrays.toString(deviceTypeSelection.toArray()).replace("[", "").replace("]", ""));
                        // Rebuilds the flags to match the option list, then sets the flag of each
                        // selected label by its option index. With GSM and SAT selected the array
                        // becomes false, false, true, true, false.
                        deviceTypeChecked = new boolean[deviceTypeFilterOptions.size()];
                        for(int i = 0; i < deviceTypeFilterOptions.size(); i++){
                            deviceTypeChecked[i] = false;
                        }
                        for(int j = 0; j < deviceTypeSelection.size(); j++){
                            if(deviceTypeFilterOptions.contains(deviceTypeSelection.get(j))){
                                deviceTypeChecked[deviceTypeFilterOptions.indexOf(deviceTypeSelection.get(j))] = true;
                            }
                        }

                        // Regions come only from the first client in the response. Counties,
                        // FFBUs, depots, divisions, departments and asset types come from
                        // top-level lists.
                        int clientRegions = data.getClients().get(0).getRegions().size();
                        regionFilterOptions.add("ALL REGIONS");
                        regionFilterMap.put(0, "ALL REGIONS");
                        regionFilterMapReverse.put("ALL REGIONS", 0);
                        for(int i = 0; i < clientRegions; i++){
                            String regionName = data.getClients().get(0).getRegions().get(i).getName();
                            int regionId = data.getClients().get(0).getRegions().get(i).getRegion_id();
                            regionFilterOptions.add(regionName);
                            regionFilterMap.put(regionId, regionName);
                            regionFilterMapReverse.put(regionName, regionId);
                            // Recomputed on every pass, so the value kept is from the last pass,
                            // when the list is complete. Saved id 0 gives row 0. A saved id
                            // missing from the map gives a null name, indexOf returns -1, and the
                            // dialog opens with no row ticked. With no regions the loop never runs
                            // and the tick keeps its onCreate value 0.
                            regionTypeChecked = regionFilterOptions.indexOf(regionFilterMap.get(userFilterRegions));
                            // Appends each county id of this region to the region's list, creating
                            // the list on first use. A county listed twice under one region
                            // appears twice.
                            int regionCountiesCount = data.getClients().get(0).getRegions().get(i).getCountyRegionMap().size();
                            for(int k = 0; k < regionCountiesCount; k++){
                                int regionCountyId = data.getClients().get(0).getRegions().get(i).getCountyRegionMap().get(k).getCounty_id();
                                List<Integer> regionCountiesList = new ArrayList<>();
                                if(countiesByRegion.containsKey(regionId)){
                                    regionCountiesList = countiesByRegion.get(regionId);
                                    regionCountiesList.add(regionCountyId);
                                }
                                else{
                                    regionCountiesList.add(regionCountyId);
                                }
                                countiesByRegion.put(regionId, regionCountiesList);
                            }
                        }
                        // Shows the saved region's name. An unknown saved id gives null, which a
                        // TextView shows as empty text, so a save would send region 0 for it.
                        regionTypeTextView.setText(regionFilterMap.get(userFilterRegions));

                        // Counties are read from the full county list rather than per region, so
                        // the county dialog can offer every county when no region narrows it.
                        int clientCounties = data.getCounties().size();
                        countyFilterOptions.add("ALL COUNTIES");
                        countyFilterMap.put(0, "ALL COUNTIES");
                        countyFilterMapReverse.put("ALL COUNTIES", 0);
                        for(int j = 0; j < clientCounties; j++){
                            String countyName = data.getCounties().get(j).getName();
                            int countyId = data.getCounties().get(j).getCounty_id();
                            countyFilterOptions.add(countyName);
                            countyFilterMap.put(countyId, countyName);
                            countyFilterMapReverse.put(countyName, countyId);
                            // Follows the same last-pass rule as the region tick.
                            countyTypeChecked = countyFilterOptions.indexOf(countyFilterMap.get(userFilterCounties));
                            // The put sits in a loop over the same FFBU list, so it stores that
                            // same list once per FFBU. An empty FFBU list adds no entry, and a
                            // null map stores an empty list.
                            if(data.getCounties().get(j).getCountyFbbuMap() != null){
                                int countyFbbuCount = data.getCounties().get(j).getCountyFbbuMap().getFbbus().size();
                                for(int k = 0; k < countyFbbuCount; k++){
                                    List<Integer> countyFbbuList = new ArrayList<>();
                                    countyFbbuList = data.getCounties().get(j).getCountyFbbuMap().getFbbus();
                                    fbbusByCounty.put(countyId, countyFbbuList);
                                }
                            }
                            else{
                                List<Integer> countyFbbuList = new ArrayList<>();
                                fbbusByCounty.put(countyId, countyFbbuList);
                            }
                        }
                        // Saved id 0 shows ALL COUNTIES here. An unknown id shows empty text, as
                        // for the region label.
                        countyTypeTextView.setText(countyFilterMap.get(userFilterCounties));

                        // The "ALL FFBUs" label maps to id 0 in the reverse map, and the FFBU pick
                        // handlers rely on that lookup to reach the full depot list.
                        int clientFfbus = data.getFfbus().size();
                        fbbuFilterOptions.add("ALL FFBUs");
                        fbbuFilterMap.put(0, "ALL FFBUs");
                        fbbuFilterMapReverse.put("ALL FFBUs", 0);
                        for(int k = 0; k < clientFfbus; k++){
                            String fbbuName = data.getFfbus().get(k).getName();
                            int fbbuId = data.getFfbus().get(k).getFfbu_id();
                            fbbuFilterOptions.add(fbbuName);
                            fbbuFilterMap.put(fbbuId, fbbuName);
                            fbbuFilterMapReverse.put(fbbuName, fbbuId);
                            fbbuTypeChecked = fbbuFilterOptions.indexOf(fbbuFilterMap.get(userFilterFbbus));
                            // Fills depotsByFbbus with the same loop rules as the county-to-FFBU
                            // map.
                            if(data.getFfbus().get(k).getFbbuDepotMap() != null){
                                int ffbuDepotCount = data.getFfbus().get(k).getFbbuDepotMap().getDepots().size();
                                for(int l = 0; l < ffbuDepotCount; l++){
                                    List<Integer> ffbuDepotList = new ArrayList<>();
                                    ffbuDepotList = data.getFfbus().get(k).getFbbuDepotMap().getDepots();
                                    depotsByFbbus.put(fbbuId, ffbuDepotList);
                                }
                            }
                            else{
                                List<Integer> ffbuDepotList = new ArrayList<>();
                                depotsByFbbus.put(fbbuId, ffbuDepotList);
                            }
                        }
                        fbbuTextView.setText(fbbuFilterMap.get(userFilterFbbus));

                        // Depots have no child filter, so no child map is built here.
                        int clientDepots = data.getDepots().size();
                        depotFilterOptions.add("ALL DEPOTS");
                        depotFilterMap.put(0, "ALL DEPOTS");
                        depotFilterMapReverse.put("ALL DEPOTS", 0);
                        for(int l = 0; l < clientDepots; l++){
                            String depotName = data.getDepots().get(l).getName();
                            int depotId = data.getDepots().get(l).getDepot_id();
                            depotFilterOptions.add(depotName);
                            depotFilterMap.put(depotId, depotName);
                            depotFilterMapReverse.put(depotName, depotId);
                            depotTypeChecked = depotFilterOptions.indexOf(depotFilterMap.get(userFilterDepots));
                        }
                        depotTextView.setText(depotFilterMap.get(userFilterDepots));

                        int clientDivisions = data.getDivisions().size();
                        divisionFilterOptions.add("ALL DIVISIONS");
                        divisionFilterMap.put(0, "ALL DIVISIONS");
                        divisionFilterMapReverse.put("ALL DIVISIONS", 0);
                        for(int m = 0; m < clientDivisions; m++){
                            String divisionName = data.getDivisions().get(m).getName();
                            int divisionId = data.getDivisions().get(m).getDivision_id();
                            divisionFilterOptions.add(divisionName);
                            divisionFilterMap.put(divisionId, divisionName);
                            divisionFilterMapReverse.put(divisionName, divisionId);
                            divisionTypeChecked = divisionFilterOptions.indexOf(divisionFilterMap.get(userFilterDivisions));
                            // Fills departmentsByDivisions with the same rules as the
                            // county-to-FFBU map.
                            if(data.getDivisions().get(m).getDivisionDepartmentMap() != null){
                                int divisionDepartmentCount = data.getDivisions().get(m).getDivisionDepartmentMap().getDepartments().size();
                                for(int n = 0; n < divisionDepartmentCount; n++){
                                    List<Integer> divisionDepartmentList = new ArrayList<>();
                                    divisionDepartmentList = data.getDivisions().get(m).getDivisionDepartmentMap().getDepartments();
                                    departmentsByDivisions.put(divisionId, divisionDepartmentList);
                                }
                            }
                            else{
                                List<Integer> divisionDepartmentList = new ArrayList<>();
                                departmentsByDivisions.put(divisionId, divisionDepartmentList);
                            }
                        }
                        divisionTextView.setText(divisionFilterMap.get(userFilterDivisions));

                        int clientDepartments = data.getDepartments().size();
                        departmentFilterOptions.add("ALL DEPARTMENTS");
                        departmentFilterMap.put(0, "ALL DEPARTMENTS");
                        departmentFilterMapReverse.put("ALL DEPARTMENTS", 0);
                        for(int n = 0; n < clientDepartments; n++){
                            // Department names come from getDepartment_name, unlike the getName
                            // used for the other filters.
                            String departmentName = data.getDepartments().get(n).getDepartment_name();
                            int departmentId = data.getDepartments().get(n).getDepartment_id();
                            departmentFilterOptions.add(departmentName);
                            departmentFilterMap.put(departmentId, departmentName);
                            departmentFilterMapReverse.put(departmentName, departmentId);
                            departmentTypeChecked = departmentFilterOptions.indexOf(departmentFilterMap.get(userFilterDepartments));
                        }
                        departmentTextView.setText(departmentFilterMap.get(userFilterDepartments));

                        // No tick index is derived for asset types. Their flags are built from
                        // assetTypeSelection further down.
                        int clientAssetTypes = data.getAssetTypes().size();
                        assetTypeFilterOptions.add("ALL ASSET TYPES");
                        assetTypeFilterMap.put(0, "ALL ASSET TYPES");
                        assetTypeFilterMapReverse.put("ALL ASSET TYPES", 0);
                        for(int p = 0; p < clientAssetTypes; p++){
                            String assetTypeName = data.getAssetTypes().get(p).getAsset_type();
                            int assetTypeId = data.getAssetTypes().get(p).getAsset_type_id();
                            assetTypeFilterOptions.add(assetTypeName);
                            assetTypeFilterMap.put(assetTypeId, assetTypeName);
                            assetTypeFilterMapReverse.put(assetTypeName, assetTypeId);
                        }

                        // Opens the multi-choice device dialog. Its row labels are copied from the
                        // option list on every open.
                        deviceTypeTextView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                String[] adapterStringDeviceType = new String[deviceTypeFilterOptions.size()];
                                for(int i = 0; i < deviceTypeFilterOptions.size(); i++){
                                    adapterStringDeviceType[i] = deviceTypeFilterOptions.get(i);
                                }
                                AlertDialog.Builder builder = new AlertDialog.Builder(FilterActivity.this, R.style.MyCustomDialogTheme);
                                builder.setTitle("Select Device Types:");
                                // Copies taken on open, so Cancel can restore the selection list
                                // and the flags to how they stood before this dialog.
                                final List<String> deviceTypeSelectionOnOpen = new ArrayList<>(deviceTypeSelection);
                                final boolean[] deviceTypeCheckedOnOpen = deviceTypeChecked.clone();
                                // The listener keeps deviceTypeSelection and the flag in step with
                                // each toggle. The same array is passed as the checked items, so
                                // the next open shows the current ticks. The list follows tick
                                // order: ticking SAT and then GSM from empty shows "SAT, GSM".
                                builder.setMultiChoiceItems(adapterStringDeviceType, deviceTypeChecked, new DialogInterface.OnMultiChoiceClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                                        if(isChecked){
                                            if(!deviceTypeSelection.contains(adapterStringDeviceType[which])){
                                                deviceTypeSelection.add(adapterStringDeviceType[which]);
                                                deviceTypeChecked[which] = true;
                                            }
                                        }
                                        else{
                                            deviceTypeSelection.remove(adapterStringDeviceType[which]);
                                            deviceTypeChecked[which] = false;
                                        }
                                    }
                                });
                                // Ok only refreshes the label, because the selection already
                                // changed with each toggle.
                                builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        deviceTypeTextView.setText(Arrays.toString(deviceTypeSelection.toArray()).replace("[", "").replace("]", ""));
                                    }
                                });
                                // Cancel restores the snapshot into the existing list and array in
                                // place, so the field references used by the next dialog stay the
                                // same.
                                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        deviceTypeSelection.clear();
                                        deviceTypeSelection.addAll(deviceTypeSelectionOnOpen);
                                        System.arraycopy(deviceTypeCheckedOnOpen, 0, deviceTypeChecked, 0, deviceTypeChecked.length);
                                    }
                                });
                                AlertDialog dialog = builder.create();
                                dialog.show();
                            }
                        });

                        // Opens the single-choice region dialog with regionTypeChecked ticked, or
                        // with no row ticked when it is -1.
                        regionTypeTextView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                String[] adapterStringRegion = new String[regionFilterOptions.size()];
                                for(int i = 0; i < regionFilterOptions.size(); i++){
                                    adapterStringRegion[i] = regionFilterOptions.get(i);
                                }
                                AlertDialog.Builder builder = new AlertDialog.Builder(FilterActivity.this, R.style.MyCustomDialogTheme);
                                builder.setTitle("Select Region:");
                                builder.setSingleChoiceItems(adapterStringRegion, regionTypeChecked, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        regionTypeTextView.setText(regionFilterOptions.get(which));
                                        String regionSelected = regionFilterOptions.get(which);
                                        // ALL REGIONS resets the county dialog to the full list.
                                        // Any other name is looked up for its id, so picking a
                                        // region with id 7 calls filterCountiesByRegion(7). Either
                                        // way the county, FFBU and depot labels are blanked, even
                                        // when the tapped region is the one already shown.
                                        if(!regionSelected.equalsIgnoreCase("ALL REGIONS")){
                                            int regionSelectedId = regionFilterMapReverse.get(regionSelected);
                                            filterCountiesByRegion(regionSelectedId);
                                        }
                                        else{
                                            filterCountiesByRegion(0);
                                        }
                                        // Stored so the next open of this dialog starts on the row
                                        // just picked.
                                        regionTypeChecked = which;
                                        dialog.dismiss();
                                    }
                                });
                                AlertDialog dialog = builder.create();
                                dialog.show();
                            }
                        });

                        // A saved region narrows the county dialog from the start. This list holds
                        // "ALL COUNTIES" and that region's counties.
                        if(userFilterRegions != 0){
                            // At this point the field still holds its initial empty list, so
                            // clearing it touches no map entry. The next line then points the
                            // field at the region's list inside countiesByRegion.
                            smartCountyFilterOptionsIds.clear();
                            smartCountyFilterOptionsIds = countiesByRegion.getOrDefault(userFilterRegions, new ArrayList<>());
                            // Narrowed county rows: ALL COUNTIES first, then the saved region's
                            // counties by name, looked up in countyFilterMap.
                            List<String> smartCountyFilterOptions = new ArrayList<>();
                            smartCountyFilterOptions.add("ALL COUNTIES");
                            for(int i = 0; i < smartCountyFilterOptionsIds.size(); i++){
                                smartCountyFilterOptions.add(countyFilterMap.get(smartCountyFilterOptionsIds.get(i)));
                            }
                            // Recomputed against the narrowed rows. For a region with counties 12
                            // and 15 and saved county 15, the rows are ALL COUNTIES, then the
                            // names of 12 and 15, so the tick is 2. Saved county 0 gives 0, and a
                            // county outside the region gives -1.
                            countyTypeChecked = smartCountyFilterOptions.indexOf(countyFilterMap.get(userFilterCounties));
                            // This listener keeps the narrowed rows until filterCountiesByRegion
                            // replaces it after a region pick.
                            countyTypeTextView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    String[] adapterStringSmartCounty = new String[smartCountyFilterOptions.size()];
                                    for(int j = 0; j < smartCountyFilterOptions.size(); j++){
                                        adapterStringSmartCounty[j] = smartCountyFilterOptions.get(j);
                                    }
                                    AlertDialog.Builder builder = new AlertDialog.Builder(FilterActivity.this, R.style.MyCustomDialogTheme);
                                    builder.setTitle("Select County:");
                                    builder.setSingleChoiceItems(adapterStringSmartCounty, countyTypeChecked, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            countyTypeTextView.setText(smartCountyFilterOptions.get(which));
                                            String countySelected = smartCountyFilterOptions.get(which);
                                            // A county pick blanks the FFBU and depot labels. It
                                            // narrows the FFBU dialog to that county, or restores
                                            // the full list for ALL COUNTIES.
                                            if(!countySelected.equalsIgnoreCase("ALL COUNTIES")){
                                                int countySelectedId = countyFilterMapReverse.get(countySelected);
                                                filterFbbusByCounty(countySelectedId);
                                            }
                                            else{
                                                filterFbbusByCounty(0);
                                            }
                                            countyTypeChecked = which;
                                            dialog.dismiss();
                                        }
                                    });
                                    AlertDialog dialog = builder.create();
                                    dialog.show();
                                }
                            });
                        }
                        else{
                            // With no saved region, the county dialog offers every county from the
                            // full list.
                            countyTypeTextView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    String[] adapterStringCounty = new String[countyFilterOptions.size()];
                                    for(int i = 0; i < countyFilterOptions.size(); i++){
                                        adapterStringCounty[i] = countyFilterOptions.get(i);
                                    }
                                    AlertDialog.Builder builder = new AlertDialog.Builder(FilterActivity.this, R.style.MyCustomDialogTheme);
                                    builder.setTitle("Select County:");
                                    // Uses the same cascade as the narrowed branch, but over the
                                    // full county list, whose row 0 is ALL COUNTIES.
                                    builder.setSingleChoiceItems(adapterStringCounty, countyTypeChecked, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            countyTypeTextView.setText(countyFilterOptions.get(which));
                                            String countySelected = countyFilterOptions.get(which);
                                            if(!countySelected.equalsIgnoreCase("ALL COUNTIES")){
                                                int countySelectedId = countyFilterMapReverse.get(countySelected);
                                                filterFbbusByCounty(countySelectedId);
                                            }
                                            else{
                                                filterFbbusByCounty(0);
                                            }
                                            countyTypeChecked = which;
                                            dialog.dismiss();
                                        }
                                    });
                                    AlertDialog dialog = builder.create();
                                    dialog.show();
                                }
                            });
                        }

                        // A saved county narrows the FFBU dialog from the start. The county may
                        // have no entry, hence the null check, and ids without an FFBU name are
                        // skipped. These rows hold no ALL FFBUs entry, so the tick is -1 when the
                        // saved FFBU is 0 or not among them.
                        if(userFilterCounties != 0){
                            smartFbbusFilterOptionsIds = fbbusByCounty.get(userFilterCounties);
                            List<String> smartFbbuFilterOptions = new ArrayList<>();
                            if(smartFbbusFilterOptionsIds != null){
                                for(int i = 0; i < smartFbbusFilterOptionsIds.size(); i++){
                                    if(fbbuFilterMap.containsKey(smartFbbusFilterOptionsIds.get(i))){
                                        smartFbbuFilterOptions.add(fbbuFilterMap.get(smartFbbusFilterOptionsIds.get(i)));
                                    }
                                }
                            }
                            fbbuTypeChecked = smartFbbuFilterOptions.indexOf(fbbuFilterMap.get(userFilterFbbus));
                            fbbuTextView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    String[] adapterStringSmartFbbu = new String[smartFbbuFilterOptions.size()];
                                    for(int i = 0; i < smartFbbuFilterOptions.size(); i++){
                                        adapterStringSmartFbbu[i] = smartFbbuFilterOptions.get(i);
                                    }
                                    AlertDialog.Builder builder = new AlertDialog.Builder(FilterActivity.this, R.style.MyCustomDialogTheme);
                                    builder.setTitle("Select FBBU:");
                                    // The tick is counted against the narrowed rows, not against
                                    // fbbuFilterOptions.
                                    builder.setSingleChoiceItems(adapterStringSmartFbbu, fbbuTypeChecked, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            fbbuTextView.setText(smartFbbuFilterOptions.get(which));
                                            String fbbuSelected = smartFbbuFilterOptions.get(which);
                                            // These rows hold no ALL FFBUs entry and the
                                            // comparison string is ALL FBBU, so a pick normally
                                            // takes the first branch. There the reverse map gives
                                            // the FFBU's id and the depots are narrowed to it.
                                            if(!fbbuSelected.equalsIgnoreCase("ALL FBBU")){
                                                int fbbuSelectedId = fbbuFilterMapReverse.get(fbbuSelected);
                                                filterDepotsByFbbus(fbbuSelectedId);

                                            }
                                            else{
                                                filterDepotsByFbbus(0);
                                            }
                                            fbbuTypeChecked = which;
                                            dialog.dismiss();
                                        }
                                    });
                                    AlertDialog dialog = builder.create();
                                    dialog.show();
                                }
                            });
                        }
                        else{
                            // With no saved county, the FFBU dialog offers the full list.
                            fbbuTextView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    String[] adapterStringFbbu = new String[fbbuFilterOptions.size()];
                                    for(int i = 0; i < fbbuFilterOptions.size(); i++){
                                        adapterStringFbbu[i] = fbbuFilterOptions.get(i);
                                    }
                                    AlertDialog.Builder builder = new AlertDialog.Builder(FilterActivity.this, R.style.MyCustomDialogTheme);
                                    builder.setTitle("Select FBBU:");
                                    builder.setSingleChoiceItems(adapterStringFbbu, fbbuTypeChecked, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            fbbuTextView.setText(fbbuFilterOptions.get(which));
                                            String fbbuSelected = fbbuFilterOptions.get(which);
                                            // Row 0 here is ALL FFBUs, which does not equal ALL
                                            // FBBU even ignoring case, so it also takes the first
                                            // branch. The reverse map gives 0 for it, and
                                            // filterDepotsByFbbus(0) restores the full depot list,
                                            // just as the else branch would.
                                            if(!fbbuSelected.equalsIgnoreCase("ALL FBBU")){
                                                int fbbuSelectedId = fbbuFilterMapReverse.get(fbbuSelected);
                                                filterDepotsByFbbus(fbbuSelectedId);
                                            }
                                            else{
                                                filterDepotsByFbbus(0);
                                            }
                                            fbbuTypeChecked = which;
                                            dialog.dismiss();
                                        }
                                    });
                                    AlertDialog dialog = builder.create();
                                    dialog.show();
                                }
                            });
                        }

                        // A saved FFBU narrows the depot dialog to that FFBU's depots by name,
                        // with no ALL DEPOTS row. The tick is -1 when the saved depot is 0 or not
                        // among them.
                        if(userFilterFbbus != 0){
                            smartDepotFilterOptionsIds = depotsByFbbus.getOrDefault(userFilterFbbus, new ArrayList<>());
                            List<String> smartDepotFilterOptions = new ArrayList<>();
                            for(int i = 0; i < smartDepotFilterOptionsIds.size(); i++){
                                smartDepotFilterOptions.add(depotFilterMap.get(smartDepotFilterOptionsIds.get(i)));
                            }
                            depotTypeChecked = smartDepotFilterOptions.indexOf(depotFilterMap.get(userFilterDepots));
                            depotTextView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    String[] adapterStringSmartDepot = new String[smartDepotFilterOptions.size()];
                                    for(int i = 0; i < smartDepotFilterOptions.size(); i++){
                                        adapterStringSmartDepot[i] = smartDepotFilterOptions.get(i);
                                    }
                                    AlertDialog.Builder builder = new AlertDialog.Builder(FilterActivity.this, R.style.MyCustomDialogTheme);
                                    builder.setTitle("Select Depot:");
                                    // Depot picks end the chain: they set the label and tick and
                                    // trigger no further narrowing.
                                    builder.setSingleChoiceItems(adapterStringSmartDepot, depotTypeChecked, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            depotTextView.setText(smartDepotFilterOptions.get(which));
                                            depotTypeChecked = which;
                                            dialog.dismiss();
                                        }
                                    });
                                    AlertDialog dialog = builder.create();
                                    dialog.show();
                                }
                            });
                        }
                        else{
                            // With no saved FFBU, the depot dialog offers the full list.
                            depotTextView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    String[] adapterStringDepot = new String[depotFilterOptions.size()];
                                    for(int i = 0; i < depotFilterOptions.size(); i++){
                                        adapterStringDepot[i] = depotFilterOptions.get(i);
                                    }
                                    AlertDialog.Builder builder = new AlertDialog.Builder(FilterActivity.this, R.style.MyCustomDialogTheme);
                                    builder.setTitle("Select Depot:");
                                    builder.setSingleChoiceItems(adapterStringDepot, depotTypeChecked, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            depotTextView.setText(depotFilterOptions.get(which));
                                            depotTypeChecked = which;
                                            dialog.dismiss();
                                        }
                                    });
                                    AlertDialog dialog = builder.create();
                                    dialog.show();
                                }
                            });
                        }

                        // The division dialog always offers the full list. A pick blanks the
                        // department label and narrows the department dialog through
                        // filterDepartmentsByDivisions.
                        divisionTextView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                String[] adapterStringDivision = new String[divisionFilterOptions.size()];
                                for(int i = 0; i < divisionFilterOptions.size(); i++){
                                    adapterStringDivision[i] = divisionFilterOptions.get(i);
                                }
                                AlertDialog.Builder builder = new AlertDialog.Builder(FilterActivity.this, R.style.MyCustomDialogTheme);
                                builder.setTitle("Select Division:");
                                builder.setSingleChoiceItems(adapterStringDivision, divisionTypeChecked, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        divisionTextView.setText(divisionFilterOptions.get(which));
                                        divisionTypeChecked = which;
                                        String divisionSelected = divisionFilterOptions.get(which);
                                        if(!divisionSelected.equalsIgnoreCase("ALL DIVISIONS")){
                                            int divisionSelectedId = divisionFilterMapReverse.get(divisionSelected);
                                            filterDepartmentsByDivisions(divisionSelectedId);
                                        }
                                        else{
                                            filterDepartmentsByDivisions(0);
                                        }
                                        dialog.dismiss();
                                    }
                                });
                                AlertDialog dialog = builder.create();
                                dialog.show();
                            }
                        });

                        // A saved division narrows the department dialog to that division's
                        // departments, with no ALL DEPARTMENTS row. The tick is -1 when the saved
                        // department is 0 or not among them.
                        if(userFilterDivisions != 0){
                            smartDepartmentFilterOptionsIds = departmentsByDivisions.getOrDefault(userFilterDivisions, new ArrayList<>());
                            List<String> smartDepartmentFilterOptions = new ArrayList<>();
                            for(int i = 0; i < smartDepartmentFilterOptionsIds.size(); i++){
                                smartDepartmentFilterOptions.add(departmentFilterMap.get(smartDepartmentFilterOptionsIds.get(i)));
                            }
                            departmentTypeChecked = smartDepartmentFilterOptions.indexOf(departmentFilterMap.get(userFilterDepartments));
                            departmentTextView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    String[] adapterStringSmartDepartment = new String[smartDepartmentFilterOptions.size()];
                                    for(int i = 0; i < smartDepartmentFilterOptions.size(); i++){
                                        adapterStringSmartDepartment[i] = smartDepartmentFilterOptions.get(i);
                                    }
                                    AlertDialog.Builder builder = new AlertDialog.Builder(FilterActivity.this, R.style.MyCustomDialogTheme);
                                    builder.setTitle("Select Department:");
                                    builder.setSingleChoiceItems(adapterStringSmartDepartment, departmentTypeChecked, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Department picks trigger no further narrowing.
                                            departmentTextView.setText(smartDepartmentFilterOptions.get(which));
                                            departmentTypeChecked = which;
                                            dialog.dismiss();
                                        }
                                    });
                                    AlertDialog dialog = builder.create();
                                    dialog.show();
                                }
                            });
                        }
                        else{
                            departmentTextView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    String[] adapterStringDepartment = new String[departmentFilterOptions.size()];
                                    for(int i = 0; i < departmentFilterOptions.size(); i++){
                                        adapterStringDepartment[i] = departmentFilterOptions.get(i);
                                    }
                                    AlertDialog.Builder builder = new AlertDialog.Builder(FilterActivity.this, R.style.MyCustomDialogTheme);
                                    builder.setTitle("Select Department:");
                                    builder.setSingleChoiceItems(adapterStringDepartment, departmentTypeChecked, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            departmentTextView.setText(departmentFilterOptions.get(which));
                                            departmentTypeChecked = which;
                                            dialog.dismiss();
                                        }
                                    });
                                    AlertDialog dialog = builder.create();
                                    dialog.show();
                                }
                            });
                        }

                        // Turns saved asset-type ids into names in saved order, dropping ids that
                        // have no name. A repeated id adds its name twice.
                        int assetTypeCount = userFilterAssetTypes.size();
                        Integer[] arrayAssetTypes = new Integer[assetTypeCount];
                        userFilterAssetTypes.toArray(arrayAssetTypes);
                        for(int q = 0; q < userFilterAssetTypes.size(); q++){
                            if(assetTypeFilterMap.get(arrayAssetTypes[q]) != null){
                                assetTypeSelection.add(assetTypeFilterMap.get(arrayAssetTypes[q]));
                            }
                        }
                        assetTypeTextView.setText(Arrays.toString(assetTypeSelection.toArray()).replace("[", "").replace("]", ""));
                        // Flags are rebuilt to the option list's length and set for each selected
                        // name, as for device types.
                        assetTypeChecked = new boolean[assetTypeFilterOptions.size()];
                        for(int r = 0; r < assetTypeFilterOptions.size(); r++){
                            assetTypeChecked[r] = false;
                        }
                        for(int s = 0; s < assetTypeSelection.size(); s++){
                            if(assetTypeFilterOptions.contains(assetTypeSelection.get(s))){
                                assetTypeChecked[assetTypeFilterOptions.indexOf(assetTypeSelection.get(s))] = true;
                            }
                        }

                        // Uses the same open, toggle, Ok and Cancel handling as the device-type
                        // dialog, over assetTypeSelection and assetTypeChecked.
                        assetTypeTextView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                String[] adapterStringAssetType = new String[assetTypeFilterOptions.size()];
                                for(int t = 0; t < assetTypeFilterOptions.size(); t++){
                                    adapterStringAssetType[t] = assetTypeFilterOptions.get(t);
                                }
                                AlertDialog.Builder builder = new AlertDialog.Builder(FilterActivity.this, R.style.MyCustomDialogTheme);
                                builder.setTitle("Select Asset Types:");
                                final List<String> assetTypeSelectionOnOpen = new ArrayList<>(assetTypeSelection);
                                final boolean[] assetTypeCheckedOnOpen = assetTypeChecked.clone();
                                builder.setMultiChoiceItems(adapterStringAssetType, assetTypeChecked, new DialogInterface.OnMultiChoiceClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                                        if(isChecked){
                                            if(!assetTypeSelection.contains(adapterStringAssetType[which])){
                                                assetTypeSelection.add(adapterStringAssetType[which]);
                                                assetTypeChecked[which] = true;
                                            }
                                        }
                                        else{
                                            assetTypeSelection.remove(adapterStringAssetType[which]);
                                            assetTypeChecked[which] = false;
                                        }
                                    }
                                });
                                builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        assetTypeTextView.setText(Arrays.toString(assetTypeSelection.toArray()).replace("[", "").replace("]", ""));
                                    }
                                });
                                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        assetTypeSelection.clear();
                                        assetTypeSelection.addAll(assetTypeSelectionOnOpen);
                                        System.arraycopy(assetTypeCheckedOnOpen, 0, assetTypeChecked, 0, assetTypeChecked.length);
                                    }
                                });
                                AlertDialog dialog = builder.create();
                                dialog.show();
                            }
                        });

                        // Enabled last, once every list, map and listener above is in place.
                        applyFiltersButton.setEnabled(true);

                    }

                });
            }

            /**
             * Logs only the first error and reports the failure. This code has attached no label
             * listeners and apply stays disabled, so the screen is left unable to save.
             */
            @Override
            public void onFailure(List<com.apollographql.apollo3.api.Error> errors) {
                Log.e("GET_FILTER_ERROR", errors.get(0).toString());
                FilterActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        pdLoading.setVisibility(View.GONE);
                        Toast.makeText(FilterActivity.this, "Unable to get filters", Toast.LENGTH_LONG).show();
                    }
                });
            }
        }
        new ApolloWrapper().query(apolloClient, clientsQuery, new ResponseListener());
    }

    /**
     * Called when the region changes. It blanks the county, FFBU and depot labels and ticks so
     * that child choices made under the old region are sent as 0 on save. Region 0 restores the
     * full county list; any other id limits the county dialog to that region's counties, with
     * "ALL COUNTIES" first.
     */
    private void filterCountiesByRegion(int regionId){
        countyTypeTextView.setText("");
        fbbuTextView.setText("");
        depotTextView.setText("");
        // -1 is the value setSingleChoiceItems takes for no checked row. The listeners read these
        // fields each time a dialog opens, not when the listener is built.
        countyTypeChecked = -1;
        fbbuTypeChecked = -1;
        depotTypeChecked = -1;
        if(regionId == 0){
            // Replaces any county listener set at load or by an earlier region pick.
            countyTypeTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String[] adapterStringCounty = new String[countyFilterOptions.size()];
                    for(int i = 0; i < countyFilterOptions.size(); i++){
                        adapterStringCounty[i] = countyFilterOptions.get(i);
                    }
                    AlertDialog.Builder builder = new AlertDialog.Builder(FilterActivity.this, R.style.MyCustomDialogTheme);
                    builder.setTitle("Select County:");
                    builder.setSingleChoiceItems(adapterStringCounty, countyTypeChecked, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            countyTypeTextView.setText(countyFilterOptions.get(which));
                            String countySelected = countyFilterOptions.get(which);
                            if(!countySelected.equalsIgnoreCase("ALL COUNTIES")){
                                int countySelectedId = countyFilterMapReverse.get(countySelected);
                                filterFbbusByCounty(countySelectedId);
                            }
                            else{
                                filterFbbusByCounty(0);
                            }
                            countyTypeChecked = which;
                            dialog.dismiss();
                        }
                    });
                    AlertDialog dialog = builder.create();
                    dialog.show();
                }
            });
        }
        else{
            // A region with no entry offers only the ALL COUNTIES row. For region 7 with counties
            // 12 and 15, the rows are ALL COUNTIES followed by those two names, and picking row 0
            // cascades with county 0.
            smartCountyFilterOptionsIds = countiesByRegion.getOrDefault(regionId, new ArrayList<>());
            List<String> smartCountyFilterOptions = new ArrayList<>();
            smartCountyFilterOptions.add("ALL COUNTIES");
            for(int i = 0; i < smartCountyFilterOptionsIds.size(); i++){
                smartCountyFilterOptions.add(countyFilterMap.get(smartCountyFilterOptionsIds.get(i)));
            }
            // Only the county listener is replaced here. The FFBU and depot dialogs keep the rows
            // their current listeners captured until a county or FFBU pick replaces them.
            countyTypeTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String[] adapterStringSmartCounty = new String[smartCountyFilterOptions.size()];
                    for(int j = 0; j < smartCountyFilterOptions.size(); j++){
                        adapterStringSmartCounty[j] = smartCountyFilterOptions.get(j);
                    }
                    AlertDialog.Builder builder = new AlertDialog.Builder(FilterActivity.this, R.style.MyCustomDialogTheme);
                    builder.setTitle("Select County:");
                    builder.setSingleChoiceItems(adapterStringSmartCounty, countyTypeChecked, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            countyTypeTextView.setText(smartCountyFilterOptions.get(which));
                            String countySelected = smartCountyFilterOptions.get(which);
                            if(!countySelected.equalsIgnoreCase("ALL COUNTIES")){
                                int countySelectedId = countyFilterMapReverse.get(countySelected);
                                filterFbbusByCounty(countySelectedId);
                            }
                            else{
                                filterFbbusByCounty(0);
                            }
                            countyTypeChecked = which;
                            dialog.dismiss();
                        }
                    });
                    AlertDialog dialog = builder.create();
                    dialog.show();
                }
            });
        }
    }

    /**
     * Called when the county changes. It blanks the FFBU and depot labels and ticks, which then
     * count as "all" on save. County 0 shows every FFBU; any other id shows only that county's
     * FFBUs, with "ALL FFBUs" first.
     */
    private void filterFbbusByCounty(int countyId){
        fbbuTextView.setText("");
        depotTextView.setText("");
        fbbuTypeChecked = -1;
        depotTypeChecked = -1;
        if(countyId == 0){
            fbbuTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String[] adapterStringFbbu = new String[fbbuFilterOptions.size()];
                    for(int i = 0; i < fbbuFilterOptions.size(); i++){
                        adapterStringFbbu[i] = fbbuFilterOptions.get(i);
                    }
                    AlertDialog.Builder builder = new AlertDialog.Builder(FilterActivity.this, R.style.MyCustomDialogTheme);
                    builder.setTitle("Select FBBU:");
                    builder.setSingleChoiceItems(adapterStringFbbu, fbbuTypeChecked, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            fbbuTextView.setText(fbbuFilterOptions.get(which));
                            String fbbuSelected = fbbuFilterOptions.get(which);
                            if(!fbbuSelected.equalsIgnoreCase("ALL FBBU")){
                                int fbbuSelectedId = fbbuFilterMapReverse.get(fbbuSelected);
                                filterDepotsByFbbus(fbbuSelectedId);
                            }
                            else{
                                filterDepotsByFbbus(0);
                            }
                            fbbuTypeChecked = which;
                            dialog.dismiss();
                        }
                    });
                    AlertDialog dialog = builder.create();
                    dialog.show();
                }
            });
        }
        else{
            // A county with no entry offers only the ALL FFBUs row. Names come from fbbuFilterMap
            // for each id in the county's list.
            smartFbbusFilterOptionsIds = fbbusByCounty.getOrDefault(countyId, new ArrayList<>());
            List<String> smartFbbusFilterOptions = new ArrayList<>();
            smartFbbusFilterOptions.add("ALL FFBUs");
            for(int i = 0; i < smartFbbusFilterOptionsIds.size(); i++){
                smartFbbusFilterOptions.add(fbbuFilterMap.get(smartFbbusFilterOptionsIds.get(i)));
            }
            // Replaces the FFBU listener set at load or by an earlier county pick. The depot
            // dialog keeps its current rows until an FFBU pick.
            fbbuTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String[] adapterStringSmartFbbu = new String[smartFbbusFilterOptions.size()];
                    for(int i = 0; i < smartFbbusFilterOptions.size(); i++){
                        adapterStringSmartFbbu[i] = smartFbbusFilterOptions.get(i);
                    }
                    AlertDialog.Builder builder = new AlertDialog.Builder(FilterActivity.this, R.style.MyCustomDialogTheme);
                    builder.setTitle("Select FBBU:");
                    builder.setSingleChoiceItems(adapterStringSmartFbbu, fbbuTypeChecked, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            fbbuTextView.setText(smartFbbusFilterOptions.get(which));
                            String fbbuSelected = smartFbbusFilterOptions.get(which);
                            // ALL FFBUs, the first row here, does not equal ALL FBBU. Its
                            // reverse-map id 0 still routes it to filterDepotsByFbbus(0) and the
                            // full depot list.
                            if(!fbbuSelected.equalsIgnoreCase("ALL FBBU")){
                                int fbbuSelectedId = fbbuFilterMapReverse.get(fbbuSelected);
                                filterDepotsByFbbus(fbbuSelectedId);
                            }
                            else{
                                filterDepotsByFbbus(0);
                            }
                            fbbuTypeChecked = which;
                            dialog.dismiss();
                        }
                    });
                    AlertDialog dialog = builder.create();
                    dialog.show();
                }
            });
        }
    }

    /**
     * Called when the FFBU changes. It blanks the depot label and tick, which then count as "all"
     * on save. Id 0 shows every depot; any other id shows only that FFBU's depots, with
     * "ALL DEPOTS" first.
     */
    private void filterDepotsByFbbus(int fbbuId){
        depotTextView.setText("");
        depotTypeChecked = -1;
        if(fbbuId == 0){
            depotTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String[] adapterStringDepot = new String[depotFilterOptions.size()];
                    for(int i = 0; i < depotFilterOptions.size(); i++){
                        adapterStringDepot[i] = depotFilterOptions.get(i);
                    }
                    AlertDialog.Builder builder = new AlertDialog.Builder(FilterActivity.this, R.style.MyCustomDialogTheme);
                    builder.setTitle("Select Depot:");
                    builder.setSingleChoiceItems(adapterStringDepot, depotTypeChecked, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            depotTextView.setText(depotFilterOptions.get(which));
                            depotTypeChecked = which;
                            dialog.dismiss();
                        }
                    });
                    AlertDialog dialog = builder.create();
                    dialog.show();
                }
            });
        }
        else{
            // An FFBU with no entry offers only ALL DEPOTS. The listener below captures these
            // rows.
            smartDepotFilterOptionsIds = depotsByFbbus.getOrDefault(fbbuId, new ArrayList<>());
            List<String> smartDepotsFilterOptions = new ArrayList<>();
            smartDepotsFilterOptions.add("ALL DEPOTS");
            for(int i = 0; i < smartDepotFilterOptionsIds.size(); i++){
                smartDepotsFilterOptions.add(depotFilterMap.get(smartDepotFilterOptionsIds.get(i)));
            }
            depotTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String[] adapterStringSmartDepot = new String[smartDepotsFilterOptions.size()];
                    for(int i = 0; i < smartDepotsFilterOptions.size(); i++){
                        adapterStringSmartDepot[i] = smartDepotsFilterOptions.get(i);
                    }
                    AlertDialog.Builder builder = new AlertDialog.Builder(FilterActivity.this, R.style.MyCustomDialogTheme);
                    builder.setTitle("Select Depot:");
                    builder.setSingleChoiceItems(adapterStringSmartDepot, depotTypeChecked, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            depotTextView.setText(smartDepotsFilterOptions.get(which));
                            depotTypeChecked = which;
                            dialog.dismiss();
                        }
                    });
                    AlertDialog dialog = builder.create();
                    dialog.show();
                }
            });
        }
    }

    /**
     * Called when the division changes. It blanks the department label and tick so it counts as
     * "all" on save. Division 0 shows every department; any other id shows only that division's
     * departments, with "ALL DEPARTMENTS" first.
     */
    private void filterDepartmentsByDivisions(int divisionId){
        departmentTextView.setText("");
        departmentTypeChecked = -1;
        if(divisionId == 0){
            departmentTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String[] adapterStringDepartment = new String[departmentFilterOptions.size()];
                    for(int i = 0; i < departmentFilterOptions.size(); i++){
                        adapterStringDepartment[i] = departmentFilterOptions.get(i);
                    }
                    AlertDialog.Builder builder = new AlertDialog.Builder(FilterActivity.this, R.style.MyCustomDialogTheme);
                    builder.setTitle("Select Department:");
                    builder.setSingleChoiceItems(adapterStringDepartment, departmentTypeChecked, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            departmentTextView.setText(departmentFilterOptions.get(which));
                            departmentTypeChecked = which;
                            dialog.dismiss();
                        }
                    });
                    AlertDialog dialog = builder.create();
                    dialog.show();
                }
            });
        }
        else{
            // A division with no entry offers only ALL DEPARTMENTS.
            smartDepartmentFilterOptionsIds = departmentsByDivisions.getOrDefault(divisionId, new ArrayList<>());
            List<String> smartDepartmentsFilterOptions = new ArrayList<>();
            smartDepartmentsFilterOptions.add("ALL DEPARTMENTS");
            for(int i = 0; i < smartDepartmentFilterOptionsIds.size(); i++){
                // Ids with no department name are skipped, so every row shown has a name.
                if(departmentFilterMap.containsKey(smartDepartmentFilterOptionsIds.get(i))){
                    smartDepartmentsFilterOptions.add(departmentFilterMap.get(smartDepartmentFilterOptionsIds.get(i)));
                }

            }
            departmentTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String[] adapterStringSmartDepartment = new String[smartDepartmentsFilterOptions.size()];
                    for(int i = 0; i < smartDepartmentsFilterOptions.size(); i++){
                        adapterStringSmartDepartment[i] = smartDepartmentsFilterOptions.get(i);
                    }
                    AlertDialog.Builder builder = new AlertDialog.Builder(FilterActivity.this, R.style.MyCustomDialogTheme);
                    builder.setTitle("Select Department:");
                    builder.setSingleChoiceItems(adapterStringSmartDepartment, departmentTypeChecked, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            departmentTextView.setText(smartDepartmentsFilterOptions.get(which));
                            departmentTypeChecked = which;
                            dialog.dismiss();
                        }
                    });
                    AlertDialog dialog = builder.create();
                    dialog.show();
                }
            });
        }
    }

    /**
     * Reads the current labels and multi-choice selections, turns them into ids, and sends them
     * with SetFiltersMutation. The callbacks hide the progress bar and show a toast, and the
     * activity stays open after either outcome.
     */
    private void setFiltersGraphQl(){
        pdLoading.setVisibility(View.VISIBLE);
        SharedPreferences sharedPreferences = getSharedPreferences("SHARED_PREFS", MODE_PRIVATE);
        // The user id from preferences, 0 when missing. It is the only preference read here.
        int clientUserId = sharedPreferences.getInt("CLIENT_USER_ID", 0);

        // Uses the same endpoint and 30-second timeout as the load.
        ApolloClient apolloClient = new ApolloClient.Builder()
                .serverUrl("https://graphql.fleet-tracker.example/graphql/")
                .httpEngine(new DefaultHttpEngine(30 * 1000L))
                .build();

        // Defaults sent when nothing narrows a filter: 0 for each single-choice filter, and the
        // one-element list [0] for device and asset types.
        int regionNewId = 0;
        int countyNewId = 0;
        int depotNewId = 0;
        int fbbuNewId = 0;
        int departmentNewId = 0;
        int divisionNewId = 0;
        List<Integer> assetTypeNewId = new ArrayList<>();
        assetTypeNewId.add(0);
        List<Integer> deviceTypeNewId = new ArrayList<>();
        deviceTypeNewId.add(0);

        // A non-empty asset selection replaces [0] with each chosen name's id, in selection order,
        // so two chosen names give two ids.
        if(!(assetTypeSelection.size() == 0)){
            assetTypeNewId.clear();
            for(int i = 0; i < assetTypeSelection.size(); i++){
                Integer assetTypeId = assetTypeFilterMapReverse.get(assetTypeSelection.get(i));
                assetTypeNewId.add(assetTypeId);
            }
        }

        // Blank text, as left by a cascade or an unknown saved id, keeps 0. Otherwise the label is
        // looked up in the reverse map, where ALL REGIONS also gives 0.
        if(!(regionTypeTextView.getText().toString().equalsIgnoreCase(""))){
            regionNewId = regionFilterMapReverse.get(regionTypeTextView.getText().toString());
        }

        // Division and department follow the same rule: blank keeps 0 and a name is looked up in
        // its reverse map.
        if(!(divisionTextView.getText().toString().equalsIgnoreCase(""))){
            divisionNewId = divisionFilterMapReverse.get(divisionTextView.getText().toString());
        }

        if(!(departmentTextView.getText().toString().equalsIgnoreCase(""))){
            departmentNewId = departmentFilterMapReverse.get(departmentTextView.getText().toString());
        }

        // Concatenates the id group of each chosen device label, in selection order. Choosing SAT
        // then HYBRID sends 4, 9, 11, 7, 14, 16; ALL DEVICES alone sends 0; GSM alone sends its 15
        // ids.
        List<Integer> deviceTypeNewIdTemp = new ArrayList<>();
        if(!(deviceTypeSelection.size() == 0)){
            for(int i = 0; i < deviceTypeSelection.size(); i++){
                List<Integer> deviceTypeTemp = deviceTypeMapReverse.get(deviceTypeSelection.get(i));
                for(int j = 0; j < deviceTypeTemp.size(); j++){
                    deviceTypeNewIdTemp.add(deviceTypeTemp.get(j));
                }
            }
            // The [0] default is cleared only when at least one label is chosen. With nothing
            // chosen it stays [0].
            deviceTypeNewId.clear();
            for(int k = 0; k < deviceTypeNewIdTemp.size(); k++){
                deviceTypeNewId.add(deviceTypeNewIdTemp.get(k));
            }
        }

        // County, depot and FFBU follow the region rule: blank keeps 0 and a name is looked up in
        // its reverse map.
        if(!(countyTypeTextView.getText().toString().equalsIgnoreCase(""))){
            countyNewId = countyFilterMapReverse.get(countyTypeTextView.getText().toString());
        }

        if(!(depotTextView.getText().toString().equalsIgnoreCase(""))){
            depotNewId = depotFilterMapReverse.get(depotTextView.getText().toString());
        }

        if(!(fbbuTextView.getText().toString().equalsIgnoreCase(""))){
            fbbuNewId = fbbuFilterMapReverse.get(fbbuTextView.getText().toString());
        }

        // Logs each id at debug level just before it is sent.
        Log.d("SET_REGION_ID", String.valueOf(regionNewId));
        Log.d("SET_DIVISION_ID", String.valueOf(divisionNewId));
        Log.d("SET_DEPARTMENT_ID", String.valueOf(departmentNewId));
        Log.d("SET_DEVICE_TYPE_ID", deviceTypeNewId.stream().map(Object::toString)
                .collect(Collectors.joining(", ")));
        Log.d("SET_ASSET_TYPE_ID", assetTypeNewId.stream().map(Object::toString)
                .collect(Collectors.joining(", ")));
        Log.d("SET_COUNTY_ID", String.valueOf(countyNewId));
        Log.d("SET_DEPOT_ID", String.valueOf(depotNewId));
        Log.d("SET_FFBU_ID", String.valueOf(fbbuNewId));

        // Arguments are positional, in this order: asset types, county, the user id, department,
        // depot, device types, division, FFBU, region and a literal 0. Reordering them would pass
        // values into other parameters. Optional.present marks the two lists as supplied values.
        SetFiltersMutation setFiltersMutation = new SetFiltersMutation(
                Optional.present(assetTypeNewId),
                countyNewId,
                clientUserId,
                departmentNewId,
                depotNewId,
                Optional.present(deviceTypeNewId),
                divisionNewId,
                fbbuNewId,
                regionNewId,
                0
        );

        // Mutation counterpart of the load listener. ApolloWrapper.mutate receives an instance of
        // it.
        class ResponseListener implements ApolloWrapper.MutationApolloResponseListener<SetFiltersMutation.Data> {
            @Override
            public void onSuccess(SetFiltersMutation.Data data) {
                Log.i("SET_FILTERS_DATA", String.valueOf(data));
                // Raises a static flag on MainMapActivity. It is set on the callback's thread,
                // before the hop to the UI thread.
                MainMapActivity.needImmediateRefresh = true;
                FilterActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        pdLoading.setVisibility(View.GONE);
                        Toast.makeText(FilterActivity.this, "Filters set successfully", Toast.LENGTH_LONG).show();
                    }
                });
            }

            @Override
            public void onFailure(List<com.apollographql.apollo3.api.Error> errors) {
                // Logs the first error and reports the failure. The labels keep their values, so
                // apply can be tapped again.
                Log.e("SET_FILTER_ERROR", errors.get(0).toString());
                FilterActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        pdLoading.setVisibility(View.GONE);
                        Toast.makeText(FilterActivity.this, "Unable to set filters", Toast.LENGTH_LONG).show();
                    }
                });
            }
        }
        // Sends the mutation. The progress bar stays visible until one of the callbacks hides it.
        new ApolloWrapper().mutate(apolloClient, setFiltersMutation, new ResponseListener());

    }

}
