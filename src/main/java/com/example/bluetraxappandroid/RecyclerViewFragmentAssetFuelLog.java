package com.example.bluetraxappandroid;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;

/**
 * Lists the fuel log entries of an asset, one row per element of the array handed in, in its order.
 */
public class RecyclerViewFragmentAssetFuelLog extends RecyclerViewFragmentJSONArrayList
{
    public static RecyclerViewFragmentAssetFuelLog newInstance (JSONArray jsonArray)
    {
        return withArray( new RecyclerViewFragmentAssetFuelLog(), jsonArray );
    }

    @Override
    RecyclerView.Adapter<?> createAdapter (JSONArray jsonArray)
    {
        return new CustomRecycleAdapterAssetFuelLog( jsonArray );
    }
}
