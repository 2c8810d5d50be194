/*
 * Displays the vehicle notification entries passed to the constructor. The list is held as a field
 * and handed, without copying, to CustomRecycleAdapterVehicleNotifications when the view is
 * created. A divider is drawn between rows. No arguments are saved, so an instance made by the
 * no-argument constructor shows zero rows.
 */
package com.example.bluetraxappandroid;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows one row per VehicleNotificationsObject handed in by VehicleNotificationsContainerActivity.
 * Each row's settings button opens that vehicle's settings by its position in the list.
 */
public class RecyclerViewFragmentVehicleNotificationsList extends Fragment
{
    private static final String TAG = "RecyclerViewFragmentVehicleNotifications";

    private RecyclerView mRecyclerView;
    private CustomRecycleAdapterVehicleNotifications mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    private List<VehicleNotificationsObject> vehicleNotificationsObjectList;

    /**
     * Used by the system when it recreates the fragment; the container activity replaces it with
     * a filled one in its own onCreate.
     */
    public RecyclerViewFragmentVehicleNotificationsList()
    {
        // Avoids a null list, so the adapter is given an empty one and shows zero rows.
        vehicleNotificationsObjectList = new ArrayList<>();
    }

    public RecyclerViewFragmentVehicleNotificationsList(List<VehicleNotificationsObject> receivedVehicleNotificationsList)
    {
        // Keeps the caller's reference. Positions in the adapter are positions in this same list.
        vehicleNotificationsObjectList = receivedVehicleNotificationsList;
    }

    @Override
    public View onCreateView ( LayoutInflater inflater,
                               ViewGroup container,
                               Bundle savedInstanceState )
    {
        final View rootView = inflater.inflate( R.layout.recycler_view_frag_list, container, false );
        rootView.setTag( TAG );

        mRecyclerView = (RecyclerView) rootView.findViewById( R.id.recyclerView );
        // A LinearLayoutManager stacks the rows vertically, one per item.
        mLayoutManager = new LinearLayoutManager( getActivity() );
        mRecyclerView.setLayoutManager( mLayoutManager );

        DividerItemDecoration mDividerItemDecoration = new DividerItemDecoration(mRecyclerView.getContext(),
                DividerItemDecoration.VERTICAL);
        // Replaces the default theme divider with R.drawable.divider between rows.
        mDividerItemDecoration.setDrawable(ContextCompat.getDrawable(mRecyclerView.getContext(), R.drawable.divider));
        mRecyclerView.addItemDecoration(mDividerItemDecoration);

        // Created on every onCreateView from the list currently held.
        mAdapter = new CustomRecycleAdapterVehicleNotifications(vehicleNotificationsObjectList);
        mRecyclerView.setAdapter( mAdapter );

        return rootView;
    }
}
