package com.example.bluetraxappandroid;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Shows name/value pairs. keyList and valueList are parallel: index i of each describes the same
 * row, so valueList must be at least as long as keyList.
 */
public class CustomRecycleAdapterVehicleInformation extends RecyclerView.Adapter<CustomRecycleAdapterVehicleInformation.ViewHolder>  {


    private List<String> keyList = new ArrayList<>();
    private List<String> valueList;

    CustomRecycleAdapterVehicleInformation(List<String> key, List<String> value) {
        new ArrayList<>();
        keyList = key;
        valueList = value;
    }


    // Create the View Holder.
    class ViewHolder extends RecyclerView.ViewHolder {

        private TextView infoNameTextView;
        private TextView infoValueTextView;
        private Button callDriverButton;

        SharedPreferences sharedPreferences;
        private URL url;

        ViewHolder(View v) {
            super(v);

            getAdapterPosition();

            // Define custom font
            Typeface font = Typeface.create(Typeface.createFromAsset(v.getContext().getAssets(), "font/abel-regular.ttf"), Typeface.BOLD);

            infoNameTextView = (TextView) v.findViewById(R.id.info_name_vehicle_information_list_item);
            infoNameTextView.setTypeface(font);
            infoValueTextView = (TextView) v.findViewById(R.id.info_value_vehicle_information_list_item);
            infoValueTextView.setTypeface(font);
            callDriverButton = (Button) v.findViewById(R.id.call_driver_button_vehicle_information_list_item);


        }

        TextView getInfoNameTextView() {
            return infoNameTextView;
        }
        TextView getInfoValueTextView() {
            return infoValueTextView;
        }

        Button getCallDriverButton() { return callDriverButton; }


    }


    // Call the inflated layout file here
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // To read XML and render it
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        //Create a LayoutInflater to inflate each line of the data


        View v = layoutInflater.inflate(R.layout.vehicle_information_list_item, parent, false);

        ViewHolder vhf = new ViewHolder(v);


        // Return the inflated layout to the ViewHolder view so we have access to the components in the layout.

        return vhf;
    }


    /**
     *  In here we set the each elements data from the ArrayList
     *  All this happens in Main thread so be careful
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        // For each position we match it to it's element in the ArrayList then set the data.

        // Then set the TextView with the element data of the ArrayList position like this:
        holder.getInfoNameTextView().setText(keyList.get(position));
        // The call button is only made visible here and never hidden again. This works because
        // every position has its own view type, so a holder is never reused for a different row.
        holder.getInfoValueTextView().setText(valueList.get(position));


        // For driver phone number set a button to call to have a value for it
        if(keyList.get(position).equalsIgnoreCase("Driver Phone Number") && !valueList.get(position).equalsIgnoreCase("")) {

            holder.getCallDriverButton().setVisibility(View.VISIBLE);



            holder.getCallDriverButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                     // The value may hold several numbers separated by commas, and only the first
                     // is dialled. For example, "A,B" dials A.
                     String[] driverPhoneNumber = valueList.get(position).split(",");

                    // ACTION_DIAL opens the dialler with the number filled in and does not place
                    // the call.
                    Intent callIntent = new Intent(Intent.ACTION_DIAL);
                    callIntent.setData(Uri.parse("tel:" + driverPhoneNumber[0]));
                    view.getContext().startActivity(callIntent);


                }
            });


        }


    }


    // Get number of lines in the recycler view.
    @Override
    public int getItemCount() {

        // The row count comes from keyList alone.
        return keyList.size();
    }

    // position of each item as id
    @Override
    public long getItemId(int position) {
        return position;
    }

    // Each position gets its own view type
    @Override
    public int getItemViewType(int position) {
        // One view type per position means holders are never shared between rows. Per-row changes,
        // such as the call button's visibility, therefore cannot appear in other rows.
        return position;
    }


}
