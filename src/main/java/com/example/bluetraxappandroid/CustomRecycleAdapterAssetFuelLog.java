/*
 * Shows a JSON array of fuel log entries in a RecyclerView, with one row for each array element.
 * The constructor stores the array, and init records once whether it has any elements.
 * getItemCount and onBindViewHolder both read that flag, so an empty array yields no rows.
 * onCreateViewHolder inflates the row layout, and the ViewHolder finds its TextViews once and
 * gives them a bold typeface. onBindViewHolder reads each field with org.json opt accessors, so
 * missing keys give default values instead of throwing, and it passes the event time through
 * getTime, which moves it three hours later.
 */
package com.example.bluetraxappandroid;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomRecycleAdapterAssetFuelLog extends RecyclerView.Adapter<CustomRecycleAdapterAssetFuelLog.ViewHolder>{

    public static final String EXTRA_MESSAGE = "com.example.bluetraxappandroid.recyclerview.clickPosition";

    private static final String TAG = "CustomAdaptAssetFuelLog";
    /**
     * Held by reference. arrayEmpty is computed from it only in the constructor, so getItemCount
     * does not see elements added to this array afterwards.
     */
    private JSONArray jsonArray;

    /**
     * True when the array had no elements at construction; gates both getItemCount and
     * onBindViewHolder.
     */
    private boolean arrayEmpty;

    CustomRecycleAdapterAssetFuelLog(JSONArray jsonArray){
        this.jsonArray = jsonArray;

        init(this.jsonArray);
    }


    /**
     * Length 0 gives true and any positive length gives false. A null array throws
     * NullPointerException here, so the constructor needs a non-null array.
     */
    private void init(JSONArray jsonArray){
        arrayEmpty = true;
        if(jsonArray.length()>0){
            arrayEmpty = false;
        }else{
            arrayEmpty = true;
        }

    }
    //The ViewHolder class
    class ViewHolder extends RecyclerView.ViewHolder {

        //Define variables for the views in each element
        private final TextView fuelEventTypeTextView;
        private final TextView fuelLevelTextView;
        private final TextView mileageTextView;
        private final TextView locationTextView;
        private final TextView timeTextView;

        private final TextView latitudeLabelTextView;
        private final TextView latitudeTextView;
        private final TextView longitudeLabelTextView;
        private final TextView longitudeTextView;
        private final TextView eventAmountTextView;
        private final TextView eventAmountLabelTextView;


        /**
         * Looks up each TextView once per inflated row, so binding does not repeat findViewById,
         * and applies a bold variant of the asset typeface to all eleven.
         */
        ViewHolder(View itemView){
            super(itemView);


            Typeface abelRegular = Typeface.createFromAsset(itemView.getContext().getAssets(),"font/abel-regular.ttf");
            Typeface abelRegularBold = Typeface.create(abelRegular, Typeface.BOLD);

            int position = getAdapterPosition();

            //Link the views to the private TextViews
            fuelEventTypeTextView = itemView.findViewById(R.id.asset_fuel_log_event_type);
            fuelEventTypeTextView.setTypeface(abelRegularBold);
            // Hidden until a bind finds a non-empty first entry in the row's fuelEvent array.
            fuelEventTypeTextView.setVisibility(View.GONE);

            fuelLevelTextView = itemView.findViewById(R.id.asset_fuel_log_fuel_level);
            fuelLevelTextView.setTypeface(abelRegularBold);

            mileageTextView = itemView.findViewById(R.id.asset_fuel_log_mileage);
            mileageTextView.setTypeface(abelRegularBold);

            locationTextView = itemView.findViewById(R.id.asset_fuel_log_location);
            locationTextView.setTypeface(abelRegularBold);

            timeTextView = itemView.findViewById(R.id.asset_fuel_log_time);
            timeTextView.setTypeface(abelRegularBold);

            latitudeLabelTextView = itemView.findViewById(R.id.latitude_label_asset_fuel_log_list);
            latitudeLabelTextView.setTypeface(abelRegularBold);

            latitudeTextView = itemView.findViewById(R.id.latitude_asset_fuel_log_list);
            latitudeTextView.setTypeface(abelRegularBold);

            longitudeLabelTextView = itemView.findViewById(R.id.longitude_label_asset_fuel_log_list);
            longitudeLabelTextView.setTypeface(abelRegularBold);

            longitudeTextView = itemView.findViewById(R.id.longitude_asset_fuel_log_list);
            longitudeTextView.setTypeface(abelRegularBold);

            eventAmountTextView = itemView.findViewById(R.id.event_amount_text_view_asset_fuel_list_item);
            eventAmountTextView.setTypeface(abelRegularBold);

            eventAmountLabelTextView = itemView.findViewById(R.id.event_amount_text_view_label_asset_fuel_list_item);
            eventAmountLabelTextView.setTypeface(abelRegularBold);

        }

        //Getter for private layout views
        TextView getFuelEventTypeTextView() {
            return fuelEventTypeTextView;
        }

        TextView getFuelLevelTextView() {
            return fuelLevelTextView;
        }

        TextView getMileageTextView() {
            return mileageTextView;
        }

        TextView getLocationTextView() {
            return locationTextView;
        }

        TextView getTimeTextView() {
            return timeTextView;
        }

        TextView getLatitudeLabelTextView() {
            return latitudeLabelTextView;
        }

        TextView getLatitudeTextView() {
            return latitudeTextView;
        }

        TextView getLongitudeLabelTextView() {
            return longitudeLabelTextView;
        }

        TextView getLongitudeTextView() {
            return longitudeTextView;
        }

        TextView getEventAmountTextView(){
            return eventAmountTextView;
        }
        TextView getEventAmountLabelTextView(){
            return eventAmountLabelTextView;
        }

    }

    /**
     * Uses attachToRoot false, so the RecyclerView adds the row itself while the inflater still
     * applies the parent's layout params.
     */
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);

        //Temporary layout for the view, for each element on the RecyclerView
        View view = inflater.inflate(R.layout.asset_fuel_list_item,parent,false);

        //return the filled layout view within the ViewHolder object
        return new ViewHolder(view);
    }

    /**
     * Called for each row that becomes visible, on new or recycled holders, and fills every field
     * from the array element at the same index.
     */
    @Override
    public void onBindViewHolder(@NonNull CustomRecycleAdapterAssetFuelLog.ViewHolder holder, int position) {
        Log.d(TAG, "Element " + position + " set.");

        if(!arrayEmpty){
            try {
                // Rows map to array elements by index, so position n shows jsonArray element n.
                JSONObject jsonObject = jsonArray.optJSONObject(position);

                // Only the first entry of fuelEvent is used. A missing key, a non-array value or
                // an empty array leaves eventType as the empty string, and getString(0) is the one
                // call here that can throw JSONException.
                JSONArray jsonArrayEventType = jsonObject.optJSONArray("fuelEvent");
                String eventType = "";
                if(jsonArrayEventType != null){
                    if(jsonArrayEventType.length()>0){
                        eventType = jsonArrayEventType.getString(0);
                    }

                }
                // Missing or unconvertible keys give 0 for the int fields, the empty string for
                // the string fields and NaN for the doubles, so a row without latitude shows
                // "NaN".
                int fuelLevel = jsonObject.optInt("fuelLevel");
                int mileage = jsonObject.optInt("mileage");
                String currentLocation = jsonObject.optString("currentLocation");
                String timeOfEvent = jsonObject.optString("currentTime");
                double latitude = jsonObject.optDouble(  "latitude");
                double longitude = jsonObject.optDouble("longitude");
                int eventAmount = jsonObject.optInt("eventAmount");
                // The event type, amount and amount label are shown or hidden together. Both
                // branches set visibility explicitly, because a recycled holder keeps whatever the
                // previous row left.
                if(eventType.equalsIgnoreCase("")){
                    holder.getFuelEventTypeTextView().setVisibility(View.GONE);
                    holder.getEventAmountLabelTextView().setVisibility(View.GONE);
                    holder.getEventAmountTextView().setVisibility(View.GONE);
                }else{
                    holder.getFuelEventTypeTextView().setVisibility(View.VISIBLE);
                    holder.getFuelEventTypeTextView().setText(eventType);

                    holder.getEventAmountLabelTextView().setVisibility(View.VISIBLE);
                    holder.getEventAmountTextView().setVisibility(View.VISIBLE);
                    holder.getEventAmountTextView().setText(String.valueOf(eventAmount));
                }

                // Units are fixed suffixes; for example, fuelLevel 45 and mileage 1200 show as "45
                // L" and "1200 KM".
                holder.getFuelLevelTextView().setText(String.valueOf(fuelLevel)+ " L");
                holder.getMileageTextView().setText(String.valueOf(mileage)+" KM");
                holder.getLocationTextView().setText(currentLocation);

                // Shows the shifted time from getTime, or the raw string if it could not be
                // parsed.
                holder.getTimeTextView().setText(getTime(timeOfEvent));

                holder.getLatitudeTextView().setText(String.valueOf(latitude));
                holder.getLongitudeTextView().setText(String.valueOf(longitude));

            }catch (JSONException e){
                // Nothing is reset on this path, so a holder keeps the text from its previous bind
                // for any views not yet set.
                e.printStackTrace();
            }
        }
    }

    @Override
    public int getItemCount() {
        // Returns the current length when the array was non-empty at construction, and otherwise
        // returns 0.
        if(!arrayEmpty){
            return jsonArray.length();
        }else{
            return 0;
        }

    }

    /**
     * Parses the string as month/day/year with a 12-hour clock and an AM/PM marker in English,
     * adds three hours on a Calendar in the default time zone, and formats the result in the same
     * pattern. The calendar carries the day over, so 11:30:00 PM on one day becomes 02:30:00 AM on
     * the next.
     */
    String getTime(String time){
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a",Locale.ENGLISH);

            Date date = simpleDateFormat.parse(time);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);

            //Add 3 hours
            calendar.add(Calendar.HOUR, 3);
            //Convert the date in calendar back to a Date object
            date = calendar.getTime();
            //Format the date in calendar
            time = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a",Locale.ENGLISH).format(date);

            return time;
        } catch (ParseException e) {
            e.printStackTrace();
        }catch (NullPointerException e){
            e.printStackTrace();
        }
        // Reached only after a ParseException or a null input. time still holds the argument,
        // because it is reassigned only after a successful parse.
        return time;
    }
}
