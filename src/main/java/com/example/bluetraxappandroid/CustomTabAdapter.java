/*
 * Feeds a ViewPager with fragments and titles added in pairs through addVehicleFragment, labelling
 * each tab with its title plus a count taken from a separately supplied list at the same index.
 * Counts are replaced through refreshCountOfVehiclesWithMotionStatuses. Because getItemPosition
 * returns POSITION_NONE, a later notifyDataSetChanged rebuilds every page so the new labels
 * appear.
 */
package com.example.bluetraxappandroid;

import android.os.Parcelable;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class CustomTabAdapter extends FragmentStatePagerAdapter {

    private final List<Fragment> listOfVehicleFragments = new ArrayList<>();
    private final List<String> listOfVehicleFragmentTitles = new ArrayList<>();


    /**
     * Must hold at least as many entries as there are fragments, because getPageTitle indexes it
     * by tab position.
     */
    private List<Integer> numberOfVehiclesWithMotionStatus;


    CustomTabAdapter(FragmentManager fragmentManager, List<Integer> numberOfVehiclesPerMotionStatus) {
        super(fragmentManager);

        numberOfVehiclesWithMotionStatus = numberOfVehiclesPerMotionStatus;

    }


    @Override
    public Fragment getItem(int position) {
        return listOfVehicleFragments.get(position);
    }




    void addVehicleFragment(Fragment fragment, String vehicleFragmentTitle) {
        listOfVehicleFragments.add(fragment);
        listOfVehicleFragmentTitles.add(vehicleFragmentTitle);
    }



    @Override
    public CharSequence getPageTitle(int position) {

        return listOfVehicleFragmentTitles.get(position) + " ("+String.valueOf(numberOfVehiclesWithMotionStatus.get(position))+")";
    }


    @Override
    public int getCount() {


        return listOfVehicleFragments.size();
    }



    void refreshCountOfVehiclesWithMotionStatuses(List<Integer> numberOfVehiclesPerMotionStatus) {

        this.numberOfVehiclesWithMotionStatus = numberOfVehiclesPerMotionStatus;

    }


    @Override
    public int getItemPosition( Object object ){
        return POSITION_NONE;
    }

    /**
     * Returning null means no page fragment state is saved for the pager to restore.
     */
    @Override
    public Parcelable saveState() {
        return null;
    }



}
