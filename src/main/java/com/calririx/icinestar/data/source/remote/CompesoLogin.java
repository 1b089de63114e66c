/*
 * Logs a user in against the configured Compeso base address on a background thread and reports
 * the outcome through a Callback. The caller gives the credentials and the callback at
 * construction, and may pass a MAC string as the first execute argument. doInBackground builds the
 * login URL and fetches the XML reply. It parses the reply into the shared MainActivity fields
 * user, userCard and city, and saves the login mode in the default shared preferences. The error
 * and isSuccess fields carry the result from the worker thread to onPostExecute.
 */
package com.calririx.icinestar.data.source.remote;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.calririx.icinestar.R;
import com.calririx.icinestar.data.services.ApplicationConfigurationService;
import com.calririx.icinestar.presentation.activities.MainActivity;
import com.calririx.icinestar.presentation.utils.Constants;
import com.calririx.icinestar.presentation.utils.Helper;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class CompesoLogin extends AsyncTask<String, Void, Boolean> {

    @NonNull private final String username;
    @NonNull private final String password;
    @NonNull private final Callback callback;
    @NonNull private final Context context;

    /**
     * Set only when the first Customer entry of the reply carries an error text. onPostExecute
     * passes it to onError only when it is non-empty, so the empty default means no error.
     */
    private String error = "";
    private boolean isSuccess = false;

    public interface Callback {
        void onStarted();
        void onFinished();
        void onLoginComplete(boolean success);
        void onError(String message);
    }

    public CompesoLogin(@NonNull Context context,
                       @NonNull String username,
                       @NonNull String password,
                       @NonNull Callback callback) {
        this.context = context;
        this.username = username;
        this.password = password;
        this.callback = callback;
    }

    @Override
    protected void onPreExecute() {
        callback.onStarted();
    }

    @Override
    protected Boolean doInBackground(String... params) {
        // A missing or empty argument list gives an empty MAC, so the task may be started with no
        // execute arguments.
        String strMAC = (params != null && params.length > 0) ? params[0] : "";
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        // The configured base plus the URL resource is a format pattern. It is filled in order
        // with the encoded user name, the encoded password, the centre id stored in preferences (a
        // fixed default id when none is stored) and the MAC.
        String strURL = String.format(ApplicationConfigurationService.getInstance().getAppConfig().CompesoAndroid +
                        context.getResources().getString(R.string.URL_COMPESO_LOGIN),
                Helper.encode(username),
                Helper.encode(password),
                prefs.getString("CENTAR_OID", "37000000014FEPADHG"),
                strMAC == null ? "" : strMAC);

        // A centre value that is a placeholder token is swapped for one fixed centre id before the
        // request is sent. The next check does the same for a second token.
        if (strURL.contains("zagreb_svi_centri")) {
            strURL = strURL.replace("zagreb_svi_centri", "10000000014OCPXCOG");
        }

        if(strURL.contains("split_svi_centri")) {
            strURL = strURL.replace("split_svi_centri", "97000000014FEPADHG");
        }

        // The password is masked before the URL is logged
        String strEncodedPassword = Helper.encode(password);
        String strLogURL = TextUtils.isEmpty(strEncodedPassword) ? strURL : strURL.replace(strEncodedPassword, "***");

        Log.i("LOGIN", strLogURL);

        // The masked URL also goes to the Crashlytics log, so crash breadcrumbs hold the masked
        // form.
        FirebaseCrashlytics.getInstance().log(strLogURL);

        String strResponse = Helper.getXMLFromURL(strURL, context);

        // Both lists come from the same reply. They are static fields of MainActivity, so other
        // screens read them after this task ends.
        MainActivity.user = Helper.parseXmlNoInternet(strResponse, "Customer");

        MainActivity.userCard = Helper.parseXmlNoInternet(strResponse, "Card");

        // If the City lookup throws, the exception is swallowed and MainActivity.city keeps its
        // previous value.
        try {
            MainActivity.city = Helper.getHashValueFromHashArrayList(MainActivity.user, "City");
        } catch (Exception ex) {
        }

        // Success needs a non-null, non-empty Customer list whose first entry has a non-empty Type
        // and an empty error. Every other branch leaves isSuccess false.
        if (MainActivity.user != null) {
            if (MainActivity.user.size() > 0) {

                Log.i("DepAllowForDirectDebit", Helper.getValueFromHashMap(MainActivity.user.get(0), "Deposit_allowed_for_direct_debit"));

                if (!Helper.getValueFromHashMap(MainActivity.user.get(0), "Type").equalsIgnoreCase("")) {
                    if(!Helper.getValueFromHashMap(MainActivity.user.get(0), "error").equalsIgnoreCase("")) {
                        isSuccess = false;
                        error = Helper.getValueFromHashMap(MainActivity.user.get(0), "error");
                        // An error text containing "ü" is replaced with a generic message
                        if(error != null && error.contains("ü")) {
                            error = "Prijava neuspješna.";
                        }
                    } else {
                        // A Type of BY_CARD, in any letter case, marks a card login. Any other
                        // non-empty Type counts as a user-name login. The choice is also saved
                        // under LOGGED_BY_CARD in preferences so it outlives the process.
                        if (Helper.getValueFromHashMap(MainActivity.user.get(0), "Type").equalsIgnoreCase("BY_CARD")) {
                            MainActivity.logInMode = Constants.LOGGED_BY_CARD;
                            prefs.edit().putBoolean("LOGGED_BY_CARD", true).apply();
                        } else {
                            MainActivity.logInMode = Constants.LOGGED_BY_USER_NAME;
                            prefs.edit().putBoolean("LOGGED_BY_CARD", false).apply();
                        }
                        isSuccess = true;
                        Log.i("PrijavaActivity", "SubToken = " + MainActivity.SubTokenNumber);
                        // The sub-token from the reply is kept in a static MainActivity field.
                        // CompesoReset clears it again.
                        MainActivity.SubTokenNumber = Helper.getValueFromHashMap(MainActivity.user.get(0), "SubTokenNumber");
                    }
                } else {
                    isSuccess = false;
                }
            } else {
                isSuccess = false;
            }
        } else {
            isSuccess = false;
        }
        return isSuccess;
    }

    @Override
    protected void onPostExecute(Boolean success) {
        // Callers see onLoginComplete first, then onError only when an error text was set, and
        // onFinished last.
        callback.onLoginComplete(success);
        if(!TextUtils.isEmpty(error)) {
            callback.onError(error);
        }
        callback.onFinished();
    }

}
