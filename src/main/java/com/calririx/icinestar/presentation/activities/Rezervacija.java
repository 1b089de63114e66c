/*
 * Runs the order-summary step of a ticket purchase: it checks its intent extras and the shared
 * lists in MainActivity, then loads the projection and center from the local Db, shows the film,
 * date, seats and price, and fills a spinner with the reservation and payment options allowed for
 * this show. At the end of onCreate, getPriceTicket asks the server for the price and the user's
 * bonus balances. The bonus plus and minus handlers then reprice through osvjeziCijene, and the
 * spinner or the computed price can swap the option list. The main button sends the choice to a
 * bonus purchase, a reservation request or an EpayActivity payment. Async outcomes come back as
 * broadcasts, which reach this activity only while the receiver registered in onResume is active.
 */
package com.calririx.icinestar.presentation.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.calririx.icinestar.CinestarBroadcastReceiver;
import com.calririx.icinestar.R;
import com.calririx.icinestar.data.models.Centar;
import com.calririx.icinestar.data.models.Projekcija;
import com.calririx.icinestar.data.models.api.AppConfig;
import com.calririx.icinestar.data.services.ApplicationConfigurationService;
import com.calririx.icinestar.data.source.local.Db;
import com.calririx.icinestar.data.source.remote.AsyncGetPriceTicketForSelection;
import com.calririx.icinestar.data.source.remote.AsyncGetPriceTicketForSelectionOnChange;
import com.calririx.icinestar.data.source.remote.KupnjaStarsClubAsync;
import com.calririx.icinestar.data.source.remote.RezervacijaAsync;
import com.calririx.icinestar.data.utils.Utils;
import com.calririx.icinestar.presentation.utils.Constants;
import com.calririx.icinestar.presentation.utils.Helper;
import com.calririx.icinestar.presentation.utils.Router;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.InvalidParameterSpecException;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

/**
 * Shared state: the seat strings, the ticket count, the bonus selections and konacna_cijena are
 * written by onCreate and by the async callbacks, and are read back when the button is pressed.
 */
public class Rezervacija extends Activity {
    private static final String TAG = Rezervacija.class.getSimpleName();
    private Context context;
    private ProgressDialog progressDialog;
    /**
     * Comma-separated seat numbers from the SJEDALA extra; onCreate splits them into seatArray.
     */
    private String seats;
    /**
     * Full list of allowed options, built once in onCreate; osvjeziCijene swaps it back into the
     * spinner once a positive price is returned.
     */
    private ArrayList<String> arrVrstePlacanja;
    /**
     * Single-entry list that replaces the spinner options when bonuses cover the whole price (a
     * price of 0).
     */
    private ArrayList<String> arrBonus;
    /**
     * Its length is the ticket count, even when an entry matches no seat in MainActivity.sjedala.
     */
    private String[] seatArray;

    /**
     * Bonus balances reported by the price request; both zero hides the whole bonus panel in
     * adjustBonusButtonsVisibility.
     */
    private int ukupnoBrojBonusBodova=0;
    private int ukupnoBrojBonusUlaznica=0;
    /**
     * User-chosen counts of tickets paid by bonus tickets and by points; their sum never exceeds
     * ukupno_ulaznica because of the checks in the plus handlers.
     */
    private int odabranoBrojBonusUlaznice = 0;
    private int odabranoBrojBonusBodova = 0;
    /**
     * Points needed to cover one ticket, as reported by the price request; used both to cap the
     * points selection and to show the remaining points.
     */
    private int bonusBodoviCostPerTicket=0;
    private int bonusBodoviSeatNumber=0;
    private int bonusUlazniceSeatNumber=0;
    private int bonusUlazniceCostPerTicket=0;
    /**
     * Pattern with no required integer digits, so 0 formats as ".00" and 0.5 as ".50"; setPrice
     * adds the leading zero only for 0.
     */
    private DecimalFormat dec = new DecimalFormat(".00");
    private SharedPreferences prefs;
    private int ukupno_ulaznica = 0;
    /**
     * Current total price; reassigned on every call to setPrice, so it always holds the last value
     * the screen showed.
     */
    private float konacna_cijena = 0;
    /**
     * Position in MainActivity.sjedala of the last seat matched by seatExists; -1 until a match is
     * found.
     */
    private int index = -1;

    /**
     * Summary text such as auditorium name, row and seat range; it is passed on to the payment,
     * bonus purchase and reservation requests.
     */
    private String auditorium_i_sjedala = "";
    private String odabrana_vrsta_placanja = "";
    private boolean insufficientData = false;
    /**
     * When true, the reservation option is never offered and the button reads "Plati".
     */
    private boolean isLockedForReservation = false;
    /**
     * Set just before dispatch: false for a bonus purchase, true for a reservation.
     */
    public boolean bRezerviraj;
    private String valuta = "";
    private Centar centar = new Centar();
    private Projekcija projekcija = new Projekcija();
    /**
     * Read once when the activity is constructed; its URL bases, notes and reservation seat limit
     * feed onCreate, getPriceTicket and rezervacija.
     */
    private final AppConfig config = ApplicationConfigurationService.getInstance().getAppConfig();
    /**
     * Seating-area code from the SEATING_AREA extra ("1" to "4"); it picks the area label and, for
     * "2", the area-2 price.
     */
    public String selectedSeatingArea = "";

    /* VIEWS */
    @BindView(R.id.btnRezerviraj) public Button btnRezerviraj;
    @BindView(R.id.tvBrojUlaznica) public TextView tvBrojUlaznica;
    @BindView(R.id.spinnerVrstaPlacanja) public Spinner spinnerVrstaPlacanja;
    @BindView(R.id.tvFilmTitle) public TextView tvFilmTitle;
    @BindView(R.id.tvDatumProjekcije) public TextView tvDatum;
    @BindView(R.id.tvCijena) public TextView tvCijena;
    @BindView(R.id.tvCenter) public TextView tvCenter;
    @BindView(R.id.tvAuditorium) public TextView tvAuditorium;
    @BindView(R.id.rezimeNapomena) public TextView rezimeNapomena;
    @BindView(R.id.tvFeeNaknadaRezervacije) public TextView tvFeeNaknada;
    @BindView(R.id.tvPodrucje) public TextView tvPodrucje;
    /* BONUS VIEWS */
    @BindView(R.id.rlIskoristiteBonus) public RelativeLayout rlIskoristiteBonus;
    @BindView(R.id.btnBonus) public Button btnBonus;
    @BindView(R.id.rlBonusWrapper) public RelativeLayout rlBonusWrapper;
    @BindView(R.id.tvBonusBodovi) public TextView tvBonusBodovi;
    @BindView(R.id.ivMinusBodovi) public ImageView ivMinusBodovi;
    @BindView(R.id.editBodovi) public EditText editBodovi;
    @BindView(R.id.ivPlusBodovi) public ImageView ivPlusBodovi;
    @BindView(R.id.tvBonusUlaznice) public TextView tvBonusUlaznice;
    @BindView(R.id.tvBonusUlaznice_2) public TextView tvBonusUlaznice_2;
    @BindView(R.id.ivMinusUlaznice) public ImageView ivMinusUlaznice;
    @BindView(R.id.editUlaznice) public EditText editUlaznice;
    @BindView(R.id.ivPlusUlaznice) public ImageView ivPlusUlaznice;
    /* VIEWS END*/

