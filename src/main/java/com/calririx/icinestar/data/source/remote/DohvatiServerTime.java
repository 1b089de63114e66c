/*
 * Reads a text value over HTTP from the URL given as the first execute argument. It hands the text
 * to onTimeComplete and then calls onFinished, both on the UI thread.
 */
package com.calririx.icinestar.data.source.remote;

import android.os.AsyncTask;

import androidx.annotation.NonNull;

import com.calririx.icinestar.presentation.utils.Helper;

public class DohvatiServerTime extends AsyncTask<String, String, String> {

    private Callback callback;

    public interface Callback {
        void onStarted();
        void onFinished();
        void onTimeComplete(String time);
    }

    public DohvatiServerTime(@NonNull Callback callback) {
        this.callback = callback;
    }

    @Override
    protected void onPreExecute() {
        callback.onStarted();
    }

    @Override
    protected String doInBackground(String... params) {
        // The text is returned exactly as read, with no parsing. Callers get whatever
        // Helper.readTxtViaHttp returns, including on a failed read.
        return Helper.readTxtViaHttp(params[0]);
    }

    @Override
    protected void onPostExecute(String time) {
        callback.onTimeComplete(time);
        callback.onFinished();
    }
}
