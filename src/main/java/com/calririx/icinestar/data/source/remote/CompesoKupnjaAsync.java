/*
 * Completes a ticket purchase on a background thread in two server steps, then records the result
 * in the local Db. The first request either buys an existing reservation or buys seats from
 * scratch; its reply must carry no error and a non-zero pickup code. A second request, built with
 * that pickup code, completes the purchase and must report a success text containing "Sjedala".
 * Only then does the purchase become a local item with flag "1": the matching reserved item is
 * updated, or a new item is inserted. Failures call onError from doInBackground, and onPostExecute
 * reports either onResult with the pickup code or a further onError, always followed by
 * onFinished.
 */
package com.calririx.icinestar.data.source.remote;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.calririx.icinestar.R;
import com.calririx.icinestar.data.models.Stavka;
import com.calririx.icinestar.data.services.ApplicationConfigurationService;
import com.calririx.icinestar.data.source.local.Db;
import com.calririx.icinestar.presentation.activities.MainActivity;
import com.calririx.icinestar.presentation.utils.Constants;
import com.calririx.icinestar.presentation.utils.Helper;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CompesoKupnjaAsync extends AsyncTask<String, String, Boolean> {

    private static final String TAG = "CompesoKupnjaAsync";

    private final Context context;
    /**
     * Filled from the first reply and passed to onResult on success.
     */
    private String pickupCode = "";
    private String err = "";
    /**
     * Chooses between buying a stored reservation and buying seats from scratch; only the scratch
     * path requires orderId.
     */
    private boolean kupiRezervaciju = false;
    /**
     * Replaced by the ReservationNumber from the first reply before it is used in the completion
     * request and the local Db update.
     */
    private String reservationNumber = "";
    private String price = "";
    private String points = "";
    private String tickets = "";
    private String centerOID = "";
    private String performanceOID = "";
    private String filmTitle = "";
    private String dvorana = "";
    private String centar = "";
    private String grad = "";
    private String datumVrijeme = "";
    private String brojUlaznica = "";
    private String dvoranaISjedala = "";
    private String orderId = "";
    private String hash = "";
    private String masked = "";
    /**
     * These three bonus values are sent only with the completion request.
     */
    private int bonusBodoviSeatNumber = 0;
    private int bonusUlazniceSeatNumber = 0;
    private int bonusBodoviCostPerTicket = 0;

    private final Callback callback;
    private final Db db;

    public interface Callback {
        void onStarted();

        void onFinished();

        void onResult(boolean success, String pickupCode);

        void onError(String error);
    }

    public CompesoKupnjaAsync(Context context, boolean kupiRezervaciju, String reservationNumber, String price, String points, String tickets, String centerOID,
                              String performanceOID, String filmTitle, String dvorana, String centar, String grad, String datumVrijeme, String brojUlaznica, String dvoranaISjedala,
                              String orderId, String hash, String masked, int bonusBodoviSeatNumber, int bonusUlazniceSeatNumber, int bonusBodoviCostPerTicket, Callback callback) {
        this.context = context;
        this.kupiRezervaciju = kupiRezervaciju;
        this.reservationNumber = reservationNumber;
        this.price = price;
        this.points = points;
        this.tickets = tickets;
        this.centerOID = centerOID;
        this.performanceOID = performanceOID;
        this.filmTitle = filmTitle;
        this.dvorana = dvorana;
        this.centar = centar;
        this.grad = grad;
        this.datumVrijeme = datumVrijeme;
        this.brojUlaznica = brojUlaznica;
        this.dvoranaISjedala = dvoranaISjedala;
        this.orderId = orderId;
        this.hash = hash;
        this.masked = masked;
        this.bonusBodoviSeatNumber = bonusBodoviSeatNumber;
        this.bonusUlazniceSeatNumber = bonusUlazniceSeatNumber;
        this.bonusBodoviCostPerTicket = bonusBodoviCostPerTicket;
        this.callback = callback;

        this.db = new Db(context);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        callback.onStarted();
    }

    @Override
    protected Boolean doInBackground(String... strings) {
        PackageManager manager = context.getPackageManager();
        String versionName;
        try {
            // The version name is sent in both requests, or an empty string if the lookup fails.
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, e.getMessage());
            versionName = "";
        }

        String strUrlForXml = "";
        if (kupiRezervaciju) {
            // buy reservation

            // izvuc sjedala koja pripadaju ovoj rezervaciji
            List<Stavka> rezervacije = db.getStavkeByFlag(Constants.REZERVIRANO);
            Stavka rezervacija = null;
            // The first reserved item whose pickup code matches reservationNumber, ignoring case,
            // supplies the performance and center OIDs for the request.
            for (int i = 0; i < rezervacije.size(); i++) {
                if (rezervacije.get(i).getResNumPickupCode().equalsIgnoreCase(reservationNumber)) {
                    rezervacija = rezervacije.get(i);
                    break;
                }
            }

            // imam li sjedala
            if (rezervacija == null) {
                // onError is called here from the background thread, and onPostExecute then
                // reports its own error as well.
                callback.onError("Rezervacija nije pronađena");
                return false;
            }

            // The reservation purchase uses the stored item's performance and center OIDs instead
            // of the ones passed in.
            strUrlForXml = String.format(ApplicationConfigurationService.getInstance().getAppConfig().CompesoAndroid + context.getResources().getString(R.string.URL_COMPESO_CINESTAR_KUPI_REZERVACIJU_SA_BONUSIMA), reservationNumber, rezervacija.getPerformance_oid(), price, points,
                    tickets, hash, masked, rezervacija.getCentarOID(), orderId, Helper.encode(MainActivity.strUserName), Helper.encode(MainActivity.strPassword), versionName);
        } else {
            // buy from scratch

            if (!TextUtils.isEmpty(orderId)) {
                // The scratch purchase uses the centerOID and performanceOID passed to the
                // constructor.
                strUrlForXml = String.format(ApplicationConfigurationService.getInstance().getAppConfig().CompesoAndroid + context.getResources().getString(R.string.URL_COMPESO_CINESTAR_KUPI_SA_BONUSIMA), price, points,
                        tickets, hash, masked, centerOID, orderId, performanceOID, Helper.encode(MainActivity.strUserName), Helper.encode(MainActivity.strPassword), versionName);
            } else {
                callback.onError("Rezervacija nije pronađena");
                return false;
            }
        }

        // get the xml
        ArrayList<HashMap<String, String>> parsedXmlArray = Helper.parseXml(strUrlForXml, "sjedala", context);

        // An empty parse result is treated as a connection failure and is logged to Crashlytics.
        if (parsedXmlArray.size() == 0) {
            FirebaseCrashlytics.getInstance().log("Url Compeso kupovine fail u parseuXml-a");
            Log.i(TAG, "Ne mogu se spojiti na serv<er.");
            callback.onError("Ne mogu se spojiti na server.");
            return false;
        }

        if (parsedXmlArray.size() > 0) {
            // A non-empty error value means the purchase failed; the checks below map two known
            // server texts to specific messages and show any other text in full.
            err = Helper.getValueFromHashMap(parsedXmlArray.get(0), "error");
        }
        if (!TextUtils.isEmpty(err)) {
            // ako je prazno znaci da sam sve dobro ukucao. ak ima tu vrijednost, znaci da nije success
            Log.i(TAG, "Greška: " + err + "'");
            if (err.toLowerCase().contains("maxcredit was set to -1")) {
                callback.onError("Plaćanje sa Vašom Stars Club 2x bonus karticom nije moguće.");
            } else {
                if (err.toLowerCase().contains("is insufficient for the card")) {
                    callback.onError("Transakcija nije uspjela. Nedovoljno sredstava na kartici.");
                } else
                    callback.onError("Greška: " + err + "'");
            }
            return false;
        }

        // ako nema error: ili success = true
        pickupCode = Helper.getValueFromHashMap(parsedXmlArray.get(0), "OutPickupCode");
        // Replaces the caller's price with the server's complete sum, which is the value stored on
        // a new local item.
        price = Helper.getValueFromHashMap(parsedXmlArray.get(0), "OutCompleteSum");

        reservationNumber = Helper.getValueFromHashMap(parsedXmlArray.get(0), "ReservationNumber");
        // A pickup code of "0" counts as missing.
        if ((TextUtils.isEmpty(pickupCode)) || (pickupCode.equalsIgnoreCase("0"))) {
            Log.i(TAG, "Greška: nemamo pickup kod");
            callback.onError("Greška: nemamo pickup kod");
            return false;
        }

        // The format arguments are, in order: the pickup code, the subscription token, the order
        // id, the reply's reservation number, the version, an empty string, the three bonus values
        // and the device check.
        String zavrsetakKupnjeUrl = String.format(ApplicationConfigurationService.getInstance().getAppConfig().CompesoAndroid + context.getResources().getString(R.string.URL_COMPESO_ZAVRSETAK_KUPNJE), pickupCode,
                MainActivity.SubTokenNumber, orderId, reservationNumber, versionName, "", bonusBodoviCostPerTicket, bonusBodoviSeatNumber, bonusUlazniceSeatNumber, Constants.checkDevice());
        ArrayList<HashMap<String, String>> parsedXmlArrayForPickup = Helper.parseXml(zavrsetakKupnjeUrl, "zavrsetak_kupnje", context);
        // A reply with no entries is treated the same as an empty success value.
        String zKupnjeSuccess = parsedXmlArrayForPickup.size() > 0 ? Helper.getValueFromHashMap(parsedXmlArrayForPickup.get(0), "success") : "";
        if (TextUtils.isEmpty(zKupnjeSuccess)) {
            //Pogreška
            Log.i(TAG, "Nemam informaciju o završetku kupnje.");
            callback.onError("Nemam informaciju o završetku kupnje.");
            return false;
        }

        // provjeri da li je ok
        if (zKupnjeSuccess.contains("Sjedala")) {
            // flag za upis u bazu
            if (kupiRezervaciju) {
                // izvuc sjedala koja pripadaju ovoj rezervaciji
                List<Stavka> rezervacije = db.getStavkeByFlag(Constants.REZERVIRANO);
                // This searches again by the reservation number from the reply, so it only updates
                // an item whose pickup code equals that number.
                for (int i = 0; i < rezervacije.size(); i++) {
                    if (rezervacije.get(i).getResNumPickupCode().equalsIgnoreCase(reservationNumber)) {
                        Stavka rezervacija = rezervacije.get(i);
                        // Flag "1" marks the item as bought, and the pickup code from the reply is
                        // stored on it.
                        db.updateStatusaStavke(rezervacija.getId(), "1", pickupCode);
                        break;
                    }
                }
            } else {
                // A new item is built from the constructor's display values plus the pickup code
                // and price from the first reply.
                Stavka rezervacija = new Stavka();
                rezervacija.setFlag("1");
                rezervacija.setNaziv_predstave(filmTitle);
                rezervacija.setDvorana(dvorana);
                rezervacija.setCentar(centar);
                rezervacija.setGrad(grad);
                rezervacija.setDatum_vrijeme(datumVrijeme);
                rezervacija.setResNumPickupCode(pickupCode);
                rezervacija.setBroj_ulaznica(brojUlaznica);
                rezervacija.setDvorana_i_sjedala(dvoranaISjedala);
                rezervacija.setCentarOID(centerOID);
                rezervacija.setCijena(price);
                rezervacija.setPerformance_oid(performanceOID);
                db.insertStavke(rezervacija);
            }
            Log.i(TAG, "Kupnja uspješno obavljena!");
            return true;
        } else {
            //Pogreška
            Log.i(TAG, "Greška kod završetka kupnje.");
            callback.onError("Greška kod završetka kupnje.");
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean success) {
        // The pickup code is logged to Crashlytics only after a successful purchase.
        if (success) {
            callback.onResult(success, pickupCode);
            FirebaseCrashlytics.getInstance().log("Compeso Kupnja. PickUpCode: " + pickupCode);
        } else {
            Log.i(TAG, "Greška: nemamo pickup kod");
            // This runs for every false result, so it follows any more specific onError already
            // sent from doInBackground.
            callback.onError("Greška: nemamo pickup kod");
        }
        callback.onFinished();
    }
}
