/*
 * Feeds a RecyclerView with one card per vehicle from a list of VehicleObject entries, each drawn
 * from the vehicle_list_item_stopped layout. onCreateViewHolder inflates a card and ViewHolder
 * looks up its child views once; onBindViewHolder then fills them for one list position: the
 * status dial and icon, ignition icon, texts, a driver call button and, for clients listed in
 * LoginActivity.kplcClientIds, a time-since-last-motion badge. The client id behind that badge is
 * an adapter field loaded from shared preferences whenever a ViewHolder is built, so it is set
 * before any bind runs. Tapping a card opens ActionOptionsActivity with the position, the query
 * string and the vehicle's identifiers, while getTime and getTimeSinceLastMotion turn timestamps
 * into relative-age texts.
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

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Row count and row contents come from the list handed to the constructor, read as it stands each
 * time RecyclerView asks for a count or a bind.
 */
public class CustomRecycleAdapterStoppedVehicleList extends RecyclerView.Adapter<CustomRecycleAdapterStoppedVehicleList.ViewHolder>{

    private boolean mDataValid;
    private int mRowIDColumn;
    private ArrayList<VehicleObject> stoppedVehiclesArrayList;

    /**
     * Stays empty unless the three-argument constructor supplies a value; it is passed on
     * unchanged as the DB_QUERY extra when a card is tapped.
     */
    private String dbQuery = "";
    private Context context;
    /**
     * Shared by every row: overwritten from the CLIENT_ID preference (default 0) each time a
     * ViewHolder is created, and read in onBindViewHolder to decide whether the motion badge
     * appears.
     */
    private int clientId = 0;

    /**
     * Vehicle List Adapter
     */
    CustomRecycleAdapterStoppedVehicleList(ArrayList<VehicleObject> locationsArrayList, Context context){
        init(locationsArrayList);
        this.context = context;
    }

    /**
     * Vehicle List Adapter
     */
    CustomRecycleAdapterStoppedVehicleList(ArrayList<VehicleObject> locationsArrayList, String dbQuery, Context context){
        init(locationsArrayList);
        this.dbQuery = dbQuery;
        this.context = context;
    }

    /**
     * Vehicle List Adapter
     */
    private void init(ArrayList<VehicleObject> vehiclesArrayList){
        ArrayList<String> driversList = new ArrayList<>();

        // Stores the list reference itself, not a copy, so getItemCount and every bind see the
        // caller's list in its current state.
        this.stoppedVehiclesArrayList = vehiclesArrayList;
    }

    //View Holder to facilitate in getting the references to children views
    class ViewHolder extends RecyclerView.ViewHolder{
        //Variable Declarations
        Button callButton;
        private ImageView ignitionStatusImage;
        private final TextView plateTextView;
        private final TextView speedTextView;
        private final TextView odometerTextView;
        private ImageView timeSinceLastMotionImageView;
        private final TextView timeSinceLastMotionTextView;
        private final TextView timeLocatedTextView;
        private final TextView positionTextView;
        private final TextView fuelLevelTextView;
        private final TextView descriptionTextView;
        private final TextView driverNameTextView;
        private ImageView statusImage;
        private ImageView vehicleStatusBackgroundImage;
        private ConstraintLayout cardConstraintLayout;
        private ImageView vehicleImmobilizedImageView;

