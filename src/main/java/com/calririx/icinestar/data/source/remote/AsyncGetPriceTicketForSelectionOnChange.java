/*
 * Recalculates the final selection price after the user changes how many bonus points and bonus
 * tickets to apply. doInBackground builds the request URL from the app configuration, the first
 * loaded performance, the stored seating area, the logged-in user's credentials and the app
 * version. It reads the complete sum from the ticket-info section of the reply. onPostExecute
 * reports that price only when one was parsed, and always ends with onFinished; no error callback
 * exists.
 */
package com.calririx.icinestar.data.source.remote;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.calririx.icinestar.R;
import com.calririx.icinestar.data.services.ApplicationConfigurationService;
import com.calririx.icinestar.data.utils.XMLfunctions;
import com.calririx.icinestar.presentation.activities.MainActivity;
import com.calririx.icinestar.presentation.utils.Helper;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

public class AsyncGetPriceTicketForSelectionOnChange extends AsyncTask<String, String, String> {

    private static final String TAG = "AsyncGetPriceTicketForSelectionOnChange";

    private final Context context;
    private final Callback callback;

    /**
     * Selected bonus amounts, sent as request parameters with points placed before tickets.
     */
    private int odabranoBrojBonusUlaznice = 0;
    private int odabranoBrojBonusBodova = 0;

    private int ukupno_ulaznica = 0;
    private float konacna_cijena = 0;
    private final DecimalFormat dec = new DecimalFormat(".00");
    private final SharedPreferences prefs;


    public interface Callback {
        void onStarted();

        void onFinished();

        void onKonacnaCijena(float cijena);
    }

    public AsyncGetPriceTicketForSelectionOnChange(Context context, Callback callback, int odabranoBrojBonusUlaznice, int odabranoBrojBonusBodova) {
        this.context = context;
        this.callback = callback;
        this.odabranoBrojBonusUlaznice = odabranoBrojBonusUlaznice;
        this.odabranoBrojBonusBodova = odabranoBrojBonusBodova;
        // Read in doInBackground for the SEATING_AREA value, which defaults to an empty string.
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        callback.onStarted();
    }

    @Override
    protected String doInBackground(String... strings) {
        PackageManager manager = context.getPackageManager();
        String versionName;
        try {
            // The version name is sent with the request; a failed lookup sends an empty string.
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, e.getMessage());
            versionName = "";
        }
        // The format arguments are, in order: an empty string, the first performance's OID, the
        // seating area, the encoded user name and password, the points, the tickets and the
        // version.
        String strUrlForXml = String.format(ApplicationConfigurationService.getInstance().getAppConfig().Compeso + context.getResources().getString(R.string.URL_PRICE_FOR_TICKET_SELECTION_2),
                "", MainActivity.predstave.get(0).getPerformanceOID(), prefs.getString("SEATING_AREA", ""),
                Helper.encode(MainActivity.strUserName), Helper.encode(MainActivity.strPassword), odabranoBrojBonusBodova, odabranoBrojBonusUlaznice, versionName);

        // get the xml
        String xml = XMLfunctions.getXML(strUrlForXml, context, null);

        ArrayList<HashMap<String, String>> ticketListArray = Helper.parseXmlNoInternet(xml, "GetSelectionTicketInfoEx");

        // With no ticket info or no complete sum, null is returned and no price is reported.
        if (ticketListArray.size() > 0 && !TextUtils.isEmpty(Helper.getValueFromHashMap(ticketListArray.get(0), "OutCompleteSum"))) {
            // The comma-to-dot replace allows "8,00" to parse as 8.0.
            konacna_cijena = Float.parseFloat(Helper.getValueFromHashMap(ticketListArray.get(0), "OutCompleteSum").replace(",", "."));
            // The empty string is only a marker that separates success from the null failure
            // result.
            return "";
        }
        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        // onKonacnaCijena fires only when a price was parsed.
        if (result != null) {
            callback.onKonacnaCijena(konacna_cijena);
        }
        callback.onFinished();
    }
}
