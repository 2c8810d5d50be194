/*
 * Binds a JSON array of fuel log events to RecyclerView rows that use the same list item layout as
 * the fuel log adapter, with one row per element. The constructor keeps the array, and init sets a
 * flag that is true when the array starts empty. The flag makes getItemCount report zero and makes
 * binding a no-op. Each ViewHolder finds its TextViews once and styles them. Binding then reads
 * the element at the row's position through opt accessors, shows the event type and amount only
 * when the event type is present, and adds three hours to the event time with getTime.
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

public class CustomRecycleAdapterAssetFuelLogEvents extends RecyclerView.Adapter<CustomRecycleAdapterAssetFuelLogEvents.ViewHolder>{

    public static final String EXTRA_MESSAGE = "com.example.bluetraxappandroid.recyclerview.clickPosition";

    private static final String TAG = "CustomAdaptAssetFuelLogEvents";
    /**
     * Stored by reference. Its length is checked only once, in init, to decide emptiness.
     */
    private JSONArray jsonArray;

    /**
     * Set in init and never updated, so it reflects the array as it was when the adapter was
     * built.
     */
    private boolean arrayEmpty;

    CustomRecycleAdapterAssetFuelLogEvents(JSONArray jsonArray){
        this.jsonArray = jsonArray;

        init(this.jsonArray);
    }


    /**
     * An array with at least one element clears the flag. A zero-length array sets it, and a null
     * array fails with NullPointerException.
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
        private final TextView eventAmountLabelTextView;
        private final TextView eventAmountTextView;


        /**
         * Runs once for each inflated row. It caches the TextViews and applies the bold variant of
         * the typeface loaded from the app assets.
         */
        ViewHolder(View itemView){
            super(itemView);


            Typeface abelRegular = Typeface.createFromAsset(itemView.getContext().getAssets(),"font/abel-regular.ttf");
            Typeface abelRegularBold = Typeface.create(abelRegular, Typeface.BOLD);

            int position = getAdapterPosition();

            //Link the views to the private TextViews
            fuelEventTypeTextView = itemView.findViewById(R.id.asset_fuel_log_event_type);
            fuelEventTypeTextView.setTypeface(abelRegularBold);
            // Starts hidden, and onBindViewHolder makes it visible only for rows with an event
            // type.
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

            eventAmountLabelTextView = itemView.findViewById(R.id.event_amount_text_view_label_asset_fuel_list_item);
            eventAmountLabelTextView.setTypeface(abelRegularBold);

            eventAmountTextView = itemView.findViewById(R.id.event_amount_text_view_asset_fuel_list_item);
            eventAmountTextView.setTypeface(abelRegularBold);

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
     * Every row uses the same layout whatever viewType is. attachToRoot is false, so the
     * RecyclerView attaches the view itself.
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
     * Fills a holder, which may be recycled, from the array element at the given position. When
     * the array was empty at construction, nothing is done.
     */
    @Override
    public void onBindViewHolder(@NonNull CustomRecycleAdapterAssetFuelLogEvents.ViewHolder holder, int position) {
        Log.d(TAG, "Element " + position + " set.");

        if(!arrayEmpty){
            try {
                // The position indexes the array directly, so row n always reads element n.
                JSONObject jsonObject = jsonArray.optJSONObject(position);
                // eventType becomes the first fuelEvent entry only when that key holds a non-empty
                // array, and otherwise it stays empty.
                JSONArray jsonArrayEventType = jsonObject.optJSONArray("fuelEvent");
                String eventType = "";
                if(jsonArrayEventType != null){
                    if(jsonArrayEventType.length()>0){
                        eventType = jsonArrayEventType.getString(0);
                    }
                }
                // With opt accessors, absent keys become 0 for fuelLevel, mileage and eventAmount,
                // the empty string for location and time, and NaN for the coordinates.
                int fuelLevel = jsonObject.optInt("fuelLevel");
                int mileage = jsonObject.optInt("mileage");
                String currentLocation = jsonObject.optString("currentLocation");
                String timeOfEvent = jsonObject.optString("currentTime");
                double latitude = jsonObject.optDouble("latitude");
                double longitude = jsonObject.optDouble("longitude");
                int eventAmount = jsonObject.optInt("eventAmount");

                // An empty event type hides the type, the amount and its label together; otherwise
                // all three are shown. Visibility is set in both branches because holders are
                // reused between rows.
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

                // The units are appended as text: a fuelLevel of 30 reads "30 L", and a mileage of
                // 850 reads "850 KM".
                holder.getFuelLevelTextView().setText(String.valueOf(fuelLevel)+ " L");
                holder.getMileageTextView().setText(String.valueOf(mileage)+" KM");
                holder.getLocationTextView().setText(currentLocation);

                // getTime returns the event time three hours later, or the unchanged string when
                // it cannot be parsed.
                holder.getTimeTextView().setText(getTime(timeOfEvent));

                holder.getLatitudeTextView().setText(String.valueOf(latitude));
                holder.getLongitudeTextView().setText(String.valueOf(longitude));

            }catch (JSONException e){
                // The exception is only printed, and views not yet set keep what an earlier bind
                // gave them.
                e.printStackTrace();
            }
        }
    }

    @Override
    public int getItemCount() {
        // The flag comes from construction; when it is false, the array's current length is the
        // row count.
        if(!arrayEmpty){
            return jsonArray.length();
        }else{
            return 0;
        }

    }

    /**
     * Uses the English pattern of month/day/year plus hour, minute, second and AM/PM both to parse
     * and to format, and adds three hours in between. Since the shift goes through Calendar,
     * 10:15:00 PM becomes 01:15:00 AM with the day advanced by one.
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
        // Only the failure paths reach this line, and time is still the caller's original string
        // because the reassignment comes after the parse.
        return time;
    }
}
