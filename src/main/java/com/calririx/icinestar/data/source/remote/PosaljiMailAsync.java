/*
 * Requests the URL passed as the first execute argument on a background thread and treats an empty
 * response body as success. onStarted and onFinished always run around the request, while
 * onSuccess runs only on success.
 */
package com.calririx.icinestar.data.source.remote;

import android.content.Context;
import android.os.AsyncTask;

import com.calririx.icinestar.presentation.utils.Helper;

public class PosaljiMailAsync extends AsyncTask<String, Void, Boolean> {
    private final Context context;
    private final Callback callback;

    public PosaljiMailAsync(Context context, Callback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        callback.onStarted();
    }

    @Override
    protected Boolean doInBackground(String... strings) {
        String url = strings[0];
        String xmlData = Helper.getXMLFromURL(url, context);
        // Any non-empty body counts as failure, which shows only as onSuccess not being called.
        return xmlData.isEmpty();
    }

    @Override
    protected void onPostExecute(Boolean isSuccess) {
        super.onPostExecute(isSuccess);
        if (isSuccess) {
            callback.onSuccess();
        }
        callback.onFinished();
    }

    public interface Callback {
        void onStarted();
        void onSuccess();
        void onFinished();
    }
}
