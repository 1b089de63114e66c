/*
 * Saves user data on a background thread and reports the outcome through Callback, choosing the
 * request by the user type given to the constructor. Both existing-user types fetch the URL and
 * expect a success element whose text is "ok". A new user is parsed for a NewCustomer entry whose
 * success value must be "true". Failures call onRegisterError through the activity's UI thread
 * while the task is still running. onPostExecute then calls onFinished followed by
 * onRegisterComplete.
 */
package com.calririx.icinestar.data.source.remote;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.calririx.icinestar.presentation.utils.Constants;
import com.calririx.icinestar.presentation.utils.Helper;

import java.util.ArrayList;
import java.util.HashMap;

public class AsyncSnimiPodatke extends AsyncTask<String, String, Boolean> {

    private final Callback callback;
    private final Context context;
    private final Activity activityShowing;
    /**
     * Compared with the Constants user types; any other value skips all requests and completes
     * with false and no error message.
     */
    private int typeUser;

    public interface Callback {
        void onStarted();

        void onFinished();

        void onRegisterComplete(Boolean success);

        void onRegisterError(String title, String msg);
    }

    public AsyncSnimiPodatke(Context context, Activity activityShowing, int typeUser, Callback callback) {
        this.context = context;
        this.typeUser = typeUser;
        this.callback = callback;
        this.activityShowing = activityShowing;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        callback.onStarted();
    }

    @Override
    protected Boolean doInBackground(String... strings) {
        // Stays false on every failure path; the existing-user branches return true directly on
        // success.
        Boolean success = false;
        String strUrlForXml = strings[0];
        String result = "";
        if (typeUser == Constants.POSTOJECI_KORISNIK_LOGIRAN_KARTICOM) // updateUserData
        {
            String results = Helper.getXMLFromURL(strUrlForXml, context);

            // Strips the success tags, so "<success>OK</success>" becomes "OK", which passes the
            // trimmed, lower-cased check. An empty reply leaves result as "" and fails.
            if (!TextUtils.isEmpty(results))
                result = results.replace("<success>", "").replace("</success>", "");

            if (result.toLowerCase().trim().equals("ok")) {
                return true;
            } else {
                success = false;
                final String tempResults = result;
                // The text is copied into a final local for the lambda and posted to the UI
                // thread, because doInBackground runs off it.
                activityShowing.runOnUiThread(() -> callback.onRegisterError("Pogreška", tempResults));

            }
        } else if (typeUser == Constants.POSTOJECI_KORISNIK) // registracija postojeceg usera i registracija
        {
            String results = Helper.getXMLFromURL(strUrlForXml, context);
            if (!TextUtils.isEmpty(results))
                result = results.replace("<success>", "").replace("</success>", "");

            if (result.toLowerCase().trim().equals("ok")) {
                return true;
            } else {
                success = false;
                final String tempResults = result;
                activityShowing.runOnUiThread(() -> callback.onRegisterError("Pogreška", tempResults));
            }
        } else if (typeUser == Constants.NOVI_KORISNIK) // unos novog usera
        {
            ArrayList<HashMap<String, String>> arrayRegistrirajKorisnika = Helper.parseXml(strUrlForXml, "NewCustomer", context);
            if (arrayRegistrirajKorisnika.size() > 0) {
                if (!TextUtils.isEmpty(Helper.getValueFromHashMap(arrayRegistrirajKorisnika.get(0), "success"))) {
                    // Any value other than "true", compared case-insensitively, is a failure, and
                    // that value itself becomes the error message.
                    success = Helper.getValueFromHashMap(arrayRegistrirajKorisnika.get(0), "success").equalsIgnoreCase("true");
                    if (!success) {
                        // pogreška
                        activityShowing.runOnUiThread(() -> callback.onRegisterError("Pogreška", Helper.getValueFromHashMap(arrayRegistrirajKorisnika.get(0), "success")));
                    }
                } else {
                    // prazan success znaci da nije ok
                    activityShowing.runOnUiThread(() -> callback.onRegisterError("Pogreška", Helper.getValueFromHashMap(arrayRegistrirajKorisnika.get(0), "success")));
                }
            } else {
                // pogreška
                activityShowing.runOnUiThread(() -> callback.onRegisterError("Pogreška", "Prazne vrijednosti."));
            }
        }

        return success;
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        // onFinished fires before onRegisterComplete, including after an error was already shown.
        callback.onFinished();
        callback.onRegisterComplete(aBoolean);
    }
}
