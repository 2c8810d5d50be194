/*
 * Binds a list of VehicleObject records to cards in a RecyclerView, one card per vehicle, showing
 * plate, speed, odometer, fuel, location, driver and a set of status icons. onCreateViewHolder
 * inflates a card, and the ViewHolder constructor finds the child views, applies a font from the
 * app's assets and reads the client id from shared preferences into the adapter. onBindViewHolder
 * then fills the card from the record at that position, choosing status icons through a chain of
 * checks in which later checks overwrite earlier ones. Tapping a card opens ActionOptionsActivity
 * with the vehicle's ids, and the call button opens the phone dialer. getTime and
 * getTimeSinceLastMotion turn server timestamps into text that gives the age of the timestamp.
 */
package com.example.bluetraxappandroid;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Rows are read straight from vehiclesInMotionArrayList by position, and getItemCount returns that
 * list's size.
 */
public class CustomRecycleAdapterMotionVehicleList extends RecyclerView.Adapter<CustomRecycleAdapterMotionVehicleList.ViewHolder> {

    /**
     * Holds the list reference passed to the constructor rather than a copy, so the adapter and
     * its caller share the same list object.
     */
    private ArrayList<VehicleObject> vehiclesInMotionArrayList;
    private int mRowIDColumn;
    private boolean mDataValid;
    /**
     * Forwarded as the DB_QUERY extra when a card is tapped; it stays empty when the two-argument
     * constructor is used.
     */
    private String dbQuery = "";
    private Context context;
    /**
     * Written by every ViewHolder constructor from shared preferences, so it is 0 until the first
     * card has been created.
     */
    private int clientId = 0;// used to decide whether the time since last motion is shown for this client

    /**
     * Initialize the dataset of the Adapter.
     *
     * @param dataSet list of vehicles used to populate the views of the
     * RecyclerView.
     */
    CustomRecycleAdapterMotionVehicleList(ArrayList<VehicleObject> dataSet, Context newContext) {
        init(dataSet);
        context = newContext;
    }

    /**
     * Same as the other constructor, but also keeps the query string that card taps pass on to
     * ActionOptionsActivity.
     */
    CustomRecycleAdapterMotionVehicleList(ArrayList<VehicleObject> dataSet, String query, Context newContext) {
        init(dataSet);

        dbQuery = query;
        context = newContext;
    }

    /**
     * Stores the caller's list as the adapter's data source.
     */
    private void init(ArrayList<VehicleObject> vehiclesInMotionArrayList) {

        this.vehiclesInMotionArrayList = new ArrayList<>();
        this.vehiclesInMotionArrayList = vehiclesInMotionArrayList;
    }


