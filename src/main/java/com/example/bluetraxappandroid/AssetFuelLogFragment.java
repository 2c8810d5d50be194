/*
 * A fragment that draws fuel level and mileage as two lines on one chart, with readable times as
 * x-axis labels. newInstance stores the JSON array as a string argument, and onCreateView parses
 * it back, turns each element into points at x = its index, shifts each time text by three hours
 * for the labels and sets up colours, axes and touch behaviour. Fuel level is plotted against the
 * left axis and mileage against the right, and both axes start at zero.
 */
package com.example.bluetraxappandroid;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AssetFuelLogFragment extends Fragment {

    private JSONArray jsonArray;

    /**
     * A JSONArray cannot go into a Bundle directly, so it is stored as its toString text and
     * parsed again in onCreateView.
     */
    public static AssetFuelLogFragment newInstance(JSONArray jsonArray){
        Bundle bundle = new Bundle();
        bundle.putString("initJSONArray",jsonArray.toString());
        AssetFuelLogFragment fragment = new AssetFuelLogFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_line_chart,container, false);

        try{
            if (getArguments().getString("initJSONArray")!=null){
                jsonArray = new JSONArray(getArguments().getString("initJSONArray"));
            }
        }catch (JSONException e){
            e.printStackTrace();
        }

        LineChart lineChart = (LineChart) view.findViewById(R.id.lineChart);
        List<Entry> mileageEntries = new ArrayList<>();
        List<Entry> fuelEntries = new ArrayList<>();
        List<Float> fuelList = new ArrayList<>();
        List<Float> mileageList = new ArrayList<>();
        List<String> timeArrayList = new ArrayList<>();

        // Missing or non-numeric fuelLevel or mileage become 0 through optInt, and a missing
        // currentTime becomes an empty string, which getTime returns as it is.
        for (int i=0; i<jsonArray.length(); i++){
            JSONObject jsonObject = jsonArray.optJSONObject(i);
            fuelList.add((float) jsonObject.optInt("fuelLevel"));
            mileageList.add((float) jsonObject.optInt("mileage"));

            String currentTime = jsonObject.optString("currentTime");
            currentTime = getTime(currentTime);
            timeArrayList.add(currentTime);
        }

        // Each point's x value is its array index, not its time; the formatter maps the index back
        // to the matching label in timeArrayList.
        for (int i=0; i<fuelList.size(); i++){
            mileageEntries.add(new Entry((float)i, mileageList.get(i)));
            fuelEntries.add(new Entry((float)i, fuelList.get(i)));
        }

        LineDataSet mileageDataSet = new LineDataSet(mileageEntries,"Mileage");
        mileageDataSet.setColor(Color.parseColor("#09589a"));
        mileageDataSet.setLineWidth(0.5f);
        mileageDataSet.setCircleColor(Color.parseColor("#09589a"));
        mileageDataSet.setCircleRadius(2.0f);
        mileageDataSet.setFillColor(Color.parseColor("#09589a"));
        mileageDataSet.setDrawCircleHole(false);
        mileageDataSet.setAxisDependency(YAxis.AxisDependency.RIGHT);

        LineDataSet fuelLevelDataSet = new LineDataSet(fuelEntries,"Fuel Level");
        fuelLevelDataSet.setColor(Color.parseColor("#f09220"));
        fuelLevelDataSet.setLineWidth(0.5f);
        fuelLevelDataSet.setCircleColor(Color.parseColor("#f09220"));
        fuelLevelDataSet.setCircleRadius(2.0f);
        fuelLevelDataSet.setFillColor(Color.parseColor("#f09220"));
        fuelLevelDataSet.setDrawCircleHole(false);
        fuelLevelDataSet.setAxisDependency(YAxis.AxisDependency.LEFT);

        LineData lineData = new LineData(mileageDataSet, fuelLevelDataSet);
        lineChart.setData(lineData);

        lineChart.getDescription().setEnabled(false);

        lineChart.setTouchEnabled(true);
        lineChart.setDragEnabled(true);
        lineChart.setScaleEnabled(true);
        lineChart.setPinchZoom(true);

        XAxis xAxis = lineChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        CustomXAxisValueFormatter customXAxisValueFormatter = new CustomXAxisValueFormatter(timeArrayList);
        xAxis.setValueFormatter(customXAxisValueFormatter);
        // Granularity 1 keeps labels on whole indexes, and a label count forced to the number of
        // points puts one label at each point.
        xAxis.setGranularity(1.0f);
        xAxis.setLabelCount(timeArrayList.size(), true);
        xAxis.setTextColor(Color.parseColor("#9509589a"));
        xAxis.setAvoidFirstLastClipping(true);

        YAxis leftYAxis = lineChart.getAxisLeft();
        leftYAxis.setDrawGridLines(false);
        leftYAxis.setEnabled(true);
        leftYAxis.setTextColor(Color.parseColor("#f09220"));
        leftYAxis.setAxisMinimum(0f);

        YAxis rightYAxis = lineChart.getAxisRight();
        rightYAxis.setEnabled(true);
        rightYAxis.setTextColor(Color.parseColor("#09589a"));
        rightYAxis.setAxisMinimum(0f);

        Legend legend = lineChart.getLegend();
        legend.setTextColor(Color.parseColor("#9509589a"));

        lineChart.invalidate();

        return view;
    }

    String getTime(String time){
        String currentTime;
        try {
            // The same pattern is used to parse and to format, so only the hour moves. Example:
            // 11:30:00 PM becomes 02:30:00 AM of the next day, because Calendar rolls the date
            // over.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Locale.ENGLISH);
            Date date = simpleDateFormat.parse(time);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            calendar.add(Calendar.HOUR,3);
            date = calendar.getTime();
            simpleDateFormat = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Locale.ENGLISH);
            currentTime = simpleDateFormat.format(date);
        }catch (ParseException e){
            e.printStackTrace();
            return time;
        } catch (NullPointerException e){
            e.printStackTrace();
            return time;
        }

        return currentTime;
    }
}
