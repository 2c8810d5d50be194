/*
 * Binds a list of vehicle records to inflated cards in a RecyclerView, one card per entry. Each
 * card shows the vehicle's status, ignition, speed, odometer, fuel, location, time located, driver
 * and an optional call button. onBindViewHolder picks each card's look from the vehicle fields
 * through a fixed sequence of overrides, and uses the helper methods to turn timestamps into
 * relative-age text and ignition codes into labels. The client id that ViewHolder construction
 * reads from shared preferences is kept on the adapter and later decides whether the
 * time-since-last-motion badge is shown. Tapping a card opens ActionOptionsActivity with the row's
 * identifiers, and the call button opens the dialer.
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

public class CustomRecycleAdapterOfflineVehicleList extends RecyclerView.Adapter<CustomRecycleAdapterOfflineVehicleList.ViewHolder> {

    /**
     * The caller's list itself is kept, so later changes to it show up here once the RecyclerView
     * is notified; every bind and click reads this list by position.
     */
    private ArrayList<VehicleObject> offlineVehiclesArrayList;
    private Context context;
    /**
     * Stays empty when the two-argument constructor is used. It is only forwarded as the DB_QUERY
     * extra when a card is tapped.
     */
    private String dbQuery = "";
    /**
     * Stays 0 until the first ViewHolder is built, and is then overwritten by each new holder.
     * onBindViewHolder reads it to decide whether the time-since-last-motion badge can appear.
     */
    private int clientId = 0;

    /**
     * Default constructor.
     * Call this constructor if your usage does not need a database query string
     * to be known.
     **/
    CustomRecycleAdapterOfflineVehicleList(ArrayList<VehicleObject> offlineVehiclesArrayList, Context context) {
        init(offlineVehiclesArrayList);
        this.context = context;
    }

    /**
     * Use this constructor if the database query string is needed in usage.
     **/
    CustomRecycleAdapterOfflineVehicleList(ArrayList<VehicleObject> offlineVehiclesArrayList, String dbQuery, Context context) {
        init(offlineVehiclesArrayList);
        // Set only here, so only adapters built with this constructor pass a non-empty query to
        // ActionOptionsActivity.
        this.dbQuery = dbQuery;
        this.context = context;
    }

    /**
     * Stores the given list reference as the adapter's data, so getItemCount and every bind follow
     * that same list.
     */
    private void init(ArrayList<VehicleObject> offlineVehiclesArrayList) {
        new ArrayList<>();
        this.offlineVehiclesArrayList = offlineVehiclesArrayList;
    }

    /**
     * Looks up each card child view once per inflated item and applies the bold font to the text
     * fields, so that onBindViewHolder only sets content and visibility.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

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

        private ImageView statusImage;
        private ImageView vehicleStatusBackgroundImage;
        private ImageView ignitionStatusImage;
        private ConstraintLayout cardConstraintLayout;
        private ImageView vehicleImmobilizedImageView;
        Button callButton;

        ViewHolder(View itemView) {
            super(itemView);
            int position = getAdapterPosition();

            // The stored CLIENT_ID, or 0 when none is saved, is written into the adapter-level
            // clientId, not into the holder. Every holder writes the same preference value.
            SharedPreferences pref = itemView.getContext().getSharedPreferences("SHARED_PREFS", Context.MODE_PRIVATE);
            clientId = pref.getInt("CLIENT_ID", 0);

            // A bold variant of the font asset, built again for each holder that is created and
            // shared by the text views set below.
            Typeface typeface = Typeface.create(Typeface.createFromAsset(itemView.getContext().getAssets(), "font/abel-regular.ttf"),
                    Typeface.BOLD);

            plateTextView = itemView.findViewById(R.id.plate_vehicle_card);
            plateTextView.setTypeface(typeface);

            speedTextView = itemView.findViewById(R.id.speed_reading_vehicle_card);
            speedTextView.setTypeface(typeface);

            odometerTextView = itemView.findViewById(R.id.odometer_reading_vehicle_card);
            odometerTextView.setTypeface(typeface);

            timeLocatedTextView = itemView.findViewById(R.id.time_located_vehicle_card);
            timeLocatedTextView.setTypeface(typeface);

            positionTextView = itemView.findViewById(R.id.position_vehicle_card);
            positionTextView.setTypeface(typeface);

            timeSinceLastMotionImageView = itemView.findViewById(R.id.time_since_last_motion_background_vehicle_list);

            timeSinceLastMotionTextView = itemView.findViewById(R.id.time_since_last_motion_text_view_vehicle_list);
            timeSinceLastMotionTextView.setTypeface(typeface);

            fuelLevelTextView = itemView.findViewById(R.id.fuel_level_textview_vehicle_list_offline_card);
            fuelLevelTextView.setTypeface(typeface);

            descriptionTextView = itemView.findViewById(R.id.description_vehicle_card_offline);
            descriptionTextView.setTypeface(typeface);
            // Hidden by default. onBindViewHolder shows it only when the vehicle has a non-null,
            // non-empty description.
            descriptionTextView.setVisibility(View.GONE);

            driverNameTextView = itemView.findViewById(R.id.driver_name_vehicle_list_item_offline);

            vehicleStatusBackgroundImage = itemView.findViewById(R.id.card_vehicle_status_background);
            ignitionStatusImage = itemView.findViewById(R.id.card_ignition_status_icon);
            cardConstraintLayout = itemView.findViewById(R.id.vehicle_list_card_constraint);
            statusImage = itemView.findViewById(R.id.status_icon_vehicle_card);
            vehicleImmobilizedImageView = itemView.findViewById(R.id.vehicle_immobilized_imageview_vehicle_list_offline);

            // Left package-visible because onBindViewHolder hides it through the field directly
            // when there is no phone number.
            callButton = itemView.findViewById(R.id.call_button_vehicle_list_item_offline);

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

        ImageView getStatusImageView() {
            return statusImage;
        }

        ImageView getVehicleStatusBackgroundImage() {
            return vehicleStatusBackgroundImage;
        }

        ConstraintLayout getCardConstraintLayout() {
            return cardConstraintLayout;
        }

        ImageView getIgnitionStatusImage() {
            return ignitionStatusImage;
        }

        ImageView getTimeSinceLastMotionImageView() {
            return timeSinceLastMotionImageView;
        }

        ImageView getVehicleImmobilizedImageView() {
            return vehicleImmobilizedImageView;
        }

        Button getCallButton() {
            return callButton;
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater
                .inflate(R.layout.vehicle_list_item_offline, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        // Hidden first on every bind. Only the client-specific block at the end of this method
        // shows them again.
        holder.getTimeSinceLastMotionTextView().setVisibility(View.GONE);
        holder.getTimeSinceLastMotionImageView().setVisibility(View.GONE);

        // The listener captures the position given to this bind and reads the unit id and
        // registration number when the tap happens, not when the card is bound.
        holder.getCardConstraintLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String unitID = offlineVehiclesArrayList.get(position).getUnitID();
                String regNo = offlineVehiclesArrayList.get(position).getRegNo();

                Intent openActionsActivityIntent = new Intent(view.getContext(), ActionOptionsActivity.class);
                // ActionOptionsActivity receives four extras: the row position, the query string
                // (empty with the two-argument constructor), the unit id and the registration
                // number.
                openActionsActivityIntent.putExtra("CLICK_POSITION",position);
                openActionsActivityIntent.putExtra("DB_QUERY", dbQuery);
                openActionsActivityIntent.putExtra("UNIT_ID", unitID);
                openActionsActivityIntent.putExtra("REG_NO", regNo);
                view.getContext().startActivity(openActionsActivityIntent);
            }
        });

        // convertIgnStatus maps only the codes 0 and 1 to a state. For any other code the
        // ignition icon is cleared.
        String ignStatus = convertIgnStatus(offlineVehiclesArrayList.get(position).getIgnStatus());
        if (ignStatus.equalsIgnoreCase("IGN ON")) {
            holder.getIgnitionStatusImage().setImageResource(R.drawable.ignition_on_icon);
        } else if (ignStatus.equalsIgnoreCase("IGN OFF")) {
            holder.getIgnitionStatusImage().setImageResource(R.drawable.ignition_off_icon);
        } else {
            holder.getIgnitionStatusImage().setImageDrawable(null);
        }


        // An asset status such as "BATTERY DOWN" shows its own small icon and matching dial. "OK",
        // and any value not listed, falls back to a dial chosen from speed and ignition.
        String assetStatus = offlineVehiclesArrayList.get(position).getAssetStatus();

        /** The asset status sets the base display; the alarm, offline and
         * immobilizer checks further below override it in that order.
         */

        if (assetStatus.equalsIgnoreCase("OK")) {
            // For an OK vehicle, a speed above zero gives the "on" dial. At zero speed, an
            // ignition code of 1 gives the "on, not moving" dial, and any other code (0 or
            // unknown) gives the "off" dial.
            if (offlineVehiclesArrayList.get(position).getVehicleSpeed() == 0) {
                //Speed is zero but check ignition state.
                String ignitionState = convertIgnStatus(offlineVehiclesArrayList.get(position).getIgnStatus());
                if (ignitionState.equalsIgnoreCase("IGN ON")) {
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

        } else if (assetStatus.equalsIgnoreCase("UNDER REPAIRS")) {
            holder.getStatusImageView().setVisibility(View.VISIBLE);
            holder.getStatusImageView().setImageResource(R.drawable.under_repair_status_icon);
            holder.getVehicleStatusBackgroundImage().setImageResource(R.drawable.vehicle_under_repair_status_icon_dial);

        } else if (assetStatus.equalsIgnoreCase("BATTERY DOWN")) {
            holder.getStatusImageView().setVisibility(View.VISIBLE);
            holder.getStatusImageView().setImageResource(R.drawable.battery_down_status_icon);
            holder.getVehicleStatusBackgroundImage().setImageResource(R.drawable.vehicle_battery_down_status_icon_dial);

        } else if (assetStatus.equalsIgnoreCase("GROUNDED")) {
            holder.getStatusImageView().setVisibility(View.VISIBLE);
            holder.getStatusImageView().setImageResource(R.drawable.inactive_status_icon);
            holder.getVehicleStatusBackgroundImage().setImageResource(R.drawable.vehicle_inactive_status_icon_dial);

        } else if (assetStatus.equalsIgnoreCase("DISPOSED VEHICLE")) {
            holder.getStatusImageView().setVisibility(View.VISIBLE);
            holder.getStatusImageView().setImageResource(R.drawable.inactive_status_icon);
            holder.getVehicleStatusBackgroundImage().setImageResource(R.drawable.vehicle_inactive_status_icon_dial);

        } else if (assetStatus.equalsIgnoreCase("EXTRACTED")) {
            holder.getStatusImageView().setVisibility(View.VISIBLE);
            holder.getStatusImageView().setImageResource(R.drawable.inactive_status_icon);
            holder.getVehicleStatusBackgroundImage().setImageResource(R.drawable.vehicle_inactive_status_icon_dial);

        } else if (assetStatus.equalsIgnoreCase("ACCIDENT")) {
            holder.getStatusImageView().setVisibility(View.VISIBLE);
            holder.getStatusImageView().setImageResource(R.drawable.accident_status_icon);
            holder.getVehicleStatusBackgroundImage().setImageResource(R.drawable.vehicle_accident_icon_dial);

        } else if (assetStatus.equalsIgnoreCase("SIM PROBLEM")) {
            holder.getStatusImageView().setVisibility(View.VISIBLE);
            holder.getStatusImageView().setImageResource(R.drawable.sim_problem_status_icon);
            holder.getVehicleStatusBackgroundImage().setImageResource(R.drawable.vehicle_alarm_icon_dial);

        } else if (offlineVehiclesArrayList.get(position).getVehicleSpeed() == 0) {
            //Speed is zero but check ignition state.
            String ignitionState = convertIgnStatus(offlineVehiclesArrayList.get(position).getIgnStatus());
            if (ignitionState.equalsIgnoreCase("IGN ON")) {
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

        // These checks run after the asset-status chain, so they replace whatever icon and dial it
        // chose.
        String alarmStatus = offlineVehiclesArrayList.get(position).getIsAlarm();
        String motionStatus = offlineVehiclesArrayList.get(position).getMotionStatus();
        if (alarmStatus.equalsIgnoreCase("true")) {
            holder.getStatusImageView().setVisibility(View.VISIBLE);
            holder.getStatusImageView().setImageResource(R.drawable.alarm_status_icon);
            holder.getVehicleStatusBackgroundImage().setImageResource(R.drawable.vehicle_alarm_icon_dial);
        }
        // Runs after the alarm check, so an offline vehicle that is also in alarm shows the
        // inactive icon and dial.
        if (motionStatus.equalsIgnoreCase("OFFLINE")) {
            holder.getStatusImageView().setVisibility(View.VISIBLE);
            holder.getStatusImageView().setImageResource(R.drawable.inactive_status_icon);
            holder.getVehicleStatusBackgroundImage().setImageResource(R.drawable.vehicle_inactive_status_icon_dial);
        }

        // Reset on every bind because the card is recycled; it only becomes visible again when the
        // immobilizer flag is set.
        holder.getVehicleImmobilizedImageView().setVisibility(View.GONE);
        // The immobilizer flag replaces only the small status icon and shows the extra immobilized
        // marker. The dial chosen earlier by alarm, offline or asset status stays as it was.
        if (offlineVehiclesArrayList.get(position).getImmobilizerStatus()) {
            holder.getStatusImageView().setVisibility(View.VISIBLE);
            holder.getStatusImageView().setImageResource(R.drawable.vehicle_immobilized_icon);
            holder.getVehicleImmobilizedImageView().setVisibility(View.VISIBLE);
        }

        // Gives a relative age line above the formatted date, or the raw location time when it
        // cannot be parsed.
        String locationTime = getTime(offlineVehiclesArrayList.get(position).getLocationTime());

        holder.getPlateTextView().setText(offlineVehiclesArrayList.get(position).getRegNo());
        // Speed and odometer are shown as plain numbers with no unit added.
        holder.getSpeedTextView().setText(String.valueOf(offlineVehiclesArrayList.get(position).getVehicleSpeed()));
        holder.getOdometerTextView().setText(String.valueOf(offlineVehiclesArrayList.get(position).getVehicleOdometer()));
        holder.getTimeLocatedTextView().setText(locationTime);
        holder.getPositionTextView().setText(offlineVehiclesArrayList.get(position).getLocationDesc());

        // The fuel level is shown as given with a litre suffix, for example 42 becomes "42L".
        String fuelLevel = offlineVehiclesArrayList.get(position).getFuelLevel() + "L";
        holder.getFuelLevelTextView().setText(fuelLevel);

        // Both a null and an empty description hide the field, so a recycled card never keeps an
        // earlier vehicle's text.
        String description = offlineVehiclesArrayList.get(position).getDescription();
        if (description != null) {
            if (!description.equalsIgnoreCase("")) {
                holder.getDescriptionTextView().setVisibility(View.VISIBLE);
                holder.getDescriptionTextView().setText(description);
            } else {
                holder.getDescriptionTextView().setVisibility(View.GONE);
            }
        } else {
            holder.getDescriptionTextView().setVisibility(View.GONE);
        }

        String driverName = offlineVehiclesArrayList.get(position).getDriverName();
        // An empty driver name is shown as "Driver Unknown".
        if (driverName.equalsIgnoreCase("")) {
            holder.getDriverNameTextView().setText("Driver Unknown");
        } else {
            holder.getDriverNameTextView().setText(offlineVehiclesArrayList.get(position).getDriverName());
        }

        /** Driver Phone ***/
        String driverPhones = offlineVehiclesArrayList.get(position).getDriverPhone();
        // The button appears only when at least one number is present. The string is split on
        // commas with no trimming, so "a,b" gives two entries and "a" gives one.
        if (driverPhones != null && !driverPhones.equalsIgnoreCase("")) {
            holder.getCallButton().setVisibility(View.VISIBLE);
            final String[] numberList = driverPhones.split(",");

            holder.getCallButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // With two or more numbers a picker is shown; with one the dialer opens
                    // straight away. ACTION_DIAL opens the dialer with the number filled in and
                    // does not place the call.
                    if (numberList.length > 1) {
                        String[] mSingleChoiceItems = new String[numberList.length];

                        for (int i = 0; i < numberList.length; i++) {
                            mSingleChoiceItems[i] = numberList[i];
                        }
                        final AlertDialog.Builder mBuilder = new AlertDialog.Builder(v.getContext());
                        mBuilder.setTitle("Select Phone Number:");
                        // The first number is preselected. Tapping any entry opens the dialer for
                        // that entry at once.
                        mBuilder.setSingleChoiceItems(mSingleChoiceItems, 0, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                Intent callDriver = new Intent(Intent.ACTION_DIAL);
                                callDriver.setData(Uri.parse("tel:" + numberList[which]));
                                v.getContext().startActivity(callDriver);
                            }
                        });

                        AlertDialog mDialog = mBuilder.create();
                        mDialog.show();

                    } else {
                        Intent callDriver = new Intent(Intent.ACTION_DIAL);
                        callDriver.setData(Uri.parse("tel:" + numberList[0]));
                        v.getContext().startActivity(callDriver);
                    }
                }
            });
        } else {
            // Hidden again on every bind without a phone number, because a recycled card may still
            // show the button from an earlier vehicle.
            holder.callButton.setVisibility(View.GONE);
        }
        /***Get driver Phone End***/


        if (LoginActivity.kplcClientIds.contains(clientId)) {
            // Reached only when clientId is in LoginActivity.kplcClientIds. A vehicle in "MOTION"
            // keeps the badge hidden from the start of the bind; any other motion status shows the
            // badge with the time since its motion status date.
            if (offlineVehiclesArrayList.get(position).getMotionStatus().equalsIgnoreCase("MOTION")) {
                /** Do nothing **/
            } else {
                String motionStatusDate = offlineVehiclesArrayList.get(position).getMotionStatusDate();
                holder.getTimeSinceLastMotionImageView().setVisibility(View.VISIBLE);
                holder.getTimeSinceLastMotionTextView().setVisibility(View.VISIBLE);
                holder.getTimeSinceLastMotionImageView().setImageResource(R.drawable.offline_time_background_icon);

                // An empty date shows "-" instead of a duration. Text that cannot be parsed ends
                // up as an empty badge, because getTimeSinceLastMotion returns "" when it fails.
                if (motionStatusDate.equalsIgnoreCase("")) {
                    holder.getTimeSinceLastMotionTextView().setText("-");
                } else {
                    holder.getTimeSinceLastMotionTextView().setText(getTimeSinceLastMotion(motionStatusDate));
                }
            }
        }

    }

    /**
     * Parses an ISO-style timestamp with a numeric zone offset and returns two lines: a relative
     * age in parentheses, then the time as MM-dd-yyyy HH:mm in the device's zone. If parsing
     * fails, or a null pointer is hit, the input is returned unchanged.
     */
    String getTime(String string) {
        try {
            // The Z in the pattern expects an offset such as +0300. A timestamp ending in a
            // literal "Z" does not match and goes to the ParseException branch.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.ENGLISH);
            SimpleDateFormat formatter = new SimpleDateFormat("MM-dd-yyyy HH:mm", Locale.ENGLISH);
            Date date = dateFormat.parse(string);
            string = formatter.format(date);

            String timeString = "";

            long currentTime = Calendar.getInstance().getTime().getTime();
            // Milliseconds between now and the parsed instant. A timestamp in the future gives a
            // negative value, which falls into the first bucket.
            long timeDiff = currentTime - date.getTime();

            long min = 60000;
            long hour = 3600000;
            long day = 86400000;
            long week = 604800000;


            // Each bucket divides by its unit with integer division, which truncates. For example,
            // 150000 ms is 150000/60000 = 2, giving "(2 minutes ago)", and 90000000 ms is
            // 90000000/3600000 = 25, which is past a day, so 90000000/86400000 = 1 gives "(1 day
            // ago)".
            if (timeDiff < min) {
                timeString = "(about a minute ago)";
            } else if (timeDiff < hour) {
                long diff2 = timeDiff / min;
                if (diff2 == 1) {
                    timeString = "(" + diff2 + " minute ago)";
                } else {
                    timeString = "(" + diff2 + " minutes ago)";
                }
            } else if (timeDiff < day) {
                long diff2 = timeDiff / hour;
                if (diff2 == 1) {
                    timeString = "(" + diff2 + " hour ago)";
                } else {
                    timeString = "(" + diff2 + " hours ago)";
                }
            } else if (timeDiff < week) {
                long diff2 = timeDiff / day;
                if (diff2 == 1) {
                    timeString = "(" + diff2 + " day ago)";
                } else {
                    timeString = "(" + diff2 + " days ago)";
                }
            } else {
                long diff2 = timeDiff / week;
                if (diff2 == 1) {
                    timeString = "(" + diff2 + " week ago)";
                } else {
                    timeString = "(" + diff2 + " weeks ago)";
                }
            }

            // The age comes first and the formatted date goes on the next line, so the
            // located-time view shows two lines.
            string = timeString + "\n" + string;
            return string;

        } catch (ParseException e) {
            // The input string is still unmodified here, because it is only reassigned after
            // parsing succeeds.
            e.printStackTrace();
            return string;
        } catch (NullPointerException e) {
            e.printStackTrace();
            return string;
        }
    }

    /**
     * Uses the same parsing and time buckets as getTime, but returns only a short uppercase
     * duration for the motion badge. It returns "" when parsing fails.
     */
    String getTimeSinceLastMotion(String string) {
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.ENGLISH);
            Date date = dateFormat.parse(string);
            dateFormat.format(date);

            String timeString = "";

            long currentTime = Calendar.getInstance().getTime().getTime();
            long timeDiff = currentTime - date.getTime();

            long min = 60000;
            long hour = 3600000;
            long day = 86400000;
            long week = 604800000;


            // Under a minute, including future timestamps, shows "~1 MIN". For example, 10 days is
            // 864000000 ms; that is past a week, and 864000000/604800000 = 1 gives "1 WK".
            if (timeDiff < min) {
                timeString = "~1 MIN";
            } else if (timeDiff < hour) {
                long diff2 = timeDiff / min;
                if (diff2 == 1) {
                    timeString = diff2 + " MIN";
                } else {
                    timeString = diff2 + " MINS";
                }
            } else if (timeDiff < day) {
                long diff2 = timeDiff / hour;
                if (diff2 == 1) {
                    timeString = diff2 + " HR";
                } else {
                    timeString = diff2 + " HRS";
                }
            } else if (timeDiff < week) {
                long diff2 = timeDiff / day;
                if (diff2 == 1) {
                    timeString = diff2 + " DAY";
                } else {
                    timeString = diff2 + " DAYS";
                }
            } else {
                long diff2 = timeDiff / week;
                if (diff2 == 1) {
                    timeString = diff2 + " WK";
                } else {
                    timeString = diff2 + " WKS";
                }
            }

            // Only the duration label is returned; no date text is added here.
            return timeString;

        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        } catch (NullPointerException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Maps the numeric ignition code to the labels that onBindViewHolder compares against: 0
     * becomes "IGN OFF" and 1 becomes "IGN ON". Any other code becomes "UNAVAILABLE", which clears
     * the ignition icon and counts as not on for the dial.
     */
    private String convertIgnStatus(int ignStatus) {
        if (ignStatus == 0) {
            return "IGN OFF";
        } else if (ignStatus == 1) {
            return "IGN ON";
        } else {
            return "UNAVAILABLE";
        }
    }

    @Override
    public int getItemCount() {
        // The row count is the current size of the list the adapter was given, so rows appear or
        // disappear only as that list changes.
        return offlineVehiclesArrayList.size();
    }

    private boolean mDataValid;
    private int mRowIDColumn;


}
