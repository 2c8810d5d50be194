package com.example.bluetraxappandroid;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Lists the fuel log entries of an asset, one row per element of the array handed in, in its order.
 */
public class RecyclerViewFragmentAssetFuelLog extends Fragment
{
    private static final String TAG = "RecyclerViewFragmentAssetFuelLog";

    private RecyclerView mRecyclerView;
    private CustomRecycleAdapterAssetFuelLog mAdapter;

    /**
     * JSONArray is not Parcelable, so it travels as its string form in the arguments and is
     * reparsed in onCreateView.
     */
    public static RecyclerViewFragmentAssetFuelLog newInstance (JSONArray jsonArray)
    {
        final Bundle args1 = new Bundle();
        args1.putString("initJSONArray", jsonArray.toString());

        RecyclerViewFragmentAssetFuelLog fragment = new RecyclerViewFragmentAssetFuelLog();
        fragment.setArguments(args1);
        return fragment;
    }

    @Override
    public View onCreateView ( LayoutInflater inflater,
                               ViewGroup container,
                               Bundle savedInstanceState )
    {
        final View rootView = inflater.inflate( R.layout.recycler_view_frag_asset_fuel_log, container, false );
        rootView.setTag( TAG );

        JSONArray jsonArray = new JSONArray();
        try
        {
            jsonArray = new JSONArray(this.getArguments().getString("initJSONArray"));
        }
        catch ( JSONException e )
        {
            e.printStackTrace();
        }

        mRecyclerView = (RecyclerView) rootView.findViewById( R.id.recyclerView );
        mRecyclerView.setLayoutManager( new LinearLayoutManager( getActivity() ) );

        mAdapter = new CustomRecycleAdapterAssetFuelLog( jsonArray );
        mRecyclerView.setAdapter( mAdapter );

        return rootView;
    }
}
