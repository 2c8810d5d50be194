/*
 * Adapter that shows one vehicle card per VehicleObject in a RecyclerView. onCreateViewHolder
 * inflates the card layout, and the ViewHolder looks up and styles its views once, then stores the
 * client ID from shared preferences into the adapter. onBindViewHolder then turns the vehicle's
 * asset status, ignition, speed, alarm, motion and immobilizer fields into icons and colours, and
 * fills in the text fields. getTime and getTimeSinceLastMotion turn timestamps into relative-age
 * text. Tapping a card opens ActionOptionsActivity, and the call button opens the phone dialer
 * with the driver's number.
 */
package com.example.bluetraxappandroid;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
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

public class CustomRecycleAdapterAllVehicleList extends RecyclerView.Adapter<CustomRecycleAdapterAllVehicleList.ViewHolder> {

    /**
     * Millisecond thresholds shared by both time helpers: 60,000 = 60 × 1,000, 3,600,000 = 60
     * minutes, 86,400,000 = 24 hours, and 604,800,000 = 7 days.
     */
    private static final long MILLIS_PER_MINUTE = 60000L;
    private static final long MILLIS_PER_HOUR = 3600000L;
    private static final long MILLIS_PER_DAY = 86400000L;
    private static final long MILLIS_PER_WEEK = 604800000L;

    /**
     * Forwarded unchanged as the DB_QUERY extra when a card is tapped; the two-argument
     * constructor leaves it as the empty string.
     */
    private String dbQuery = "";
    /**
     * Written by every ViewHolder constructor from shared preferences, not by the adapter's own
     * constructors, so it is only meaningful once at least one holder has been created.
     */
    private int clientId = 0;
    private int mRowIDColumn;
    private boolean mDataValid;
    private boolean asyncExtraDetailsRedirected = false;
    /**
     * Held by reference and indexed directly by the bind position, so its size is the item count.
     */
    private ArrayList<VehicleObject> allVehiclesArrayList;
    private Context context;

    /**
     * Builds an adapter whose card taps send an empty DB_QUERY extra.
     */
    CustomRecycleAdapterAllVehicleList(ArrayList<VehicleObject> allVehiclesArrayList, Context context) {
        init(allVehiclesArrayList);
        this.context = context;
    }

    /**
     * Same as the two-argument constructor, but card taps forward the given query string to
     * ActionOptionsActivity.
     */
    CustomRecycleAdapterAllVehicleList(ArrayList<VehicleObject> allVehiclesArrayList, String dbQuery, Context context) {
        init(allVehiclesArrayList);
        this.dbQuery = dbQuery;
        this.context = context;
    }

    /**
     * Stores the caller's list itself rather than a copy.
     */
    private void init(ArrayList<VehicleObject> allVehiclesArrayList){
        ArrayList<VehicleObject> offlineVehicles = new ArrayList<>();
        this.allVehiclesArrayList = allVehiclesArrayList;
    }

    @Override
    public CustomRecycleAdapterAllVehicleList.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the card itself; the parent is
        // passed only so the layout params are resolved.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.vehicle_list_item, parent, false);

