/*
 * Shows a list of geofence objects, supplied by the caller, as a vertical RecyclerView with
 * dividers. newInstance puts the list into the argument bundle under "receivedGeofencesList", and
 * onCreateView reads it back from there, so create instances through newInstance. onCreateView
 * then sets the layout manager through setRecyclerViewLayoutManager, which must run after
 * mRecyclerView has been found, and gives the list to the adapter. mCurrentLayoutManagerType is
 * shared with onSaveInstanceState, so the layout type is saved and then restored when the view is
 * recreated.
 */
package com.example.bluetraxappandroid;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class RecyclerViewFragmentGeofencesList extends Fragment
{
    /**
     * Set as the root view's tag in onCreateView so the inflated view can be identified.
     */
    private static final String TAG = "RecyclerViewFragmentGeofences";


    private RecyclerView mRecyclerView;
    private CustomRecycleAdapterGeofences mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * Null until onCreateView finds the list in the arguments; the adapter is built with whatever
     * this field holds at that point.
     */
    private List<GeofenceObject> geofenceObjectList;

    public static RecyclerViewFragmentGeofencesList newInstance (ArrayList<GeofenceObject> receivedGeofencesList)
    {

        final Bundle args1 = new Bundle();
        // The key must match the one read in onCreateView; a null list passed here later leaves
        // geofenceObjectList unset.
        args1.putParcelableArrayList("receivedGeofencesList", receivedGeofencesList);

        RecyclerViewFragmentGeofencesList fragment = new RecyclerViewFragmentGeofencesList();
        fragment.setArguments(args1);
        return fragment;
    }

    @Override
    public void onCreate (Bundle savedInstanceState)
    {
        super.onCreate( savedInstanceState );
    }

    @Override
    public View onCreateView ( LayoutInflater inflater,
                               ViewGroup container,
                               Bundle savedInstanceState )
    {
        final View rootView = inflater.inflate( R.layout.recycler_view_frag_geofences, container, false );
        rootView.setTag( TAG );

        try
        {
            // The list is fetched once for the null check and again for the assignment. A missing
            // key returns null and skips the assignment. If getArguments() is itself null, the
            // dereference throws and control jumps to the catch block.
            if (((ArrayList) this.getArguments().getParcelableArrayList("receivedGeofencesList")) != null)
            {
                geofenceObjectList = this.getArguments().getParcelableArrayList( "receivedGeofencesList" );
            }
        }
        catch ( NullPointerException e)
        {
            // The exception is only printed. The view is still built, with geofenceObjectList left
            // as it was, which is null on a first creation.
            NullPointerException npe = e;
            npe.printStackTrace();
        }

        mRecyclerView = (RecyclerView) rootView.findViewById( R.id.recyclerView );

        mLayoutManager = new LinearLayoutManager( getActivity() );
        // Linear is the default when there is no saved state to restore.
        mCurrentLayoutManagerType = RecyclerViewFragmentGeofencesList.LayoutManagerType.LINEAR_LAYOUT_MANAGER;

        if ( savedInstanceState != null )
        {
            // Restore saved layout manager type.
            mCurrentLayoutManagerType = (RecyclerViewFragmentGeofencesList.LayoutManagerType) savedInstanceState
                    .getSerializable( KEY_LAYOUT_MANAGER );
        }
        // On this first call the RecyclerView has no layout manager yet, so the scroll position
        // captured inside stays 0.
        setRecyclerViewLayoutManager(mCurrentLayoutManagerType);

        DividerItemDecoration mDividerItemDecoration = new DividerItemDecoration(mRecyclerView.getContext(),
                DividerItemDecoration.VERTICAL);
        // Swaps the default divider for the app's divider drawable, which the decoration then
        // draws between rows of the vertical list.
        mDividerItemDecoration.setDrawable(ContextCompat.getDrawable(mRecyclerView.getContext(), R.drawable.divider));
        mRecyclerView.addItemDecoration(mDividerItemDecoration);

        mAdapter = new CustomRecycleAdapterGeofences(geofenceObjectList);
        mRecyclerView.setAdapter( mAdapter );

        return rootView;
    }


    /**
     * Written by setRecyclerViewLayoutManager and saved by onSaveInstanceState under
     * KEY_LAYOUT_MANAGER. Enums are Serializable, so it can go into the Bundle directly.
     */
    private LayoutManagerType mCurrentLayoutManagerType;

    private enum LayoutManagerType
    {
        GRID_LAYOUT_MANAGER,
        LINEAR_LAYOUT_MANAGER
    }

    /**
     * Set RecyclerView's LayoutManager to the one given.
     *
     * @param layoutManagerType Type of layout manager to switch to.
     */
    private void setRecyclerViewLayoutManager(LayoutManagerType layoutManagerType)
    {
        int scrollPosition = 0;

        // If a layout manager has already been set, get current scroll position.
        if (mRecyclerView.getLayoutManager() != null)
        {
            // The cast holds for both choices because GridLayoutManager extends
            // LinearLayoutManager. The call returns RecyclerView.NO_POSITION (-1) when no item is
            // fully on screen.
            scrollPosition = ((LinearLayoutManager) mRecyclerView.getLayoutManager())
                    .findFirstCompletelyVisibleItemPosition();
        }

        switch (layoutManagerType)
        {
            case GRID_LAYOUT_MANAGER:
                // With SPAN_COUNT 2, the grid puts two items in each row: items 0 and 1 in the
                // first row, 2 and 3 in the second.
                mLayoutManager = new GridLayoutManager( getActivity(), SPAN_COUNT );
                mCurrentLayoutManagerType = LayoutManagerType.GRID_LAYOUT_MANAGER;
                break;
            case LINEAR_LAYOUT_MANAGER:
                mLayoutManager = new LinearLayoutManager( getActivity() );
                mCurrentLayoutManagerType = LayoutManagerType.LINEAR_LAYOUT_MANAGER;
                break;
            default:
                mLayoutManager = new LinearLayoutManager( getActivity() );
                mCurrentLayoutManagerType = LayoutManagerType.LINEAR_LAYOUT_MANAGER;
        }

        mRecyclerView.setLayoutManager( mLayoutManager );
        // Scrolls back to the position captured above, so changing layout keeps the first fully
        // visible item in view. On first setup this is 0, the top.
        mRecyclerView.scrollToPosition( scrollPosition );
    }

    private static final String KEY_LAYOUT_MANAGER = "layoutManager";
    /**
     * Column count, used only by the grid layout.
     */
    private static final int SPAN_COUNT = 2;

    @Override
    public void onSaveInstanceState ( Bundle savedInstanceState )
    {
        // Save currently selected layout manager.
        savedInstanceState.putSerializable( KEY_LAYOUT_MANAGER, mCurrentLayoutManagerType );
        // The layout key is added before the superclass call, so both go into the same Bundle.
        super.onSaveInstanceState( savedInstanceState );


    }

}
