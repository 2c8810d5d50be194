package com.example.bluetraxappandroid;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

/**
 * Info window for the map markers: the marker's title over its snippet, centred, so each line of a
 * multi-line snippet shows on its own line.
 */
public class CustomInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {

    private final Context context;

    public CustomInfoWindowAdapter(Context context) {
        this.context = context;
    }

    //Keep the default window frame, only the contents are customized
    @Override
    public View getInfoWindow(Marker marker) {
        return null;
    }

    @Override
    public View getInfoContents(Marker marker) {

        Typeface productLineFont = Typeface.createFromAsset(context.getAssets(), "font/abel-regular.ttf");
        Typeface font = Typeface.create(productLineFont, Typeface.BOLD);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);

        TextView titleTextview = new TextView(context);
        titleTextview.setTextColor(Color.BLACK);
        titleTextview.setGravity(Gravity.CENTER);
        titleTextview.setTypeface(font, Typeface.BOLD);
        titleTextview.setText(marker.getTitle());

        TextView snippetTextview = new TextView(context);
        snippetTextview.setTextColor(Color.GRAY);
        snippetTextview.setTypeface(font, Typeface.BOLD);
        snippetTextview.setGravity(Gravity.CENTER);
        snippetTextview.setText(marker.getSnippet());

        layout.addView(titleTextview);
        layout.addView(snippetTextview);

        return layout;
    }
}
