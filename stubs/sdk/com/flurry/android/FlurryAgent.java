// Stand-in for the Flurry analytics SDK: sessions and settings only go to the log.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

public class FlurryAgent {
    private static final String TAG = "FlurryAgent";

    public static void setReportLocation(boolean reportLocation) {
        Log.d(TAG, "reportLocation " + reportLocation);
    }

    public static void onStartSession(Context context) {
        Log.d(TAG, "session start " + context.getClass().getSimpleName());
    }

    public static void onEndSession(Context context) {
        Log.d(TAG, "session end " + context.getClass().getSimpleName());
    }

    public static class Builder {
        private boolean logEnabled;
        private boolean captureUncaughtExceptions;

        public Builder withLogEnabled(boolean logEnabled) {
            this.logEnabled = logEnabled;
            return this;
        }

        public Builder withCaptureUncaughtExceptions(boolean captureUncaughtExceptions) {
            this.captureUncaughtExceptions = captureUncaughtExceptions;
            return this;
        }

        /**
         * Only logs the settings, whereas the real Flurry build initialises the agent with this
         * key; here nothing starts or gets reported.
         */
        public void build(Context context, String apiKey) {
            Log.d(TAG, "built for " + apiKey + ", log " + logEnabled + ", uncaught exceptions " + captureUncaughtExceptions);
        }
    }
}
