/*
 * Background WorkManager job that logs a message and reports success on each run. Before any run,
 * its constructor loads saved credentials, a background-active string and a phone-tracking flag
 * from the "SHARED_PREFS" preferences.
 */
package com.example.bluetraxappandroid;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import java.net.URL;

public class BackgroundLocationWorker extends Worker {
    private boolean locationSettingsEnabled;
    private SharedPreferences workerSharedPrefs;
    private Location location;
    private URL url;

    private final static String TAG = BackgroundLocationWorker.class.getSimpleName();
    private String userName;
    private String passWord;
    private String isBackgroundActive;
    private boolean isPhoneTrackingEnabled;

    public BackgroundLocationWorker(
            @NonNull Context context,
            @NonNull WorkerParameters params) {
        super(context, params);
        // Values are read once, when WorkManager builds the worker, so a preference changed later
        // reaches only the next run. Missing keys give empty strings and false.
        workerSharedPrefs = getApplicationContext().getSharedPreferences("SHARED_PREFS", Context.MODE_PRIVATE);
        userName = workerSharedPrefs.getString("USER_NAME", "");
        passWord = workerSharedPrefs.getString("PASSWORD", "");
        isBackgroundActive = workerSharedPrefs.getString("BG_ACTIVE", "");
        isPhoneTrackingEnabled = workerSharedPrefs.getBoolean("phoneTrackingEnabled", false);
    }

    @NonNull
    @Override
    public Result doWork() {

        try {
                    Log.d(TAG, "Starting do work bg worker not active");
                    return Result.success();

        } catch (Throwable throwable) {
            // Any Throwable becomes Result.failure(), which WorkManager treats as final and does
            // not retry.
            Log.e(TAG, "Error updating location in background", throwable);
            return Result.failure();
        }

    }

}
