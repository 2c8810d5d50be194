/*
 * Shows each alert setting as a RecyclerView row with its upper-cased name, an icon picked by
 * name, a push-notification switch and a button. Binding copies a setting's notify flag into the
 * switch. Flipping the switch writes the new flag into the adapter's list and into
 * AlertSettingsContainerActivity.updatedAlertSettingsList at the same index. The button opens
 * SpecifyVehiclesWithAlertsActivity with the row index. Each holder finds its row views once, and
 * binding reuses them.
 */
package com.example.bluetraxappandroid;

import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.net.URL;
import java.util.List;

public class CustomRecycleAdapterAlertSettings extends RecyclerView.Adapter<CustomRecycleAdapterAlertSettings.ViewHolder> {

    /**
     * Kept by reference from the constructor, so switch changes modify the caller's
     * AlertSettingsObject instances directly.
     */
    private List<AlertSettingsObject> alertSettingsList;

    CustomRecycleAdapterAlertSettings(List<AlertSettingsObject> AlertSettingsObject){
        alertSettingsList = AlertSettingsObject;
    }

    @Override
    public CustomRecycleAdapterAlertSettings.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {

        View listItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.alerts_settings_list_item,parent,false);
        CustomRecycleAdapterAlertSettings.ViewHolder viewHolder = new CustomRecycleAdapterAlertSettings.ViewHolder(listItem);

        return viewHolder ;
    }
    @Override
    public void onBindViewHolder(CustomRecycleAdapterAlertSettings.ViewHolder holder, final int position) {
        // The old listener is removed before setChecked below; otherwise setting a reused row's
        // state would fire the previous binding's listener and write that value into its position.
        holder.getEnableDisablePushNotificationsSwitch().setOnCheckedChangeListener(null);
        holder.getAlertNameTextView().setText(alertSettingsList.get(position).getAlertName().toUpperCase());
        // Names are matched ignoring case. A name that matches none of the four checks leaves the
        // image view unchanged.
        if(alertSettingsList.get(position).getAlertName().equalsIgnoreCase("SPEEDING")){
            holder.getAlertTypeImageView().setImageResource(R.drawable.speeding_background_icon);
        }
        if(alertSettingsList.get(position).getAlertName().equalsIgnoreCase("PANIC")){
            holder.getAlertTypeImageView().setImageResource(R.drawable.panic_background_icon);
        }
        if(alertSettingsList.get(position).getAlertName().equalsIgnoreCase("CURFEW")){
            holder.getAlertTypeImageView().setImageResource(R.drawable.night_drive_background_icon);
        }
        if(alertSettingsList.get(position).getAlertName().equalsIgnoreCase("IGNITION")){
            holder.getAlertTypeImageView().setImageResource(R.drawable.power_background_icon);
        }

        if(alertSettingsList.get(position).getNotifyEnabled()){
            holder.getEnableDisablePushNotificationsSwitch().setChecked(true);
        }
        else
        {
            holder.getEnableDisablePushNotificationsSwitch().setChecked(false);
        }


        // The listener captures the bound position. Toggling row 2 to off sets notifyEnabled false
        // on list item 2 and stores that same object at index 2 of the shared activity list.
        holder.getEnableDisablePushNotificationsSwitch().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                alertSettingsList.get(position).setNotifyEnabled(b);
                // The shared list must already hold at least position + 1 entries, or set throws
                // IndexOutOfBoundsException.
                AlertSettingsContainerActivity.updatedAlertSettingsList.set(position,alertSettingsList.get(position));
            }
        });

        holder.getSpecifyVehiclesWithPushNotificationsButtons().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(view.getContext(), SpecifyVehiclesWithAlertsActivity.class);
                // The receiving activity gets only the index under this key, not the setting
                // object, so it has to find the setting by position itself.
                intent.putExtra("PASSED_ALERT_SETTINGS_POSITION", position);
                view.getContext().startActivity(intent);
            }
        });
    }
    @Override
    public int getItemCount() {
        return alertSettingsList.size();
    }
    @Override
    public long getItemId(int position) {
        // The item id is just the position, so ids shift when items are inserted or removed.
        return position;
    }
    @Override
    public int getItemViewType(int position) {
        // Every position gets its own view type. The RecyclerView pool reuses holders only within
        // a type, so row 5's holder is only ever rebound to position 5.
        return position;
    }



    /**
     * Each holder keeps its own row views, and the getters return them.
     */
    class ViewHolder extends RecyclerView.ViewHolder{
        private URL url;
        private ImageView alertTypeImageView;
        private TextView alertNameTextView;
        private  Switch enableDisableNotificationsSwitch;
        private Button specifyVehiclesWithPushNotificationsButton;


        /**
         * Finds the four row views and sets a bold version of the asset font on the name label;
         * binding later reads these views through the getters.
         */
        ViewHolder(View itemView)
        {

            super(itemView);
            getAdapterPosition();
           AssetManager assetManager = itemView.getContext().getAssets();
           // The font is loaded from assets every time a holder is created, because this runs in
           // the constructor.
           Typeface abelTypeFace = Typeface.create(Typeface.createFromAsset(assetManager,
                    "font/abel-regular.ttf"), Typeface.BOLD);
           alertTypeImageView = (ImageView) itemView.findViewById(R.id.alert_type_image_view_alert_settings_list_card);
           alertNameTextView = (TextView) itemView.findViewById(R.id.alert_name_alert_settings_card);
           alertNameTextView.setTypeface(abelTypeFace);
           enableDisableNotificationsSwitch = (Switch) itemView.findViewById(R.id.enable_disable_alert_notification_alerts_setting_list_card);
           specifyVehiclesWithPushNotificationsButton = (Button) itemView.findViewById(R.id.specify_vehicles_alert_settings_list_card);


        }
        ImageView getAlertTypeImageView(){
            return alertTypeImageView;
        }
        TextView getAlertNameTextView(){
            return alertNameTextView;
        }
        Switch getEnableDisablePushNotificationsSwitch(){
            return enableDisableNotificationsSwitch;
        }
        Button getSpecifyVehiclesWithPushNotificationsButtons(){
            return specifyVehiclesWithPushNotificationsButton;
        }
    }
}
