/*
 * Registers the device for Firebase Cloud Messaging on a background thread, subscribes it to one
 * fixed topic and stores the delivered token in the given SharedPreferences under
 * NOTIFICATION_TOKEN. Callers get no token back directly: both methods return fixed values at
 * once. The preference is filled later, only when the token task succeeds with a non-empty token.
 */
package com.calririx.icinestar.presentation.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;

public class NotificationKit {

    private static final String TAG = "TOKEN";

    public static boolean isNotificationTokenRegistered(SharedPreferences sharedPreferences, Context context) {

        // The stored token is read but not checked; registration always runs
        sharedPreferences.getString("NOTIFICATION_TOKEN", "");
        getNotificationToken(context, sharedPreferences);
        // Returns false whatever the preferences hold, so callers see the token as not registered
        // on every call.
        return false;
    }

    public static String getNotificationToken(Context context, SharedPreferences sharedPref) {

        Thread thread = new Thread(() -> {
            String cinestarPrefix = "Cinestar";

            // The topic built here is always Cinestar_hr_android: first Cinestar_hr, then the
            // _android suffix.
            String topicBase = String.format("%s_%s",
                            cinestarPrefix,
                            "hr".toLowerCase());
            String registerString = String.format("%s_android", topicBase);

            Log.e("firebase", registerString);

            try {

                FirebaseApp.initializeApp(context);
                Task<String> tokenTask = FirebaseMessaging.getInstance().getToken();
                FirebaseMessaging.getInstance().subscribeToTopic(registerString);

                // The token is only available once the task has completed
                tokenTask.addOnSuccessListener(token -> {
                    if (!TextUtils.isEmpty(token)) {
                        sharedPref.edit().putString("NOTIFICATION_TOKEN", token).apply();
                    }

                    Log.e(TAG, "FCM Registration Token: " + token);
                });
            } catch (Exception e) {
                Log.e(TAG, "Failed to complete token refresh", e);
            }

        });

        thread.start();

        // Returns at once with an empty string; the real token reaches the preferences only later,
        // asynchronously.
        return "";
    }

}
