/*
 * Buys tickets for a projection in two remote steps and records a successful purchase in the local
 * Db. The first request, built from the app config base URL and a format resource, carries the
 * price, bodovi, ulaznice and the static MainActivity credentials, and returns a pickup code. That
 * code and the reservation number then go into a completion request. doInBackground writes
 * pickupCode and errorMessage, and onPostExecute reads them to call onSuccess or onError, followed
 * by onFinished.
 */
package com.calririx.icinestar.data.source.remote;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.calririx.icinestar.R;
import com.calririx.icinestar.data.models.Centar;
import com.calririx.icinestar.data.models.Projekcija;
import com.calririx.icinestar.data.models.Stavka;
import com.calririx.icinestar.data.services.ApplicationConfigurationService;
import com.calririx.icinestar.data.source.local.Db;
import com.calririx.icinestar.data.utils.XMLfunctions;
import com.calririx.icinestar.presentation.activities.MainActivity;
import com.calririx.icinestar.presentation.utils.Constants;
import com.calririx.icinestar.presentation.utils.Helper;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

public class KupnjaStarsClubAsync extends AsyncTask<String, Void, Boolean> {
    private static final String TAG = "KupnjaStarsClubAsync";
    private final String[] seats;
    private final Context context;
    private final Db db;
    private final Callback callback;
    private final Projekcija projekcija;
    private final Centar centar;
    private final int bodovi;
    private final int ulaznice;
    private final float konacna_cijena;
    private final String auditorium_i_sjedala;
    private final double total_cijena;
    private final int bonusBodoviCostPerTicket;
    private final int bonusBodoviSeatNumber;
    private final int bonusUlazniceSeatNumber;
    /**
     * Read by onPostExecute and passed to onSuccess; it holds a value only when the first response
     * supplied one.
     */
    private String pickupCode;
    /**
     * Every path that returns false sets this, and onError receives it.
     */
    private String errorMessage = "";
    /**
     * Formats total_cijena with two fraction digits, for example 45.5 becomes "45.50", using the
     * default locale's decimal separator.
     */
    private final DecimalFormat dec = new DecimalFormat(".00");


    public KupnjaStarsClubAsync(Context context, Callback callback, Projekcija projekcija, Centar centar, String[] seats, int bodovi, int ulaznice, float konacna_cijena, String auditorium_i_sjedala, double total_cijena, int bonusBodoviCostPerTicket, int bonusBodoviSeatNumber, int bonusUlazniceSeatNumber) {
        this.context = context;
        this.callback = callback;
        this.projekcija = projekcija;
        this.centar = centar;
        this.seats = seats;
        this.db = new Db(context);
        this.bodovi = bodovi;
        this.ulaznice = ulaznice;
        this.konacna_cijena = konacna_cijena;
        this.auditorium_i_sjedala = auditorium_i_sjedala;
        this.total_cijena = total_cijena;
        this.bonusBodoviCostPerTicket = bonusBodoviCostPerTicket;
        this.bonusBodoviSeatNumber = bonusBodoviSeatNumber;
        this.bonusUlazniceSeatNumber = bonusUlazniceSeatNumber;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        callback.onStarted();
    }

