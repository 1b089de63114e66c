/*
 * Reserves seats in two steps. A GET to strings[0] returns an integer: above 1 blocks the
 * reservation, 1 shows a notice dialog and continues, and any other value continues silently.
 * strings[1] is then parsed for "sjedala", and a returned ReservationNumber is stored as a Stavka
 * with flag "0". loginOk and errorMessage are written in doInBackground and read in onPostExecute,
 * which calls onResult or onError and then onFinished.
 */
package com.calririx.icinestar.data.source.remote;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.calririx.icinestar.data.models.Centar;
import com.calririx.icinestar.data.models.Projekcija;
import com.calririx.icinestar.data.models.Stavka;
import com.calririx.icinestar.data.services.ApplicationConfigurationService;
import com.calririx.icinestar.data.source.local.Db;
import com.calririx.icinestar.presentation.activities.MainActivity;
import com.calririx.icinestar.presentation.utils.Helper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class RezervacijaAsync extends AsyncTask<String, Void, Boolean> {
    private static final String TAG = "RezervacijaAsync";
    private final Context context;
    private final Db db;
    private final Callback callback;
    private final List<String> seats;
    private final Centar centar;
    private final Projekcija projekcija;
    private final String auditorium_i_sjedala;
    private final double total_cijena;
    /**
     * Starts true and turns false only when the check returns a number above 1, so an IOException
     * during the check lets the reservation go ahead.
     */
    private boolean loginOk = true;
    /**
     * Stays "" when the reservation response has no entries, so onError can receive an empty
     * string.
     */
    private String errorMessage = "";
    private final DecimalFormat dec = new DecimalFormat(".00");

    public RezervacijaAsync(Context context, Callback callback, Centar centar, Projekcija projekcija, String[] seats, String auditorium_i_sjedala, double total_cijena) {
        this.context = context;
        this.callback = callback;
        this.centar = centar;
        this.projekcija = projekcija;
        // Only the size of this list is used, as the ticket count.
        this.seats = Arrays.asList(seats);
        this.auditorium_i_sjedala = auditorium_i_sjedala;
        this.total_cijena = total_cijena;
        this.db = new Db(context);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        callback.onStarted();
    }

    @Override
    protected Boolean doInBackground(String... strings) {
        // Stays false; the single success path returns true directly.
        Boolean success = false;

        // strings[0] is the check URL, and strings[1] is read later as the reservation source.
        String url = strings[0];
        try {
            URL dataFetchURL = new URL(url);
            HttpURLConnection urlConnection = (HttpURLConnection) dataFetchURL.openConnection();
            // The read timeout is 10 s and the connect timeout 15 s; either one expiring surfaces
            // as an IOException caught below.
            urlConnection.setReadTimeout(10000 /* milliseconds */);
            urlConnection.setConnectTimeout(15000 /* milliseconds */);
            urlConnection.setRequestMethod("GET");
            urlConnection.setDoInput(true);
            // Starts the query
            urlConnection.connect();

            int response = urlConnection.getResponseCode();
            Log.i(TAG, "The response is: " + response);
            InputStream is = urlConnection.getInputStream();
            // readIt ignores its len argument and joins all lines with no separator, so a body of
            // "1\n" becomes "1".
            String contentAsString = readIt(is, 1);

            // The body must be a plain integer. For example, "2" sets loginOk false, "1" shows the
            // notice and proceeds, and "0" proceeds.
            int a = Integer.parseInt(contentAsString);
            if (a > 1) {
                loginOk = false;
            }
            // The dialog has to be built on the UI thread, so it is posted there, which requires
            // the context to be an Activity.
            if (a == 1) {
                ((Activity) context).runOnUiThread(this::showPurchaseAlert);
            }
        } catch (IOException e) {
            Log.e(TAG, "Error: " + e.getMessage());
        }

        if (loginOk) {
            ArrayList<HashMap<String, String>> result = Helper.parseXml(strings[1], "sjedala", context);
            if (result.size() > 0) {
                String reservationNumber = Helper.getValueFromHashMap(result.get(0), "ReservationNumber");
                if (!TextUtils.isEmpty(reservationNumber)) {
                    Stavka stavka = new Stavka();
                    stavka.setBroj_ulaznica(seats.size() + "");
                    stavka.setCentar(centar.getCenterName());
                    stavka.setDatum_vrijeme(projekcija.getPerformanceDate() + " " + projekcija.getStartTime());
                    stavka.setDvorana(projekcija.getAuditoriumName());
                    stavka.setDvorana_i_sjedala(auditorium_i_sjedala);
                    stavka.setFlag("0");
                    stavka.setGrad(centar.getCity());
                    stavka.setNaziv_predstave(MainActivity.predstave.get(0).getPerformanceTitle());
                    stavka.setResNumPickupCode(reservationNumber);
                    stavka.setCentarOID(centar.getCenterOID());
                    stavka.setCijena(dec.format(total_cijena));
                    stavka.setPerformance_oid(projekcija.getPerformanceOID());
                    db.insertStavke(stavka);

                    Log.i(TAG, "Zavrsio zapisivati");
                    // This runs on the background thread, before onPostExecute, so implementations
                    // that touch views must post to the UI thread themselves.
                    callback.onReservationNumber(reservationNumber);
                    return true;
                } else {
                    // An entry without a reservation number fails with that entry's "error" value.
                    errorMessage = Helper.getValueFromHashMap(result.get(0), "error");
                }
            }
        } else {
            errorMessage = "Rezervacija za ovaj film nije moguća";
        }

        return success;
    }


    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        // A true result can come only from the loginOk branch, so onResult always receives true
        // here.
        if (result) {
            callback.onResult(loginOk);
        } else {
            callback.onError(errorMessage);
        }
        callback.onFinished();
    }

    //This method reads string from input stream
    private String readIt(InputStream stream, int len) throws IOException {
        StringBuilder sb = new StringBuilder();

        BufferedReader r = new BufferedReader(new InputStreamReader(stream));
        String line;
        while ((line = r.readLine()) != null) {
            sb.append(line);
        }

        // Closing the reader also closes the connection's input stream under it.
        r.close();

        return sb.toString();
    }

    public void showPurchaseAlert() {
        // The message text comes from the app config and is shown only when the check returned 1.
        AlertDialog.Builder ad = new AlertDialog.Builder(context);
        ad.setTitle("Obavijest");
        ad.setMessage(ApplicationConfigurationService.getInstance().getAppConfig().CoronaAlertDialog);
        ad.setPositiveButton("OK", (dialog, which) -> dialog.cancel());
        ad.create().show();
    }

    /**
     * The order of calls is onStarted, then possibly onReservationNumber from the background
     * thread, then onResult or onError, and finally onFinished.
     */
    public interface Callback {
        void onStarted();
        void onResult(boolean state);
        void onReservationNumber(String number);
        void onError(String error);
        void onFinished();
    }
}
