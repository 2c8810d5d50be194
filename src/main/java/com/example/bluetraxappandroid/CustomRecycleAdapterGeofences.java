/*
 * Lists GeofenceObject items in a RecyclerView, where each row shows the zone name and type with a
 * view button and a delete button. onBindViewHolder sets per-row click listeners. The view button
 * opens ViewGeofencesActivity with the row position and the whole list, and the delete button asks
 * for confirmation before starting AsyncDeleteGeofence, a task belonging to the row's ViewHolder.
 * That task builds a request URL from the client id in shared preferences and the zone id, and
 * sends an HTTP DELETE. On status 200 it shows a dialog whose Ok button finishes the hosting
 * Activity; any other outcome shows a toast.
 */
package com.example.bluetraxappandroid;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Parcelable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CustomRecycleAdapterGeofences extends RecyclerView.Adapter<CustomRecycleAdapterGeofences.ViewHolder>{

    /**
     * Replaced by the constructor argument, which is held by reference; getItemCount, binding and
     * both click listeners read this one list.
     */
    private List<GeofenceObject> geofenceObjectList= new ArrayList<>();


    CustomRecycleAdapterGeofences(List<GeofenceObject> geofenceObjectList){
        this.geofenceObjectList = geofenceObjectList;
    }

    //The ViewHolder class
    class ViewHolder extends RecyclerView.ViewHolder{

        /**
         * Built in the first half of doInBackground and opened in the second half.
         */
        private URL url;
        /**
         * Opened from the private SHARED_PREFS file; the delete task reads CLIENT_ID from it.
         */
        SharedPreferences sharedPreferences;
        private TextView geofenceNameTextView;
        private TextView geofenceTypeTextView;
        private Button viewGeofenceButton;
        private Button deleteGeofenceButton;


        /**
         * Only the two TextViews get the bold typeface; the buttons keep the styling from the
         * layout.
         */
        ViewHolder(View itemView){
            super(itemView);
            int position = getAdapterPosition();
            Typeface abelRegular = Typeface.createFromAsset(itemView.getContext().getAssets(),"font/abel-regular.ttf");
            Typeface abelRegularBold = Typeface.create(abelRegular, Typeface.BOLD);

            //Link the TextViews to the layout views
            geofenceNameTextView = itemView.findViewById(R.id.geofence_name_geofence_list_item);
            geofenceNameTextView.setTypeface(abelRegularBold);

            geofenceTypeTextView = itemView.findViewById(R.id.geofence_type_geofence_list_item);
            geofenceTypeTextView.setTypeface(abelRegularBold);

            viewGeofenceButton =itemView.findViewById(R.id.view_geofence_button_geofence_list_item);

            deleteGeofenceButton= itemView.findViewById(R.id.delete_geofence_button_geofence_list_item);

            sharedPreferences = itemView.getContext().getSharedPreferences("SHARED_PREFS",Context.MODE_PRIVATE);

        }
        TextView getGeofenceNameTextView(){
            return geofenceNameTextView;
        }
        TextView getGeofenceTypeTextView(){
            return geofenceTypeTextView;
        }

        Button getViewGeofenceButton(){
            return viewGeofenceButton;
        }
        Button getDeleteGeofenceButton(){
            return deleteGeofenceButton;
        }
        //Async task to delete a geofence
        private class AsyncDeleteGeofence extends AsyncTask<String, String, String> {

            /**
             * Kept as a field so the finally block can disconnect it after either return.
             */
            HttpURLConnection conn;

            JSONObject deleteGeofenceJSON = new JSONObject();

            AsyncDeleteGeofence(){}

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected String doInBackground(String... strings) {

                // A missing CLIENT_ID is sent as -1. strings[0] must be a decimal integer; for
                // example, "42" puts zoneId=42 in the query.
                try {

                    //Get the integer value, clientID stored in sharedPreferences
                    int clientId = sharedPreferences.getInt("CLIENT_ID", -1);

                    //Convert the zone id sent in to an integer
                    int zoneId =Integer.valueOf(strings[0]);

                    //The url to send the delete request to
                    String urlName = "https://settings.fleettracker.example/api/Zones/DeleteGeofence?clientId="
                            +String.valueOf(clientId)
                            +"&zoneId="
                            +String.valueOf(zoneId);

                    //Convert the string into a URL object
                    url = new URL(urlName);
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                    // Returning here stops the second block from opening a connection on a URL
                    // that was never built.
                    return "exception";
                }
                // Opening, configuring and reading the status all happen in this block, so an
                // IOException at any step maps to the "exception" result. Both timeouts are 2 * 60
                // * 1000 = 120000 ms.
                try {

                    //Establish connection
                    conn = (HttpURLConnection) url.openConnection();

                    //Read and Connect timeouts set to 2 minutes
                    conn.setReadTimeout(2* 60 * 1000);
                    conn.setConnectTimeout(2* 60 * 1000);

                    //Request method
                    conn.setRequestMethod("DELETE");

                    // getResponseCode sends the request and waits for the status line, so network
                    // errors and timeouts surface here.
                    int responseCode = conn.getResponseCode();

                    Log.d("DELETE GEOFENCE RESPONSE CODE", String.valueOf(responseCode));

                    // Only exactly 200 counts as success; any other status, including 204, gives
                    // "unsuccessful".
                    if(responseCode ==200){
                        return "success";
                    }else
                        return "unsuccessful";

                } catch (IOException e) {
                    e.printStackTrace();
                    return "exception";
                }finally {
                    conn.disconnect();
                }

            }

            @Override
            protected void onPostExecute(String result) {
                // Runs on the main thread. The Ok handler casts the row's Context to Activity, so
                // the list must be hosted directly by an Activity. Both "unsuccessful" and
                // "exception" lead to the same toast.
                if(result.equalsIgnoreCase("success")){
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getGeofenceNameTextView().getContext(),R.style.MyCustomDialogTheme);
                    alertDialogBuilder.setTitle("Geofence deleted.")
                            .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    ((Activity) getGeofenceNameTextView().getContext()).finish();
                                }
                            });

                    alertDialogBuilder.show();
                    Log.d("DELETE GEOFENCE", "SUCCESS");
                }else{
                    Toast.makeText(getGeofenceNameTextView().getContext(), "Unable to delete geofence", Toast.LENGTH_LONG).show();
                    Log.d("DELETE GEOFENCE", "FAILED");
                }
            }
        }
    }



    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);

        //Temporary layout for the view, for each element on the RecyclerView
        View view = inflater.inflate(R.layout.geofence_list_item,parent,false);

        //return the filled layout view within the ViewHolder object
        return new ViewHolder(view);
    }

    /**
     * Both listeners capture the final position, so a click acts on the index this holder was
     * bound at.
     */
    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, final int position) {
        viewHolder.getGeofenceNameTextView().setText(geofenceObjectList.get(position).getZoneName());
        viewHolder.getGeofenceTypeTextView().setText("Type: "+geofenceObjectList.get(position).getGeofenceType());

        viewHolder.getViewGeofenceButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(), ViewGeofencesActivity.class);
                intent.putExtra("PASSED_GEOFENCE_POSITION", position);

                // The cast requires the constructor's list to be an ArrayList at run time. The
                // receiver gets the full list plus the index under PASSED_GEOFENCE_POSITION.
                intent.putParcelableArrayListExtra("GEOFENCE_OBJECTS_LIST", (ArrayList<? extends Parcelable>) geofenceObjectList);

                v.getContext().startActivity(intent);
            }
        });

        viewHolder.getDeleteGeofenceButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(v.getContext(),R.style.MyCustomDialogTheme);
                alertDialogBuilder.setTitle("Delete Geofence");
                // The name in the prompt and the zone id sent to the task are both read through
                // the captured position.
                alertDialogBuilder.setMessage("Are you sure you would like to delete "+geofenceObjectList.get(position).getZoneName()+"?");
                alertDialogBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // viewHolder.new ties the task to this holder's preferences and Context.
                        // The zone id is passed as a string and parsed back to an int in
                        // doInBackground.
                        viewHolder.new AsyncDeleteGeofence().execute(String.valueOf(
                                geofenceObjectList.get(position).getZoneId()));
                    }
                });
                alertDialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                alertDialogBuilder.show();


            }
        });
    }

    @Override
    public int getItemCount() {
        return geofenceObjectList.size();
    }

    /**
     * Ids are just positions, so they change when items are inserted or removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Each position gets its own view type, so RecyclerView only reuses a holder for the same
     * position. onCreateViewHolder ignores viewType and inflates the same layout for all.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }
}
