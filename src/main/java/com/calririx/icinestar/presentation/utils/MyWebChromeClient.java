/*
 * Handles JavaScript alert() calls from a WebView by logging the message and confirming it at
 * once, so the WebView never shows an alert dialog.
 */
package com.calririx.icinestar.presentation.utils;

import android.util.Log;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class MyWebChromeClient extends WebChromeClient {

    private static final String TAG = MyWebChromeClient.class.getSimpleName();

    @Override
    public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
        Log.d(TAG, message);
        result.confirm();
        return true;
    }
}