    private CinestarBroadcastReceiver cbr;
    /**
     * Declared final and true, so every visibility ternary that tests it shows the bonus row.
     */
    final boolean isBonusAvailable = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must run before setContentView, otherwise the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setTheme(R.style.AppCompatNoActionBarThemeSubpages);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.rezervacija);
        ButterKnife.bind(this);

        // The default preferences hold the currency text read below and the SEATING_AREA value
        // written later in onCreate.
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        Db db = new Db(this);
        // The currency suffix comes from the VALUTA preference, passed through
        // Helper.convertEuroToProperText, and is appended to every price setPrice shows.
        valuta = Helper.convertEuroToProperText(prefs.getString("VALUTA", ""), true);
        createProgressDialog();
        context = this;

        // Retrieve predstava and seat flags
        Intent callingIntent = getIntent();
        // Missing extras do not end the screen at once: each check only sets insufficientData, and
        // the combined check below sends the user to the splash screen.
        if (callingIntent != null) {
            Bundle extras = callingIntent.getExtras();
            if (extras != null) {
                // The isLockedForReservation key is required: if it is absent, the activity counts
                // the input as insufficient, even though the value is only a flag.
                if (extras.containsKey("isLockedForReservation"))
                    isLockedForReservation = extras.getBoolean("isLockedForReservation");
                else {
                    Toast.makeText(this, "Nemam ulaznih parametara", Toast.LENGTH_LONG).show();
                    Log.i(TAG, "Nemam ulaznih parametara - 1");
                    insufficientData = true;
                }
                // An empty seat string is rejected as firmly as a missing key, because the ticket
                // count and seat range both come from it.
                if (extras.containsKey("SJEDALA")) {
                    seats = extras.getString("SJEDALA");
                    if (TextUtils.isEmpty(seats)) {
                        Toast.makeText(this, getString(R.string.no_info_selected_seat), Toast.LENGTH_LONG).show();
                        Log.i(TAG, "Nemam informacije o odabranim sjedalima - 2");
                        insufficientData = true;
                    }
                } else {
                    Toast.makeText(this, getString(R.string.no_info_selected_seat), Toast.LENGTH_LONG).show();
                    Log.i(TAG, "Nemam informacije o odabranim sjedalima - 2");
                    insufficientData = true;
                }

                // This key is optional; without it selectedSeatingArea stays "", so no area label
                // is set and the area-2 price branch below is skipped.
                if (extras.containsKey("SEATING_AREA"))
                    selectedSeatingArea = extras.getString("SEATING_AREA");
            } else {
                Toast.makeText(this, "Nemam ulaznih parametara", Toast.LENGTH_LONG).show();
                Log.i(TAG, "Nemam ulaznih parametara - 1");
                insufficientData = true;
            }
        }

        // The null checks return at once, so the size checks that follow never dereference null.
        if (MainActivity.predstave == null) {
            Toast.makeText(this, "Nemam informacije o predstavi", Toast.LENGTH_LONG).show();
            Log.i(TAG, "Nemam informacije o predstavi - 1");
            insufficientData = true;
            Router.showSplash(this);
            finish();
            return;
        }

        if (MainActivity.sjedala == null) {
            Toast.makeText(this, getString(R.string.no_info_seat), Toast.LENGTH_LONG).show();
            Log.i(TAG, "Nemam informacije o sjedalima - 1");
            insufficientData = true;
            Router.showSplash(this);
            finish();
            return;
        }

        // Empty lists only set the flag here; the exit happens in the combined check below.
        if (MainActivity.predstave.size() == 0) {
            Toast.makeText(this, "Nemam informacije o predstavi", Toast.LENGTH_LONG).show();
            Log.i(TAG, "Nemam informacije o predstavi - 2");
            insufficientData = true;
        }

        if (MainActivity.sjedala.size() == 0) {
            Toast.makeText(this, getString(R.string.no_info_seat_for_show), Toast.LENGTH_LONG).show();
            Log.i(TAG, "Nemam informacije o sjedalima za odabranu predstavu");
            insufficientData = true;
        }

        // A logged-in user entry is required, because the payment intent reads name, address and
        // card fields from MainActivity.user.get(0).
        if (MainActivity.user == null)
            insufficientData = true;

        // Any failed check leads to the splash screen, so later code can rely on non-empty
        // predstave, sjedala and user.
        if (insufficientData) {
            Router.showSplash(this);
            finish();
            return;
        }

        centar = new Centar();
        // Only the first entry of MainActivity.predstave is used; its performance OID selects the
        // projection, and the projection's center OID selects the center.
        projekcija = db.getProjekcija(MainActivity.predstave.get(0).getPerformanceOID());
        centar = db.getCentar(projekcija.getCenterOID());

        // An empty performance OID or center OID on the loaded records ends the screen without
        // going to the splash screen.
        if (projekcija.getPerformanceOID().equalsIgnoreCase("")) {
            Toast.makeText(this, "Nemam informacije o projekciji", Toast.LENGTH_LONG).show();
            Log.i(TAG, "Nemam informacije o projekciji - 1");
            finish(); return;
        } else if (TextUtils.isEmpty(centar.getCenterOID())) {
            Toast.makeText(this, "Nemam informacije o centru", Toast.LENGTH_LONG).show();
            Log.i(TAG, "Nemam informacije o centru - 1");
            finish(); return;
        }

        // Both bonus panels start hidden; the spinner listener and the price callbacks decide
        // later whether to show them.
        rlBonusWrapper.setVisibility(View.GONE);
        rlIskoristiteBonus.setVisibility(View.GONE);

        // The performance date is split on "-" as year, month, day, so "2024-03-05" gives
        // {"2024","03","05"}.
        String[] datum = projekcija.getPerformanceDate().split("-");
        Calendar c = Calendar.getInstance();
        // Calendar months are zero-based, so the month is reduced by 1; the resulting weekday only
        // feeds the date label.
        c.set(Integer.parseInt(datum[0]), Integer.parseInt(datum[1]) - 1, Integer.parseInt(datum[2]));
        int day_of_week = c.get(Calendar.DAY_OF_WEEK);
        String seatRow = "";

        // Start values for the min/max scan; if no seat matches, they remain unchanged and the
        // label reads "999999-0".
        int minSeatNumber = 999999;
        int maxSeatNumber = 0;
        int seatingAreaNumber = 1;

        // Each seat number is looked up in MainActivity.sjedala; the row and area number come from
        // the last matched seat.
        seatArray = seats.split(",");
        // The count includes entries that match no seat, so price and ticket count follow the
        // extra, not the lookup.
        ukupno_ulaznica = seatArray.length;
        for (String c1 : seatArray) {
            // seatExists sets index as a side effect, and the following lines read that index.
            if (seatExists(c1)) {
                seatRow = MainActivity.sjedala.get(index).getSeat_row();
                seatingAreaNumber = Integer.parseInt(MainActivity.sjedala.get(index).getSeating_area_number());
                // Non-digits are stripped before parsing, so a seat value "12A" counts as 12; for
                // example, seats 5, 7 and 6 in row 3 give the range "3 5-7".
                if (Integer.parseInt(MainActivity.sjedala.get(index).getSeat_seat().replaceAll("[^\\d]", "")) < minSeatNumber)
                    minSeatNumber = Integer.parseInt(MainActivity.sjedala.get(index).getSeat_seat().replaceAll("[^\\d]", ""));
                if (Integer.parseInt(MainActivity.sjedala.get(index).getSeat_seat().replaceAll("[^\\d]", "")) > maxSeatNumber)
                    maxSeatNumber = Integer.parseInt(MainActivity.sjedala.get(index).getSeat_seat().replaceAll("[^\\d]", ""));
            }
        }

        // apply() updates the in-memory preferences at once, so the SEATING_AREA read in the price
        // block below already sees this area number.
        prefs.edit().putString("SEATING_AREA", "" + seatingAreaNumber).apply();

        tvFilmTitle.setText(MainActivity.predstave.get(0).getPerformanceTitle());
        tvDatum.setText((Helper.getHrDayOfWeek(day_of_week) + ", " + datum[2] + "." + datum[1] + "." + datum[0]).trim() + ", " + projekcija.getStartTime());
        tvCenter.setText(centar.getCenterName());
        // Example: auditorium "Dvorana 2", row "7", seats 5 to 7 gives "Dvorana 2, 7 5-7".
        auditorium_i_sjedala = projekcija.getAuditoriumName() + ", " + seatRow + " " +
                minSeatNumber + "-" + maxSeatNumber;
        tvAuditorium.setText(auditorium_i_sjedala);

        rezimeNapomena.setText(config.SummaryNapomena);
        tvFeeNaknada.setText(Helper.getFeeNapomenaRezervacija(config, centar));
        tvBrojUlaznica.setText(Integer.toString(ukupno_ulaznica));

        // The area label comes from the intent's area code; for code "2" and code "3" it also
        // depends on the center OID.
        if (!TextUtils.isEmpty(selectedSeatingArea)) {
            if (selectedSeatingArea.equals("1")) {
                tvPodrucje.setText("Regular");
            } else if (selectedSeatingArea.equals("2")) {
                // For this one center OID, area 2 is labelled Boutique; two other fixed OIDs get
                // VIP relax, and any other center gets VIP.
                if (centar.getCenterOID().toLowerCase().equals("87000000014FEPADHG".toLowerCase())) {
                    tvPodrucje.setText("Boutique");
                } else if (centar.getCenterOID().toLowerCase().equals("97000000014FEPADHG".toLowerCase()) ||
                        centar.getCenterOID().toLowerCase().equals("17000000014FEPADHG".toLowerCase())) {
                    tvPodrucje.setText("VIP relax");
                } else {
                    tvPodrucje.setText("VIP");
                }
            } else if (selectedSeatingArea.equals("3")) {
                // For these two titles, area 3 is shown as free seating and the auditorium label
                // loses its row and seat range.
                if (tvFilmTitle.getText().equals("Filmski NG program") || tvFilmTitle.getText().equals("Filmski NG doček")) {
                    tvPodrucje.setText("Slobodno sjedenje");
                    tvAuditorium.setText(projekcija.getAuditoriumName());
                }
                else if (centar.getCenterOID().toLowerCase().equals("17000000014FEPADHG".toLowerCase()))
                    tvPodrucje.setText("Royal bed");
                else
                    tvPodrucje.setText("Love box");
            } else if (selectedSeatingArea.equals("4")) {
                tvPodrucje.setText("Royal bed");
            }
        }

        Log.i(TAG, "seatArray.length, " + seatArray.length);

        Log.i(TAG, "getPrice_1_Seating_Area_1, " + MainActivity.predstave.get(0).getPrice_1_Seating_Area_1());
        Log.i(TAG, "getPrice_1_Seating_Area_2, " + MainActivity.predstave.get(0).getPrice_1_Seating_Area_2());

        // Computed with reservation=true, so it requires at least 30 minutes before the start;
        // this result decides whether the reservation option is offered.
        boolean isValidRegistrationTime = isValidRegistrationTime(projekcija, true);

        // Osvjezi cijene
        konacna_cijena = Float.parseFloat(MainActivity.predstave.get(0).getPrice_1_Seating_Area_1().replace(",", ".")) * ukupno_ulaznica;
        // Base price is area-1 price times ticket count, with a comma decimal turned into a dot
        // for parsing: "45,00" with 3 tickets gives 135.0; the stored area "2" with a non-empty
        // area-2 price switches to that price.
        if (prefs.getString("SEATING_AREA", "1").equalsIgnoreCase("2") &&
                !TextUtils.isEmpty(MainActivity.predstave.get(0).getPrice_1_Seating_Area_2().replace(",", ".")))
            konacna_cijena = Float.parseFloat(MainActivity.predstave.get(0).getPrice_1_Seating_Area_2().replace(",", ".")) * ukupno_ulaznica;

        // The intent's area code overrides the stored one: for "2", the area-2 price is used when
        // present, otherwise the area-1 price; for example, "60,00" with 2 tickets gives 120.0.
        if (!selectedSeatingArea.equals("3") && selectedSeatingArea.equals("2")) {
            if (TextUtils.isEmpty(MainActivity.predstave.get(0).getPrice_1_Seating_Area_2())) {
                konacna_cijena = Float.parseFloat(MainActivity.predstave.get(0).getPrice_1_Seating_Area_1().replace(",", ".")) * ukupno_ulaznica;
            } else {
                konacna_cijena = Float.parseFloat(MainActivity.predstave.get(0).getPrice_1_Seating_Area_2().replace(",", ".")) * ukupno_ulaznica;
            }
        }
        // This is only a provisional total; the price request started at the end of onCreate
        // replaces it through adjustKonacnaCijena.
        setPrice(konacna_cijena);
        Log.i(TAG, "Cijena je " + dec.format(konacna_cijena));

        // When offered, "Rezervacija" is always added first, and the spinner listener and
        // onRezervirajClicked rely on that.
        arrVrstePlacanja = new ArrayList<>();
        arrBonus = new ArrayList<>();
        // This single entry is what the spinner shows when bonuses bring the price to 0;
        // onRezervirajClicked matches it in lower case.
        arrBonus.add("Plaćanje bonusom");

        int maxSelectedSeatsNumForReservation = 0;
        // An empty config value leaves the limit at 0, which the check below treats as "no
        // reservations".
        String maxReserved = config.MaxSelectedSeatsNumForReservation;
        if (!maxReserved.equals(""))
            maxSelectedSeatsNumForReservation = Integer.parseInt(maxReserved);

        // Reservation needs all four: at least 30 minutes to start, no lock flag, a center other
        // than the one fixed OID, and a ticket count within a positive limit (limit 4 allows 1 to
        // 4 tickets, 5 tickets forces "Plati").
        if (isValidRegistrationTime && !isLockedForReservation &&
                !centar.getCenterOID().toLowerCase().equals("87000000014FEPADHG".toLowerCase()) &&
                (ukupno_ulaznica <= maxSelectedSeatsNumForReservation && maxSelectedSeatsNumForReservation > 0)) {
            arrVrstePlacanja.add("Rezervacija");
        } else {
            btnRezerviraj.setText("Plati");
        }

        // The bonus-card option appears only for users logged in by card.
        if (MainActivity.logInMode == Constants.LOGGED_BY_CARD) {
            arrVrstePlacanja.add("Stars Club 2X bonus kartica");
        }

        Log.d(TAG, "Rezervacija: currency " + "Currency: " + centar.getCurrency());

        // Card options are skipped when the center currency is "km", ignoring case; with no
        // reservation and no card login, the list can then be empty.
        if (!centar.getCurrency().equalsIgnoreCase("km")) {
            arrVrstePlacanja.add("MasterCard");
            arrVrstePlacanja.add("Visa");
            arrVrstePlacanja.add("Maestro");
            arrVrstePlacanja.add("Diners");
        }

        // The listener is attached only after this first fill, so this initial selection does not
        // run the listener code below.
        napuniSpinner(arrVrstePlacanja);

        // With an empty list, ArrayAdapter.getItem(0) throws; the catch keeps the previous
        // Constants.payingType in that case.
        try {
            if (spinnerVrstaPlacanja.getItemAtPosition(0) != null)
                Constants.payingType = spinnerVrstaPlacanja.getItemAtPosition(0).toString();
        } catch (Exception ignored) { }

        // Position 0 is the reservation slot when "Rezervacija" is offered, as it is always added
        // first; any other selection is a payment.
        spinnerVrstaPlacanja.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Any position but 0, or a position 0 that is not the reservation entry, is a
                // payment; its text is stored in the static Constants.payingType.
                if (position > 0 || !spinnerVrstaPlacanja.getSelectedItem().toString().equalsIgnoreCase("rezervacija")) {
                    btnRezerviraj.setText("Plati");
                    Constants.payingType = spinnerVrstaPlacanja.getSelectedItem().toString();
                } else if ((spinnerVrstaPlacanja.getCount() > 1 && position == 0) && spinnerVrstaPlacanja.getSelectedItem().toString().toLowerCase().equals("rezervacija")) {
                    btnRezerviraj.setText(getString(R.string.reserve_action));
                }

                if (position == 1) {
                    if (MainActivity.logInMode == Constants.LOGGED_BY_CARD) {
                    }
                }

                // Every selection first shows the bonus row; the reservation case below hides it
                // again.
                rlIskoristiteBonus.setVisibility(isBonusAvailable ? View.VISIBLE : View.GONE);
                if (!isBonusAvailable) {
                    rlBonusWrapper.setVisibility(View.GONE);
                }

                // Card names map to the codes sent to EpayActivity as "vrsta"; the bonus-card and
                // reservation entries send an empty code.
                switch (spinnerVrstaPlacanja.getSelectedItem().toString().toLowerCase()) {
                    case "mastercard":
                        odabrana_vrsta_placanja = "MasterCard";
                        rlIskoristiteBonus.setVisibility(isBonusAvailable ? View.VISIBLE : View.GONE);
                        break;
                    case "visa":
                        odabrana_vrsta_placanja = "Visa";
                        rlIskoristiteBonus.setVisibility(isBonusAvailable ? View.VISIBLE : View.GONE);
                        break;
                    case "maestro":
                        odabrana_vrsta_placanja = "Maestro";
                        rlIskoristiteBonus.setVisibility(isBonusAvailable ? View.VISIBLE : View.GONE);
                        break;
                    case "diners":
                        odabrana_vrsta_placanja = "Diners";
                        rlIskoristiteBonus.setVisibility(isBonusAvailable ? View.VISIBLE : View.GONE);
                        break;
                    case "american express":
                        odabrana_vrsta_placanja = "Amex";
                        rlIskoristiteBonus.setVisibility(isBonusAvailable ? View.VISIBLE : View.GONE);
                        break;
                    // Picking the bonus card also clears the static Constants.order_id.
                    case "stars club 2x bonus kartica":
                        odabrana_vrsta_placanja = "";
                        rlIskoristiteBonus.setVisibility(isBonusAvailable ? View.VISIBLE : View.GONE);
                        Constants.order_id = "";
                        break;
                    // Bonuses cannot be used with a reservation, so any chosen bonus counts are
                    // zeroed and the full price is requested again.
                    case "rezervacija":
                        odabrana_vrsta_placanja = "";
                        rlIskoristiteBonus.setVisibility(View.GONE);
                        rlBonusWrapper.setVisibility(View.GONE);
                        if (odabranoBrojBonusBodova > 0 || odabranoBrojBonusUlaznice > 0) {
                            editBodovi.setText("0");
                            editUlaznice.setText("0");
                            odabranoBrojBonusBodova = 0;
                            odabranoBrojBonusUlaznice = 0;
                            getPriceTicket();
                        }
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });
        // The async price request starts last, after the spinner is built, because its callbacks
        // read the spinner and arrVrstePlacanja.
        getPriceTicket();
    }

    @Override
    protected void onResume() {
        // The receiver lives only between onResume and onPause; outcome broadcasts sent while the
        // activity is paused are not handled by it.
        IntentFilter intentFilter = new IntentFilter();// Intent Filters
        intentFilter.addAction("RESERVATION_SUCCESS");
        intentFilter.addAction("RESERVATION_FAILED");
        intentFilter.addAction("CINESTAR_KUPNJA");

        // A new receiver is built on each resume, so onPause always unregisters the instance
        // registered here.
        cbr = new CinestarBroadcastReceiver(this);
        // On API 33 and above, a runtime receiver must declare whether it is exported; this one is
        // not, so it receives only broadcasts from this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            registerReceiver(cbr, intentFilter, RECEIVER_NOT_EXPORTED);
        else
            registerReceiver(cbr, intentFilter);

        super.onResume();
    }

    @Override
    protected void onPause() {
        // Unregistering in onPause balances every onResume registration; skipping it would leak
        // the receiver.
        unregisterReceiver(cbr);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Dismissing a still-visible dialog before destruction avoids a leaked-window error.
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();

        super.onDestroy();
    }

    /* BONUS CALLBACKS */

    @OnClick(R.id.btnBonus)
    public void onBonusClicked() {
        // The button toggles the bonus editor panel between visible and gone; any other visibility
        // state is left as it is.
        if (rlBonusWrapper.getVisibility() == View.VISIBLE) {
            rlBonusWrapper.setVisibility(View.GONE);
        } else if(rlBonusWrapper.getVisibility() == View.GONE) {
            rlBonusWrapper.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reprices with the current bonus ticket and point counts; the plus and minus handlers call it
     * after every change, and the spinner may be rebuilt from the result.
     */
    public void osvjeziCijene() {
        // The bonus button stays disabled from onStarted to onFinished, so the panel cannot be
        // toggled while a repricing is in flight.
        new AsyncGetPriceTicketForSelectionOnChange(this,new AsyncGetPriceTicketForSelectionOnChange.Callback() {
            @Override
            public void onStarted() {
                btnBonus.setEnabled(false);
                progressDialog.show();
            }

            @Override
            public void onKonacnaCijena(float konacnaCijena) {
                // Remaining points are the total minus chosen tickets times cost: 250 points, cost
                // 100, 2 chosen gives "Bonus bodovi (50)".
                tvBonusBodovi.setText("Bonus bodovi (" + (ukupnoBrojBonusBodova - (odabranoBrojBonusBodova * bonusBodoviCostPerTicket)) + ")");
                tvBonusUlaznice_2.setText("Bonus ulaznice (" + (ukupnoBrojBonusUlaznica - (odabranoBrojBonusUlaznice)) + ")");
                setPrice(konacnaCijena);
                if (konacna_cijena > 0)
                    tvCijena.setVisibility(View.VISIBLE);
                // The check reads konacna_cijena after setPrice has stored the new value; a price
                // of 0 means bonuses cover everything, so only the bonus-payment entry remains.
                if (konacna_cijena == 0) {
                    napuniSpinner(arrBonus);
                    btnRezerviraj.setText("Plati");
                }
                else {
                    // A spinner with one item is taken to hold the bonus-only list, so the full
                    // option list is restored once the price is positive again.
                    if (spinnerVrstaPlacanja.getCount() == 1) {
                        napuniSpinner(arrVrstePlacanja);
                        // With no bonus in use, position 0 may again be reservation; otherwise
                        // position 1 is selected, because reservation and bonuses do not mix.
                        if (!(odabranoBrojBonusBodova > 0 || odabranoBrojBonusUlaznice > 0)) {
                            btnRezerviraj.setText(getString(R.string.reserve_action));
                        } else {
                            spinnerVrstaPlacanja.setSelection(1);
                            btnRezerviraj.setText("Plati");
                        }
                    }
                }
            }

            @Override
            public void onFinished() {
                btnBonus.setEnabled(true);
                progressDialog.hide();
            }
        },odabranoBrojBonusUlaznice,odabranoBrojBonusBodova).execute();
    }

    /**
     * Stores the value in konacna_cijena and shows it with the currency suffix, using commas for
     * decimals.
     */
    private void setPrice(Float konacnaCijena) {
        konacna_cijena = konacnaCijena;

        // Example: 135.0 with valuta "kn" gives "135.00 kn" before the replacements below.
        String stringCijena = dec.format(konacna_cijena) + " " + valuta;
        // 0 formats as ".00", so the leading zero is added here: ".00 kn" becomes "0.00 kn".
        if (konacna_cijena == 0.0f)
            stringCijena = stringCijena.replace(".00 " + valuta, "0.00 " + valuta);
        // Every dot becomes a comma, so "135.00 kn" shows as "135,00 kn", followed by the
        // secondary price text from Helper.getSecondaryPrice.
        stringCijena = stringCijena.replace(".", ",") + Helper.getSecondaryPrice(String.valueOf(konacna_cijena), Helper.convertEuroToProperText(config.SecondaryPrice, false), valuta);
        tvCijena.setText(stringCijena);
    }

    @OnClick(R.id.ivPlusBodovi)
    public  void onBodoviPlusClicked() {
        // The points count may grow only while points and bonus tickets together stay below the
        // ticket count, and the next ticket's point cost stays strictly below the balance: with
        // cost 100 and a balance of 200, only 1 ticket fits.
        if (odabranoBrojBonusBodova < ukupno_ulaznica - odabranoBrojBonusUlaznice)
            if ((odabranoBrojBonusBodova + 1) * bonusBodoviCostPerTicket < ukupnoBrojBonusBodova) {
                odabranoBrojBonusBodova++;
                editBodovi.setText("" + odabranoBrojBonusBodova);
                osvjeziCijene();
            }
    }

    @OnClick(R.id.ivMinusBodovi)
    public void onBodoviMinusClicked() {
        // Decrements stop at 0; each change updates the field and reprices.
        if (odabranoBrojBonusBodova > 0) {
            odabranoBrojBonusBodova--;
            editBodovi.setText("" + odabranoBrojBonusBodova);
            osvjeziCijene();
        }
    }

    @OnClick(R.id.ivPlusUlaznice)
    public void onUlaznicePlusClicked() {
        // Bonus tickets are capped by the tickets not already covered by points and by the
        // bonus-ticket balance.
        if (odabranoBrojBonusUlaznice < ukupno_ulaznica - odabranoBrojBonusBodova)
            if (odabranoBrojBonusUlaznice < ukupnoBrojBonusUlaznica) {
                odabranoBrojBonusUlaznice++;
                editUlaznice.setText("" + odabranoBrojBonusUlaznice);
                osvjeziCijene();
            }
    }

    @OnClick(R.id.ivMinusUlaznice)
    public void onUlazniceMinusClicked(View view) {
        // Same as the points minus handler: no change below 0, otherwise update the field and
        // reprice.
        if (odabranoBrojBonusUlaznice > 0) {
            odabranoBrojBonusUlaznice--;
            editUlaznice.setText("" + odabranoBrojBonusUlaznice);
            osvjeziCijene();
        }
    }

    /* BUTTON CALLBACK */
    @OnClick(R.id.btnRezerviraj)
    public void onRezervirajClicked() {
        // With an empty payment list there is nothing to pay or reserve with.
        if (spinnerVrstaPlacanja.getSelectedItem() == null) return;

        // The payment window is checked with reservation=false, so a purchase is still allowed up
        // to 30 minutes after the start; once that passes, the user goes back to the projection
        // list.
        if (!(spinnerVrstaPlacanja.getSelectedItem().toString().toLowerCase().equals("rezervacija"))
                && !isValidRegistrationTime(projekcija, false)) {
            Toast.makeText(this, "Vrijeme za kupovinu je isteklo.", Toast.LENGTH_LONG).show();
            startActivity(new Intent(this, ProjekcijeActivity.class));
            return;
        }

        if (spinnerVrstaPlacanja.getSelectedItemPosition() == 1) {
            if (MainActivity.logInMode == Constants.LOGGED_BY_CARD) {

            }
        }

        // Dispatch is by the lower-cased entry text, so the labels here must match those added in
        // onCreate.
        switch (spinnerVrstaPlacanja.getSelectedItem().toString().toLowerCase()) {
            // The bonus-only entry and the bonus-card entry both go to the in-app bonus purchase,
            // with no card payment screen.
            case "plaćanje bonusom":
            case "stars club 2x bonus kartica":
                bRezerviraj = false;
                kupnjaStarsClubAsync();
                break;
            case "rezervacija":
                // Time is checked again at the moment of the click, because the screen may stay
                // open long enough for the 30-minute limit to pass.
                if (isValidRegistrationTime(projekcija, true)) {
                    bRezerviraj = true;
                    rezervacija();
                } else {
                    Toast.makeText(this, "Nije moguće napraviti rezervaciju, do početka predstave je preostalo manje od 30 minuta!", Toast.LENGTH_LONG).show();
                }

                break;
            default:
                // A zero price with no bonus in use means no price was found, so an error is
                // broadcast instead of opening the payment screen.
                if (konacna_cijena == 0 && odabranoBrojBonusUlaznice == 0 && odabranoBrojBonusBodova == 0) {
                    Intent ulaznicaIntent = new Intent("CINESTAR_KUPNJA");
                    ulaznicaIntent.putExtra("PORUKA", getString(R.string.error_no_price));
                    sendBroadcast(ulaznicaIntent);
                    break;
                }

                // Card payment: the user, show and bonus data travel as extras to EpayActivity.
                Intent intent = new Intent(this, EpayActivity.class);

                // The formatted price keeps a dot and has no leading zero below 1, for example
                // ".50".
                intent.putExtra("cijena", "" + dec.format(konacna_cijena));
                intent.putExtra("ime", Helper.getValueFromHashMap(MainActivity.user.get(0), "First_Name"));
                intent.putExtra("prezime", Helper.getValueFromHashMap(MainActivity.user.get(0), "Last_Name"));
                intent.putExtra("adresa", Helper.getValueFromHashMap(MainActivity.user.get(0), "Street"));
                intent.putExtra("ppt", Helper.getValueFromHashMap(MainActivity.user.get(0), "ZIP"));
                intent.putExtra("grad", Helper.getValueFromHashMap(MainActivity.user.get(0), "City"));
                intent.putExtra("email", Constants.checkString(Helper.getValueFromHashMap(MainActivity.user.get(0), "E-mail")));
                intent.putExtra("telefon", Constants.checkString(Helper.getValueFromHashMap(MainActivity.user.get(0), "Phone")));
                intent.putExtra("vrsta", odabrana_vrsta_placanja);
                // An empty field counts as 0, as in kupnjaStarsClubAsync.
                intent.putExtra("ulaznice", "" + (TextUtils.isEmpty(editUlaznice.getText()) ? 0 : Integer.parseInt(editUlaznice.getText().toString())));
                intent.putExtra("bodovi", "" + (TextUtils.isEmpty(editBodovi.getText()) ? 0 : Integer.parseInt(editBodovi.getText().toString())));
                intent.putExtra("CenterOID", centar.getCenterOID());
                intent.putExtra("cinestar_card", Helper.getValueFromHashMap(MainActivity.user.get(0), "CustomerCardNumber"));
                intent.putExtra("PerformanceOID", projekcija.getPerformanceOID());
                intent.putExtra("FilmOID", projekcija.getFilmOID());
                intent.putExtra("FilmTitle", MainActivity.predstave.get(0).getPerformanceTitle());
                intent.putExtra("Dvorana", projekcija.getAuditoriumName());
                intent.putExtra("Centar", centar.getCenterName());
                intent.putExtra("Grad", centar.getCity());
                intent.putExtra("DatumVrijeme", projekcija.getPerformanceDate() + " " + projekcija.getStartTime());
                // The ticket count sent is the number of requested seat entries, which equals
                // ukupno_ulaznica.
                intent.putExtra("BrojUlaznicaActivity", "" + seatArray.length);
                intent.putExtra("DvoranaISjedala", auditorium_i_sjedala);
                intent.putExtra("SubTokenNumber", MainActivity.SubTokenNumber);
                intent.putExtra("reservationNumber", "");
                intent.putExtra("SvrhaPlacanja", "KUPOVINA");
                intent.putExtra("KupiRezervaciju", false);
                intent.putExtra("OdabranBrojBonusUlaznica", odabranoBrojBonusUlaznice);
                intent.putExtra("OdabranBrojBonusBodova", odabranoBrojBonusBodova);
                // This extra carries the points cost per ticket reported by the price request.
                intent.putExtra("CijenaPoBonusUlaznici", bonusBodoviCostPerTicket);

                // The PIN extra defaults to the user's CustomerOID, and the branches below may
                // replace it.
                SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                String corvusPin = Helper.getValueFromHashMap(MainActivity.user.get(0), "CustomerOID");


                // If a stored value exists, it is Base64-decoded and decrypted with the key from
                // Utils.generateKey; on any listed exception, the CustomerOID default is kept.
                if (defaultSharedPreferences.contains("corvusPIN")) {
                    try {
                        SecretKey key = Utils.generateKey();
                        corvusPin = Utils.decrypt(android.util.Base64.decode(defaultSharedPreferences.getString("corvusPIN", "").getBytes(), android.util.Base64.DEFAULT), key);
                    } catch (NoSuchAlgorithmException | InvalidKeySpecException | InvalidKeyException | InvalidAlgorithmParameterException | NoSuchPaddingException | BadPaddingException | UnsupportedEncodingException | InvalidParameterSpecException | IllegalBlockSizeException e) {
                        Log.e("CORVUS", e.getMessage());
                    }
                } else {
                    // On the first payment, the CustomerOID is encrypted, Base64-encoded and
                    // stored under the preference key, so later payments take the decrypt branch.
                    try {
                        SecretKey key = Utils.generateKey();
                        corvusPin = Helper.getValueFromHashMap(MainActivity.user.get(0), "CustomerOID");
                        defaultSharedPreferences.edit().putString("corvusPIN", android.util.Base64.encodeToString(Utils.encrypt(corvusPin, key), android.util.Base64.DEFAULT)).apply();
                    } catch (NoSuchAlgorithmException | InvalidKeySpecException | InvalidKeyException | NoSuchPaddingException | BadPaddingException | UnsupportedEncodingException | InvalidParameterSpecException | IllegalBlockSizeException e) {
                        Log.e("CORVUS", e.getMessage());
                    }
                }

                // The extra always holds a non-encrypted value: either the decrypted stored value
                // or the CustomerOID.
                intent.putExtra("corvusPIN", corvusPin);

                startActivity(intent);
                break;
        }
    }

    /**
     * The dialog is created before any async request can call show on it, and it cannot be
     * cancelled by the user.
     */
    private void createProgressDialog() {
        progressDialog = new ProgressDialog(this, R.style.MainDialogTheme);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(getString(R.string.please_wait));
        progressDialog.setCancelable(false);
    }

    /**
     * Replaces the spinner's adapter with the given list and selects position 0 without an
     * animation.
     */
    private void napuniSpinner(ArrayList<String> lista) {
        // A list without reservation is always a payment list, so the bonus row is shown.
        if (!lista.contains("Rezervacija"))
            rlIskoristiteBonus.setVisibility(isBonusAvailable ? View.VISIBLE : View.GONE);

        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, lista);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // A new adapter means the listener may fire for the new selection, which updates the
        // button text and payment code.
        spinnerVrstaPlacanja.setAdapter(adapter);
        spinnerVrstaPlacanja.setPrompt(getString(R.string.choose_type_payment));
        spinnerVrstaPlacanja.setSelection(0, false);
    }

    /**
     * Linear search by seat number, ignoring case; on a match it records the position in the index
     * field and returns true, otherwise index keeps its old value.
     */
    private boolean seatExists(String seatNumber) {
        boolean exists = false;
        for (int i = 0; i < MainActivity.sjedala.size(); i++) {
            if (MainActivity.sjedala.get(i).getSeat_number().equalsIgnoreCase(seatNumber)) {
                index = i;
                exists = true;
                break;
            }
        }
        return exists;
    }

    /**
     * Used only from the UI thread; the pattern must match the date and start-time strings joined
     * in isValidRegistrationTime.
     */
    final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    /**
     * With reservation=true, the show must start at least 30 minutes from now; otherwise it may
     * have started up to 30 minutes ago. A parse failure logs the error and returns true.
     */
    private boolean isValidRegistrationTime(Projekcija projekcija, boolean reservation) {
        Date perfDateTime;
        boolean isValid = true;
        String[] datum = projekcija.getPerformanceDate().split("-");
        try {
            // The date parts are joined back with "-" and the start time is appended, for example
            // "2024-03-05 20:00".
            perfDateTime = sdf.parse((datum[0] + "-" + datum[1] + "-" + datum[2]).trim() + " " + projekcija.getStartTime());
            Date now = new java.util.Date();
            long diffInMillisec = perfDateTime.getTime() - now.getTime();
            // Integer division truncates toward zero: 29 minutes 59 seconds to start counts as 29,
            // which already blocks a reservation.
            long minutesToStart = (diffInMillisec) / (60 * 1000);

            // Example with a 20:00 start: at 19:45 the value is 15, so reservation is refused
            // while purchase is allowed; at 20:31 it is -31, so purchase is refused as well.
            if (minutesToStart < 30 && reservation) {
                isValid = false;
            } else if (minutesToStart < -30 && !reservation) {
                isValid = false;
            }
        } catch (ParseException e) {
            Log.e(TAG, e.getMessage());
        }
        return isValid;
    }

    /**
     * Requests the price and bonus balances for the first performance and the full ticket count;
     * the callbacks fill the bonus fields, set the price and adjust the button and panels.
     */
    private void getPriceTicket() {
        PackageManager manager = getApplicationContext().getPackageManager();
        PackageInfo info = null;
        try {
            // A missing package name only logs the error; the version then stays "" in the query.
            info = manager.getPackageInfo(getApplicationContext().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, e.getMessage());
        }
        String version = "";
        if (info != null) {
            version = info.versionName;
        }

        // The query is built from config.Compeso plus a format string resource; the performance
        // OID, a 0, the encoded user name and password and the app version fill the slots, and the
        // other slots get empty strings.
        String query = String.format(config.Compeso + getResources().getString(R.string.URL_PRICE_FOR_TICKET_SELECTION_2), "",
                MainActivity.predstave.get(0).getPerformanceOID(), 0, Helper.encode(MainActivity.strUserName),
                Helper.encode(MainActivity.strPassword), "", "", version );

        AsyncGetPriceTicketForSelection asyncGetPriceTicketForSelection = new AsyncGetPriceTicketForSelection(this, new AsyncGetPriceTicketForSelection.Callback() {
            @Override
            public void onStarted() {
                progressDialog.show();
            }

            @Override
            public void onUkupnoBrojBonusBodova_changed(int ukupnoBrojBonusBodova) {
                // Totals and per-ticket costs arrive as separate callbacks; each one stores its
                // value, and the balance labels use whatever cost is stored when the label is
                // written.
                adjustBonusBodovi(ukupnoBrojBonusBodova);
            }

            @Override
            public void onUkupnoBrojBonusUlaznica_changed(int ukupnoBrojBonusUlaznica) {
                adjustBonusUlaznice(ukupnoBrojBonusUlaznica);
            }

            @Override
            public void onBonusUlazniceCostPerTicket_changed(int costPerTicket) {
                bonusUlazniceCostPerTicket = costPerTicket;
            }

            @Override
            public void onBonusBodoviCostPerTicket_changed(int costPerTicket) {
                bonusBodoviCostPerTicket = costPerTicket;
            }

            @Override
            public void onKonacnaCijena_changed(float konacnaCijena) {
                adjustKonacnaCijena(konacnaCijena);
            }

            @Override
            public void onFinished() {
                // Runs after all values have arrived, so the zero-balance checks see the final
                // totals.
                adjustBonusButtonsVisibility();
                // If the button reads "rezerviraj" (ignoring case) but no reservation entry exists
                // in arrVrstePlacanja, the label is switched to "Plati".
                if (btnRezerviraj.getText().toString().toLowerCase().equals("rezerviraj")) {
                    boolean imaRezervacije = false;
                    for (String placanje : arrVrstePlacanja) {
                        if (placanje.toLowerCase().equals("rezervacija"))
                            imaRezervacije = true;
                    }
                    if (!imaRezervacije)
                        btnRezerviraj.setText("Plati");
                }
                progressDialog.dismiss();
            }

            @Override
            public void onError() {
                Toast.makeText(getApplicationContext(), "Došlo je do pogreške, molimo Vas pokušajte ponovno.", Toast.LENGTH_LONG).show();
                // On a failed price request, the user is sent back to the ticket-count screen for
                // this projection.
                Router.showBrojUlaznica(context, projekcija);
            }
        }, ukupno_ulaznica);

        // The query string is the single task parameter.
        asyncGetPriceTicketForSelection.execute(query);
    }

    /**
     * Stores the points balance, enables the bonus toggle and shows the remaining points after the
     * current selection.
     */
    private void adjustBonusBodovi(int ukupnoBrojBonusBodova) {
        this.ukupnoBrojBonusBodova=ukupnoBrojBonusBodova;
        btnBonus.setEnabled(true);
        tvBonusBodovi.setText("Bonus bodovi (" + (this.ukupnoBrojBonusBodova - (odabranoBrojBonusBodova * bonusBodoviCostPerTicket)) + ")");
    }

    /**
     * Stores the bonus-ticket balance and shows it minus the bonus tickets already chosen.
     */
    private void adjustBonusUlaznice(int ukupnoBrojBonusUlaznica) {
        this.ukupnoBrojBonusUlaznica = ukupnoBrojBonusUlaznica;
        tvBonusUlaznice_2.setText("Bonus ulaznice (" + (this.ukupnoBrojBonusUlaznica - (odabranoBrojBonusUlaznice)) + ")");
    }

    /**
     * Shows the server price, always making the price view visible, then decides on the bonus
     * panels.
     */
    private void adjustKonacnaCijena(float konacnaCijena) {
        setPrice(konacnaCijena);
        tvCijena.setVisibility(View.VISIBLE);
        // A positive price may show the bonus row; a price of 0 or below only hides the editor
        // panel.
        if (konacnaCijena > 0) {
            // The bonus row is shown only when a payment option is selected or reservation is not
            // offered (or no option is offered at all). A price of 0 hides the bonus panel instead.
            if (spinnerVrstaPlacanja.getSelectedItemPosition() > 0 || spinnerVrstaPlacanja.getCount() == 0 || !spinnerVrstaPlacanja.getItemAtPosition(0).toString().toLowerCase().equalsIgnoreCase("rezervacija")) {
                rlIskoristiteBonus.setVisibility(isBonusAvailable ? View.VISIBLE : View.GONE);
            }
        } else
            rlBonusWrapper.setVisibility(View.GONE);

    }

    /**
     * Hides the whole bonus area when both balances are 0, and each editor row whose own balance
     * is 0; it only hides views and never shows them again.
     */
    private void adjustBonusButtonsVisibility() {
        if (ukupnoBrojBonusBodova + ukupnoBrojBonusUlaznica == 0) {
            rlBonusWrapper.setVisibility(View.GONE);
            rlIskoristiteBonus.setVisibility(View.GONE);
        }

        if (ukupnoBrojBonusUlaznica == 0) {
            tvBonusUlaznice_2.setVisibility(View.GONE);
            ivMinusUlaznice.setVisibility(View.GONE);
            editUlaznice.setVisibility(View.GONE);
            ivPlusUlaznice.setVisibility(View.GONE);
        }
        if (ukupnoBrojBonusBodova == 0) {
            tvBonusBodovi.setVisibility(View.GONE);
            ivMinusBodovi.setVisibility(View.GONE);
            editBodovi.setVisibility(View.GONE);
            ivPlusBodovi.setVisibility(View.GONE);
        }
    }

    /**
     * Pays through the bonus card, using the counts typed in the bonus fields and the current
     * total; empty fields count as 0.
     */
    private void kupnjaStarsClubAsync() {
        int brUlaznica = 0, bonusBodovi = 0;
        float cijena = konacna_cijena;

        if (!TextUtils.isEmpty(editUlaznice.getText().toString()))
            brUlaznica = Integer.parseInt(editUlaznice.getText().toString());

        // Points are parsed as a float and rounded, so "2.0" also gives 2.
        if (!TextUtils.isEmpty(editBodovi.getText().toString()))
            bonusBodovi = Math.round(Float.parseFloat(editBodovi.getText().toString()));

        // The entered counts, the price, the selected counts and the points cost are all passed,
        // together with the projection, center and seat array.
        KupnjaStarsClubAsync kupovina = new KupnjaStarsClubAsync(this,new KupnjaStarsClubAsync.Callback() {
            @Override
            public void onStarted() {
                progressDialog.show();
            }

            @Override
            public void onSuccess(String pickupcode) {
                Rezervacija.this.onHandleSuccess(pickupcode);
            }

            @Override
            public void onError(String message) {
                Rezervacija.this.onHandleError(message);
            }

            @Override
            public void onFinished() {
                progressDialog.hide();
            }
        },projekcija,centar,seatArray,bonusBodovi,brUlaznica,cijena,auditorium_i_sjedala,konacna_cijena,bonusBodoviCostPerTicket,odabranoBrojBonusBodova,odabranoBrojBonusUlaznice);

        // The single empty parameter only starts the task; the request data are the constructor
        // arguments.
        kupovina.execute("");
    }

    /**
     * Broadcasts the success text through the same purchase message path used for errors, then
     * opens BarcodeActivity with the pickup code.
     */
    private void onHandleSuccess(String pickupcode) {
        // onHandleError passes this text on unchanged, because it contains neither of the matched
        // error fragments.
        onHandleError(getString(R.string.buy_success));
        Log.i(TAG, "KupovinaActivity uspjesno obavljena");

        Intent intent = new Intent(Rezervacija.this, BarcodeActivity.class);
        intent.putExtra("PickUpCode", pickupcode);
        intent.putExtra("PrevActivity", "EpayActivity");
        intent.putExtra("uspjesna_kupnja", "uspjesna_kupnja");
        startActivity(intent);
    }

    /**
     * Wraps a purchase message in a CINESTAR_KUPNJA broadcast for the registered receiver.
     */
    private void onHandleError(String message) {
        Intent ulaznicaIntent = new Intent("CINESTAR_KUPNJA");
        // Two server error fragments, matched in lower case, are replaced by user-facing texts;
        // any other message is passed on as it is.
        if (message.toLowerCase().contains("maxcredit was set to -1")) {
            ulaznicaIntent.putExtra("PORUKA", "Plaćanje sa Vašom Stars Club 2x bonus karticom nije moguće.");
        } else if (message.toLowerCase().contains("is insufficient for the card")) {
            ulaznicaIntent.putExtra("PORUKA", getString(R.string.transaction_failed_no_funds));
        } else {
            ulaznicaIntent.putExtra("PORUKA", message);
        }
        Log.i("nedostaje PickUp kod", message);
        sendBroadcast(ulaznicaIntent);
    }

    /**
     * Sends the reservation: first the allowed-check URL, then the reservation URL, both built
     * from config.CompesoAndroid and string resources, with the app version appended to the
     * second.
     */
    private void rezervacija() {
        PackageManager manager = getApplicationContext().getPackageManager();
        PackageInfo info = null;
        try {
            info = manager.getPackageInfo(getApplicationContext().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, e.getMessage());
        }
        String version = "";
        if (info != null) {
            version = info.versionName;
        }

        String urlIsAllowed = String.format(config.CompesoAndroid + getResources().getString(R.string.URL_REZERVACIJA_ISALLOWED), projekcija.getPerformanceOID());
        String url = String.format(config.CompesoAndroid + getResources().getString(R.string.URL_REZERVACIJA), projekcija.getPerformanceOID(), version);
        RezervacijaAsync asyncRezervacija = new RezervacijaAsync(this,new RezervacijaAsync.Callback(){
            @Override
            public void onStarted() {
                progressDialog.show();
            }

            @Override
            public void onReservationNumber(String rezervacija) {
                handleReservationNumber(rezervacija);
            }

            @Override
            public void onResult(boolean success) {
                handleRezervacijaResult(success);
            }

            @Override
            public void onError(String message) {
                // A null message is ignored; the "not possible" message is shown as a dialog here,
                // and any other message goes out as a RESERVATION_FAILED broadcast.
                if(message!=null) {
                    if(!message.equals("Rezervacija za ovaj film nije moguća")) {
                        handleRezervacijaError(message);
                    } else {
                        showReservationAlert(message);
                    }
                }
            }

            @Override
            public void onFinished() {
                progressDialog.hide();
            }
        },centar,projekcija,seatArray,auditorium_i_sjedala,konacna_cijena);

        // The URLs are passed in a fixed order: the allowed check first, then the reservation
        // request.
        asyncRezervacija.execute(urlIsAllowed,url);
    }

    /**
     * Shows a simple notice dialog built on the stored activity context; OK only closes it.
     */
    public void showReservationAlert(String message) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setTitle("Obavijest");
        alertDialogBuilder.setMessage(message).setPositiveButton("OK",(dialog, id) -> dialog.cancel());
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * The reservation number travels to the receiver in a RESERVATION_SUCCESS broadcast under
     * RES_NUMBER.
     */
    private void handleReservationNumber(String rezervacija) {
        Intent ulaznicaIntent = new Intent("RESERVATION_SUCCESS");
        ulaznicaIntent.putExtra("RES_NUMBER", rezervacija);
        sendBroadcast(ulaznicaIntent);
    }

    /**
     * Success returns to MainActivity; failure shows the same notice used for a reservation
     * refused by the server.
     */
    private void handleRezervacijaResult(boolean success) {
        if (success) {
            resetMainActivity();
        } else {
            showReservationAlert("Rezervacija za ovaj film nije moguća");
        }
    }

    /**
     * The error text travels under "error" in a RESERVATION_FAILED broadcast.
     */
    private void handleRezervacijaError(String message) {
        Intent ulaznicaIntent = new Intent("RESERVATION_FAILED");
        ulaznicaIntent.putExtra("error", message);
        sendBroadcast(ulaznicaIntent);
    }

    /**
     * Opens MainActivity with RESET=true and then finishes this screen.
     */
    private void resetMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("RESET", true);

        // CLEAR_TOP with SINGLE_TOP removes the activities above an existing MainActivity and
        // delivers the intent to it, instead of starting a new instance.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        startActivity(intent);
        finish();
    }
}