    @Override
    protected Boolean doInBackground(String... strings) {
        // Stays true and is returned only when no failure branch has returned early.
        Boolean success = true;

        //Get version name
        PackageManager manager = context.getPackageManager();
        // If the package lookup fails this stays empty, and the empty value still goes into both
        // request URLs.
        String version = "";
        try {
            PackageInfo info = manager.getPackageInfo(
                    context.getPackageName(), 0);
            version = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        //Compeso
        String url = String.format(
                ApplicationConfigurationService.getInstance().getAppConfig().CompesoAndroid
                        + context.getResources()
                        .getString(R.string.URL_COMPESO_CINESTAR_KUPI_SA_BONUSIMA),
                konacna_cijena, bodovi, ulaznice, "", "", "", "", projekcija.getPerformanceOID(), Helper.encode(MainActivity.strUserName),
                Helper.encode(MainActivity.strPassword), version);

        // The purchase response is kept as text so it can be parsed twice: first for "sjedala"
        // and, if that yields nothing, for "SellSelectionAsPrepaidReservationEx".
        String message = XMLfunctions.getXML(url, context, null);
        Log.i(TAG, "parseXmlNoInternet");

        ArrayList<HashMap<String, String>> result = Helper.parseXmlNoInternet(message, "sjedala");
        // Only the first entry is checked; with no entries greska is "", so control falls through
        // to the branches below.
        String greska = result.size() >= 1 ? Helper.getValueFromHashMap(result.get(0), "error") : "";

        // Cleared up front so that it is empty on every path that does not reach the assignment
        // below.
        pickupCode = "";
        if (!TextUtils.isEmpty(greska)) {
            errorMessage = greska;
            return false;
        }
        // Three outcomes follow. An entry with a pickup code moves on to the completion request,
        // an entry without one fails with the API error, and no entry at all falls back to
        // reparsing for the reservation element.
        if (result.size() > 0) {
            Log.i(TAG, "getValueFromHashMap");
            pickupCode = Helper.getValueFromHashMap(result.get(0), "OutPickupCode");
            String reservation_number = Helper.getValueFromHashMap(result.get(0), "ReservationNumber");
            if (!pickupCode.equalsIgnoreCase("")) {

                //zavrsetak nabave Compeso
                String url_zavrsetak_nabave = String.format(
                        ApplicationConfigurationService.getInstance().getAppConfig().CompesoAndroid
                                + context.getResources().getString(R.string.URL_COMPESO_ZAVRSETAK_KUPNJE), pickupCode, MainActivity.SubTokenNumber, "",
                        reservation_number, version, projekcija.getCenterOID(), bonusBodoviCostPerTicket, bonusBodoviSeatNumber, bonusUlazniceSeatNumber, Constants.checkDevice());


                // The completion request reuses the pickup code and reservation number from the
                // first response, adds the token and the three bonus counts given to the
                // constructor, and succeeds only if its "success" value contains "Sjedala".
                ArrayList<HashMap<String, String>> zavrsetak = Helper.parseXml(url_zavrsetak_nabave, "zavrsetak_kupnje", context);
                // When the completion result is empty, null is passed in place of the first
                // entry's map.
                String response = Helper.getValueFromHashMap(zavrsetak.size() > 0 ? zavrsetak.get(0) : null, "success");

                if (response.contains("Sjedala")) {
                    Stavka stavka = new Stavka();
                    // The ticket count stored comes from the seats array length, not from
                    // ulaznice.
                    stavka.setBroj_ulaznica(seats.length + "");
                    stavka.setCentar(centar.getCenterName());
                    stavka.setDatum_vrijeme(projekcija.getPerformanceDate() + " " + projekcija.getStartTime());
                    stavka.setDvorana(projekcija.getAuditoriumName());
                    stavka.setDvorana_i_sjedala(auditorium_i_sjedala);
                    // Flag "1" separates these records from the ones RezervacijaAsync writes with
                    // "0".
                    stavka.setFlag("1");
                    stavka.setGrad(centar.getCity());
                    // The title is taken from the first entry of the static MainActivity.predstave
                    // list, so that list must hold at least one entry before execute.
                    stavka.setNaziv_predstave(MainActivity.predstave.get(0).getPerformanceTitle());
                    stavka.setResNumPickupCode(pickupCode);
                    stavka.setCentarOID(centar.getCenterOID());
                    stavka.setCijena(dec.format(total_cijena));
                    stavka.setPerformance_oid(projekcija.getPerformanceOID());

                    // The record is written only after the completion step confirms the purchase.
                    db.insertStavke(stavka);
                    Log.i(TAG, "pickup_code " + pickupCode);
                } else {
                    errorMessage = "Došlo je do greške prilikom kupovine";
                    return false;
                }
            } else {
                String greskaApi = Helper.getValueFromHashMap(result.get(0), "error");
                // If the entry has no error value, the failure falls back to the
                // transaction_failed_no_funds resource text.
                if (greskaApi != null) {
                    errorMessage = greskaApi;
                } else {
                    errorMessage = context.getString(R.string.transaction_failed_no_funds);
                }
                return false;
            }
        } else {
            // The same response text is parsed again for the reservation element, which carries
            // the reason when no seats came back.
            ArrayList<HashMap<String, String>> resCode = Helper.parseXmlNoInternet(message, "SellSelectionAsPrepaidReservationEx");
            String greskaApi = resCode.size() > 0 ? Helper.getValueFromHashMap(resCode.get(0), "greska") : "";
            errorMessage = context.getString(R.string.error_buy_start);
            // The generic error_buy_start message is replaced only when greska contains this
            // specific code.
            if (resCode.size() > 0 && greskaApi.contains("8000071")) {
                errorMessage = "Iznos na StarsClub kartici nije dovoljan za ovu transakciju";
            }
            return false;
        }

        return success;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        // Each return in doInBackground boxes a boolean, which yields the cached Boolean.TRUE or
        // FALSE, so this identity test matches the value.
        if (result == Boolean.TRUE) {
            callback.onSuccess(pickupCode);
        } else {
            callback.onError(errorMessage);
        }
        // onFinished runs last, after either onSuccess or onError.
        callback.onFinished();
    }

    public interface Callback {
        void onStarted();
        void onSuccess(String pickupCode);
        void onError(String message);
        void onFinished();
    }
}
