/*
 * Shows one row per trip from a JSON array of trip objects in a RecyclerView. The array is checked
 * for emptiness once, at construction, and both getItemCount and onBindViewHolder rely on that
 * flag. onCreateViewHolder inflates a row, and ViewHolder looks up its eight TextViews and sets
 * the bold font once per row. onBindViewHolder then fills those views from the object at the same
 * position: it formats the duration into hours, minutes and seconds, and shifts the start and end
 * times by the trip's hour offset through getTime.
 */
package com.example.bluetraxappandroid;

import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomRecycleAdapterTripSummary extends RecyclerView.Adapter<CustomRecycleAdapterTripSummary.ViewHolder> {

    private static final String TAG = "CustomAdaptTripSum";


    /**
     * This is the same reference passed to the constructor; each bind reads the element at the
     * bound position from it.
     */
    private JSONArray jsonArray;
    /**
     * True when the array had no elements at construction; it is not recomputed if the array later
     * gains items, so the adapter keeps reporting zero rows.
     */
    private boolean arrayEmpty;


    public static final String EXTRA_MESSAGE = "com.example.bluetraxappandroid.recyclerview.clickPosition";


    /**
     * Expects a non-null array, because init calls length() on it.
     */
    CustomRecycleAdapterTripSummary(JSONArray json) {

        this.jsonArray = json;
        init(json);

        }


    private void init(JSONArray json) {

        arrayEmpty = true;

        if(json.length() > 0) {

            arrayEmpty = false;

        } else {
            arrayEmpty = true;
        }

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // To read XML and render it
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());

        // attachToRoot is false because RecyclerView attaches the row itself; the parent is still
        // passed so the row's layout params come from it.
        View v = layoutInflater.inflate(R.layout.trip_summary_list_item, parent, false);
        ViewHolder vhf = new ViewHolder(v);


        return vhf;
    }


    // In here we set the each elements data from the JSONArray

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {


        Log.d(TAG, "Element " + position + " set.");


        if(!arrayEmpty) {


            try {

                String durationValue;

                // Throws JSONException if the element is not an object; the catch below then
                // leaves the row's views with whatever text they already held.
                JSONObject singleTripJSONObj = jsonArray.getJSONObject(position);

                // Duration is treated as minutes with a fractional part, and a missing value
                // becomes 0 and shows as 0h 0m 0s. Example: 125.5 gives 2 hours, and 125.5 % 60 =
                // 5.5, so mins is "5.5".
                double duration = singleTripJSONObj.optDouble("duration", 0);
                int durationHours = (int) (duration/60);

                String mins = String.valueOf(duration % 60);

                // String.valueOf on a double gives text like "5.0" even for whole minutes, so a
                // decimal point is found; the text before it is the whole minutes and the text
                // from it onward is the fraction.
                int findingTheDecimalPointBeforeSeconds = mins.indexOf(".");

                // Prefixing "0" turns ".5" into "0.5", and times 60 gives 30, so 125.5 renders as
                // "2h 5m 30s". The int cast truncates, so fractional seconds are dropped.
                int sec = (int) (Double.valueOf("0"+mins.substring(findingTheDecimalPointBeforeSeconds))*60);

                durationValue = String.valueOf(durationHours) + "h " + mins.substring(0, findingTheDecimalPointBeforeSeconds) + "m " + sec + "s";


                holder.getTripSummaryType().setText(singleTripJSONObj.optString("status"));
                holder.getTripSummaryStartLocation().setText(singleTripJSONObj.optString("startLocation"));


                holder.getTripSummaryEndLocation().setText(singleTripJSONObj.optString("endLocation"));
                // optInt defaults to 0 when deviceTimeZone is missing, which leaves the time
                // unshifted.
                holder.getTripSummaryStartTime().setText(getTime(singleTripJSONObj.optString("startTime"), singleTripJSONObj.optInt("deviceTimeZone")));
                holder.getTripSummaryEndTime().setText(getTime(singleTripJSONObj.optString("endTime"), singleTripJSONObj.optInt("deviceTimeZone")));
                holder.getTripSummaryViolations().setText(singleTripJSONObj.optString("violations"));
                holder.getTripSummaryMileage().setText(singleTripJSONObj.optString("mileage") + " KM");


                holder.getTripSummaryDuration().setText(durationValue);



            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * Parses a UTC timestamp in the MM/dd/yyyy hh:mm:ss a form, adds the offset in whole hours,
     * and formats it back with the same pattern and zone, so the output keeps the input layout.
     * Example: 11:30:00 PM with offset 2 becomes 01:30:00 AM on the following day. Text that does
     * not parse is returned unchanged.
     */
    String getTime(String timeString, int timezoneOffset) {

        String date = timeString;
        try {
            // Locale.ENGLISH makes the AM/PM marker parse and print in English regardless of the
            // device language.
            SimpleDateFormat inputFormat = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Locale.ENGLISH);
            inputFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date time = inputFormat.parse(date);
            Calendar cal = Calendar.getInstance();
            cal.setTime(time);
            cal.add(Calendar.HOUR, timezoneOffset); //Add the timezone offset


            // inputFormat is still set to UTC, so it prints the shifted instant as UTC wall time,
            // which is how the offset appears in the text.
            return inputFormat.format(cal.getTime());

        } catch (ParseException e) {
            e.printStackTrace();

        }
        return date;
    }



    @Override
    public int getItemCount() {

        if(!arrayEmpty) {
            return jsonArray.length();
        }
        else {
            return 0;
        }
    }


    /**
     * Looks up each view once per inflated row, so binding avoids repeated findViewById calls.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView tripSummaryType;
        private final TextView tripSummaryStartLocation;
        private final TextView tripSummaryEndLocation;
        private final TextView tripSummaryStartTime;
        private final TextView tripSummaryEndTime;
                private final TextView tripSummaryViolations;
                private final TextView tripSummaryMileage;
                private final TextView tripSummaryDuration;

        ViewHolder(View v) {
            super(v);

           getAdapterPosition();
            // BOLD styling is applied on top of the font loaded from the bundled asset; every new
            // holder loads it again and shares it across its eight TextViews.
            Typeface font = Typeface.create(Typeface.createFromAsset(v.getContext().getAssets(), "font/abel-regular.ttf"), Typeface.BOLD);


            tripSummaryType = (TextView) v.findViewById(R.id.trip_summary_type);
            tripSummaryType.setTypeface(font);
            tripSummaryStartLocation = (TextView) v.findViewById(R.id.trip_summary_start_location);
            tripSummaryStartLocation.setTypeface(font);
            tripSummaryEndLocation = (TextView) v.findViewById(R.id.trip_summary_end_location);
            tripSummaryEndLocation.setTypeface(font);
            tripSummaryStartTime = (TextView) v.findViewById(R.id.trip_summary_start_time);
            tripSummaryStartTime.setTypeface(font);
            tripSummaryEndTime = (TextView) v.findViewById(R.id.trip_summary_end_time);
            tripSummaryEndTime.setTypeface(font);
                        tripSummaryViolations = (TextView) v.findViewById(R.id.trip_summary_violations);
                        tripSummaryViolations.setTypeface(font);
                        tripSummaryMileage = (TextView) v.findViewById(R.id.trip_summary_mileage);
                        tripSummaryMileage.setTypeface(font);
                        tripSummaryDuration = (TextView) v.findViewById(R.id.trip_summary_duration);
                        tripSummaryDuration.setTypeface(font);

        }

        // get the TextView of the Trip List Item
        TextView getTripSummaryType() {
            return tripSummaryType;
        }
        TextView getTripSummaryStartLocation() {
            return tripSummaryStartLocation;
        }
        TextView getTripSummaryEndLocation() {
            return tripSummaryEndLocation;
        }
        TextView getTripSummaryStartTime() {
            return tripSummaryStartTime;
        }
        TextView getTripSummaryEndTime() {
            return tripSummaryEndTime;
        }
                TextView getTripSummaryViolations() {
                    return tripSummaryViolations;
                }
                TextView getTripSummaryMileage() {
                    return tripSummaryMileage;
                }
                TextView getTripSummaryDuration() {
                    return tripSummaryDuration;
                }

    }

}
