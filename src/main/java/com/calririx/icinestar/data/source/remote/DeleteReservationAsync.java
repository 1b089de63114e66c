/*
 * Sends a reservation deletion request to a URL chosen by the caller and reports whether the
 * server confirmed it. The first execute argument is the full request URL, and the reply is parsed
 * for an EditReservation entry. onPostExecute calls onFinished and then onDeleteComplete.
 */
package com.calririx.icinestar.data.source.remote;

import android.content.Context;
import android.os.AsyncTask;

import androidx.annotation.NonNull;

import com.calririx.icinestar.data.utils.XMLfunctions;
import com.calririx.icinestar.presentation.utils.Helper;

import java.util.ArrayList;
import java.util.HashMap;

public class DeleteReservationAsync extends AsyncTask<String, String, Boolean> {

    @NonNull private final Context context;
    @NonNull private final Callback callback;

    public DeleteReservationAsync(@NonNull Context context,
                                  @NonNull Callback callback) {
        this.context = context;
        this.callback = callback;
    }

    public interface Callback {
        void onStarted();
        void onFinished();
        void onDeleteComplete(boolean success);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        callback.onStarted();
    }

    @Override
    protected Boolean doInBackground(String... params) {
        String strXML = XMLfunctions.getXML(params[0], context, null);

        ArrayList<HashMap<String, String>> edit = Helper.parseXmlNoInternet(strXML, "EditReservation");

        // An empty EditReservation list gives an empty string, so a missing or unparsable reply
        // counts as a failure instead of throwing. Only a success value of ok, in any letter case,
        // returns true.
        String strSuccess = (edit.size() > 0) ? Helper.getValueFromHashMap(edit.get(0), "success") : "";

        return strSuccess.equalsIgnoreCase("ok");
    }

    @Override
    protected void onPostExecute(Boolean success) {
        super.onPostExecute(success);

        callback.onFinished();
        callback.onDeleteComplete(success);
    }
}
