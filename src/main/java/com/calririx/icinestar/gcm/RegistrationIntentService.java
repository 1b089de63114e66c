/*
 * An IntentService whose onHandleIntent only looks up the default shared preferences on its worker
 * thread, without reading or writing any value. It also exposes three public string constants for
 * other code to use.
 */
package com.calririx.icinestar.gcm;

import android.app.IntentService;
import android.content.Intent;
import android.preference.PreferenceManager;

public class RegistrationIntentService extends IntentService {

    public static final String REGISTRATION_COMPLETE = "registrationComplete";
    public static final String SENT_TOKEN_TO_SERVER = "sentTokenToServer";
    public static final String PROPERTY_REG_ID = "registration_id";
    private static final String TAG = RegistrationIntentService.class.getSimpleName();

    /**
     * IntentService uses this name, the class's simple name, for its worker thread.
     */
    public RegistrationIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
    }

    private void sendRegistrationToServer(final String token) {

        PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
    }

}
