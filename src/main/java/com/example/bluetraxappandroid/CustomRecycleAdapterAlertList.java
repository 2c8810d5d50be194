/*
 * Feeds the alerts list: each row shows one AlertObject from a list the adapter keeps by
 * reference, and the row's two buttons act on that alert. Locate opens ZoomToAlertActivity with
 * the alert passed under "ALERT OBJ". Dismiss asks for confirmation, then deletes the alert
 * through MainMapActivity.staticDBInstance, removes it from the list, redraws the rows and lowers
 * the shared MainMapActivity.alertCount. The second constructor also records a search query and
 * marks the adapter as searching.
 */
package com.example.bluetraxappandroid;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.io.Serializable;
import java.util.ArrayList;

public class CustomRecycleAdapterAlertList  extends RecyclerView.Adapter<CustomRecycleAdapterAlertList.ViewHolder> {
    private static final String TAG = "CustomAdaptAlertList";
    /**
     * Not copied, so removing a dismissed alert also removes it from the caller's list.
     */
    private ArrayList<AlertObject> alarmVehiclesArrayList;
    private String dbQuery = "";
    private Boolean isSearching = false;

    //Prepare the dataset that will be shown in the recyclerview
    CustomRecycleAdapterAlertList(ArrayList<AlertObject> alarmVehiclesArrayList){
        this.alarmVehiclesArrayList = alarmVehiclesArrayList;
        isSearching = false;
        notifyDataSetChanged();
    }
    //Prepare the searched dataset
    CustomRecycleAdapterAlertList(ArrayList<AlertObject> alarmVehiclesArrayList, String query){
        this.alarmVehiclesArrayList = alarmVehiclesArrayList;
        dbQuery = query;
        isSearching = true;
        notifyDataSetChanged();
    }


