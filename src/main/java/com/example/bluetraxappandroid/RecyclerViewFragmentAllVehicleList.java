package com.example.bluetraxappandroid;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * Lists all the vehicles from VehiclesDBHelper, or the search results for a query when one
 * was passed in.
 */
public class RecyclerViewFragmentAllVehicleList extends Fragment
{
    private static final String TAG = "RecyclerViewFragmentAll";
    private VehiclesDBHelper vehicleDB;
    private VehiclesDBHelper searchDB;
    private String selectionArg = "";
    private ArrayList<VehicleObject> allVehiclesArrayList;
    private ArrayList<VehicleObject> searchAllVehiclesArrayList;

    private RecyclerView mRecyclerView;
    private CustomRecycleAdapterAllVehicleList mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;

    /**
     * A null or empty query shows the full list. Any other text switches onCreateView to the
     * search path.
     */
    public static RecyclerViewFragmentAllVehicleList newInstance (String passedSearchQuery){

        final Bundle args1 = new Bundle();
        args1.putString("passedSearchQuery",passedSearchQuery);

        RecyclerViewFragmentAllVehicleList fragment = new RecyclerViewFragmentAllVehicleList();
        fragment.setArguments(args1);
        return fragment;
    }

    @Override
    public void onCreate ( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
    }

    @Override
    public View onCreateView( LayoutInflater inflater,
                              ViewGroup container,
                              Bundle savedInstanceState )
    {
        // Runs before the arguments are read, so the full list is loaded even when a search
        // query is set.
        this.initDataset();
        final View rootView = inflater.inflate( R.layout.recycler_view_frag_list, container, false );
        rootView.setTag( TAG );

        // getArguments() is not checked, so the fragment has to be created through newInstance.
        if(this.getArguments().getString( "passedSearchQuery" )!= null)
        {
            selectionArg = this.getArguments().getString( "passedSearchQuery" );
        }

        mRecyclerView = (RecyclerView) rootView.findViewById( R.id.recyclerView );

        // LinearLayoutManager is used here, this will layout the elements in a similar fashion
        // to the way ListView would layout elements. The RecyclerView.LayoutManager defines how
        // elements are laid out.
        mLayoutManager = new LinearLayoutManager( getActivity() );

        mCurrentLayoutManagerType = RecyclerViewFragmentAllVehicleList.LayoutManagerType.LINEAR_LAYOUT_MANAGER;

        if ( savedInstanceState != null )
        {
            // Restore saved layout manager type.
            mCurrentLayoutManagerType = (RecyclerViewFragmentAllVehicleList.LayoutManagerType) savedInstanceState
                    .getSerializable( KEY_LAYOUT_MANAGER );
        }
        setRecyclerViewLayoutManager( mCurrentLayoutManagerType );

        // An empty selectionArg means no search. This also covers a null query, because the field
        // then keeps its "" default.
        if( ! selectionArg.equalsIgnoreCase( "" ))
        {
            // Must run before the adapter is built, or searchAllVehiclesArrayList would still
            // be null.
            this.searchDataset( selectionArg );
            // The query goes to the adapter as well as to the database lookup.
            mAdapter = new CustomRecycleAdapterAllVehicleList( searchAllVehiclesArrayList, selectionArg, this.getContext() );
            mRecyclerView.setAdapter( mAdapter );
        }
        else
        {
            mAdapter = new CustomRecycleAdapterAllVehicleList( allVehiclesArrayList, this.getContext() );
            mRecyclerView.setAdapter( mAdapter );
            if(mAdapter != null)
            {
                // Asks the adapter to rebind every row, from 0 to getItemCount()-1.
                mAdapter.notifyItemRangeChanged( 0,mAdapter.getItemCount());
            }
        }

        return rootView;
    }

    /**
     * Returns the current state of the layout manager of the RecyclerView
     * <p/>
     * <p/>
     * ...used to know what layout is currently active (linear or grid), and
     * to save / restore that state.
     */
    private RecyclerViewFragmentAllVehicleList.LayoutManagerType mCurrentLayoutManagerType;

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
    private void setRecyclerViewLayoutManager ( RecyclerViewFragmentAllVehicleList.LayoutManagerType layoutManagerType )
    {
        // Stays 0 when no manager is attached yet, so the first setup starts at the top.
        int scrollPosition = 0;

        // If a layout manager has already been set, get current scroll position.
        if ( mRecyclerView.getLayoutManager() != null )
        {
            // The cast also holds in grid mode because GridLayoutManager extends
            // LinearLayoutManager. The call returns RecyclerView.NO_POSITION (-1) when no item is
            // fully visible.
            scrollPosition = ((LinearLayoutManager) mRecyclerView.getLayoutManager())
                    .findFirstCompletelyVisibleItemPosition();
        }

        switch ( layoutManagerType )
        {
            case GRID_LAYOUT_MANAGER:
                // SPAN_COUNT is the column count in grid mode. With 2, items 0 and 1 share the
                // first row.
                mLayoutManager = new GridLayoutManager( getActivity(), SPAN_COUNT );
                mCurrentLayoutManagerType = RecyclerViewFragmentAllVehicleList.LayoutManagerType.GRID_LAYOUT_MANAGER;
                break;
            case LINEAR_LAYOUT_MANAGER:
                mLayoutManager = new LinearLayoutManager( getActivity() );
                mCurrentLayoutManagerType = RecyclerViewFragmentAllVehicleList.LayoutManagerType.LINEAR_LAYOUT_MANAGER;
                break;
            default:
                mLayoutManager = new LinearLayoutManager( getActivity() );
                mCurrentLayoutManagerType = RecyclerViewFragmentAllVehicleList.LayoutManagerType.LINEAR_LAYOUT_MANAGER;
        }

        mRecyclerView.setLayoutManager( mLayoutManager );
        mRecyclerView.scrollToPosition( scrollPosition );
    }

    private static final String KEY_LAYOUT_MANAGER = "layoutManager";
    private static final int SPAN_COUNT = 2;

    @Override
    public void onSaveInstanceState ( Bundle savedInstanceState )
    {
        // Save currently selected layout manager.
        savedInstanceState.putSerializable( KEY_LAYOUT_MANAGER, mCurrentLayoutManagerType );
        super.onSaveInstanceState( savedInstanceState );

    }

    private void initDataset(){

        // Both helpers come from the same getInstance call with the same context.
        vehicleDB = VehiclesDBHelper.getInstance(this.getContext());
        searchDB = VehiclesDBHelper.getInstance(this.getContext());


        allVehiclesArrayList = new ArrayList<VehicleObject>(  );
        // The list is whatever allVehiclesArrayList() returns, which replaces the empty list
        // created above.
        allVehiclesArrayList = vehicleDB.allVehiclesArrayList();

    }

    private void searchDataset(String query){

        searchAllVehiclesArrayList = new ArrayList<VehicleObject>(  );
        searchAllVehiclesArrayList = searchDB.returnSearchAllVehiclesArrayList(  query );

    }

}