    // Create new views (invoked by the layout manager)
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Create a new view.
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.vehicle_list_item_motion, viewGroup, false);

        // Building the holder also refreshes clientId from shared preferences, as a side effect on
        // the adapter.
        return new ViewHolder(v);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {

        // Get element from your data set at this position and replace the
        // contents of the view with that element
        viewHolder.getTimeSinceLastMotionTextView().setVisibility(View.GONE);
        // Cards are recycled, so both time-since-motion views are hidden first and shown again
        // only further down when the client and motion checks pass; otherwise a reused card could
        // keep the previous vehicle's value.
        viewHolder.getTimeSinceLastMotionImageView().setVisibility(View.GONE);

        // The listener keeps the position it was bound with and reads the list at that index when
        // tapped, sending CLICK_POSITION, DB_QUERY, UNIT_ID and REG_NO as extras.
        viewHolder.getCardConstraintLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String unit_id = vehiclesInMotionArrayList.get(position).getUnitID();
                String reg_no = vehiclesInMotionArrayList.get(position).getRegNo();
                Intent intent = new Intent(view.getContext(), ActionOptionsActivity.class);
                intent.putExtra("CLICK_POSITION", position);
                intent.putExtra("DB_QUERY", dbQuery);
                intent.putExtra("UNIT_ID", unit_id);
                intent.putExtra("REG_NO", reg_no);

                view.getContext().startActivity(intent);
            }
        });

        //set the card icon
        if(convertIgnStatus(vehiclesInMotionArrayList.get(position).getIgnStatus()).equalsIgnoreCase("IGN ON")){
            // Ignition code 1 gives the on icon and 0 the off icon; any other code maps to
            // UNAVAILABLE in convertIgnStatus and the final branch clears the icon, so a reused
            // card shows none.
            viewHolder.getIgnitionStatusImage().setImageResource(R.drawable.ignition_on_icon);
        }else if(convertIgnStatus(vehiclesInMotionArrayList.get(position).getIgnStatus()).equalsIgnoreCase("IGN OFF")){
            viewHolder.getIgnitionStatusImage().setImageResource(R.drawable.ignition_off_icon);
        }else{
            viewHolder.getIgnitionStatusImage().setImageDrawable(null);
        }

        // The asset status, compared without regard to case, picks the dial background and, for
        // the listed non-OK statuses, a visible overlay icon. OK and any unlisted status fall back
        // to the motion dials: a non-zero speed gives the moving dial, speed 0 with ignition on
        // gives the not-moving dial, and speed 0 with any other ignition value gives the off dial.
        if (vehiclesInMotionArrayList.get(position).getAssetStatus().equalsIgnoreCase("OK")){
            if (vehiclesInMotionArrayList.get(position).getVehicleSpeed() == 0){
                if(convertIgnStatus(vehiclesInMotionArrayList.get(position).getIgnStatus()).equalsIgnoreCase("IGN ON")){
                    viewHolder.getStatusImageView().setVisibility(View.GONE);
                    viewHolder.getVehicleStatusBackgroundImage().setImageResource(R.drawable.vehicle_ok_on_not_moving_status_icon_dial);
                }else{
                    viewHolder.getStatusImageView().setVisibility(View.GONE);
                    viewHolder.getVehicleStatusBackgroundImage().setImageResource(R.drawable.vehicle_ok_off_status_icon_dial);
                }
            }else{
                viewHolder.getStatusImageView().setVisibility(View.GONE);
                viewHolder.getVehicleStatusBackgroundImage().setImageResource(R.drawable.vehicle_ok_on_status_icon_dial);
            }
        }else if (vehiclesInMotionArrayList.get(position).getAssetStatus().equalsIgnoreCase("UNDER REPAIRS")){
            viewHolder.getStatusImageView().setVisibility(View.VISIBLE);
            viewHolder.getStatusImageView().setImageResource(R.drawable.under_repair_status_icon);
            viewHolder.getVehicleStatusBackgroundImage().setImageResource(R.drawable.vehicle_under_repair_status_icon_dial);
        }else if (vehiclesInMotionArrayList.get(position).getAssetStatus().equalsIgnoreCase("BATTERY DOWN")){
            viewHolder.getStatusImageView().setVisibility(View.VISIBLE);
            viewHolder.getStatusImageView().setImageResource(R.drawable.battery_down_status_icon);
            viewHolder.getVehicleStatusBackgroundImage().setImageResource(R.drawable.vehicle_battery_down_status_icon_dial);
        }else if(vehiclesInMotionArrayList.get(position).getAssetStatus().equalsIgnoreCase("GROUNDED")){
            viewHolder.getStatusImageView().setVisibility(View.VISIBLE);
            viewHolder.getStatusImageView().setImageResource(R.drawable.inactive_status_icon);
            viewHolder.getVehicleStatusBackgroundImage().setImageResource(R.drawable.vehicle_inactive_status_icon_dial);
        }else if(vehiclesInMotionArrayList.get(position).getAssetStatus().equalsIgnoreCase("DISPOSED VEHICLE")){
            viewHolder.getStatusImageView().setVisibility(View.VISIBLE);
            viewHolder.getStatusImageView().setImageResource(R.drawable.inactive_status_icon);
            viewHolder.getVehicleStatusBackgroundImage().setImageResource(R.drawable.vehicle_inactive_status_icon_dial);
        }else if(vehiclesInMotionArrayList.get(position).getAssetStatus().equalsIgnoreCase("EXTRACTED")){
            viewHolder.getStatusImageView().setVisibility(View.VISIBLE);
            viewHolder.getStatusImageView().setImageResource(R.drawable.inactive_status_icon);
            viewHolder.getVehicleStatusBackgroundImage().setImageResource(R.drawable.vehicle_inactive_status_icon_dial);
        }else if(vehiclesInMotionArrayList.get(position).getAssetStatus().equalsIgnoreCase("ACCIDENT")){
            viewHolder.getStatusImageView().setVisibility(View.VISIBLE);
            viewHolder.getStatusImageView().setImageResource(R.drawable.accident_status_icon);
            viewHolder.getVehicleStatusBackgroundImage().setImageResource(R.drawable.vehicle_accident_icon_dial);
        }else if(vehiclesInMotionArrayList.get(position).getAssetStatus().equalsIgnoreCase("SIM PROBLEM")){
            viewHolder.getStatusImageView().setVisibility(View.VISIBLE);
            viewHolder.getStatusImageView().setImageResource(R.drawable.sim_problem_status_icon);
            viewHolder.getVehicleStatusBackgroundImage().setImageResource(R.drawable.vehicle_alarm_icon_dial);
        }else{
            if (vehiclesInMotionArrayList.get(position).getVehicleSpeed() == 0){
                if(convertIgnStatus(vehiclesInMotionArrayList.get(position).getIgnStatus()).equalsIgnoreCase("IGN ON")){
                    viewHolder.getStatusImageView().setVisibility(View.GONE);
                    viewHolder.getVehicleStatusBackgroundImage().setImageResource(R.drawable.vehicle_ok_on_not_moving_status_icon_dial);
                }else{
                    viewHolder.getStatusImageView().setVisibility(View.GONE);
                    viewHolder.getVehicleStatusBackgroundImage().setImageResource(R.drawable.vehicle_ok_off_status_icon_dial);
                }
            }else{
                viewHolder.getStatusImageView().setVisibility(View.GONE);
                viewHolder.getVehicleStatusBackgroundImage().setImageResource(R.drawable.vehicle_ok_on_status_icon_dial);
            }
        }

        // The alarm and OFFLINE checks run after the asset-status chain and overwrite what it set,
        // and OFFLINE comes last so it wins over the alarm. For example, an OK vehicle at speed 0
        // with ignition on, isAlarm "true" and motion status "OFFLINE" ends with the inactive icon
        // and dial. isAlarm is compared as the text "true", not parsed as a boolean.
        String isAlarm = vehiclesInMotionArrayList.get(position).getIsAlarm();
        String motionStatus = vehiclesInMotionArrayList.get(position).getMotionStatus();

        if(isAlarm.equalsIgnoreCase("true")){
            viewHolder.getStatusImageView().setVisibility(View.VISIBLE);
            viewHolder.getStatusImageView().setImageResource(R.drawable.alarm_status_icon);
            viewHolder.getVehicleStatusBackgroundImage().setImageResource(R.drawable.vehicle_alarm_icon_dial);
        }

        if (motionStatus.equalsIgnoreCase("OFFLINE")){
            viewHolder.getStatusImageView().setVisibility(View.VISIBLE);
            viewHolder.getStatusImageView().setImageResource(R.drawable.inactive_status_icon);
            viewHolder.getVehicleStatusBackgroundImage().setImageResource(R.drawable.vehicle_inactive_status_icon_dial);
        }

        //set immobilization
        viewHolder.getVehicleImmobilizedImageView().setVisibility(View.GONE);
        // The immobilizer check runs last and replaces only the overlay icon, leaving the dial
        // from the earlier checks; the immobilized marker is reset to GONE just above, so a reused
        // card does not keep it.
        if (vehiclesInMotionArrayList.get(position).getImmobilizerStatus()){
            viewHolder.getStatusImageView().setVisibility(View.VISIBLE);
            viewHolder.getStatusImageView().setImageResource(R.drawable.vehicle_immobilized_icon);
            viewHolder.getVehicleImmobilizedImageView().setVisibility(View.VISIBLE);
        }

        //set time Located
        String locationTime = getTime(vehiclesInMotionArrayList.get(position).getLocationTime());
        // The location time has already gone through getTime, which returns the raw server string
        // unchanged if it cannot be parsed.
        viewHolder.getPlateTextView().setText(vehiclesInMotionArrayList.get(position).getRegNo()); //plate
        viewHolder.getSpeedTextView().setText(String.valueOf(vehiclesInMotionArrayList.get(position).getVehicleSpeed())); //speed
        viewHolder.getOdometerTextView().setText(String.valueOf(vehiclesInMotionArrayList.get(position).getVehicleOdometer())); //odometer
        viewHolder.getTimeLocatedTextView().setText(locationTime); //time located
        viewHolder.getPositionTextView().setText(vehiclesInMotionArrayList.get(position).getLocationDesc()); //position
        // The value is shown with an L suffix, so a level of 40 shows as 40L.
        String fuelLevel = vehiclesInMotionArrayList.get(position).getFuelLevel()+"L";
        viewHolder.getFuelLevelTextView().setText(fuelLevel); //fuel level

        String description = vehiclesInMotionArrayList.get(position).getDescription();
        // The description view is shown only for text that is neither null nor empty; both other
        // cases set GONE explicitly because a reused card may still have it visible.
        if (description != null){
            if(!description.equalsIgnoreCase("")){
                viewHolder.getDescriptionTextView().setVisibility(View.VISIBLE);
                viewHolder.getDescriptionTextView().setText(description); //description
            }else {
                viewHolder.getDescriptionTextView().setVisibility(View.GONE);
            }
        }else{
            viewHolder.getDescriptionTextView().setVisibility(View.GONE);
        }

        //check if driver name is empty and set accordingly
        if (vehiclesInMotionArrayList.get(position).getDriverName().equalsIgnoreCase("")){
            // An empty driver name shows this placeholder instead of a blank field.
            viewHolder.getDriverNameTextView().setText("Driver Unknown"); //driver name
        }else{
            viewHolder.getDriverNameTextView().setText(vehiclesInMotionArrayList.get(position).getDriverName()); //driver name
        }

        final String phoneNumber = vehiclesInMotionArrayList.get(position).getDriverPhone(); //phone
        // The button is shown only when the phone field has some text, and the else branch hides
        // it so a reused card does not keep a button bound to another driver. The field may hold
        // several numbers separated by commas.
        if(phoneNumber != null && !phoneNumber.equalsIgnoreCase("")){
            viewHolder.getCallButton().setVisibility(View.VISIBLE);
            // For example "A,B" splits into two entries and opens the picker, while "A" gives one
            // entry that is dialled directly.
            final String[] numberList = phoneNumber.split(",");

            viewHolder.getCallButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // With several numbers let the user pick one, otherwise dial the only one
                    if (numberList.length > 1) {
                        // The split result is copied into a new array, which supplies the dialog
                        // items and is read by index in the selection handler.
                        final String[] numbersArray = new String[numberList.length];
                        for (int i = 0; i < numberList.length; i++) {
                            numbersArray[i] = numberList[i];
                        }

                        AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext());
                        builder.setTitle("Select Phone Number:");
                        // Item 0 starts checked. Each tap on an item, including the checked one,
                        // opens the dialer with that item's number.
                        builder.setSingleChoiceItems(numbersArray, 0, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(Intent.ACTION_DIAL);
                                intent.setData(Uri.parse("tel:" + numbersArray[which]));
                                v.getContext().startActivity(intent);
                            }
                        });
                        AlertDialog alertDialog = builder.create();
                        alertDialog.show();

                    } else {
                        // ACTION_DIAL opens the dialer with the number filled in, and the user
                        // still has to place the call.
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        intent.setData(Uri.parse("tel:" + numberList[0]));
                        v.getContext().startActivity(intent);
                    }
                }
            });
        }else{
            viewHolder.callButton.setVisibility(View.GONE);
        }

        //display time since last motion, only for the clients listed in LoginActivity.kplcClientIds
         if (LoginActivity.kplcClientIds.contains(clientId)){
                // Only vehicles whose motion status is not MOTION get the age badge. An empty
                // status date shows "-", and any other date shows the short age from
                // getTimeSinceLastMotion, which is an empty string when the date cannot be parsed.
                if (!vehiclesInMotionArrayList.get(position).getMotionStatus().equalsIgnoreCase("MOTION")){
                    String motionStatusTimeString = vehiclesInMotionArrayList.get(position).getMotionStatusDate();

                    //display the objects
                    viewHolder.getTimeSinceLastMotionImageView().setVisibility(View.VISIBLE);
                    viewHolder.getTimeSinceLastMotionTextView().setVisibility(View.VISIBLE);

                    if(motionStatusTimeString.equalsIgnoreCase("")){
                        viewHolder.getTimeSinceLastMotionTextView().setText("-");
                    }else{
                        String timeSinceLastMotion = getTimeSinceLastMotion(motionStatusTimeString);
                        viewHolder.getTimeSinceLastMotionTextView().setText(timeSinceLastMotion);
                    }
                }

            }


    }

    //get a time string suitable for display based on timestamp from server
    String getTime(String locationTime){

        // Parses a timestamp with milliseconds and a numeric zone offset, such as one ending in
        // .123+0300, then rewrites it as month-day-year hour:minute in the device's default time
        // zone. It returns that date with a bracketed age on the line above it.
        try {
            SimpleDateFormat inputDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.ENGLISH);
            SimpleDateFormat nextDateFormat = new SimpleDateFormat("MM-dd-yyyy HH:mm",Locale.ENGLISH);

            Date oldDate = inputDateFormat.parse(locationTime);
            String sDate = nextDateFormat.format(oldDate);

            Calendar calendarNow = Calendar.getInstance();
            Date now = calendarNow.getTime();
            // Age in milliseconds between now and the parsed time. A timestamp in the future gives
            // a negative value and so takes the first branch.
            long mnts = now.getTime() - oldDate.getTime();

            // Each branch divides by its unit and drops the remainder. For example, 90 minutes is
            // 5,400,000 ms, which is below a day, and 5,400,000 / 3,600,000 = 1, giving "(1 hour
            // ago)", a newline and the date. The unit is singular only when the quotient is
            // exactly 1. The largest constant, a week, is 604,800,000 ms and still fits in an int.
            if (mnts < (1000*60)){ //about a minute time span
                return "(about a minute ago)"+"\n"+sDate;
            }else if((mnts < (1000*60*60))){
                if((mnts/(1000*60) == 1)) {
                    return "(" + mnts / (1000 * 60) + " minute ago)"+"\n"+sDate;
                }else{
                    return "(" + mnts / (1000 * 60) + " minutes ago)"+"\n"+sDate;
                }
            }else if((mnts < (1000*60*60*24))){
                if((mnts/(1000*60*60) == 1)) {
                    return "(" + mnts / (1000 * 60 * 60) + " hour ago)"+"\n"+sDate;
                }else{
                    return "(" + mnts / (1000 * 60 * 60) + " hours ago)"+"\n"+sDate;
                }
            }else if((mnts < (1000*60*60*24*7))){
                if((mnts/(1000*60*60*24) == 1)) {
                    return "(" + mnts / (1000 * 60 * 60 * 24) + " day ago)"+"\n"+sDate;
                }else{
                    return "(" + mnts / (1000 * 60 * 60 * 24) + " days ago)"+"\n"+sDate;
                }
            }else{
                if((mnts/(1000*60*60*24*7) == 1)) {
                    return "(" + mnts / (1000 * 60 * 60 * 24 *7) + " week ago)"+"\n"+sDate;
                }else{
                    return "(" + mnts / (1000 * 60 * 60 * 24 *7) + " weeks ago)"+"\n"+sDate;
                }
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }catch (NullPointerException e){
            e.printStackTrace();
        }
        // Reached only after a ParseException or NullPointerException; the input comes back
        // unchanged, so the card shows the server text as received.
        return locationTime;
    }

    /**
     * Uses the same thresholds as getTime but returns only a short uppercase label. For example, 8
     * days is 691,200,000 ms, which is at least a week, and 691,200,000 / 604,800,000 = 1 gives "1
     * WK". Anything under a minute, including a future time, gives "~1 MIN".
     */
    String getTimeSinceLastMotion(String lastMotionTime){

        try {
            SimpleDateFormat inputDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.ENGLISH);
            Date oldDate = inputDateFormat.parse(lastMotionTime);
            String sDate = inputDateFormat.format(oldDate);

            long mnts = Calendar.getInstance().getTime().getTime() - oldDate.getTime();

            if (mnts < (1000 * 60)) { //about a minute time span
                return "~1 MIN";
            } else if ((mnts < (1000 * 60 * 60))) {
                if ((mnts / (1000 * 60) == 1)) {
                    return mnts / (1000 * 60) + " MIN";
                } else {
                    return mnts / (1000 * 60) + " MINS";
                }
            } else if ((mnts < (1000 * 60 * 60 * 24))) {
                if ((mnts / (1000 * 60 * 60) == 1)) {
                    return mnts / (1000 * 60 * 60) + " HR";
                } else {
                    return mnts / (1000 * 60 * 60) + " HRS";
                }
            } else if ((mnts < (1000 * 60 * 60 * 24 * 7))) {
                if ((mnts / (1000 * 60 * 60 * 24) == 1)) {
                    return mnts / (1000 * 60 * 60 * 24) + " DAY";
                } else {
                    return mnts / (1000 * 60 * 60 * 24) + " DAYS";
                }
            } else {
                if ((mnts / (1000 * 60 * 60 * 24 * 7) == 1)) {
                    return mnts / (1000 * 60 * 60 * 24 * 7) + " WK";
                } else {
                    return mnts / (1000 * 60 * 60 * 24 * 7) + " WKS";
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }catch (NullPointerException e){
            e.printStackTrace();
        }
        // Returned after a ParseException or NullPointerException, so the badge text is left
        // blank.
        return "";
    }

    //convert the ignition status from 1/0 to strings
    //can be IGN ON, IGN OFF or UNAVAILABLE
    private String convertIgnStatus(int statusValue){

        // Any code other than 0 or 1, including negatives, yields UNAVAILABLE. onBindViewHolder
        // clears the ignition icon for it and, when choosing a dial, treats it like ignition off.
        if(statusValue == 0)
            return "IGN OFF";
        else if(statusValue == 1)
            return "IGN ON";
        else
            return "UNAVAILABLE";
    }

    // Return the size of vehiclesInMotionArrayList (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return vehiclesInMotionArrayList.size();
    }

    /**
     * Provide a reference to the type of views that you are using (custom
     * ViewHolder).
     */

    class ViewHolder extends RecyclerView.ViewHolder{

        /**
         * The card's child views are looked up once when the holder is built, so binding a row
         * does not search the layout again.
         */
        private final TextView plateTextView;
        private final TextView speedTextView;
        private final TextView odometerTextView;
        private final TextView timeLocatedTextView;
        private final TextView positionTextView;
        private ImageView timeSinceLastMotionImageView;
        private final TextView timeSinceLastMotionTextView;
        private final TextView fuelLevelTextView;
        private final TextView descriptionTextView;
        private final TextView driverNameTextView;
        private ImageView vehicleStatusBackgroundImage;
        private ImageView ignitionStatusImage;
        private ConstraintLayout cardConstraintLayout;
        private ImageView statusImage;
        private ImageView vehicleImmobilizedImageView;
        /**
         * Package-visible, and onBindViewHolder also reads this field directly rather than only
         * through getCallButton.
         */
        Button callButton;

        ViewHolder(View v)
        {
            super(v);
            int adapterPosition = getAdapterPosition();

            //sharedpref to hold the clientID
            SharedPreferences context = v.getContext().getSharedPreferences("SHARED_PREFS", Context.MODE_PRIVATE);
            // Every new holder rereads CLIENT_ID, defaulting to 0, and writes it into the
            // adapter's clientId field, which onBindViewHolder checks for all cards.
            clientId = context.getInt("CLIENT_ID",0);

            // The font file is loaded from assets for each holder, and a bold version made from it
            // is applied to most text views; the driver name keeps the layout's own font.
            Typeface abelFont = Typeface.createFromAsset(v.getContext().getAssets(), "font/abel-regular.ttf");
            Typeface abelFontBold = Typeface.create(abelFont, Typeface.BOLD);

            plateTextView = (TextView) v.findViewById(R.id.plate_vehicle_card);
            plateTextView.setTypeface(abelFontBold);
            speedTextView = (TextView) v.findViewById(R.id.speed_reading_vehicle_card);
            speedTextView.setTypeface(abelFontBold);
            odometerTextView = (TextView) v.findViewById(R.id.odometer_reading_vehicle_card);
            odometerTextView.setTypeface(abelFontBold);
            timeLocatedTextView = (TextView) v.findViewById(R.id.time_located_vehicle_card);
            timeLocatedTextView.setTypeface(abelFontBold);
            positionTextView = (TextView) v.findViewById(R.id.position_vehicle_card);
            positionTextView.setTypeface(abelFontBold);
            timeSinceLastMotionImageView =(ImageView) v.findViewById(R.id.time_since_last_motion_background_vehicle_list);
            timeSinceLastMotionTextView = (TextView) v.findViewById(R.id.time_since_last_motion_text_view_vehicle_list);
            timeSinceLastMotionTextView.setTypeface(abelFontBold);
            fuelLevelTextView = (TextView) v.findViewById(R.id.fuel_level_textview_vehicle_list_motion_card);
            fuelLevelTextView.setTypeface(abelFontBold);
            descriptionTextView = (TextView) v.findViewById(R.id.description_vehicle_card_motion);
            descriptionTextView.setTypeface(abelFontBold);
            // Hidden from the start; onBindViewHolder shows it only when the record has a
            // description.
            descriptionTextView.setVisibility(View.GONE);
            driverNameTextView = (TextView) v.findViewById(R.id.driver_name_vehicle_list_item_motion);
            vehicleStatusBackgroundImage = (ImageView) v.findViewById(R.id.card_vehicle_status_background);
            ignitionStatusImage = (ImageView) v.findViewById(R.id.card_ignition_status_icon);
            cardConstraintLayout = (ConstraintLayout) v.findViewById(R.id.vehicle_list_card_constraint);
            statusImage = (ImageView) v.findViewById(R.id.status_icon_vehicle_card);
            vehicleImmobilizedImageView = (ImageView) v.findViewById(R.id.vehicle_immobilized_imageview_vehicle_list_motion);
            callButton = (Button) v.findViewById(R.id.call_button_vehicle_list_item_motion);
        }

        /**
         * Accessors through which onBindViewHolder reaches each child view of the card.
         */
        TextView getPlateTextView() {return plateTextView; }
        TextView getSpeedTextView() {return speedTextView;}
        TextView getOdometerTextView(){return odometerTextView;}
        TextView getTimeLocatedTextView(){return timeLocatedTextView;}
        TextView getPositionTextView(){return positionTextView;}
        TextView getTimeSinceLastMotionTextView(){return timeSinceLastMotionTextView;}
        TextView getFuelLevelTextView(){return fuelLevelTextView;}
        TextView getDescriptionTextView(){return descriptionTextView;}
        TextView getDriverNameTextView(){return driverNameTextView;}
        ImageView getStatusImageView(){return statusImage;}
        ImageView getVehicleStatusBackgroundImage(){return vehicleStatusBackgroundImage;}
        ImageView getIgnitionStatusImage(){return ignitionStatusImage;}
        ImageView getTimeSinceLastMotionImageView(){return timeSinceLastMotionImageView;}
        ImageView getVehicleImmobilizedImageView(){return vehicleImmobilizedImageView;}
        ConstraintLayout getCardConstraintLayout(){return cardConstraintLayout;}
        Button getCallButton(){return callButton;}
    }
}
