package com.example.bluetraxappandroid;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;

/**
 * Lists the moves and stops of a trip summary, one row per element of the array handed in.
 */
public class RecyclerViewFragmentTripSummary extends RecyclerViewFragmentJSONArrayList
{
    public static RecyclerViewFragmentTripSummary newInstance (JSONArray jsonArray)
    {
        return withArray( new RecyclerViewFragmentTripSummary(), jsonArray );
    }

    @Override
    RecyclerView.Adapter<?> createAdapter (JSONArray jsonArray)
    {
        return new CustomRecycleAdapterTripSummary( jsonArray );
    }
}
