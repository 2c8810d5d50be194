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
 * Lists one row per element of the JSONArray handed in, in its order; each subclass gives the
 * adapter that draws the rows.
 */
public abstract class RecyclerViewFragmentJSONArrayList extends Fragment
{
    private RecyclerView mRecyclerView;

    /**
     * JSONArray is not Parcelable, so it travels as its string form in the arguments and is
     * reparsed in onCreateView.
     */
    static <T extends RecyclerViewFragmentJSONArrayList> T withArray (T fragment, JSONArray jsonArray)
    {
        final Bundle args1 = new Bundle();
        args1.putString("initJSONArray", jsonArray.toString());

        fragment.setArguments(args1);
        return fragment;
    }

    abstract RecyclerView.Adapter<?> createAdapter (JSONArray jsonArray);

    @Override
    public View onCreateView ( LayoutInflater inflater,
                               ViewGroup container,
                               Bundle savedInstanceState )
    {
        final View rootView = inflater.inflate( R.layout.recycler_view_frag_list, container, false );
        rootView.setTag( getClass().getSimpleName() );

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
        mRecyclerView.setAdapter( createAdapter( jsonArray ) );

        return rootView;
    }
}
