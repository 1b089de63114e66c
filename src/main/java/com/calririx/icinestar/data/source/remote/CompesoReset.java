/*
 * Signs the current session off and resets it on the Compeso service on a background thread, then
 * clears MainActivity.SubTokenNumber. The first execute argument is not used by the requests; it
 * is passed through unchanged to onResetComplete, so the caller can carry a value across the
 * reset.
 */
package com.calririx.icinestar.data.source.remote;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import androidx.annotation.NonNull;

import com.calririx.icinestar.R;
import com.calririx.icinestar.data.services.ApplicationConfigurationService;
import com.calririx.icinestar.data.utils.XMLfunctions;
import com.calririx.icinestar.presentation.activities.MainActivity;

public class CompesoReset extends AsyncTask<String, Void, String> {

    @NonNull private final Context context;
    @NonNull private final Callback callback;

    public interface Callback {
        void onStarted();
        void onFinished();
        void onResetComplete(String result);
    }

    public CompesoReset(@NonNull Context context,
                        @NonNull Callback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    protected void onPreExecute() {
        callback.onStarted();
    }

    @Override
    protected String doInBackground(String... params) {
        // params[0] is required. With no argument this line throws before any request is sent.
        String strResult = params[0];

        String strURL = ApplicationConfigurationService.getInstance().getAppConfig().CompesoAndroid + context.getResources().getString(R.string.URL_COMPESO_SIGN_OFF);
        Log.i("OdabirCentra - signOff", "getXML");
        // The replies of both calls are discarded. Sign-off is requested before reset, and neither
        // outcome changes the result.
        XMLfunctions.getXML(strURL, context, null);

        strURL = ApplicationConfigurationService.getInstance().getAppConfig().CompesoAndroid + context.getResources().getString(R.string.URL_COMPESO_RESET);
        Log.i("OdabirCentra - reset", "getXML");
        XMLfunctions.getXML(strURL, context, null);
        // The sub-token set by a login is cleared even when the requests failed.
        MainActivity.SubTokenNumber = "";

        return strResult;
    }

    @Override
    protected void onPostExecute(String strResult) {
        // Here onFinished runs before the result callback, the reverse of most tasks in this
        // package.
        callback.onFinished();
        callback.onResetComplete(strResult);
    }
}
