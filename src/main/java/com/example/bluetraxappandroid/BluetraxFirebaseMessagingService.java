/*
 * Turns Firebase Cloud Messaging pushes into vehicle-alert notifications and keeps the server's
 * copy of this device's token current. A data message goes from onMessageReceived through
 * createNotificationChannel to sendNotification. That method splits the body into an AlertObject,
 * converts its time with getTime and, unless VehiclesDBHelper already has the alert, posts it in a
 * shared notification group (skipped when muted) and stores it. A new token is kept in
 * LoginActivity.deviceToken and, if credentials are saved in "SHARED_PREFS", posted by
 * AsyncSendRegistrationTokenToServer, which reads that static field.
 */
package com.example.bluetraxappandroid;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.DataOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class BluetraxFirebaseMessagingService extends FirebaseMessagingService {

    private SharedPreferences sharedPreferences;
    /**
     * Set by the token task to the registration endpoint before each request.
     */
    private URL url;

    private static final String TAG = "BTFirebaseMessagingServ";
    /**
     * Every alert and summary notification goes to this one channel, which
     * createNotificationChannel registers before each notification.
     */
    private final String CHANNEL_ID = "alarm_notification_channel";
    /**
     * Group key that makes the system bundle the alert notifications under the single summary
     * notification.
     */
    private final String NOTIFICATION_GROUP = "com.rivercross.bluetrax.ALERTS";
    /**
     * Fixed ID for the group summary, so each new alert replaces the previous summary instead of
     * adding another.
     */
    private final int SUMMARY_ID = 0;

    private boolean asyncSendDeviceInfoRedirected;

    /**
     * Reused across messages as the batch handed to VehiclesDBHelper.addAlerts.
     */
    private ArrayList<AlertObject> listOfAlerts = new ArrayList<>();
    private VehiclesDBHelper firebaseDBHelper;

    public BluetraxFirebaseMessagingService() {
        asyncSendDeviceInfoRedirected = false;
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        Log.d(TAG, "From: " + remoteMessage.getFrom());

        // Only data messages are handled; a push with an empty data map is logged and dropped.
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());
            // The channel has to exist before sendNotification posts to CHANNEL_ID.
            createNotificationChannel();
            sendNotification(remoteMessage.getData());

        }
    }

    @Override
    public void onNewToken(String token) {
        Log.d("NEW TOKEN GENERATED", "IN FIREBASE MESSAGING SERVICE ACTIVITY");
        // Kept in a static field because AsyncSendRegistrationTokenToServer reads the token from
        // there rather than taking it as a parameter.
        LoginActivity.deviceToken = token;
        sharedPreferences = getSharedPreferences("SHARED_PREFS", Context.MODE_PRIVATE);
        String username = sharedPreferences.getString("USER_NAME", "");
        String pass = sharedPreferences.getString("PASSWORD", "");
        boolean userFound = false;
        // now send token to db
        if (!username.equalsIgnoreCase("") && !pass.equalsIgnoreCase("")){
            userFound = true;
        }

        if (userFound){
            new AsyncSendRegistrationTokenToServer().execute();
        }
    }

    /**
     * Posts the current registration token to the alerts server off the main thread, then logs
     * whether the server answered 201 Created.
     */
    private class AsyncSendRegistrationTokenToServer extends AsyncTask<String, String, String> {

        HttpURLConnection conn;
        JSONObject sendDeviceInfoJSONObject = new JSONObject();
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // Still holds this value when a timeout or unknown host interrupts the request, so
            // those cases report "domainError" while other I/O and JSON errors report "exception".
            String response = "domainError";

            try {
                url = new URL("https://settings.fleetwatch.example/api/MobileAlerts/AddRegistrationToken");

            } catch (MalformedURLException e) {
                e.printStackTrace();
                return "exception";
            }


            try {
                conn = (HttpURLConnection) url.openConnection();
                // Connecting and reading may each wait up to 120000 ms, two minutes, before the
                // request gives up.
                conn.setReadTimeout(120000);
                conn.setConnectTimeout(120000);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
                conn.setRequestProperty("Accept", "application/json");
                conn.setDoInput(true);
                conn.setDoOutput(true);

                sharedPreferences = getSharedPreferences("SHARED_PREFS", Context.MODE_PRIVATE);
                // Both IDs default to -1 when the preferences lack them, and that -1 is sent as
                // is.
                int clientId = sharedPreferences.getInt("CLIENT_ID", -1);
                int clientUserId = sharedPreferences.getInt("CLIENT_USER_ID", -1);

                // Request body has the form {"user_id": id, "client_id": id, "token": token}.
                JSONObject sendRegistrationTokenJSONObj = new JSONObject();
                sendRegistrationTokenJSONObj.put("user_id", clientUserId);
                sendRegistrationTokenJSONObj.put("client_id", clientId);
                sendRegistrationTokenJSONObj.put("token", LoginActivity.deviceToken);

                // Opening the output stream already connects, so the body is written before the
                // explicit connect() call below, which then has no further effect.
                DataOutputStream wr = new DataOutputStream(conn.getOutputStream());
                wr.write(sendRegistrationTokenJSONObj.toString().getBytes("UTF-8"));
                wr.flush();
                wr.close();

                conn.connect();
                int responseCode = conn.getResponseCode();
                Log.d("SEND TOKEN RESPONSE", String.valueOf(responseCode));

                // Only 201 Created counts as success; any other code, 200 included, gives
                // "unsuccessful".
                if (responseCode == HttpURLConnection.HTTP_CREATED) {
                    response = "success";

                } else {
                    response = "unsuccessful";
                    Log.e("RESPONSE_CODE", String.valueOf(responseCode));

                }

            } catch (SocketTimeoutException e) {
                // SocketTimeoutException and UnknownHostException are subclasses of IOException,
                // so they must be caught before it. Both fall through to the final return of
                // "domainError".
                e.printStackTrace();
            } catch (UnknownHostException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
                return "exception";
            } catch (JSONException e) {
                e.printStackTrace();
                return "exception";
            } finally {
                // Runs on every exit, including the early "exception" returns.
                conn.disconnect();
            }

            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            // Any result other than "success" is logged as an error, and nothing is retried.
            if (result.equalsIgnoreCase("success")) {
                Log.d("SEND TOKEN", "IS SUCCESSFUL");

            } else {
                Log.d("SEND TOKEN", "ERROR");
            }
        }
    }

    /**
     * Expects the data map's "body" to hold newline-separated fields: alert type, plate number,
     * UTC date-time, speed, location text, longitude, latitude, then optional extras. A missing
     * body, fewer than seven lines, or a non-numeric speed or coordinate throws out of this
     * method. The map's "title" is used only in notification text.
     */
    private void sendNotification(Map<String, String> messageBody) {
        firebaseDBHelper = VehiclesDBHelper.getInstance(this);
        this.sharedPreferences = getSharedPreferences("SHARED_PREFS", Context.MODE_PRIVATE);
        String[] singularMessageBody = messageBody.get("body").split("\n");

        String alert = singularMessageBody[0].trim();
        String plateNumber = singularMessageBody[1];
        String dateTime = singularMessageBody[2];
        Integer speed = Integer.valueOf(singularMessageBody[3].trim());
        String location = singularMessageBody[4];
        // The body lists longitude before latitude, the order AlertObject takes them in.
        Double longitude = Double.valueOf(singularMessageBody[5].trim());
        Double latitude = Double.valueOf(singularMessageBody[6].trim());
        String customMessage = "";

        // Volume stays 0 for non-fuel alerts and for fuel alerts without a volume line.
        int volume = 0;
        // Fuel alerts, matched case-insensitively, read index 7 as a volume and index 8 as the
        // custom message; any other alert reads index 7 as the custom message. For example, a
        // nine-line "Refill Alert" body gives both a volume and a message. An eight-line one gives
        // only the volume, with an empty message. An eight-line body for any other alert gives a
        // message and volume 0.
        if(alert.equalsIgnoreCase("suspected siphon alert") || alert.equalsIgnoreCase("refill alert") ){
            Log.e("FUEL EVENT", alert);
            if (singularMessageBody.length > 8){
                 volume = Integer.valueOf(singularMessageBody[7].trim());
                customMessage = singularMessageBody[8];
            }
            else if (singularMessageBody.length > 7) {
                volume = Integer.valueOf(singularMessageBody[7].trim());

            }
            else{
                volume = 0;
            }

        }
        else {
            Log.e("NOT FUEL EVENT", alert);
            if (singularMessageBody.length > 7) {
                customMessage = singularMessageBody[7];
            }
        }



        // Converted before the AlertObject is built, so the duplicate check and the stored alert
        // both use the device-local time string.
        dateTime = getTime(dateTime);
        // Only a stored "true", in any case, mutes; a missing value defaults to "false". A muted
        // alert is still stored below.
        String muteNotifications = sharedPreferences.getString("NOTIFICATIONS_MUTED", "false");

        AlertObject newAlert = new AlertObject(plateNumber, dateTime, location, speed, longitude, latitude, alert, customMessage, volume);
        // When the helper reports this alert as already stored, the whole block is skipped: no
        // notification is shown and nothing is saved again.
        boolean isRecent = firebaseDBHelper.isAlertInDatabase(newAlert);
        if (!isRecent) {
            // Tapping the group summary opens the map with GROUP_OF_NOTIFICATIONS_CLICKED set.
            // SINGLE_TOP with CLEAR_TOP reuses an existing map instance instead of stacking a new
            // one.
            Intent zoomToIntent = new Intent(this, MainMapActivity.class);
            zoomToIntent.putExtra("GROUP_OF_NOTIFICATIONS_CLICKED", true);
            zoomToIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            PendingIntent zoomToPendingIntent = PendingIntent.getActivity(this, (int) System.currentTimeMillis(), zoomToIntent, PendingIntent.FLAG_IMMUTABLE);

            // Tapping a single alert opens ZoomToAlertActivity with the parsed alert as the "ALERT
            // OBJ" extra. NEW_TASK is set because the launch starts from a service context.
            Intent alertIntent = new Intent(this, ZoomToAlertActivity.class);
            alertIntent.putExtra("ALERT OBJ", newAlert);
            alertIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The request code is the current time in milliseconds truncated to int. Matching
            // ignores extras, so with a fixed code the system could hand back an earlier
            // PendingIntent still carrying an older alert.
            PendingIntent alertIntentPendingIntent = PendingIntent.getActivity(this, (int) System.currentTimeMillis(), alertIntent, PendingIntent.FLAG_IMMUTABLE);



            if (!muteNotifications.equalsIgnoreCase("true")){
                Uri defaultSoundUri = RingtoneManager.getDefaultUri(
                        RingtoneManager.TYPE_NOTIFICATION);
                // Android reads this as delay, on, off, on in milliseconds: wait 1 s, vibrate 1 s,
                // pause 1 s, vibrate 1 s.
                long[] vibrationPattern = {1000, 1000, 1000, 1000};

                Notification notification = new NotificationCompat.Builder(getApplicationContext(), CHANNEL_ID)
                        .setSmallIcon(R.drawable.app_logo_transparent)
                        .setContentTitle(messageBody.get("title")+" - "+plateNumber)
                        .setContentText(dateTime+" "+location)
                        .setPriority(NotificationCompat.PRIORITY_HIGH)
                        .setVibrate(vibrationPattern)
                        .setSound(defaultSoundUri)
                        .setGroup(NOTIFICATION_GROUP)
                        .setContentIntent(alertIntentPendingIntent)
                        .setAutoCancel(true)
                        .build();

                // Group summary shown in place of the bundled alerts. Its text reflects the latest
                // alert, and tapping it opens the map rather than one alert.
                Notification summary = new NotificationCompat.Builder(getApplicationContext(), CHANNEL_ID)
                        .setContentTitle("Fleetwatch Alerts")
                        .setContentText(dateTime+" "+location)
                        .setSmallIcon(R.drawable.app_logo_transparent)
                        .setStyle(new androidx.core.app.NotificationCompat.InboxStyle()
                                .addLine("FleetWatch Alerts")
                                .setSummaryText(messageBody.get("title")+" - "+plateNumber))

                        .setGroup(NOTIFICATION_GROUP)
                        .setVibrate(new long[]{1000,1000})
                        .setSound(defaultSoundUri)
                        .setGroupSummary(true)
                        .setAutoCancel(true)
                        .setContentIntent(zoomToPendingIntent)
                        .build();

                NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
                // Each alert is posted under the ID NotificationId.getID() returns, while the
                // summary reuses SUMMARY_ID and so replaces the previous summary.
                notificationManager.notify(NotificationId.getID(), notification);
                notificationManager.notify(SUMMARY_ID, summary);

            }

            // Only the new alert is stored, so one the user has dismissed is not added back.
            listOfAlerts.clear();
            listOfAlerts.add(newAlert);
            firebaseDBHelper.addAlerts(listOfAlerts);
        }
    }

    /**
     * Parses the notification payload's body with the same line layout as sendNotification and
     * takes the title from that payload, so getNotification() must be non-null.
     */
    private void sendNotificationTestData(RemoteMessage remoteMessage) {
        firebaseDBHelper = VehiclesDBHelper.getInstance(this);
        this.sharedPreferences = getSharedPreferences("SHARED_PREFS", Context.MODE_PRIVATE);

        String[] singularMessageBody = remoteMessage.getNotification().getBody().split("\n");

        String alert = singularMessageBody[0].trim();
        String plateNumber = singularMessageBody[1];
        String dateTime = singularMessageBody[2];
        Integer speed = Integer.valueOf(singularMessageBody[3].trim());
        String location = singularMessageBody[4];
        Double longitude = Double.valueOf(singularMessageBody[5].trim());
        Double latitude = Double.valueOf(singularMessageBody[6].trim());
        String customMessage = "";

        int volume = 0;
        if(alert.equalsIgnoreCase("suspected siphon alert") || alert.equalsIgnoreCase("refill alert") ){
            if (singularMessageBody.length > 8){
                volume = Integer.valueOf(singularMessageBody[7].trim());
                customMessage = singularMessageBody[8];
            }
            else if (singularMessageBody.length > 7) {
                volume = Integer.valueOf(singularMessageBody[7].trim());

            }
            else{
                volume = 0;
            }

        }
        else {
            if (singularMessageBody.length > 7) {
                customMessage = singularMessageBody[7];
            }
        }

        dateTime = getTime(dateTime);
        String muteNotifications = sharedPreferences.getString("NOTIFICATIONS_MUTED", "false");

        AlertObject newAlert = new AlertObject(plateNumber, dateTime, location, speed, latitude, longitude, alert, customMessage, volume);
        boolean isRecent = firebaseDBHelper.isAlertInDatabase(newAlert);

        if (!isRecent) {
            Intent zoomToIntent = new Intent(this, MainMapActivity.class);
            zoomToIntent.putExtra("GROUP_OF_NOTIFICATIONS_CLICKED", true);
            zoomToIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            PendingIntent zoomToPendingIntent = PendingIntent.getActivity(this, (int) System.currentTimeMillis(), zoomToIntent, PendingIntent.FLAG_IMMUTABLE);

            Intent alertIntent = new Intent(this, ZoomToAlertActivity.class);
            alertIntent.putExtra("ALERT OBJ", newAlert);
            alertIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            PendingIntent alertIntentPendingIntent = PendingIntent.getActivity(this, (int) System.currentTimeMillis(), alertIntent, PendingIntent.FLAG_IMMUTABLE);


            if (muteNotifications.equalsIgnoreCase("false")) {
                Notification notification = new NotificationCompat.Builder(getApplicationContext(), CHANNEL_ID)
                        .setSmallIcon(R.drawable.app_logo_transparent)
                        .setContentTitle(remoteMessage.getNotification().getTitle() + " - " + plateNumber)
                        .setContentText(dateTime + " " + location)
                        .setPriority(NotificationCompat.PRIORITY_HIGH)
                        .setGroup(NOTIFICATION_GROUP)
                        .setContentIntent(alertIntentPendingIntent)
                        .setAutoCancel(true)
                        .build();

                Notification summary = new NotificationCompat.Builder(this, CHANNEL_ID)
                        .setContentTitle(remoteMessage.getNotification().getTitle() + " - " + plateNumber)
                        .setContentText(dateTime + " " + location)
                        .setSmallIcon(R.drawable.app_logo_transparent)
                        .setStyle(new androidx.core.app.NotificationCompat.InboxStyle()
                                .addLine("FleetWatch Alerts")
                                .setSummaryText(remoteMessage.getNotification().getTitle() + " - " + plateNumber))
                        .setGroup(NOTIFICATION_GROUP)
                        .setGroupSummary(true)
                        .setAutoCancel(true)
                        .setContentIntent(zoomToPendingIntent)
                        .build();

                NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
                notificationManager.notify(NotificationId.getID(), notification);
                notificationManager.notify(SUMMARY_ID, summary);

            } else {
                Uri defaultSoundUri = RingtoneManager.getDefaultUri(
                        RingtoneManager.TYPE_NOTIFICATION);
                long[] vibrationPattern = {1000, 1000, 1000, 1000};

                Notification notification = new NotificationCompat.Builder(getApplicationContext(), CHANNEL_ID)
                        .setSmallIcon(R.drawable.app_logo_transparent)
                        .setContentTitle(remoteMessage.getNotification().getTitle() + " - " + plateNumber)
                        .setContentText(dateTime + " " + location)
                        .setPriority(NotificationCompat.PRIORITY_HIGH)
                        .setVibrate(vibrationPattern)
                        .setSound(defaultSoundUri)
                        .setGroup(NOTIFICATION_GROUP)
                        .setContentIntent(alertIntentPendingIntent)
                        .setAutoCancel(true)
                        .build();

                Notification summary = new NotificationCompat.Builder(getApplicationContext(), CHANNEL_ID)
                        .setContentTitle("Fleetwatch Alerts")
                        .setContentText(dateTime + " " + location)
                        .setSmallIcon(R.drawable.app_logo_transparent)
                        .setStyle(new androidx.core.app.NotificationCompat.InboxStyle()
                                .addLine("FleetWatch Alerts")
                                .setSummaryText(remoteMessage.getNotification().getTitle() + " - " + plateNumber))
                        .setGroup(NOTIFICATION_GROUP)
                        .setVibrate(new long[]{1000, 1000})
                        .setSound(defaultSoundUri)
                        .setGroupSummary(true)
                        .setAutoCancel(true)
                        .setContentIntent(zoomToPendingIntent)
                        .build();

                NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
                notificationManager.notify(NotificationId.getID(), notification);
                notificationManager.notify(SUMMARY_ID, summary);
            }

            listOfAlerts.add(newAlert);
            firebaseDBHelper.addAlerts(listOfAlerts);
        }
    }

    /**
     * Registers the high-importance alert channel before each notification. Creating a channel
     * whose ID already exists does not add a second one.
     */
    private void createNotificationChannel() {
        CharSequence name = getString(R.string.channel_name);
        String description = getString(R.string.channel_description);
        int importance = NotificationManager.IMPORTANCE_HIGH;
        NotificationChannel channel = new NotificationChannel(CHANNEL_ID, name, importance);
        channel.setDescription(description);

        // Register the channel with the system. You can't change the importance
        // or other notification behaviors after this.
        NotificationManager notificationManager = getSystemService(NotificationManager.class);
        notificationManager.createNotificationChannel(channel);
    }

    /**
     * Reads a "MM/dd/yyyy HH:mm:ss" string as UTC and rewrites it in the device's default time
     * zone with the same pattern. For example, 10:00:00 UTC becomes 13:00:00 on a device at UTC+3,
     * and the date advances if the hour passes midnight. Unparseable or null input is returned
     * unchanged.
     */
    @SuppressLint("SimpleDateFormat")
    String getTime(String dateTime) {
        String time;
        String DATE_FORMAT = "MM/dd/yyyy HH:mm:ss";

        SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT, Locale.ENGLISH);
        // Parsing uses UTC, then the same formatter switches to the device zone for output, so the
        // zone has to change after parse and before format.
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));

        Date gpss = null;
        try {
            gpss = sdf.parse(dateTime);
            sdf.setTimeZone(TimeZone.getDefault());
            time = sdf.format(gpss);
        } catch (ParseException e) {
            e.printStackTrace();
            // Falls back to the raw string, so a time in another format is still shown and stored
            // as received.
            return dateTime;
        } catch (NullPointerException e) {
            e.printStackTrace();
            return dateTime;
        }

        return time;
    }
}
