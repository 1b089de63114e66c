/*
 * Replaces the WebView's JavaScript alert() with a non-cancelable app dialog titled "Obavijest"
 * that shows the alert text.
 */
package com.calririx.icinestar.presentation.utils;

import android.content.Context;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;

public class EpayChromeClient extends WebChromeClient {
    private final Context context;

    public EpayChromeClient(Context c) {
        context = c;
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
        // An AppCompat AlertDialog needs an Activity context with an AppCompat theme, so the
        // context passed in must be one.
        new AlertDialog.Builder(context)
                .setTitle("Obavijest")
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> result.confirm())
                .setCancelable(false)
                .create()
                .show();

        // Returning true tells the WebView the app handles the alert. The page script stays
        // blocked until the OK button calls result.confirm(), which is why the dialog cannot be
        // canceled.
        return true;
    }
}
