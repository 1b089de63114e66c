/*
 * Sends a top-up request for a card to the Compeso service on a background thread. When the reply
 * reports success, it logs the user in again so the shared MainActivity user and userCard lists
 * reflect the new state. The constructor takes every request value, and execute arguments are
 * ignored. onPreExecute calls onStarted, and onPostExecute reports the boolean result and always
 * ends with onFinished.
 */
package com.calririx.icinestar.data.source.remote;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calririx.icinestar.R;
import com.calririx.icinestar.data.services.ApplicationConfigurationService;
import com.calririx.icinestar.presentation.activities.MainActivity;
import com.calririx.icinestar.presentation.utils.Helper;

public class CompesoNadoplataAsync extends AsyncTask<String, Void, Boolean> {

    private static final String TAG = "CompesoNadoplataAsync";

    @NonNull private final Context context;
    /**
     * These values are fixed at construction. Price, hash, masked, orderId and cinestarCard fill
     * the top-up URL, while centerOID and performanceOID are used only in the follow-up login.
     */
    @NonNull private String price;
    @NonNull private String centerOID;
    @Nullable private String performanceOID;
    @NonNull private String cinestarCard;
    @NonNull private String orderId;
    @NonNull private String hash;
    @NonNull private String masked;
    @NonNull private final Callback callback;

    public interface Callback {
        void onStarted();
        void onFinished();
        void onResult(boolean success);
        void onError(@NonNull String message);
    }

    public CompesoNadoplataAsync(@NonNull Context context,
                           @NonNull String price,
                           @NonNull String centerOID,
                           @Nullable String performanceOID,
                           @NonNull String cinestarCard,
                           @NonNull String orderId,
                           @NonNull String hash,
                           @NonNull String masked,
                           @NonNull Callback callback) {
        this.context = context;
        this.price = price;
        this.centerOID = centerOID;
        this.performanceOID = performanceOID;
        this.cinestarCard = cinestarCard;
        this.orderId = orderId;
        this.hash = hash;
        this.masked = masked;
        this.callback = callback;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        callback.onStarted();
    }

    @Override
    protected Boolean doInBackground(String... params) {
        Log.i(TAG, "Nadoplacujem");
        // The app's versionName goes into the request. If the package lookup fails, an empty
        // version is sent instead.
        PackageManager manager = this.context.getPackageManager();
        String version;
        try {
            PackageInfo info = manager.getPackageInfo(this.context.getPackageName(), 0);
            version = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, e.getMessage());
            version = "";
        }

        // The placeholders are filled in this order: price, hash, masked, order id, version, card.
        // The URL resource must list its slots in the same order.
        String strURL = String.format(ApplicationConfigurationService.getInstance().getAppConfig().CompesoAndroid +
                        context.getResources().getString(R.string.URL_COMPESO_CINESTAR_NADOPLATI),
                price,
                hash,
                masked,
                orderId,
                version,
                cinestarCard);
        // Only the logged copy has the hash replaced by asterisks. The request itself uses the
        // full URL.
        String strLogURL = TextUtils.isEmpty(hash) ? strURL : strURL.replace(hash, "***");
        Log.i(TAG, strLogURL);

        String strResponse = Helper.getXMLFromURL(strURL, context);

        Log.i(TAG, "Rezultat sa compesa je " + strResponse);

        // Success is detected by the literal text <success>ok</success> in the raw reply, with no
        // XML parsing. Any other reply, including one that differs only in spacing or case, counts
        // as a failure.
        if(strResponse.contains("<success>ok</success>")) {
            Log.i(TAG,"NADOPLATA JE USPJELA");

            // A null performance id becomes an empty string, because String.format would otherwise
            // write the text null into the slot.
            String strPerformanceOID = (performanceOID != null) ? performanceOID : "";

            // Log in again to refresh the user and card data
            strURL = String.format(ApplicationConfigurationService.getInstance().getAppConfig().CompesoAndroid +
                            context.getResources().getString(R.string.URL_COMPESO_LOGIN),
                    Helper.encode(MainActivity.strUserName),
                    Helper.encode(MainActivity.strPassword),
                    centerOID,
                    strPerformanceOID);

            // As in CompesoLogin, a placeholder token in the centre id is swapped for a fixed
            // centre id.
            if (strURL.contains("zagreb_svi_centri")) {
                strURL = strURL.replace("zagreb_svi_centri", "10000000014OCPXCOG");
            }

            // The result stays true whatever this login reply holds. Only the top-up reply decides
            // the outcome.
            strResponse = Helper.getXMLFromURL(strURL, context);

            MainActivity.user = Helper.parseXmlNoInternet(strResponse, "Customer");

            MainActivity.userCard = Helper.parseXmlNoInternet(strResponse, "Card");

            return true;
        }
        else{
            Log.i(TAG, "NADOPLATA NIJE USPJELA");
        }

        return false;
    }

    @Override
    protected void onPostExecute(Boolean success) {
        // A failed top-up reports its error here on the UI thread, before onResult(false).
        if (!success)
            callback.onError("Nadoplata nije uspjela");
        callback.onResult(success);
        callback.onFinished();
    }
}
