// Stand-in for Firebase Cloud Messaging's FirebaseMessaging: a registration token made and kept on this install.
package com.google.firebase.messaging;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.security.SecureRandom;
import java.util.List;

public class FirebaseMessaging {
    /** The stand-in's own preferences file and key holding this install's token. */
    public static final String PREFS_FILE = "com.google.firebase.messaging";
    public static final String TOKEN_KEY = "token";

    private static FirebaseMessaging instance;
    private final Context context;

    private FirebaseMessaging(Context context) {
        this.context = context;
    }

    public static synchronized FirebaseMessaging getInstance() {
        Context app = currentApplication();
        if (instance == null || instance.context != app) {
            instance = new FirebaseMessaging(app);
        }
        return instance;
    }

    // The real library gets the application from its init provider; the platform's current one serves here.
    private static Context currentApplication() {
        try {
            Application app = (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            if (app == null) throw new IllegalStateException("no application yet");
            return app;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("FirebaseMessaging needs a running application", e);
        }
    }

    /**
     * Completes later on the main thread with this install's token. The first call makes it,
     * keeps it in PREFS_FILE and hands it to the app's messaging service's onNewToken.
     */
    public Task<String> getToken() {
        TaskCompletionSource<String> source = new TaskCompletionSource<>();
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
                String token = prefs.getString(TOKEN_KEY, null);
                if (token == null) {
                    token = newToken();
                    prefs.edit().putString(TOKEN_KEY, token).apply();
                    announceNewToken(token);
                }
                source.setResult(token);
            } catch (RuntimeException e) {
                source.setException(e);
            }
        });
        return source.getTask();
    }

    private static String newToken() {
        byte[] bytes = new byte[24];
        new SecureRandom().nextBytes(bytes);
        StringBuilder token = new StringBuilder();
        for (byte b : bytes) {
            token.append(String.format("%02x", b));
        }
        return token.toString();
    }

    // Delivered as the platform would: an intent to the app's service that handles MESSAGING_EVENT.
    private void announceNewToken(String token) {
        Intent query = new Intent(FirebaseMessagingService.ACTION_MESSAGING_EVENT).setPackage(context.getPackageName());
        List<ResolveInfo> services = context.getPackageManager().queryIntentServices(query, 0);
        if (services == null || services.isEmpty()) {
            Log.w("FirebaseMessaging", "No service handles " + FirebaseMessagingService.ACTION_MESSAGING_EVENT);
            return;
        }
        Intent intent = new Intent(FirebaseMessagingService.ACTION_NEW_TOKEN)
                .setComponent(new ComponentName(context.getPackageName(), services.get(0).serviceInfo.name))
                .putExtra(FirebaseMessagingService.EXTRA_TOKEN, token);
        try {
            context.startService(intent);
        } catch (IllegalStateException | SecurityException e) {
            Log.w("FirebaseMessaging", "Could not deliver the new token", e);
        }
    }
}
