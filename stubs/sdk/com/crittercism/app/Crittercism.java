// Stand-in for the Crittercism crash-reporting SDK: initialisation only logs.
package com.crittercism.app;

import android.content.Context;
import android.util.Log;

public class Crittercism {
    public static void initialize(Context context, String appId) {
        Log.d("Crittercism", "initialized " + appId + " for " + context.getPackageName());
    }
}
