/*
 * Receives the payment page's colon-separated result through the JavaScript bridge. It splits the
 * result into status, order id, price, masked card and hash, logs these to Crashlytics and Logcat,
 * and reports to the Callback. A "000" status leads to onKupnja when mode is 0 and to onNadoplata
 * otherwise. Other statuses, or fewer than five fields, lead to onError, and an empty string leads
 * to onMessage. The order id is also published in Constants.order_id, which is cleared first so
 * that a malformed result leaves it empty.
 */
package com.calririx.icinestar.presentation.utils;

import android.util.Log;
import android.webkit.JavascriptInterface;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class EpayAndroidJavaScriptInterface {
    private static final String TAG = "EpayAndroidJavaScriptInterface";
    private final Callback callback;
    /**
     * Set only by the constructor; it selects which success callback runs.
     */
    private int mode;

    // 0-Purchase, otherwise additional payment
    public EpayAndroidJavaScriptInterface(int mode, Callback callback) {
        this.mode = mode;
        this.callback = callback;
    }

    @JavascriptInterface
    public void EpayResult(String myArg) {

        // A null argument throws NullPointerException here instead of reaching onMessage.
        if (!myArg.equalsIgnoreCase(""))
        {
            // "000:42:15.00:XXXX:h1" yields five parts. Extra colons give more parts, which are
            // accepted because only the first five are read. A trailing empty hash such as
            // "000:42:15.00:XXXX:" drops to four parts, because split discards trailing empty
            // strings, so it goes to onError.
            String[] parts = myArg.split(":");
            Constants.order_id="";
            if (parts.length >= 5) {
                String appProgress = parts[0]; //000 je uspio
                String order_id = parts[1];
                Constants.order_id = order_id;
                String cijena = parts[2];
                String masked = parts[3];
                String hash = parts[4];

                FirebaseCrashlytics.getInstance().log("appProgress " + appProgress);
                FirebaseCrashlytics.getInstance().log("order_id " + order_id);
                FirebaseCrashlytics.getInstance().log("cijena: " + cijena + ", masked: " + masked + ", hash: " + hash);

                Log.i(TAG, appProgress);
                Log.i(TAG, order_id);
                Log.i(TAG, cijena);
                Log.i(TAG, masked);
                Log.i(TAG, hash);

                if (appProgress.equalsIgnoreCase("000"))
                {
                    if (mode == 0)
                    {
                        FirebaseCrashlytics.getInstance().log("Kupnja Uspješna");
                        // Recording a non-fatal exception makes successful purchases appear as
                        // reports in Crashlytics, not only as breadcrumb log lines.
                        FirebaseCrashlytics.getInstance().recordException(new Exception("Uspijesna kupnja, epay check"));

                        callback.onKupnja(order_id, hash, masked);

                    }else {
                        callback.onNadoplata(order_id, hash, masked);
                    }
                }else{
                    // The status code is quoted in the message so the failing code is visible
                    // wherever the message is shown.
                    callback.onError("Greška kod e-pay plaćanja: '" + appProgress+"'");
                }
            }else {
                callback.onError("Neispravan format zapisa odgovora sa epay-a");
            }
        }else {
            callback.onMessage("Nemam podatke o e-pay plaćanju" + myArg);
        }
    }

    /**
     * This class calls these methods directly from the bridge thread; the annotations matter only
     * if an implementation is itself exposed to JavaScript.
     */
    public interface Callback {
        @JavascriptInterface
        void onMessage(String msg);

        @JavascriptInterface
        void onKupnja(String orderId, String hash, String masked);

        @JavascriptInterface
        void onNadoplata(String orderId, String hash, String masked);

        @JavascriptInterface
        void onError(String message);
    }
}
