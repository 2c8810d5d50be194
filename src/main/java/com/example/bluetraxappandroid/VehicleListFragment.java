/*
 * Hosts four tabbed vehicle lists (ALL, MOVING, STOPPED, OFFLINE) in a ViewPager. newInstance
 * packs the search query, starting tab and per-status counts into arguments. onCreateView unpacks
 * them via initDataset, builds the tab adapter and selects the starting tab. The owner then drives
 * it through refreshPager, getCurrentPosition and setViewPagerPositionAfterSearch, which rely on
 * the view already being created.
 */
package com.example.bluetraxappandroid;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

//VehicleList acts as a holster with tabs for each of the possible statuses of vehicles
public class VehicleListFragment extends Fragment{

    private ViewPager vehicleListViewPager;
    private TabLayout vehicleListTabLayout;
    private CustomTabAdapter customTabAdapter;
    /**
     * Index of the tab selected when the view is built; defaults to 0 (ALL).
     */
    private int viewPagerPosition;

    private String passedSearchQuery;
    /**
     * Counts handed to the adapter, replaced on the adapter by refreshPager.
     */
    private List<Integer> countOfVehiclesWithEachStatus;

    /**
     * The argument keys here must match the ones initDataset reads, including the lowercase
     * "viewpagerPosition".
     */
    public static VehicleListFragment newInstance(String passedSearchQuery, int viewPagerPosition, ArrayList<Integer> newCountOfVehiclesWithEachStatus){
        Bundle args = new Bundle();
        args.putString("passedSearchQuery", passedSearchQuery);
        args.putInt("viewpagerPosition", viewPagerPosition);
        args.putIntegerArrayList("passedCountOfVehiclesWithEachStatus", newCountOfVehiclesWithEachStatus);
        VehicleListFragment fragment = new VehicleListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * If called before onCreateView, the pager or adapter is null. The NullPointerException is
     * caught and nothing is refreshed.
     */
    void refreshPager(List<Integer> newCountOfVehiclesWithEachStatus){
        try{
            vehicleListViewPager.getAdapter().notifyDataSetChanged();
            customTabAdapter.refreshCountOfVehiclesWithMotionStatuses(newCountOfVehiclesWithEachStatus);
            customTabAdapter.notifyDataSetChanged();
        } catch (NullPointerException e){
            e.printStackTrace();
        }
    }

    /**
     * Throws if the view has not been created yet; nothing catches it here.
     */
    int getCurrentPosition(){
        return vehicleListViewPager.getCurrentItem();
    }

    void setViewPagerPositionAfterSearch(int viewPagerPosition){
        vehicleListViewPager.setCurrentItem(viewPagerPosition);
    }

    /**
     * Public no-argument constructor so the framework can re-create the fragment; its state comes
     * back through the arguments.
     */
    public VehicleListFragment(){

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must run before the adapter is built so the counts and query are ready.
        initDataset();
        View rootView = inflater.inflate(R.layout.frag_vehicle_list, container, false);
        rootView.setTag("Constraints");
        vehicleListViewPager = (ViewPager) rootView.findViewById(R.id.view_pager_frag_vehicles);
        vehicleListTabLayout = (TabLayout) rootView.findViewById(R.id.tab_layout_frag_vehicles);
        try{
            // The adapter uses this fragment's child manager, not the activity's fragment manager.
            customTabAdapter = new CustomTabAdapter(getChildFragmentManager(), countOfVehiclesWithEachStatus);
            // Insertion order sets the tab indices: ALL 0, MOVING 1, STOPPED 2, OFFLINE 3.
            // viewPagerPosition refers to these indices.
            customTabAdapter.addVehicleFragment(RecyclerViewFragmentAllVehicleList.newInstance(passedSearchQuery), "ALL");
            customTabAdapter.addVehicleFragment(RecyclerViewFragmentMotionVehicleList.newInstance(passedSearchQuery), "MOVING");
            customTabAdapter.addVehicleFragment(RecyclerViewFragmentStoppedVehicleList.newInstance(passedSearchQuery), "STOPPED");
            customTabAdapter.addVehicleFragment(RecyclerViewFragmentOfflineVehicleList.newInstance(passedSearchQuery), "OFFLINE");
            vehicleListViewPager.setAdapter(customTabAdapter);
            // Tab titles come from the adapter's page titles.
            vehicleListTabLayout.setupWithViewPager(vehicleListViewPager);
            vehicleListViewPager.setCurrentItem(viewPagerPosition);
        } catch (NullPointerException e){
            e.printStackTrace();
        }
        return rootView;
    }

    /**
     * With no arguments, the caught NullPointerException leaves the query null, the counts as an
     * empty list and the position at 0. With arguments but no count list, the counts become null.
     */
    private void initDataset(){
        countOfVehiclesWithEachStatus = new ArrayList<>();
        try{
            // A null query is turned into "" before it is passed to each child list.
            if(getArguments().getString("passedSearchQuery")!=null){
                passedSearchQuery = getArguments().getString("passedSearchQuery");
            } else {
                passedSearchQuery = "";
            }
            countOfVehiclesWithEachStatus = getArguments().getIntegerArrayList("passedCountOfVehiclesWithEachStatus");
            viewPagerPosition = getArguments().getInt("viewpagerPosition", 0);
        } catch (NullPointerException e){
            e.printStackTrace();
        }
    }
}
