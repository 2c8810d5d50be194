/*
 * Shows a list of alert settings. The constructor keeps the list it is given as a field, and
 * onCreateView passes that same list object to CustomRecycleAdapterAlertSettings. The adapter and
 * the caller therefore work on shared objects. A divider drawable is drawn between rows. Nothing
 * is put in the arguments, so an instance built with the no-argument constructor starts with no
 * rows.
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
 * Shows one row per AlertSettingsObject handed in by AlertSettingsContainerActivity. The rows
 * update the objects of that list in place.
 */
public class RecyclerViewFragmentAlertSettingsList extends Fragment
{
    private static final String TAG = "RecyclerViewFragmentAlertSettings";

    private RecyclerView mRecyclerView;
    private CustomRecycleAdapterAlertSettings mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    private List<AlertSettingsObject> alertSettingsObjectList;

    /**
     * Used by the system when it recreates the fragment; the container activity replaces it with
     * a filled one in its own onCreate.
     */
    public RecyclerViewFragmentAlertSettingsList()
    {
        // Empty rather than null, so onCreateView still builds an adapter, showing zero rows.
        alertSettingsObjectList = new ArrayList<>();
    }

    public RecyclerViewFragmentAlertSettingsList(List<AlertSettingsObject> receivedAlertSettingsList)
    {
        // Stores the reference itself, so changes the rows make reach the caller's list.
        alertSettingsObjectList = receivedAlertSettingsList;
    }

    @Override
    public View onCreateView ( LayoutInflater inflater,
                               ViewGroup container,
                               Bundle savedInstanceState )
    {
        final View rootView = inflater.inflate( R.layout.recycler_view_frag_list, container, false );
        rootView.setTag( TAG );

        mRecyclerView = (RecyclerView) rootView.findViewById( R.id.recyclerView );
        mLayoutManager = new LinearLayoutManager( getActivity() );
        mRecyclerView.setLayoutManager( mLayoutManager );

        // VERTICAL draws a line between items stacked top to bottom. setDrawable then replaces the
        // theme's default divider with R.drawable.divider.
        DividerItemDecoration mDividerItemDecoration = new DividerItemDecoration(mRecyclerView.getContext(),
                DividerItemDecoration.VERTICAL);
        mDividerItemDecoration.setDrawable(ContextCompat.getDrawable(mRecyclerView.getContext(), R.drawable.divider));
        mRecyclerView.addItemDecoration(mDividerItemDecoration);

        // Rebuilt on every onCreateView, so a recreated view shows the current contents of the
        // same list.
        mAdapter = new CustomRecycleAdapterAlertSettings(alertSettingsObjectList);
        mRecyclerView.setAdapter( mAdapter );

        return rootView;
    }
}