        /**
         * Resolves every child view once per inflated card so later binds can reuse the
         * references; each text view except the driver name gets a bold style of the Abel font
         * loaded from assets.
         */
        ViewHolder(View rowView){
            super(rowView);
            getAdapterPosition();

            //Shared Prefs
            SharedPreferences sharedPreferences = rowView.getContext().getSharedPreferences("SHARED_PREFS",Context.MODE_PRIVATE);
            // Writes to the outer adapter's field rather than the holder, so the most recently
            // created holder sets the value all rows use.
            clientId = sharedPreferences.getInt("CLIENT_ID", 0);

            //Custom Font

            Typeface abelFont = Typeface.createFromAsset(rowView.getContext().getAssets(), "font/abel-regular.ttf");
            // Derives a bold style from the asset font; all the card texts below share this single
            // Typeface instance.
            Typeface abel = Typeface.create(abelFont, Typeface.BOLD);
            //Initializations
            plateTextView = rowView.findViewById(R.id.plate_vehicle_card);
            plateTextView.setTypeface(abel);
            speedTextView = rowView.findViewById(R.id.speed_reading_vehicle_card);
            speedTextView.setTypeface(abel);
            odometerTextView = rowView.findViewById(R.id.odometer_reading_vehicle_card);
            odometerTextView.setTypeface(abel);
            timeLocatedTextView = rowView.findViewById(R.id.time_located_vehicle_card);
            timeLocatedTextView.setTypeface(abel);
            positionTextView = rowView.findViewById(R.id.position_vehicle_card);
            positionTextView.setTypeface(abel);
            timeSinceLastMotionImageView = rowView.findViewById(R.id.time_since_last_motion_background_vehicle_list);
            timeSinceLastMotionTextView = rowView.findViewById(R.id.time_since_last_motion_text_view_vehicle_list);
            timeSinceLastMotionTextView.setTypeface(abel);
            fuelLevelTextView = rowView.findViewById(R.id.fuel_level_textview_vehicle_list_stopped_card);
            fuelLevelTextView.setTypeface(abel);
            descriptionTextView = rowView.findViewById(R.id.description_vehicle_card_stopped);
            descriptionTextView.setTypeface(abel);
            // Starts hidden; onBindViewHolder shows it only when the vehicle has a non-empty
            // description.
            descriptionTextView.setVisibility(View.GONE);
            driverNameTextView = rowView.findViewById(R.id.driver_name_vehicle_list_item_stopped);
            vehicleStatusBackgroundImage = rowView.findViewById(R.id.card_vehicle_status_background);
            ignitionStatusImage = rowView.findViewById(R.id.card_ignition_status_icon);
            cardConstraintLayout = rowView.findViewById(R.id.vehicle_list_card_constraint);
            statusImage = rowView.findViewById(R.id.status_icon_vehicle_card);
            vehicleImmobilizedImageView = rowView.findViewById(R.id.vehicle_immobilized_imageview_vehicle_list_stopped);
            callButton = rowView.findViewById(R.id.call_button_vehicle_list_item_stopped);
        }

        TextView getPlateTextView() {
            return plateTextView;
        }

        TextView getSpeedTextView() {
            return speedTextView;
        }

        TextView getOdometerTextView() {
            return odometerTextView;
        }

        TextView getTimeLocatedTextView() {
            return timeLocatedTextView;
        }

        TextView getPositionTextView() {
            return positionTextView;
        }

        TextView getTimeSinceLastMotionTextView() {
            return timeSinceLastMotionTextView;
        }

        TextView getFuelLevelTextView() {
            return fuelLevelTextView;
        }

        TextView getDescriptionTextView() {
            return descriptionTextView;
        }

        TextView getDriverNameTextView() {
            return driverNameTextView;
        }

        ImageView getStatusImageView(){
            return statusImage;
        }

        ImageView getVehicleStatusBackgroundImage(){
            return vehicleStatusBackgroundImage;
        }

        ImageView getIgnitionStatusImage(){
            return ignitionStatusImage;
        }

        ImageView getTimeSinceLastMotionImageView(){return timeSinceLastMotionImageView;}

        ImageView getVehicleImmobilizedImageView(){return vehicleImmobilizedImageView;}

        ConstraintLayout getCardConstraintLayout(){return cardConstraintLayout;}

        Button getCallButton(){return callButton;}
    }

