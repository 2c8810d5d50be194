package com.example.bluetraxappandroid;

import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.net.URL;
import java.util.List;

/**
 * One row per vehicle. Each row has a settings button that opens the settings screen for that
 * vehicle.
 */
public class CustomRecycleAdapterVehicleNotifications extends RecyclerView.Adapter<CustomRecycleAdapterVehicleNotifications.ViewHolder> {

    private List<VehicleNotificationsObject> vehicleNotificationsList;


    CustomRecycleAdapterVehicleNotifications(List<VehicleNotificationsObject> vehicleNotificationsObjectList) {


        vehicleNotificationsList = vehicleNotificationsObjectList;


    }


    // Create the View Holder.
    class ViewHolder extends RecyclerView.ViewHolder {

        private TextView regNoTextView;

        private Button vehicleNotificationSettingsButton;

        private URL url;



        ViewHolder(View v) {
            super(v);

            getAdapterPosition();


            // Define custom font
            Typeface font = Typeface.create(Typeface.createFromAsset(v.getContext().getAssets(), "font/abel-regular.ttf"), Typeface.BOLD);

            regNoTextView = (TextView) v.findViewById(R.id.reg_no_text_view_vehicle_alert_list_item);
            regNoTextView.setTypeface(font);


            vehicleNotificationSettingsButton = (Button) v.findViewById(R.id.settings_button_vehicle_alert_list_item);



        }

        TextView getRegNoTextView() {
            return regNoTextView;
        }

        Button getVehicleNotificationSettingsButton() {
            return vehicleNotificationSettingsButton;
        }


    }


    // Call the inflated layout file here
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // To read XML and render it
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        //Create a LayoutInflater to inflate each line of the data


        View v = layoutInflater.inflate(R.layout.vehicle_alert_list_item, parent, false);

        ViewHolder vhf = new ViewHolder(v);


        // Return the inflated layout to the ViewHolder view so we have access to the components in the layout.

        return vhf;
    }


    /**
     *  In here we set the each elements data from the List
     *  All this happens in Main thread so be careful
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        // For each position we match it to it's element in the List then set the data.

        // Then set the TextView with the element data of the List position like this:
        holder.getRegNoTextView().setText(vehicleNotificationsList.get(position).getRegNo().toUpperCase());


        // position is the index of this vehicle in vehicleNotificationsList. It stays tied to this
        // row because each position has its own view type and holder.
        holder.getVehicleNotificationSettingsButton().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {


                Intent intent = new Intent(v.getContext(), VehicleNotificationSettingsActivity.class);
                // The settings screen receives the list index, not a vehicle identifier, so it
                // must read from a list in the same order.
                intent.putExtra("POSITION", position);
                v.getContext().startActivity(intent);

            }


        });



    }


    // Get number of lines in the recycler view.
    @Override
    public int getItemCount() {

        return vehicleNotificationsList.size();
    }

    // position of each item as id
    @Override
    public long getItemId(int position) {
        return position;
    }

    // Each position gets its own view type
    @Override
    public int getItemViewType(int position) {
        // One view type per position, so a holder and its click listener stay with a single row.
        return position;
    }


}
