/*
 * Shows one vehicle's details as rows built from two string lists, names and values. Both are read
 * back from the fragment arguments each time the view is created. onCreateView uses getArguments()
 * without a null check, so the fragment has to be created through newInstance.
 */
package com.example.bluetraxappandroid;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * Lists the name/value pairs of one vehicle. Both lists travel in the arguments, so they come back
 * when the system recreates the fragment.
 */
public class RecyclerViewFragmentVehicleInformationList extends Fragment
{
    private static final String TAG = "RecyclerViewFragmentVehicleInformation";

    private RecyclerView mRecyclerView;
    private CustomRecycleAdapterVehicleInformation mAdapter;

    public static RecyclerViewFragmentVehicleInformationList newInstance (ArrayList<String> keys, ArrayList<String> values)
    {
        final Bundle args1 = new Bundle();
        // Each list is stored under its own key in the order given. The adapter later receives
        // keys first and values second.
        args1.putStringArrayList("keys", keys);
        args1.putStringArrayList("values", values);

        RecyclerViewFragmentVehicleInformationList fragment = new RecyclerViewFragmentVehicleInformationList();
        fragment.setArguments(args1);
        return fragment;
    }

    @Override
    public View onCreateView ( LayoutInflater inflater,
                               ViewGroup container,
                               Bundle savedInstanceState )
    {
        final View rootView = inflater.inflate( R.layout.recycler_view_frag_list, container, false );
        rootView.setTag( TAG );

        mRecyclerView = (RecyclerView) rootView.findViewById( R.id.recyclerView );
        mRecyclerView.setLayoutManager( new LinearLayoutManager( getActivity() ) );

        // Dereferences getArguments() directly. A missing key gives a null list to the adapter.
        mAdapter = new CustomRecycleAdapterVehicleInformation( this.getArguments().getStringArrayList( "keys" ),
                this.getArguments().getStringArrayList( "values" ) );
        mRecyclerView.setAdapter( mAdapter );

        return rootView;
    }
}
