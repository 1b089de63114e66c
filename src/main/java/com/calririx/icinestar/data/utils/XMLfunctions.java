// Fetches a server response as text, on the app's shared HTTP client (and so its session).
package com.calririx.icinestar.data.utils;

import android.content.Context;

import com.calririx.icinestar.presentation.utils.Helper;

public final class XMLfunctions {

    private XMLfunctions() {
    }

    /**
     * GETs the url and returns the body, or "" when the request fails, since callers search and
     * parse the result without a null check. Every caller passes null as the third argument; it
     * is not used.
     */
    public static String getXML(String url, Context context, Object unused) {
        return Helper.getXMLFromURL(url, context);
    }
}
