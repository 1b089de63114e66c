/*
 * Lets the user set a ticket count and pick a seat price category for one screening before moving
 * on to seat selection. onCreate reads the film id and performance OID from the intent extras,
 * loads the film, screening and center from the local Db, and fills the header views.
 * DohvatiSjedalaAsync then fetches prices and seats into static MainActivity lists, and
 * setVrsteSjedala builds the spinner from them. The ticket count and the chosen seating area are
 * stored in default shared preferences. A five-minute Handler timeout runs while the screen is
 * resumed, and Continue goes through isAuthorizedAsync, and through onActivityResult when a login
 * is needed.
 */
package com.calririx.icinestar.presentation.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.calririx.icinestar.R;
import com.calririx.icinestar.data.models.Centar;
import com.calririx.icinestar.data.models.Film;
import com.calririx.icinestar.data.models.Projekcija;
import com.calririx.icinestar.data.models.api.AppConfig;
import com.calririx.icinestar.data.models.remote.SaxPredstave;
import com.calririx.icinestar.data.models.remote.SaxSjedala;
import com.calririx.icinestar.data.services.ApplicationConfigurationService;
import com.calririx.icinestar.data.source.BannerManager;
import com.calririx.icinestar.data.source.local.Db;
import com.calririx.icinestar.data.utils.XMLfunctions;
import com.calririx.icinestar.presentation.utils.Helper;
import com.calririx.icinestar.presentation.utils.Router;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class BrojUlaznicaActivity extends Activity {
    @BindView(R.id.tvFilmTitle)
    public TextView tvFilmTitle;
    @BindView(R.id.tvDatumProjekcije)
    public TextView tvDatum;
    @BindView(R.id.tvCenter)
    public TextView tvCenter;
    @BindView(R.id.tvAuditorium)
    public TextView tvAuditorium;
    @BindView(R.id.tvFeeNaknada)
    public TextView tvFeeNaknada;
    @BindView(R.id.editNumOfTickets)
    public EditText editNumOfTickets;
    @BindView(R.id.spinnerSjedala)
    public Spinner spinnerSjedala;

    @BindView(R.id.imgBanner)
    public ImageView imgBanner;
    @BindView(R.id.ads)
    public RelativeLayout ads;

    /**
     * -1 means no film was passed in, and onCreate then finishes the activity.
     */
    private int filmId = -1;
    private String performanceOID = "";
    private ProgressDialog progressDialog;
    private Context context;
    private SharedPreferences prefs;
    private Handler mHandler = new Handler();
    /**
     * Assigned in onCreate, which runs before the first onResume, so StartTimer always posts a
     * non-null runnable.
     */
    private Runnable FireTimer;

    private boolean is_kaptol = false;

    /**
     * Upper bound that onPlusClicked enforces; it stays 0 when the config value is not an integer.
     */
    private int maxAvailableTicketsNumber = 0;
    /**
     * 0 means reservation is unavailable, as the toast in
     * showMaxBuyingReservationTicketNumberToast reports.
     */
    private int maxAvailableTicketsNumberForReservation = 0;
    private String valuta = "";
    // The seating area of each spinner entry, in spinner order
    private final List<String> seatingAreas = new ArrayList<>();
    private final AppConfig config =
            ApplicationConfigurationService.getInstance().getAppConfig();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must come before setContentView, and setTheme before
        // super.onCreate, so that both apply to this window.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setTheme(R.style.AppCompatNoActionBarThemeSubpages);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_broj_ulaznica);

        try {
            maxAvailableTicketsNumber = Integer.parseInt(config.MaxSelectedSeatsNum);
        } catch (NumberFormatException nfe) {
            System.out.println("Not a number");
        }

        // An empty value leaves the reservation limit at 0; a non-numeric value is not caught here
        // and throws.
        String maxBuyNumForReservation = config.MaxSelectedSeatsNumForReservation;
        if (!maxBuyNumForReservation.equals("")) {
            maxAvailableTicketsNumberForReservation = Integer.parseInt(maxBuyNumForReservation);
        }

        // Compares two fixed strings, so the condition is always true and the limits toast shows
        // on every creation.
        if (!"hr".toLowerCase().equals("rs")) {
            showMaxBuyingReservationTicketNumberToast();
        }


        // When it fires, it shows the expiry toast and sends the user to the screenings list or to
        // film detail, depending on MainActivity.bCameFromProjekcije; it does not finish this
        // activity.
        FireTimer = () -> {
            Toast.makeText(context, getString(R.string.selection_expired), Toast.LENGTH_LONG).show();
            StopTimer();
            if (MainActivity.bCameFromProjekcije) {
                Router.showProjekcije(context, 0, false, false, false, false);
            } else {
                Router.showFilmDetail(context);
            }
        };

        // Views must be bound before any field below touches them; context is read by FireTimer
        // only when it runs, so assigning it after the lambda is fine.
        ButterKnife.bind(this);
        context = this;
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Currency suffix appended to every spinner price label.
        valuta = Helper.convertEuroToProperText(prefs.getString("VALUTA", ""), false);

        // Must exist before either AsyncTask's onPreExecute calls show().
        createProgressDialog();

        Intent iin = getIntent();
        if (iin != null) {
            Bundle bXtras = iin.getExtras();
            if (bXtras != null) {
                //get data via the key
                filmId = bXtras.getInt("FILM_ID");
                performanceOID = bXtras.getString("PERFORMANCE_OID");
            }
        }
        // finish() does not return, so the ticket-count setup after this if/else still runs for a
        // missing film or performance.
        if (filmId == -1 || TextUtils.isEmpty(performanceOID)) {
            finish();
        } else {
            Db db = new Db(this);
            Film film = db.getFilm(filmId);
            Projekcija projekcija = db.getProjekcija(performanceOID);
            Centar centar = db.getCentar(projekcija.getCenterOID());
            Log.d("ContentValues", "onCreate: " + centar.getCenterName() + "  :  " + centar.getCenterOID());
            // The parts are used as year, month and day, in that order.
            String[] datum = projekcija.getPerformanceDate().split("-");
            // year, month and day are all needed below
            if (datum.length < 3) {
                Toast.makeText(context, "Nemam informacije o datumu projekcije", Toast.LENGTH_LONG).show();
                StopTimer();
                finish();
                return;
            }
            Calendar c = Calendar.getInstance();
            // set 0 based month number, feb is 1, march is 2, ...
            c.set(Integer.parseInt(datum[0]), Integer.parseInt(datum[1]) - 1, Integer.parseInt(datum[2]));
            // Calendar numbers days from Sunday = 1 to Saturday = 7; Helper.getHrDayOfWeek maps
            // that to a day name.
            int day_of_week = c.get(Calendar.DAY_OF_WEEK);

            // trim() applies only to the day-and-date part, before ", " and the start time are
            // appended.
            tvDatum.setText((Helper.getHrDayOfWeek(day_of_week) + ", " + datum[2] + "." + datum[1] + "." + datum[0]).trim() + ", " + projekcija.getStartTime());
            tvFilmTitle.setText(film.getFilmTitle());
            tvAuditorium.setText(projekcija.getAuditoriumName());
            tvFeeNaknada.setText(Helper.getFeeNapomena(config, centar));
            tvCenter.setText(centar.getCenterName());

            // The flag is only passed on to Router.showOdabirSjedala.
            if (centar.getCenterOID().equalsIgnoreCase("87000000014FEPADHG")) {
                is_kaptol = true;
            }
            // Results land in MainActivity.predstave and MainActivity.sjedala and are turned into
            // spinner entries in onPostExecute.
            new DohvatiSjedalaAsync().execute(centar.getCenterOID());
        }

        //Let's not allow to change number of tickets here
        editNumOfTickets.setInputType(InputType.TYPE_NULL);
        // With TYPE_NULL, this leaves the plus and minus buttons as the only way to change the
        // count.
        editNumOfTickets.setFocusable(false);
        // Restores the last saved count, or 2 when none is stored.
        editNumOfTickets.setText(prefs.getString("BROJ_ULAZNICA", "2"));

        // An over-limit saved count only triggers a warning here; it is neither clamped nor
        // rewritten.
        if (TextUtils.isDigitsOnly(editNumOfTickets.getText().toString())) {
            if (Integer.valueOf(editNumOfTickets.getText().toString()) > maxAvailableTicketsNumber) {
                if ("hr".toLowerCase().equals("hr")) {
                    Toast.makeText(getApplicationContext(), "Moguće je odabrati najviše " + maxAvailableTicketsNumber + " ulaznice u jednoj transakciji.", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(getApplicationContext(), "Moguće je odabrati najviše " + maxAvailableTicketsNumber + " ulaznice u jednoj transakciji.", Toast.LENGTH_LONG).show();
                }
            }
        }


        // seatingAreas is refilled in setVrsteSjedala before the adapter is set, so spinner
        // positions line up with it. For example, if only names 1 and 3 are present, position 1
        // stores "3".
        spinnerSjedala.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // seating areas are stored 1-based, as numbered in setVrsteSjedala
                prefs.edit().putString("SEATING_AREA", seatingAreas.get(i)).apply();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        new BannerManager(this, imgBanner, ads, getResources().getDisplayMetrics().widthPixels).startBannerAnimation();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume restarts the full five-minute countdown.
        StartTimer();
    }

    @Override
    protected void onPause() {
        // Stopped here so the timeout cannot fire while another screen is in front.
        StopTimer();
        super.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The request code is not checked; any result carrying the ULOGIRAN extra is treated as a
        // login result.
        if (data == null)
            return;

        Bundle extras = data.getExtras();
        if (extras == null)
            return;

        if (extras.getBoolean("ULOGIRAN")) {
            StopTimer();
            Router.showOdabirSjedala(this, is_kaptol, filmId);
        } else {
            Toast.makeText(this, "Neispravni korisnički podaci", Toast.LENGTH_LONG).show();
        }
    }

    @OnClick(R.id.ivMinus)
    public void onMinusClicked() {
        // Decrements and clamps at 1, e.g. 1 becomes 0, then 1.
        int broj_ulaznica = Integer.parseInt(editNumOfTickets.getText().toString()) - 1;
        if (broj_ulaznica < 1) {
            broj_ulaznica = 1;
        }
        // Saved on every change so that the next opening of this screen restores it.
        prefs.edit().putString("BROJ_ULAZNICA", "" + broj_ulaznica).apply();
        editNumOfTickets.setText("" + broj_ulaznica);
    }

    @OnClick(R.id.ivPlus)
    public void onPlusClicked() {
        // Increments and clamps to the maximum with a toast. For example, with a maximum of 6, a
        // count of 6 becomes 7 and then 6.
        int broj_ulaznica = Integer.parseInt(editNumOfTickets.getText().toString()) + 1;
        if (broj_ulaznica > maxAvailableTicketsNumber) {
            if ("hr".toLowerCase().equals("hr")) {
                Toast.makeText(getApplicationContext(), "Moguće je odabrati najviše " + maxAvailableTicketsNumber + " ulaznice u jednoj transakciji.", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(getApplicationContext(), "Moguće je odabrati najviše " + maxAvailableTicketsNumber + " ulaznice u jednoj transakciji.", Toast.LENGTH_LONG).show();
            }
            broj_ulaznica = maxAvailableTicketsNumber;
        }
        prefs.edit().putString("BROJ_ULAZNICA", "" + broj_ulaznica).apply();
        editNumOfTickets.setText("" + broj_ulaznica);

    }

    @OnClick(R.id.btnNastavi)
    public void onNastaviClicked() {
        // provjera da li je korisnik logiran
        new isAuthorizedAsync().execute("");
    }

    /**
     * Removing the callback first keeps repeated starts from stacking timers; the delay is 5 * 60
     * * 1000 = 300000 ms.
     */
    private void StartTimer() {
        Log.i("BrojUaznica", "StartTimer");
        mHandler.removeCallbacks(FireTimer);
        mHandler.postDelayed(FireTimer, 5 * 60 * 1000L);
    }

    private void StopTimer() {
        Log.i("BrojUaznica", "StopTimer");
        mHandler.removeCallbacks(FireTimer);
    }

    private void createProgressDialog() {
        progressDialog = new ProgressDialog(this, R.style.MainDialogTheme);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(getString(R.string.please_wait));
        progressDialog.setCancelable(false);
    }

    /**
     * Two network fetches run back to back on a worker thread, replacing the static lists in
     * MainActivity.
     */
    public class DohvatiSjedalaAsync extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }

        @SuppressWarnings("deprecation")
        @Override
        protected String doInBackground(String... strings) {
            String centar_oid = strings[0];
            Log.i("BrojUlaznicaActivity", "SubToken = " + MainActivity.SubTokenNumber);
            // The format arguments fill the URL template in the order performance OID, center OID,
            // sub-token.
            String formatted_url = String.format(config.CompesoAndroid + getResources().getString(R.string.URL_COMPESO_PREDSTAVA), performanceOID, centar_oid, MainActivity.SubTokenNumber);

            if (MainActivity.predstave != null)
                MainActivity.predstave.clear();

            Log.i("BrojUlaznicaActivity", "Parsam: " + formatted_url);
            MainActivity.predstave = (ArrayList) new SaxPredstave(context).parse(formatted_url);
            if (MainActivity.predstave.size() > 0) {
                Log.i("BrojUlaznicaActivity", "PriceName : " + MainActivity.predstave.get(0).getPriceName() + ", Cijena = " + MainActivity.predstave.get(0).getPrice_1_Seating_Area_1());
                Log.i("BrojUlaznicaActivity", "PriceName2 : " + MainActivity.predstave.get(0).getPriceName2() + ", Cijena = " + MainActivity.predstave.get(0).getPrice_1_Seating_Area_2());
                Log.i("BrojUlaznicaActivity", "PriceName3 : " + MainActivity.predstave.get(0).getPriceName3() + ", Cijena = " + MainActivity.predstave.get(0).getPrice_1_Seating_Area_3());
            } else
                Log.i("BrojUlaznicaActivity", "Nisam dohvatio nista preko : " + formatted_url);

            // The seat request takes the center from the CENTAR_OID preference, not from the
            // center passed to execute().
            formatted_url = String.format(config.CompesoAndroid + getResources().getString(R.string.URL_COMPESO_DOHVATI_SJEDALA), performanceOID, MainActivity.SubTokenNumber, prefs.getString("CENTAR_OID", "37000000014FEPADHG"));

            if (MainActivity.sjedala != null)
                MainActivity.sjedala.clear();

            Log.i("BrojUlaznicaActivity", "Parsam: " + formatted_url);
            // The raw ArrayList cast assigns the parser result directly to the shared static list.
            MainActivity.sjedala = (ArrayList) new SaxSjedala(context).parse(formatted_url);
            Log.i("BrojUlaznicaActivity", "Sjedala komada za: '" + performanceOID + "': " + MainActivity.sjedala.size());
            return null;
        }

        @Override
        protected void onProgressUpdate(String[] values) {
            progressDialog.setProgress(Integer.parseInt(values[0]));
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Skips the dismiss when the activity is already finishing, for example after an early
            // finish() in onCreate.
            if (progressDialog != null && progressDialog.isShowing() && !isFinishing()) {
                progressDialog.dismiss();
            }

            // Runs on the UI thread after both lists are assigned, so it can touch the spinner.
            setVrsteSjedala();
        }
    }

    private void setVrsteSjedala() {


        // Without price data nothing can be shown, so the user goes back to the splash screen and
        // this activity closes.
        if (MainActivity.predstave == null || MainActivity.predstave.size() == 0) {
            Toast.makeText(context, "Nisam uspio dohvatiti podatke o predstavi, provjerite internet konekciju i pokušajte ponovno.", Toast.LENGTH_LONG).show();
            StopTimer();
            Router.showSplash(context);
            finish();
            return;
        } else {
            if (MainActivity.sjedala == null || MainActivity.sjedala.size() == 0) {
                Toast.makeText(context, getString(R.string.no_data_seat), Toast.LENGTH_LONG).show();
                StopTimer();
                Router.showSplash(context);
                finish();
                return;
            } else {

                // Entries go in area order 1 to 4, and blank names 2 to 4 are skipped. seatingAreas
                // keeps the area of each entry, as a blank name shifts the later positions.
                List<String> all = new ArrayList<>();
                // Area 1 is always added first, and its name is not checked for blank.
                seatingAreas.clear();
                seatingAreas.add("1");
                Log.d("ContentValues", "setVrsteSjedala: " + MainActivity.predstave.get(0).getPriceName() + ", " + getStringValue(MainActivity.predstave.get(0).getPrice_1_Seating_Area_1()) + " " + valuta);
                all.add(MainActivity.predstave.get(0).getPriceName() + ", " + getStringValue(MainActivity.predstave.get(0).getPrice_1_Seating_Area_1()) + " " + valuta);

                String price2name = MainActivity.predstave.get(0).getPriceName2();
                if (!price2name.equalsIgnoreCase("")) {
                    all.add(MainActivity.predstave.get(0).getPriceName2() + ", " + getStringValue(MainActivity.predstave.get(0).getPrice_1_Seating_Area_2()) + " " + valuta);
                    seatingAreas.add("2");
                }

                String price3name = MainActivity.predstave.get(0).getPriceName3();
                if (!price3name.equalsIgnoreCase("")) {
                    all.add(MainActivity.predstave.get(0).getPriceName3() + ", " + getStringValue(MainActivity.predstave.get(0).getPrice_1_Seating_Area_3()) + " " + valuta);
                    seatingAreas.add("3");
                }

                String price4name = MainActivity.predstave.get(0).getPriceName4();
                if (!price4name.equalsIgnoreCase("")) {
                    all.add(MainActivity.predstave.get(0).getPriceName4() + ", " + getStringValue(MainActivity.predstave.get(0).getPrice_1_Seating_Area_4()) + " " + valuta);
                    seatingAreas.add("4");
                }

                // Entries in all and in seatingAreas are added in step, so both lists have the
                // same length and order.
                ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, all);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinnerSjedala.setAdapter(adapter);
                spinnerSjedala.setPrompt(getString(R.string.choose_type_seat));
                spinnerSjedala.setSelection(0, false);
            }
        }
    }

    /**
     * Normalises a price to two decimals with a comma separator. For example, "45,5" becomes
     * "45.5", then 45.5, then "45,50". String.format uses the default locale, so it may already
     * produce a comma. Non-numeric input throws NumberFormatException.
     */
    public String getStringValue(String value) {
        value = value.replace(",", ".");
        float f = Float.parseFloat(value);
        value = String.format("%.2f", f);
        value = value.replace(".", ",");
        return value;
    }

    private void showMaxBuyingReservationTicketNumberToast() {
        // A limit of 0 switches the message to "buying only".
        if (maxAvailableTicketsNumberForReservation == 0) {
            Toast.makeText(getApplicationContext(), "Moguća je kupnja do " + maxAvailableTicketsNumber + " ulaznica, dok rezervacija ulaznica trenutno nije moguća.", Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(getApplicationContext(), "Moguće je maksimalno rezervirati " + maxAvailableTicketsNumberForReservation + " ulaznice, a maksimalno kupiti " + maxAvailableTicketsNumber + " ulaznica", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Asks the server whether the session is still valid, then goes to seat selection or starts
     * the login screen.
     */
    public class isAuthorizedAsync extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {

            // String.format gets no arguments here, so the URL resource is used as it stands.
            String xml = XMLfunctions
                    .getXML(String.format(config.CompesoAndroid
                            + context.getResources().getString(R.string.URL_IS_AUTHORIZED)), context, null);
            ArrayList<HashMap<String, String>> tmp = Helper.parseXmlNoInternet(xml, "isAuthorized");
            // If the reply parses to no entries, nothing happens beyond dismissing the dialog.
            if (tmp.size() > 0) {
                String result = Helper.getValueFromHashMap(tmp.get(0), "result");
                // the server no longer accepts the session, so drop the user
                if (result.equalsIgnoreCase("false")) {
                    MainActivity.user = null;
                }

                // A user who is still set after the check goes straight to seat selection;
                // navigation is posted to the UI thread.
                if (MainActivity.user != null) {
                    StopTimer();
                    runOnUiThread(() -> Router.showOdabirSjedala(context, is_kaptol, filmId));
                } else {

                    // Request code 100; a successful login continues through onActivityResult.
                    startActivityForResult(Router.buildPrijavaIntent(context), 100);
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

        }
    }
}
