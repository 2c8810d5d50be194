/*
 * Feeds a grid eight square action buttons, choosing each background by position, with slot 6
 * showing the mobilize action. getCount uses the length of mButtonImageIds, yet getView ignores
 * that array's drawables and follows its own position-to-drawable chain, so the array length and
 * the chain both have to stay at eight.
 */
package com.example.bluetraxappandroid;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;

public class ButtonGridAdapterMobilize extends BaseAdapter {
    private Context mContext;

    public Integer[] mButtonImageIds = {
            R.drawable.history_actions_button_resized,
            R.drawable.trip_summary_action_button_resized,
            R.drawable.violations_action_button_resized,
            R.drawable.fuel_action_button_resized,
            R.drawable.information_action_button_resized,
            R.drawable.zoom_to_action_button_resized,
            R.drawable.mobilize_action_button_resized,
            R.drawable.share_action_button_not_pressed
    };

    public ButtonGridAdapterMobilize(Context c) {
        mContext = c;
    }

    @Override
    public int getCount() {
        return mButtonImageIds.length;


    }

    @Override
    public Object getItem(int i) {
        // No item objects or stable IDs are exposed, so click handling has only the position to go
        // on.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Button buttonView;

        if (convertView == null) {
            buttonView = new Button(mContext);
            // These layout sizes are raw pixels, giving a 172 px square at any density. A reused
            // convertView keeps the size it was first given.
            buttonView.setLayoutParams(new AbsListView.LayoutParams(172, 172));
        } else {
            buttonView = (Button) convertView;
        }

        // Turning off click and focus on the button keeps it from swallowing touches, so the
        // grid's item-click listener receives them.
        buttonView.setClickable(false);
        buttonView.setFocusable(false);
        buttonView.setFocusableInTouchMode(false);

        // A position beyond 7 matches no branch, so a recycled view keeps its old background.
        if (position == 0) {
            buttonView.setBackgroundResource(R.drawable.live_tracking_action_button);
        } else if (position == 1) {
            buttonView.setBackgroundResource(R.drawable.history_action_button);
        } else if (position == 2) {
            buttonView.setBackgroundResource(R.drawable.trip_summary_action_button);
        } else if (position == 3) {
            buttonView.setBackgroundResource(R.drawable.violations_action_button);
        } else if (position == 4) {
          buttonView.setBackgroundResource(R.drawable.fuel_action_button);
        } else if (position == 5) {
            buttonView.setBackgroundResource(R.drawable.information_action_button);
        } else if (position == 6) {
            buttonView.setBackgroundResource(R.drawable.mobilize_action_button);
        } else if (position == 7) {
           buttonView.setBackgroundResource(R.drawable.share_action_button_not_pressed);
        }


        return buttonView;
    }
}
