package com.example.bluetraxappandroid;

import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.List;

/**
 * Axis labels that show only the first and last entry of mValues.
 */
public class CustomXAxisValueFormatter extends ValueFormatter {


    private final List<String> mValues;


    /**
     * For example, with 5 labels, an axis value of 0.4 rounds to 0 and shows the first label, and
     * 3.6 rounds to 4 and shows the last. An empty list always gives "".
     */
    public CustomXAxisValueFormatter(List<String> values) {
        this.mValues = values;
    }

    // Here is where we overide the getFormattedValue as provided by the ValueFormatter class itself and replace with ours.
    @Override
    public String getFormattedValue(float value) {


        // Round the value passed
        int valueRounded = Math.round(value);


        // if the value falls in the range of the list
        if( valueRounded >= 0 && valueRounded < mValues.size()) {
            // if it is the first value or last then show
            if(valueRounded == 0 || valueRounded == mValues.size() - 1 ) {
                // return the value to the label  (string values are from mValues.get(round))
                return mValues.get(valueRounded);
            }
            else {
                // else return an empty string for any other position which will not be shown
                return "";
            }
        }
        // If neither of those return empty string
        return "";
    }



}