    //When the RecyclerView needs a ViewHolder
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //List View
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.vehicle_list_item_stopped,parent,false);
        // Inflated with attachToRoot false because RecyclerView attaches the row itself; viewType
        // is ignored, so every row uses the same layout.
        return new ViewHolder(view);
    }

    //Sticks Data to the Layout ie ListView
    @Override
    public void onBindViewHolder( ViewHolder viewHolder,  final int position) {

        //Time Since Last Motion Visibility Initially Set To Gone
        viewHolder.getTimeSinceLastMotionTextView().setVisibility(View.GONE);
        // Holders are recycled, so the badge is reset to hidden on every bind and only the client
        // check at the end of this method shows it again.
        viewHolder.getTimeSinceLastMotionImageView().setVisibility(View.GONE);
        // A new listener replaces the previous one on each bind; it keeps this bind's position and
        // looks the vehicle up in the list only when clicked.
        viewHolder.getCardConstraintLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String unitID = stoppedVehiclesArrayList.get(position).getUnitID();
                String regNo = stoppedVehiclesArrayList.get(position).getRegNo();

                //Start A new Page :: ActionOptionsActivity & Pass Relevant Data to retrieve required data from the core classes
                Intent intent = new Intent(view.getContext(), ActionOptionsActivity.class);
                // The receiving activity gets the row position together with the query string,
                // unit id and registration number.
                intent.putExtra("CLICK_POSITION",position);
                intent.putExtra("DB_QUERY", dbQuery);
                intent.putExtra("UNIT_ID", unitID);
                intent.putExtra("REG_NO", regNo);

                view.getContext().startActivity(intent);

            }
        });

        // Ignition values 0 and 1 set the icon. For any other value the icon is cleared.
        if (convertIgnStatus(stoppedVehiclesArrayList.get(position).getIgnStatus()).equalsIgnoreCase("IGN ON")){
            viewHolder.getIgnitionStatusImage().setImageResource(R.drawable.ignition_on_icon);
        }else if (convertIgnStatus(stoppedVehiclesArrayList.get(position).getIgnStatus()).equalsIgnoreCase("IGN OFF")){
            viewHolder.getIgnitionStatusImage().setImageResource(R.drawable.ignition_off_icon);
        }else {
            // Clearing the drawable keeps a recycled card from showing an earlier vehicle's
            // ignition icon.
            viewHolder.getIgnitionStatusImage().setImageDrawable(null);
        }

        //Asset Status
        if (stoppedVehiclesArrayList.get(position).getAssetStatus().equalsIgnoreCase("OK")){

            // An OK vehicle picks its dial from speed and ignition: speed 0 with ignition 1 gives
            // the on-not-moving dial, speed 0 with any other ignition value gives the off dial,
            // and any non-zero speed gives the on dial. The small status icon is hidden in all
            // three cases.
            if (stoppedVehiclesArrayList.get(position).getVehicleSpeed() == 0){
                if (convertIgnStatus(stoppedVehiclesArrayList.get(position).getIgnStatus()).equalsIgnoreCase("IGN ON")){
                    viewHolder.getStatusImageView().setVisibility(View.GONE);
                    viewHolder.getVehicleStatusBackgroundImage().setImageResource(R.drawable.vehicle_ok_on_not_moving_status_icon_dial);
                }else {
                    viewHolder.getStatusImageView().setVisibility(View.GONE);
                    viewHolder.getVehicleStatusBackgroundImage().setImageResource(R.drawable.vehicle_ok_off_status_icon_dial);
                }
            }else {
                viewHolder.getStatusImageView().setVisibility(View.GONE);
                viewHolder.getVehicleStatusBackgroundImage().setImageResource(R.drawable.vehicle_ok_on_status_icon_dial);
            }

        }else if (stoppedVehiclesArrayList.get(position).getAssetStatus().equalsIgnoreCase("UNDER REPAIRS")){
            // Each fault status shows the small icon plus its own dial; GROUNDED, DISPOSED VEHICLE
            // and EXTRACTED share the inactive pair, and SIM PROBLEM reuses the alarm dial.
            viewHolder.getStatusImageView().setVisibility(View.VISIBLE);
            viewHolder.getStatusImageView().setImageResource(R.drawable.under_repair_status_icon);
            viewHolder.getVehicleStatusBackgroundImage().setImageResource(R.drawable.vehicle_under_repair_status_icon_dial);
        }else if (stoppedVehiclesArrayList.get(position).getAssetStatus().equalsIgnoreCase("BATTERY DOWN")){
            viewHolder.getStatusImageView().setVisibility(View.VISIBLE);
            viewHolder.getStatusImageView().setImageResource(R.drawable.battery_down_status_icon);
            viewHolder.getVehicleStatusBackgroundImage().setImageResource(R.drawable.vehicle_battery_down_status_icon_dial);
        }else if (stoppedVehiclesArrayList.get(position).getAssetStatus().equalsIgnoreCase("GROUNDED")){
            viewHolder.getStatusImageView().setVisibility(View.VISIBLE);
            viewHolder.getStatusImageView().setImageResource(R.drawable.inactive_status_icon);
            viewHolder.getVehicleStatusBackgroundImage().setImageResource(R.drawable.vehicle_inactive_status_icon_dial);
        }else if (stoppedVehiclesArrayList.get(position).getAssetStatus().equalsIgnoreCase("DISPOSED VEHICLE")){
            viewHolder.getStatusImageView().setVisibility(View.VISIBLE);
            viewHolder.getStatusImageView().setImageResource(R.drawable.inactive_status_icon);
            viewHolder.getVehicleStatusBackgroundImage().setImageResource(R.drawable.vehicle_inactive_status_icon_dial);
        }else if (stoppedVehiclesArrayList.get(position).getAssetStatus().equalsIgnoreCase("EXTRACTED")){
            viewHolder.getStatusImageView().setVisibility(View.VISIBLE);
            viewHolder.getStatusImageView().setImageResource(R.drawable.inactive_status_icon);
            viewHolder.getVehicleStatusBackgroundImage().setImageResource(R.drawable.vehicle_inactive_status_icon_dial);
        }else if (stoppedVehiclesArrayList.get(position).getAssetStatus().equalsIgnoreCase("ACCIDENT")){
            viewHolder.getStatusImageView().setVisibility(View.VISIBLE);
            viewHolder.getStatusImageView().setImageResource(R.drawable.accident_status_icon);
            viewHolder.getVehicleStatusBackgroundImage().setImageResource(R.drawable.vehicle_accident_icon_dial);
        }else if (stoppedVehiclesArrayList.get(position).getAssetStatus().equalsIgnoreCase("SIM PROBLEM")){
            viewHolder.getStatusImageView().setVisibility(View.VISIBLE);
            viewHolder.getStatusImageView().setImageResource(R.drawable.sim_problem_status_icon);
            viewHolder.getVehicleStatusBackgroundImage().setImageResource(R.drawable.vehicle_alarm_icon_dial);
        }else {
            // Any status text not matched above falls back to the same speed and ignition choice
            // as OK.
            if (stoppedVehiclesArrayList.get(position).getVehicleSpeed() == 0){
                if (convertIgnStatus(stoppedVehiclesArrayList.get(position).getIgnStatus()).equalsIgnoreCase("IGN ON")){
                    viewHolder.getStatusImageView().setVisibility(View.GONE);
                    viewHolder.getVehicleStatusBackgroundImage().setImageResource(R.drawable.vehicle_ok_on_not_moving_status_icon_dial);
                }else {
                    viewHolder.getStatusImageView().setVisibility(View.GONE);
                    viewHolder.getVehicleStatusBackgroundImage().setImageResource(R.drawable.vehicle_ok_off_status_icon_dial);
                }
            }else {
                viewHolder.getStatusImageView().setVisibility(View.GONE);
                viewHolder.getVehicleStatusBackgroundImage().setImageResource(R.drawable.vehicle_ok_on_status_icon_dial);
            }
        }

        //Defaults
        String isAlarm = stoppedVehiclesArrayList.get(position).getIsAlarm();
        // Despite its name this holds the motion status text; the OFFLINE check below compares it,
        // and the motion badge later reads the same field.
        String isOffline = stoppedVehiclesArrayList.get(position).getMotionStatus();

        //Controlling The Display of Alarm Icon
        if (isAlarm.equalsIgnoreCase("true")){
            // These checks run in order and each later one overwrites what came before: an alarm
            // replaces the asset-status icon and dial, OFFLINE replaces the alarm, and
            // immobilization replaces only the icon, leaving the dial. For example, an UNDER
            // REPAIRS vehicle that is both offline and immobilized ends with the inactive dial and
            // the immobilized icon.
            viewHolder.getStatusImageView().setVisibility(View.VISIBLE);
            viewHolder.getStatusImageView().setImageResource(R.drawable.alarm_status_icon);
            viewHolder.getVehicleStatusBackgroundImage().setImageResource(R.drawable.vehicle_alarm_icon_dial);
        }

        //Controlling the Display Of Offline Icon
        if (isOffline.equalsIgnoreCase("OFFLINE")){
            viewHolder.getStatusImageView().setVisibility(View.VISIBLE);
            viewHolder.getStatusImageView().setImageResource(R.drawable.inactive_status_icon);
            viewHolder.getVehicleStatusBackgroundImage().setImageResource(R.drawable.vehicle_inactive_status_icon_dial);
        }

        // Reset first because a recycled card may still show it from an earlier vehicle.
        viewHolder.getVehicleImmobilizedImageView().setVisibility(View.GONE);
        if (stoppedVehiclesArrayList.get(position).getImmobilizerStatus()){
            viewHolder.getStatusImageView().setVisibility(View.VISIBLE);
            viewHolder.getStatusImageView().setImageResource(R.drawable.vehicle_immobilized_icon);
            viewHolder.getVehicleImmobilizedImageView().setVisibility(View.VISIBLE);
        }

        // getTime returns the raw text unchanged when it cannot parse it, so an unexpected
        // timestamp still appears as received.
        String time = getTime(stoppedVehiclesArrayList.get(position).getLocationTime());

        viewHolder.getPlateTextView().setText(stoppedVehiclesArrayList.get(position).getRegNo());
        // Speed and odometer appear as plain numbers from String.valueOf, with no unit added.
        viewHolder.getSpeedTextView().setText(String.valueOf(stoppedVehiclesArrayList.get(position).getVehicleSpeed()));
        viewHolder.getOdometerTextView().setText(String.valueOf(stoppedVehiclesArrayList.get(position).getVehicleOdometer()));
        viewHolder.getTimeLocatedTextView().setText(time);
        viewHolder.getPositionTextView().setText(stoppedVehiclesArrayList.get(position).getLocationDesc());

        //Setting Fuel Level
        String fuelLevel = stoppedVehiclesArrayList.get(position).getFuelLevel() + "L";
        // The L suffix is appended to whatever getFuelLevel returns, so a level of 42 shows as
        // 42L.
        viewHolder.getFuelLevelTextView().setText(fuelLevel);

        //Description
        String description = stoppedVehiclesArrayList.get(position).getDescription();
        // An empty or null description hides the view.
        if (description != null){
            // Both hiding branches are needed because a recycled card may have shown a description
            // for another vehicle.
            if (!description.equalsIgnoreCase("")){
                viewHolder.getDescriptionTextView().setVisibility(View.VISIBLE);
                viewHolder.getDescriptionTextView().setText(description);
            }else {
                viewHolder.getDescriptionTextView().setVisibility(View.GONE);
            }

        }else {
            viewHolder.getDescriptionTextView().setVisibility(View.GONE);
        }

        //Driver's Name
        if (stoppedVehiclesArrayList.get(position).getDriverName().equalsIgnoreCase("")){
            // Only the exact empty string maps to the placeholder; any other text, whitespace
            // included, is shown as is.
            viewHolder.getDriverNameTextView().setText("Driver Unknown");
        }else {
            viewHolder.getDriverNameTextView().setText(stoppedVehiclesArrayList.get(position).getDriverName());
        }

        String driverPhone = stoppedVehiclesArrayList.get(position).getDriverPhone();

        if (driverPhone != null){
            if (!driverPhone.equalsIgnoreCase("")){

                viewHolder.getCallButton().setVisibility(View.VISIBLE);

                // The phone text may hold several numbers separated by commas, so A,B splits into
                // two entries. The array is final so the click listener below can capture it.
                final String[] numberList = driverPhone.split(",");
                //Call Driver
                viewHolder.getCallButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // With several numbers the user picks one from a single-choice dialog that
                        // opens with the first one preselected; with one number the dialer opens
                        // at once. ACTION_DIAL only fills in the dialer and does not place the
                        // call.
                        if (numberList.length > 1){
                            // Copies the split numbers one by one, in order, into the array handed
                            // to the dialog.
                            final String[] listItems = new String[numberList.length];
                            for (int i = 0; i < numberList.length; i++) {
                                listItems[i] = numberList[i];
                            }

                            AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
                            builder.setTitle("Select Phone Number:");
                            builder.setSingleChoiceItems(listItems, 0, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    Intent intent = new Intent(Intent.ACTION_DIAL);
                                    // The index i reported by the dialog matches the index in
                                    // numberList because the items were copied in the same order.
                                    intent.setData(Uri.parse("tel:" +numberList[i]));
                                    view.getContext().startActivity(intent);

                                }
                            });

                            AlertDialog alertDialog = builder.create();
                            alertDialog.show();
                        }else {
                            Intent intent = new Intent(Intent.ACTION_DIAL);
                            intent.setData(Uri.parse("tel:" +numberList[0]));
                            view.getContext().startActivity(intent);
                        }

                    }
                });
            }else {
                // Hidden for empty and null phone text alike, so a recycled card does not keep
                // another driver's call button.
                viewHolder.callButton.setVisibility(View.GONE);
            }
        }else {
            viewHolder.callButton.setVisibility(View.GONE);
        }

        //For listed clients, show time since last motion
        boolean isKPLCClient = LoginActivity.kplcClientIds.contains(clientId);

        // The badge is shown only when the client id is in that collection and the motion status
        // is anything other than MOTION; otherwise it stays hidden from the reset at the top of
        // this method.
        if (isKPLCClient){
            if (!stoppedVehiclesArrayList.get(position).getMotionStatus().equalsIgnoreCase("MOTION")){
                //Time Since Last On
                String lastDate =  stoppedVehiclesArrayList.get(position).getMotionStatusDate();

                viewHolder.getTimeSinceLastMotionImageView().setVisibility(View.VISIBLE);
                viewHolder.getTimeSinceLastMotionTextView().setVisibility(View.VISIBLE);

                // An empty date shows a dash; an unparseable one makes getTimeSinceLastMotion
                // return an empty string, which leaves the badge blank.
                if (lastDate.equalsIgnoreCase("")){
                    viewHolder.getTimeSinceLastMotionTextView().setText("-");
                }else {
                    viewHolder.getTimeSinceLastMotionTextView().setText(getTimeSinceLastMotion(lastDate));
                }

            }
        }
    }

    //Vehicle Time
    String getTime(String time){
        // Parses a timestamp with milliseconds and a numeric zone offset, reformats it as
        // month-day-year hour:minute in the device's default time zone, and places a relative age
        // line above it.
        try {
            //Date Format To Be Used
            DateFormat readFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.ENGLISH);
            DateFormat writeFormat = new SimpleDateFormat("MM-dd-yyyy HH:mm", Locale.ENGLISH);

            Date locatedDate = readFormat.parse(time);
            String formattedTime = writeFormat.format(locatedDate);

            String timeAgo;

            Date currentDate = Calendar.getInstance().getTime();

            //Difference in Time between Computed Date and Present Date
            long millisDifference = currentDate.getTime() - locatedDate.getTime();

            // All four units are truncated integer divisions of the same difference; only the unit
            // matching the range chosen below is used.
            long minutes = millisDifference / (1000 * 60);
            long hours = millisDifference / (1000 * 60 * 60);
            long days = millisDifference / (1000 * 60 * 60 * 24);
            long weeks = millisDifference / (1000 * 60 * 60 * 24 * 7);

            // Ranges are checked smallest first, so the first bound passed picks the unit. For a
            // location 90 minutes old the difference is 5,400,000 ms: not under 3,600,000 but
            // under 86,400,000, so hours is 1 and the text is (1 hour ago). A timestamp in the
            // future gives a negative difference and lands in this first branch. The largest
            // bound, 604,800,000 ms for a week, still fits in an int.
            if (millisDifference < (1000 * 60)){
                timeAgo = "(about a minute ago)";
            }else if (millisDifference < (1000*60*60)){ //Minutes Ago
                if (minutes == 1){
                    timeAgo = "("+minutes+" minute ago)";
                }else {
                    timeAgo = "("+minutes+" minutes ago)";
                }
            }else if (millisDifference < (1000*60*60*24)){ //Hours ago
                if (hours == 1){
                    timeAgo = "("+hours+" hour ago)";
                }else {
                    timeAgo = "("+hours+" hours ago)";
                }
            }else if (millisDifference < (1000*60*60*24*7)){ //Days ago
                if (days==1){
                    timeAgo = "("+days+" day ago)";
                }else {
                    timeAgo = "("+days+" days ago)";
                }
            }else { //Weeks Ago
                if (weeks == 1){
                    timeAgo = "("+weeks+" week ago)";
                }else {
                    timeAgo = "("+weeks+" weeks ago)";
                }
            }

            // The relative age comes first and the formatted date follows on the next line, such
            // as (3 days ago) above the date.
            formattedTime = timeAgo + "\n" + formattedTime;

            return formattedTime;

        } catch (ParseException e) {
            e.printStackTrace();
        }catch (NullPointerException n){
            n.printStackTrace();
        }
        // Reached only after a parse failure or null input; the caller then displays the original
        // text.
        return time;
    }

    String getTimeSinceLastMotion(String time){
        // Uses the same parsing and thresholds as getTime but returns only a short upper-case age
        // such as 2 HRS, with no date attached.
        try {
            //Date Format To Be Used
            DateFormat readFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.ENGLISH);

            Date locatedDate = readFormat.parse(time);
            readFormat.format(locatedDate);

            String timeAgo;

            Date currentDate = Calendar.getInstance().getTime();

            //Difference in Time between Computed Date and Present Date
            long millisDifference = currentDate.getTime() - locatedDate.getTime();

            long minutes = millisDifference / (1000 * 60);
            long hours = millisDifference / (1000 * 60 * 60);
            long days = millisDifference / (1000 * 60 * 60 * 24);
            long weeks = millisDifference / (1000 * 60 * 60 * 24 * 7);

            // A date 3 days old gives 259,200,000 ms, at least a day but under a week, so days is
            // 3 and the result is 3 DAYS; a date 8 days old gives weeks 1 and the result 1 WK.
            if (millisDifference < (1000 * 60)){
                timeAgo = "~1 MIN";
            }else if (millisDifference < (1000*60*60)){ //Minutes Ago
                if (minutes == 1){
                    timeAgo = "" +minutes+" MIN";
                }else {
                    timeAgo = "" +minutes+" MINS";
                }
            }else if (millisDifference < (1000*60*60*24)){ //Hours ago
                if (hours == 1){
                    timeAgo = "" +hours+" HR";
                }else {
                    timeAgo = "" +hours+" HRS";
                }
            }else if (millisDifference < (1000*60*60*24*7)){ //Days ago
                if (days==1){
                    timeAgo = "" +days+" DAY";
                }else {
                    timeAgo = "" +days+" DAYS";
                }
            }else { //Weeks Ago
                if (weeks == 1){
                    timeAgo = "" +weeks+" WK";
                }else {
                    timeAgo = "" +weeks+" WKS";
                }
            }

            return timeAgo;

        } catch (ParseException e) {
            e.printStackTrace();
        }catch (NullPointerException n){
            n.printStackTrace();
        }

        // An empty string signals a parse failure or null input, and the caller shows it as a
        // blank badge.
        return "";
    }

    /**
     * Convert Ignition Status
     */
    private String convertIgnStatus(int ignStatus){
        // Callers compare the returned text, not the int, so any value other than 0 or 1 yields
        // UNAVAILABLE. That text matches neither ignition check: the ignition icon is cleared and
        // the dial choice treats it like ignition off.
        if (ignStatus == 0){
            return "IGN OFF";
        }else if (ignStatus == 1){
            return "IGN ON";
        }else {
            return "UNAVAILABLE";
        }
    }

    //Get Item Count
    @Override
    public int getItemCount() {
        // Row count is the current size of the stored list.
        return  stoppedVehiclesArrayList.size();
    }
}