    //Create the same card layout for each item/row in the list
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because the RecyclerView adds the row itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.alerts_list_item, parent, false);
        return new ViewHolder(v);
    }

    //Populate actual data
    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        //set onclick listener
            holder.locateButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the position captured when this row was bound; if that index is no
                    // longer in the list, the IndexOutOfBoundsException is printed and the click
                    // does nothing.
                    try{
                        Intent zoomToAlertIntent = new Intent(v.getContext(), ZoomToAlertActivity.class);
                        // The cast requires AlertObject to implement Serializable so it can travel
                        // in the Intent.
                        zoomToAlertIntent.putExtra("ALERT OBJ", (Serializable) alarmVehiclesArrayList.get(position));
                        v.getContext().startActivity(zoomToAlertIntent);
                    }
                    catch (IndexOutOfBoundsException e){
                        e.printStackTrace();
                    }
                }
            });
            holder.alertReadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The position is read at click time and the alert is captured before the
                        // dialog opens, so Yes acts on this exact object even if rows move
                        // meanwhile; a holder with no position gives index -1, which throws and is
                        // caught below.
                        final AlertObject alert = alarmVehiclesArrayList.get(holder.getAdapterPosition());
                        AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext(), R.style.MyCustomDialogTheme);
                        builder.setTitle("Dismiss Alert");
                        builder.setMessage("Are you sure you would like to dismiss this alert?");
                        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                //remove read alert from db
                                if (!alarmVehiclesArrayList.contains(alert)) {
                                    // If the alert has already left the list, for example after
                                    // two dialogs for the same row were both confirmed, Yes does
                                    // nothing, so the database and the count change only once.
                                    return;
                                }
                                // The database removal comes before the list change, and the count
                                // drops by one only after both.
                                MainMapActivity.staticDBInstance.removeReadAlert(alert);
                                //remove read alert from list and update adapter
                                alarmVehiclesArrayList.remove(alert);
                                notifyDataSetChanged();
                                MainMapActivity.alertCount--;
                            }
                        });
                        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                //cancel and close the dialog
                                dialog.dismiss();
                            }
                        });

                        builder.show();
                    }
                    catch (IndexOutOfBoundsException e){
                        e.printStackTrace();
                    }

                }
            });

            // Each bind sets every view, because holders are reused for other rows.
            holder.getPlateTextView().setText(alarmVehiclesArrayList.get(position).getRegNo());

            holder.getTimeLocatedTextView().setText(alarmVehiclesArrayList.get(position).getLocationTime());

            holder.getPositionTextView().setText(alarmVehiclesArrayList.get(position).getLocationDesc());

            holder.getAlertNameTextView().setText(alarmVehiclesArrayList.get(position).getAlarmName());

            // A fuel amount of 0 hides the field, and any other amount is shown with "L" appended;
            // visibility is set in both branches so a recycled holder does not keep the previous
            // row's state.
            if (alarmVehiclesArrayList.get(position).getFuelAmount() == 0){
                //if no available fuel amount, then don't show textview for fuel amount.
                holder.getFuelAmountTextView().setVisibility(View.GONE);
            }
            else {
                holder.getFuelAmountTextView().setVisibility(View.VISIBLE);
                holder.getFuelAmountTextView().setText(String.valueOf(alarmVehiclesArrayList.get(position).getFuelAmount())+"L");
            }

            // An empty driver name hides the field; the name must not be null, as equalsIgnoreCase
            // is called on it.
            if (alarmVehiclesArrayList.get(position).getDriverName().equalsIgnoreCase("")){
                holder.getDriverNameTextView().setVisibility(View.GONE);
            }
            else {
                holder.getDriverNameTextView().setVisibility(View.VISIBLE);
                holder.getDriverNameTextView().setText(alarmVehiclesArrayList.get(position).getDriverName());
            }

    }

    @Override
    public int getItemCount() {
        // Reads the shared list directly, so removals show after notifyDataSetChanged.
        return alarmVehiclesArrayList.size();
    }


    //Use this to find each view within the layout that should be dynamically change for each current row.
    class ViewHolder extends RecyclerView.ViewHolder{

        /**
         * Looked up once when the holder is created and reused for every row bound to it.
         */
        private final TextView plateTextView;
        private final TextView timeLocatedTextView;
        private final TextView positionTextView;
        private final TextView alertNameTextView;
        private final TextView fuelAmountTextView;
        private final TextView driverNameTextView;
        Button locateButton;
        Button alertReadButton;

        ViewHolder(View itemView) {
            super(itemView);
            getAdapterPosition();
            // The font is loaded from assets each time a holder is created.
            final Typeface abelRegular = Typeface.createFromAsset(itemView.getContext().getAssets(), "font/abel-regular.ttf");
            Typeface abelBoldTypeFace = Typeface.create(abelRegular, Typeface.BOLD);


            plateTextView = itemView.findViewById(R.id.plate_alert_card);
            plateTextView.setTypeface(abelBoldTypeFace);

            timeLocatedTextView = itemView.findViewById(R.id.time_located_alert_card);
            timeLocatedTextView.setTypeface(abelBoldTypeFace);

            positionTextView = itemView.findViewById(R.id.position_alert_card);
            positionTextView.setTypeface(abelBoldTypeFace);

            alertNameTextView= itemView.findViewById(R.id.alert_name_alert_card);
            alertNameTextView.setTypeface(abelBoldTypeFace);

            fuelAmountTextView = itemView.findViewById(R.id.fuel_amount_card);
            fuelAmountTextView.setTypeface(abelBoldTypeFace);

            driverNameTextView = itemView.findViewById(R.id.driver_name_card);
            driverNameTextView.setTypeface(abelBoldTypeFace);

            // Left package-visible so onBindViewHolder can attach listeners to it directly.
            locateButton = itemView.findViewById(R.id.locate_alert_card);

            alertReadButton = itemView.findViewById(R.id.alert_read_card);

        }


        TextView getPlateTextView() {
            return plateTextView;
        }

        TextView getTimeLocatedTextView() {
            return timeLocatedTextView;
        }

        TextView getPositionTextView() {
            return positionTextView;
        }

        TextView getAlertNameTextView() {
            return alertNameTextView;
        }

        TextView getFuelAmountTextView(){
            return fuelAmountTextView;
        }

        TextView getDriverNameTextView(){
            return driverNameTextView;
        }
    }
}
