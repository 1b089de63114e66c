/*
 * A TimerTask that calls the supplied Callback when a Timer fires it. onRun therefore runs on the
 * Timer's own thread, not on the Android UI thread.
 */
package com.calririx.icinestar.presentation.utils;

import android.content.Context;

import java.util.TimerTask;

public class WebViewTimeOutTask extends TimerTask {

    private final Context context;
    private final Callback callback;

    public WebViewTimeOutTask(Context context, Callback callback) {
        this.context = context;
        this.callback = callback;
    }

    public interface Callback {
        void onRun();
    }

    @Override
    public void run() {
        callback.onRun();
    }
}
