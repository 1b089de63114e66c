// Fetches a server response as text, on the app's shared HTTP client (and so its session).
package com.calririx.icinestar.data.utils;

import android.content.Context;
import android.util.Log;

import com.calririx.icinestar.presentation.activities.SplashActivity;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public final class XMLfunctions {

    private XMLfunctions() {
    }

    /**
     * GETs the url and returns the body, or "" when the request fails, since callers search and
     * parse the result without a null check. Every caller passes null as the third argument; it
     * is not used.
     */
    public static String getXML(String url, Context context, Object unused) {
        try {
            return EntityUtils.toString(SplashActivity.getHttpclient().execute(new HttpGet(url)).getEntity(), HTTP.UTF_8);
        } catch (Exception e) {
            Log.e("XMLfunctions", "getXML failed: " + url, e);
            return "";
        }
    }
}