        return new CustomRecycleAdapterAllVehicleList.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(CustomRecycleAdapterAllVehicleList.ViewHolder holder, final int position) {


        //Hide time since last motion views by default
        holder.getTimeSinceLastMotionTextView().setVisibility(View.GONE);
        holder.getTimeSinceLastMotionImageView().setVisibility(View.GONE);

        // The listener captures the position of this bind, and it reads the unit ID and
        // registration from the list only when the card is tapped.
        holder.getCardConstraintLayout().setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                final String UNIT_ID = allVehiclesArrayList.get(position).getUnitID();
                final String REG_NO = allVehiclesArrayList.get(position).getRegNo();
                Intent intent = new Intent(v.getContext(), ActionOptionsActivity.class);

                intent.putExtra("CLICK_POSITION", position);
                intent.putExtra("DB_QUERY", dbQuery);
                intent.putExtra("UNIT_ID", UNIT_ID);
                intent.putExtra("REG_NO", REG_NO);

                v.getContext().startActivity(intent);
            }
        });


        //Set ignition status icon
        if (convertIgnStatus(allVehiclesArrayList.get(position).getIgnStatus()).equalsIgnoreCase("IGN ON")){
            holder.getIgnitionStatusImage().setImageResource(R.drawable.ignition_on_icon);
        } else if (convertIgnStatus(allVehiclesArrayList.get(position).getIgnStatus()).equalsIgnoreCase("IGN OFF")){
            holder.getIgnitionStatusImage().setImageResource(R.drawable.ignition_off_icon);
        } else {
            holder.getIgnitionStatusImage().setImageDrawable(null);
        }

        //List vehicle background icon based on vehicle status

        if (allVehiclesArrayList.get(position).getAssetStatus().equalsIgnoreCase("OK")){
            // For a vehicle in good order, speed decides first. Any non-zero speed gives the
            // moving dial whatever the ignition says. At speed 0, only IGN ON gives the "on, not
            // moving" dial; IGN OFF and UNAVAILABLE both give the off dial.
            if (allVehiclesArrayList.get(position).getVehicleSpeed() == 0){
                if (convertIgnStatus(allVehiclesArrayList.get(position).getIgnStatus()).equalsIgnoreCase("IGN ON")){
                    holder.getStatusImageView().setVisibility(View.GONE);
                    holder.getVehicleStatusBackgroundImage().setImageResource(R.drawable.vehicle_ok_on_not_moving_status_icon_dial);
                } else {
                    holder.getStatusImageView().setVisibility(View.GONE);
                    holder.getVehicleStatusBackgroundImage().setImageResource(R.drawable.vehicle_ok_off_status_icon_dial);
                }
            } else {
                holder.getStatusImageView().setVisibility(View.GONE);
                holder.getVehicleStatusBackgroundImage().setImageResource(R.drawable.vehicle_ok_on_status_icon_dial);
            }
        } else if (allVehiclesArrayList.get(position).getAssetStatus().equalsIgnoreCase("UNDER REPAIRS")){
            holder.getStatusImageView().setVisibility(View.VISIBLE);
            holder.getStatusImageView().setImageResource(R.drawable.under_repair_status_icon);
            holder.getVehicleStatusBackgroundImage().setImageResource(R.drawable.vehicle_under_repair_status_icon_dial);
        } else if (allVehiclesArrayList.get(position).getAssetStatus().equalsIgnoreCase("BATTERY DOWN")){
            holder.getStatusImageView().setVisibility(View.VISIBLE);
            holder.getStatusImageView().setImageResource(R.drawable.battery_down_status_icon);
            holder.getVehicleStatusBackgroundImage().setImageResource(R.drawable.vehicle_battery_down_status_icon_dial);
        } else if (allVehiclesArrayList.get(position).getAssetStatus().equalsIgnoreCase("GROUNDED")){
            holder.getStatusImageView().setVisibility(View.VISIBLE);
            holder.getStatusImageView().setImageResource(R.drawable.inactive_status_icon);
            holder.getVehicleStatusBackgroundImage().setImageResource(R.drawable.vehicle_inactive_status_icon_dial);
        } else if (allVehiclesArrayList.get(position).getAssetStatus().equalsIgnoreCase("DISPOSED VEHICLE")){
            holder.getStatusImageView().setVisibility(View.VISIBLE);
            holder.getStatusImageView().setImageResource(R.drawable.inactive_status_icon);
            holder.getVehicleStatusBackgroundImage().setImageResource(R.drawable.vehicle_inactive_status_icon_dial);
        } else if (allVehiclesArrayList.get(position).getAssetStatus().equalsIgnoreCase("EXTRACTED")){
            holder.getStatusImageView().setVisibility(View.VISIBLE);
            holder.getStatusImageView().setImageResource(R.drawable.inactive_status_icon);
            holder.getVehicleStatusBackgroundImage().setImageResource(R.drawable.vehicle_inactive_status_icon_dial);
        } else if (allVehiclesArrayList.get(position).getAssetStatus().equalsIgnoreCase("ACCIDENT")){
            holder.getStatusImageView().setVisibility(View.VISIBLE);
            holder.getStatusImageView().setImageResource(R.drawable.accident_status_icon);
            holder.getVehicleStatusBackgroundImage().setImageResource(R.drawable.vehicle_accident_icon_dial);
        } else if (allVehiclesArrayList.get(position).getAssetStatus().equalsIgnoreCase("SIM PROBLEM")){
            holder.getStatusImageView().setVisibility(View.VISIBLE);
            holder.getStatusImageView().setImageResource(R.drawable.sim_problem_status_icon);
            holder.getVehicleStatusBackgroundImage().setImageResource(R.drawable.vehicle_alarm_icon_dial);
        } else {
            // An asset status matching none of the listed values is drawn exactly like OK, using
            // the same speed and ignition rules.
            if (allVehiclesArrayList.get(position).getVehicleSpeed() == 0){
                if (convertIgnStatus(allVehiclesArrayList.get(position).getIgnStatus()).equalsIgnoreCase("IGN ON")){
                    holder.getStatusImageView().setVisibility(View.GONE);
                    holder.getVehicleStatusBackgroundImage().setImageResource(R.drawable.vehicle_ok_on_not_moving_status_icon_dial);
                } else {
                    holder.getStatusImageView().setVisibility(View.GONE);
                    holder.getVehicleStatusBackgroundImage().setImageResource(R.drawable.vehicle_ok_off_status_icon_dial);
                }
            } else {
                holder.getStatusImageView().setVisibility(View.GONE);
                holder.getVehicleStatusBackgroundImage().setImageResource(R.drawable.vehicle_ok_on_status_icon_dial);
            }
        }


        // Both values are read once and reused by the override blocks and the colour block below.
        final String IS_ALARM = allVehiclesArrayList.get(position).getIsAlarm();
        final String MOTION_STATUS = allVehiclesArrayList.get(position).getMotionStatus();

        // Runs after the asset-status chain, so an alarm replaces the status icon and dial that
        // the chain chose.
        if (IS_ALARM.equalsIgnoreCase("true")){
            holder.getStatusImageView().setVisibility(View.VISIBLE);
            holder.getStatusImageView().setImageResource(R.drawable.alarm_status_icon);
            holder.getVehicleStatusBackgroundImage().setImageResource(R.drawable.vehicle_alarm_icon_dial);
        }

        // Runs after the alarm block, so an offline vehicle shows the inactive icon and dial even
        // when it is also alarmed.
        if (MOTION_STATUS.equalsIgnoreCase("OFFLINE")){
            holder.getStatusImageView().setVisibility(View.VISIBLE);
            holder.getStatusImageView().setImageResource(R.drawable.inactive_status_icon);
            holder.getVehicleStatusBackgroundImage().setImageResource(R.drawable.vehicle_inactive_status_icon_dial);
        }

        //Set card colours by motion status
        if (MOTION_STATUS.equalsIgnoreCase("OFFLINE")){
            // Color.parseColor reads an eight-digit hex string as ARGB, so the first byte sets the
            // divider's transparency.
            holder.getTopHorizontalDivViewVehicleDetails().setBackgroundColor(Color.parseColor("#4Dfdd210"));
            holder.getCardConstraintLayout().setBackgroundResource(R.drawable.motion_border_offline);
        } else if (MOTION_STATUS.equalsIgnoreCase("MOTION")){
            holder.getTopHorizontalDivViewVehicleDetails().setBackgroundColor(Color.parseColor("#4509814A"));
            holder.getCardConstraintLayout().setBackgroundResource(R.drawable.motion_border);
        } else if (MOTION_STATUS.equalsIgnoreCase("STOPPED")){
            holder.getTopHorizontalDivViewVehicleDetails().setBackgroundColor(Color.parseColor("#4509589a"));
            holder.getCardConstraintLayout().setBackgroundResource(R.drawable.motion_border_stopped);
        }

        // The immobilized image is hidden first, so a recycled card of a mobile vehicle does not
        // keep it.
        holder.getVehicleImmobilizedImageView().setVisibility(View.GONE);
        // Checked last, so an immobilized vehicle shows the immobilized status icon over any icon
        // chosen above, although the dial chosen above stays.
        if (allVehiclesArrayList.get(position).getImmobilizerStatus()){
            holder.getStatusImageView().setVisibility(View.VISIBLE);
            holder.getStatusImageView().setImageResource(R.drawable.vehicle_immobilized_icon);
            holder.getVehicleImmobilizedImageView().setVisibility(View.VISIBLE);
        }

        // Produces a two-line label, with the relative age in brackets and the formatted date
        // below; if parsing fails, it is the raw location time.
        String timeLocated = getTime(allVehiclesArrayList.get(position).getLocationTime());

        holder.getPlateTextView().setText(allVehiclesArrayList.get(position).getRegNo());
        holder.getSpeedTextView().setText(String.valueOf(allVehiclesArrayList.get(position).getVehicleSpeed()));
        holder.getOdometerTextView().setText(String.valueOf(allVehiclesArrayList.get(position).getVehicleOdometer()));
        holder.getTimeLocatedTextView().setText(timeLocated);
        holder.getPositionTextView().setText(allVehiclesArrayList.get(position).getLocationDesc());
        // The level is shown as is, with an "L" suffix; for example, 45 becomes "45L".
        String fuelLevel = allVehiclesArrayList.get(position).getFuelLevel() + "L";
        holder.getFuelLevelTextView().setText(fuelLevel);

        String description = allVehiclesArrayList.get(position).getDescription();

        // A null or empty description hides the view; a fresh holder starts with it GONE.
        if (description != null){
            if (!description.equalsIgnoreCase("")){
                holder.getDescriptionTextView().setVisibility(View.VISIBLE);
                holder.getDescriptionTextView().setText(description);
            } else {
                holder.getDescriptionTextView().setVisibility(View.GONE);
            }
        } else {
            holder.getDescriptionTextView().setVisibility(View.GONE);
        }

        // An empty driver name shows a placeholder instead of a blank field.
        if (allVehiclesArrayList.get(position).getDriverName().equalsIgnoreCase("")){
            holder.getDriverNameTextView().setText("Driver Unknown");
        } else {
            holder.getDriverNameTextView().setText(allVehiclesArrayList.get(position).getDriverName());
        }

        String driverNumber = allVehiclesArrayList.get(position).getDriverPhone();

        // With no phone number the call button is hidden, so a recycled card never keeps a button
        // that dials the previous vehicle's driver.
        if (driverNumber == null || driverNumber.equalsIgnoreCase("")){
            holder.callButton.setVisibility(View.GONE);
        } else {

            holder.getCallButton().setVisibility(View.VISIBLE);

            // Several numbers are stored in one comma-separated string; for example, "A,B" gives
            // two entries, and a string without commas gives one.
            final String [] numberList = driverNumber.split(",");

            holder.getCallButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // With more than one number, the user picks one from a dialog; with exactly
                    // one, the dialer opens straight away.
                    if (numberList.length > 1){

                        // Element-by-element copy of the split array, used as the dialog's item
                        // labels.
                        String [] numbers = new String[numberList.length];
                        for (int i = 0; i < numberList.length; i++){
                            numbers[i] = numberList[i];
                        }

                        AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext());
                        builder.setTitle("Select Phone Number:");
                        // The first number starts checked. Tapping item `which` dials
                        // numberList[which], the same index as the label shown.
                        builder.setSingleChoiceItems(numbers, 0, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // ACTION_DIAL only opens the dialer with the number filled in; the
                                // user still has to place the call.
                                Intent callIntent = new Intent(Intent.ACTION_DIAL);
                                callIntent.setData(Uri.parse("tel:" + numberList[which]));
                                v.getContext().startActivity(callIntent);
                            }
                        });

                        AlertDialog dialog = builder.create();
                        dialog.show();

                    } else {
                        // Single-number case; numberList[0] is the whole driver phone string when
                        // it has no comma.
                        Intent callIntent = new Intent(Intent.ACTION_DIAL);
                        callIntent.setData(Uri.parse("tel:" + numberList[0]));
                        v.getContext().startActivity(callIntent);
                    }
                }
            });
        }

        //Only for listed client IDs
        if (LoginActivity.kplcClientIds.contains(clientId) && !allVehiclesArrayList.get(position).getMotionStatus().equalsIgnoreCase ("MOTION")){
            //ONLY SHOW WHEN OFFLINE OR STOPPED
            String timeSinceLastMotionDate = allVehiclesArrayList.get(position).getMotionStatusDate();

            //Show background for time since last motion if offline or stopped
            holder.getTimeSinceLastMotionImageView().setVisibility(View.VISIBLE);
            holder.getTimeSinceLastMotionTextView().setVisibility(View.VISIBLE);

            // The age badge shown for OFFLINE and STOPPED gets different text colours and
            // backgrounds; other non-MOTION statuses show the badge without changing either.
            if (MOTION_STATUS.equalsIgnoreCase("OFFLINE")){
                holder.getTimeSinceLastMotionTextView().setTextColor(Color.parseColor("#363636"));
                holder.getTimeSinceLastMotionImageView().setImageResource(R.drawable.offline_time_background_icon);
            } else if (MOTION_STATUS.equalsIgnoreCase("STOPPED")){
                holder.getTimeSinceLastMotionTextView().setTextColor(Color.parseColor("#FFFFFF"));
                holder.getTimeSinceLastMotionImageView().setImageResource(R.drawable.ignition_time_off_background);
            }

            // An empty last-motion date shows "-" instead of calling getTimeSinceLastMotion, which
            // would return an empty string on a parse failure.
            if (timeSinceLastMotionDate.equalsIgnoreCase("")){
                holder.getTimeSinceLastMotionTextView().setText("-");
            } else {
                holder.getTimeSinceLastMotionTextView().setText(getTimeSinceLastMotion(timeSinceLastMotionDate));
            }


        }

    }

    /**
     * Parses a timestamp such as "yyyy-MM-ddTHH:mm:ss.SSS" followed by a numeric zone offset, and
     * formats it as "MM-dd-yyyy HH:mm" in the device's default time zone. A bracketed relative age
     * goes on the first line and the formatted date on the second.
     */
    String getTime(String time) {

        try {

            SimpleDateFormat formatTimestamp = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.ENGLISH);
            SimpleDateFormat formatTimestamp2 = new SimpleDateFormat("MM-dd-yyyy HH:mm", Locale.ENGLISH);
            Date then = formatTimestamp.parse(time);
            String duration = formatTimestamp2.format(then);
            Date now = Calendar.getInstance().getTime();

            // A timestamp in the future makes this negative, which falls into the first branch and
            // reads "about a minute ago".
            long duration1 = now.getTime() - then.getTime();

            // Each branch divides by its unit and truncates. For example, 7,500,000 ms is at least
            // an hour but under a day, and 7,500,000 / 3,600,000 = 2, giving "(2 hours ago)".
            if (duration1 < MILLIS_PER_MINUTE) {
                duration = "(about a minute ago)" + "\n" + duration;
            } else if (duration1 < MILLIS_PER_HOUR) {
                // A quotient of exactly 1 uses the singular word; 119,999 ms still counts as 1
                // minute because of the truncation.
                if ((duration1 / MILLIS_PER_MINUTE) == 1) {
                    duration = "(" + (duration1 / MILLIS_PER_MINUTE) + " minute ago)" + "\n" + duration;
                } else {
                    duration = "(" + (duration1 / MILLIS_PER_MINUTE) + " minutes ago)" + "\n" + duration;
                }
            } else if (duration1 < MILLIS_PER_DAY) {
                if ((duration1 / MILLIS_PER_HOUR) == 1) {
                    duration = "(" + (duration1 / MILLIS_PER_HOUR) + " hour ago)" + "\n" + duration;
                } else {
                    duration = "(" + (duration1 / MILLIS_PER_HOUR) + " hours ago)" + "\n" + duration;
                }
            } else if (duration1 < MILLIS_PER_WEEK) {
                if ((duration1 / MILLIS_PER_DAY) == 1) {
                    duration = "(" + (duration1 / MILLIS_PER_DAY) + " day ago)" + "\n" + duration;
                } else {
                    duration = "(" + (duration1 / MILLIS_PER_DAY) + " days ago)" + "\n" + duration;
                }
            } else {
                if ((duration1 / MILLIS_PER_WEEK) == 1) {
                    duration = "(" + (duration1 / MILLIS_PER_WEEK) + " week ago)" + "\n" + duration;
                } else {
                    duration = "(" + (duration1 / MILLIS_PER_WEEK) + " weeks ago)" + "\n" + duration;
                }
            }

            return duration;

        } catch (ParseException e) {
            // On a parse failure, or a NullPointerException while parsing, the stack trace is
            // printed and the input is returned unchanged, so the card shows the raw string.
            e.printStackTrace();
        } catch (NullPointerException n){
            n.printStackTrace();
        }


        return time;

    }

    /**
     * Uses the same timestamp format and thresholds as getTime, but returns only a short uppercase
     * age for the time-since-last-motion badge. For example, 259,200,000 ms (three days) gives "3
     * DAYS", and anything under a minute gives "~1 MIN".
     */
    String getTimeSinceLastMotion(String time){
        try {
            String timeSinceLastMotion = "";
            SimpleDateFormat formatTimestamp = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.ENGLISH);
            Date then = formatTimestamp.parse(time);
            formatTimestamp.format(then);
            Date now = Calendar.getInstance().getTime();

            long duration1 = now.getTime() - then.getTime();

            // As in getTime, a future timestamp gives a negative difference and lands in this
            // first branch.
            if (duration1 < MILLIS_PER_MINUTE) {
                timeSinceLastMotion = "~1 MIN";
            } else if (duration1 < MILLIS_PER_HOUR) {
                if ((duration1 / MILLIS_PER_MINUTE) == 1) {
                    timeSinceLastMotion = (duration1 / MILLIS_PER_MINUTE) + " MIN";
                } else {
                    timeSinceLastMotion = (duration1 / MILLIS_PER_MINUTE) + " MINS";                }
            } else if (duration1 < MILLIS_PER_DAY) {
                if ((duration1 / MILLIS_PER_HOUR) == 1) {
                    timeSinceLastMotion = (duration1 / MILLIS_PER_HOUR) + " HR";
                } else {
                    timeSinceLastMotion = (duration1 / MILLIS_PER_HOUR) + " HRS";                }
            } else if (duration1 < MILLIS_PER_WEEK) {
                if ((duration1 / MILLIS_PER_DAY) == 1) {
                    timeSinceLastMotion = (duration1 / MILLIS_PER_DAY) + " DAY";
                } else {
                    timeSinceLastMotion = (duration1 / MILLIS_PER_DAY) + " DAYS";                }
            } else {
                if ((duration1 / MILLIS_PER_WEEK) == 1) {
                    timeSinceLastMotion = (duration1 / MILLIS_PER_WEEK) + " WK";
                } else {
                    timeSinceLastMotion = (duration1 / MILLIS_PER_WEEK) + " WKS";                }
            }

            return timeSinceLastMotion;

        } catch (ParseException e) {
            // On failure the badge text becomes an empty string rather than the raw timestamp.
            e.printStackTrace();
        } catch (NullPointerException n){
            n.printStackTrace();
        }


        return "";
    }

    /**
     * The returned strings are only compared case-insensitively in onBindViewHolder; UNAVAILABLE
     * matches neither ignition icon.
     */
    private String convertIgnStatus(int status) {
        if (status == 0) {
            return "IGN OFF";
        } else if (status == 1) {
            return "IGN ON";
        } else {
            return "UNAVAILABLE";
        }
    }

    @Override
    public int getItemCount() {
        // Counts the list passed to the constructor, including any items the caller adds to that
        // same list afterwards.
        return allVehiclesArrayList.size();
    }

    /**
     * Inner class, not static, so its constructor can write the adapter's clientId field.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView plateTextView;
        private final TextView speedTextView;
        private final TextView odometerTextView;
        private final TextView timeLocatedTextView;
        private final TextView positionTextView;
        private final TextView timeSinceLastMotionTextView;
        private final TextView driverNameTextView;
        private final TextView fuelLevelTextView;
        private  final TextView descriptionTextView;
        private ConstraintLayout cardConstraintLayout;
        private ImageView statusImage;
        private ImageView vehicleStatusBackgroundImage;
        private ImageView ignitionStatusImage;
        private ImageView timeSinceLastMotionImageView;
        private ImageView vehicleImmobilizedImageView;

        private View topHorizontalDivViewVehicleDetails;

        Button callButton;

        ViewHolder(View itemView) {
            super(itemView);
            final int POSITION = getAdapterPosition();
            // Reads CLIENT_ID from the private SHARED_PREFS file, defaulting to 0. Since
            // onCreateViewHolder runs before a holder is bound, the list check in onBindViewHolder
            // sees this value.
            clientId = itemView.getContext().getSharedPreferences("SHARED_PREFS" , Context.MODE_PRIVATE).getInt("CLIENT_ID", 0);

            // Loads the bundled font from assets and applies it in bold to most text views; the
            // driver name view keeps its layout font.
            Typeface abelRegularRegular = Typeface.create(Typeface.
                    createFromAsset(itemView.getContext().getAssets(), "font/abel-regular.ttf"), Typeface.BOLD);
            plateTextView = itemView.findViewById(R.id.plate_vehicle_card);
            plateTextView.setTypeface(abelRegularRegular);

            speedTextView = itemView.findViewById(R.id.speed_reading_vehicle_card);
            speedTextView.setTypeface(abelRegularRegular);

            odometerTextView = itemView.findViewById(R.id.odometer_reading_vehicle_card);
            odometerTextView.setTypeface(abelRegularRegular);

            timeLocatedTextView = itemView.findViewById(R.id.time_located_vehicle_card);
            timeLocatedTextView.setTypeface(abelRegularRegular);

            positionTextView = itemView.findViewById(R.id.position_vehicle_card);
            positionTextView.setTypeface(abelRegularRegular);

            timeSinceLastMotionImageView = itemView.findViewById(R.id.time_since_last_motion_background_vehicle_list);
            timeSinceLastMotionTextView = itemView.findViewById(R.id.time_since_last_motion_text_view_vehicle_list);
            timeSinceLastMotionTextView.setTypeface(abelRegularRegular);

            fuelLevelTextView = itemView.findViewById(R.id.fuel_level_textview_vehicle_list_card);
            fuelLevelTextView.setTypeface(abelRegularRegular);

            descriptionTextView = itemView.findViewById(R.id.description_vehicle_card);
            descriptionTextView.setTypeface(abelRegularRegular);
            // Starts hidden; onBindViewHolder shows it only for a non-empty description.
            descriptionTextView.setVisibility(View.GONE);

            cardConstraintLayout = itemView.findViewById(R.id.vehicle_list_card_constraint);
            vehicleImmobilizedImageView = itemView.findViewById(R.id.vehicle_immobilized_imageview_all_vehicle_list);
            driverNameTextView = itemView.findViewById(R.id.driver_name_vehicle_list_item);
            vehicleStatusBackgroundImage = itemView.findViewById(R.id.card_vehicle_status_background);
            ignitionStatusImage = itemView.findViewById(R.id.card_ignition_status_icon);
            statusImage = itemView.findViewById(R.id.status_icon_vehicle_card);
            // Package-private and also exposed through getCallButton; onBindViewHolder uses both
            // forms.
            callButton = itemView.findViewById(R.id.call_button_vehicle_list_item);
            topHorizontalDivViewVehicleDetails =itemView.findViewById(R.id.plate_position_horizontal_divider_vehicle_card);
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

        TextView getDriverNameTextView() {
            return driverNameTextView;
        }

        ImageView getStatusImageView() {
            return statusImage;
        }

        ImageView getVehicleStatusBackgroundImage() {
            return vehicleStatusBackgroundImage;
        }

        ImageView getIgnitionStatusImage() {
            return ignitionStatusImage;
        }

        ImageView getTimeSinceLastMotionImageView() {
            return timeSinceLastMotionImageView;
        }

        ImageView getVehicleImmobilizedImageView(){return vehicleImmobilizedImageView;}

        TextView getFuelLevelTextView(){ return fuelLevelTextView;}

        TextView getDescriptionTextView(){ return descriptionTextView; }

        ConstraintLayout getCardConstraintLayout() { return cardConstraintLayout; }

        View getTopHorizontalDivViewVehicleDetails(){ return topHorizontalDivViewVehicleDetails; }

        Button getCallButton() { return callButton; }
    }
}
