/*
 * Bridges a WebView page's JavaScript to the app. Coordinate clicks and seat selections are passed
 * to the Callback, and seat outcomes are sent as package-restricted broadcasts with fixed action
 * names. The seat-selection methods notify onSeatsSelected, then set the lock flag, then broadcast
 * the seats under the "SJEDALA" extra. Receivers therefore see the broadcast only after both
 * callback calls have run.
 */
package com.calririx.icinestar.presentation.utils;

import android.content.Context;
import android.content.Intent;
import android.webkit.JavascriptInterface;

public class AndroidJavaScriptInterface {
    private final Context context;
    private final Callback callback;

    public AndroidJavaScriptInterface(Context context, Callback callback) {
        this.context = context;
        this.callback = callback;
    }

    @JavascriptInterface
    public void clickOnAndroid(String x, String y) {
        // adding 3 to coordinates; y only below 408
        int incrementX = 3;
        // Both strings must parse as integers, or parseInt throws NumberFormatException out of the
        // bridge call; for example, x "100" becomes "103".
        String xf = Integer.toString(Integer.parseInt(x) + incrementX);
        String yf;
        // With y "400" the result is "403", while y "410" passes through. Values of 408 or more
        // are still normalized by parseInt, so "0410" is returned as "410".
        if (Integer.parseInt(y) < 408) {
            int incrementY = 3;
            yf = Integer.toString(Integer.parseInt(y) + incrementY);
        } else {
            yf = Integer.toString(Integer.parseInt(y));
        }

        callback.onXYSelected(xf, yf);
    }

    @JavascriptInterface
    public void SeatsSelectedNoReservations(String seats) {
        callback.onSeatsSelected(seats);

        Intent intent = new Intent("SEATS_SELECTED_NO_RESERVATION");
        // Restricting the broadcast to this package keeps it away from other apps' receivers.
        intent.setPackage(context.getPackageName());
        intent.putExtra("SJEDALA", seats);
        // Differs from SeatsSelected only in the action name and in passing true to onLock instead
        // of false.
        callback.onLock(true);
        context.sendBroadcast(intent);
    }

    @JavascriptInterface
    public void SeatsSelected(String seats) {
        callback.onSeatsSelected(seats);

        Intent intent = new Intent("SEATS_SELECTED");
        intent.setPackage(context.getPackageName());
        intent.putExtra("SJEDALA", seats);
        callback.onLock(false);
        context.sendBroadcast(intent);
    }

    @JavascriptInterface
    public void NoSeatsAvailable() {
        // This method and the two below carry no extras, so receivers tell the outcomes apart by
        // action name alone.
        Intent intent = new Intent("NO_SEATS_AVAILABLE");
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    @JavascriptInterface
    public void SeatsBusy() {
        Intent intent = new Intent("SEATS_BUSY");
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    @JavascriptInterface
    public void AspNetError() {
        Intent intent = new Intent("ASP_NET_ERROR");
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    /**
     * JavaScript interface methods run on the WebView's background bridge thread, so an
     * implementation that touches views must switch to the main thread itself.
     */
    public interface Callback {
        void onXYSelected(String x, String y);

        void onSeatsSelected(String seats);

        void onLock(boolean isLocked);
    }
}
