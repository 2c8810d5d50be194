/*
 * Builds the alert list screen. onCreateView first loads every alert into alertsArrayList through
 * initDataset, then reads the optional query from the arguments and gives the adapter either that
 * full list or the subset built by searchDataset. When a query is set, it also goes to the adapter
 * along with the filtered list. searchDataset reads alertsArrayList, so initDataset has to run
 * before it.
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
import java.util.Locale;

/**
 * Lists the stored alerts from VehiclesDBHelper, newest first, or those whose registration number
 * contains the query when one was passed in.
 */
public class RecyclerViewFragmentAlertList extends Fragment
{
    private static final String TAG = "RecyclerViewFragmentAlert";
    private VehiclesDBHelper alertDB;
    /**
     * Stays "" when no query was passed or the passed query was null, and "" selects the
     * unfiltered list.
     */
    private String selectionArg = "";
    private ArrayList<AlertObject> alertsArrayList;

    private RecyclerView mRecyclerView;
    private CustomRecycleAdapterAlertList mAdapter;

    /**
     * A null query is stored as well. The null check in onCreateView then leaves selectionArg at
     * "".
     */
    public static RecyclerViewFragmentAlertList newInstance (String passedSearchQuery){

        final Bundle args1 = new Bundle();
        args1.putString("passedSearchQuery",passedSearchQuery);

        RecyclerViewFragmentAlertList fragment = new RecyclerViewFragmentAlertList();
        fragment.setArguments(args1);
        return fragment;
    }

    @Override
    public View onCreateView( LayoutInflater inflater,
                              ViewGroup container,
                              Bundle savedInstanceState )
    {
        // Runs before the arguments are read, so the full list is loaded even when a query will
        // filter it.
        this.initDataset();
        final View rootView = inflater.inflate( R.layout.recycler_view_frag_list, container, false );
        rootView.setTag( TAG );

        // Both checks are needed, so a fragment created without newInstance shows the full list
        // instead of failing.
        if(this.getArguments() != null && this.getArguments().getString( "passedSearchQuery" )!= null)
        {
            selectionArg = this.getArguments().getString( "passedSearchQuery" );
        }

        mRecyclerView = (RecyclerView) rootView.findViewById( R.id.recyclerView );
        mRecyclerView.setLayoutManager( new LinearLayoutManager( getActivity() ) );

        if( ! selectionArg.equalsIgnoreCase( "" ))
        {
            mAdapter = new CustomRecycleAdapterAlertList( searchDataset( selectionArg ), selectionArg );
        }
        else
        {
            mAdapter = new CustomRecycleAdapterAlertList( alertsArrayList );
        }
        mRecyclerView.setAdapter( mAdapter );

        return rootView;
    }

    private void initDataset(){
        alertDB = VehiclesDBHelper.getInstance(this.getContext());
        alertsArrayList = alertDB.returnAlertsArrayList();
    }

    private ArrayList<AlertObject> searchDataset(String query){
        ArrayList<AlertObject> searchAlertsArrayList = new ArrayList<AlertObject>(  );
        for(AlertObject alertObject : alertsArrayList){
            // Both sides are lowercased, so regNo "ABC123" matches query "c12". Entries with a
            // null regNo are skipped. Locale.ENGLISH keeps the lowercasing the same whatever the
            // device locale is.
            if(alertObject.getRegNo() != null && alertObject.getRegNo().toLowerCase(Locale.ENGLISH).contains(query.toLowerCase(Locale.ENGLISH))){
                searchAlertsArrayList.add(alertObject);
            }
        }
        // Empty when nothing matches, so the adapter gets zero rows.
        return searchAlertsArrayList;
    }

}
