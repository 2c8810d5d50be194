/*
 * Hosts the vehicle notifications list. It hands
 * CustomRecycleAdapterSettings.allVehicleNotificationsArrayList to a
 * RecyclerViewFragmentVehicleNotificationsList placed in the fragment container. Both the
 * on-screen back button and the system back key close the whole screen.
 */
package com.example.bluetraxappandroid;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class VehicleNotificationsContainerActivity extends FragmentActivity {

    private TextView vehicleNotificationsTextView;
    private Button backButton;

    private Bundle receivedVehicleNotificationsBundle;

    private List<VehicleNotificationsObject> receivedVehicleNotificationsList;

    private SharedPreferences sharedPreferences;
    private boolean asyncSetNotificationsRedirected;
    private URL url;

    @Override
    protected void onCreate(final Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vehicle_notifications_container);

        //THE TYPE FACE TO USE
        Typeface typeFaceAbelRegular = Typeface.createFromAsset(getAssets(),"font/abel-regular.ttf");

        Typeface typeFaceToUseRegular = Typeface.create(typeFaceAbelRegular,Typeface.BOLD);

        receivedVehicleNotificationsList = new ArrayList<>();
        sharedPreferences = getSharedPreferences("SHARED_PREFS", Context.MODE_PRIVATE);
        asyncSetNotificationsRedirected = false;

        // Replaces the empty list made above with a reference to the shared static list, so the
        // fragment gets the same objects that VehicleNotificationSettingsActivity reads by index.
        receivedVehicleNotificationsList = CustomRecycleAdapterSettings.allVehicleNotificationsArrayList;

        backButton = (Button) findViewById(R.id.back_button_vehicle_notifications_container_activity);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        vehicleNotificationsTextView = (TextView) findViewById(R.id.vehicle_notifications_text_view_vehicle_notifications_container_activity);
        vehicleNotificationsTextView.setTypeface(typeFaceToUseRegular);

        // addToBackStack records this one replace transaction under the given name.
        getSupportFragmentManager().beginTransaction().replace(R.id.vehicle_notifications_fragment_container,new RecyclerViewFragmentVehicleNotificationsList(receivedVehicleNotificationsList)).addToBackStack("VEHICLE_NOTIFICATIONS_FRAG").commit();

    }

    /**
     * Finishing at once skips the default step of first popping the back-stack entry added in
     * onCreate. That step would leave the container empty until a second press closed the
     * activity.
     */
    @Override
    public void onBackPressed(){
        finish();
    }

}
