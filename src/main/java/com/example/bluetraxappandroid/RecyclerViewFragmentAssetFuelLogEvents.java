package com.example.bluetraxappandroid;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;

/**
 * Lists the fuel log entries that carry a fuel event, one row per element of the array handed in.
 */
public class RecyclerViewFragmentAssetFuelLogEvents extends RecyclerViewFragmentJSONArrayList
{
    public static RecyclerViewFragmentAssetFuelLogEvents newInstance (JSONArray jsonArray)
    {
        return withArray( new RecyclerViewFragmentAssetFuelLogEvents(), jsonArray );
    }

    @Override
    RecyclerView.Adapter<?> createAdapter (JSONArray jsonArray)
    {
        return new CustomRecycleAdapterAssetFuelLogEvents( jsonArray );
    }
}
