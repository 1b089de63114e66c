/*
 * Runs a card-payment page in a WebView and then completes a ticket purchase or a card top-up with
 * follow-up async tasks. onCreate copies order details from the intent extras into fields and
 * picks a mode from "SvrhaPlacanja". It builds the page URL from a config base plus a format
 * string filled with URI-encoded extras, then sets up the WebView and loads it. The page calls
 * back through a JavaScript interface named "android": messages and errors are rebroadcast as
 * "EPAY_RESULT" intents, which a CinestarBroadcastReceiver receives while the activity is resumed.
 * Payment callbacks run kupnja or nadoplata, which start CompesoKupnjaAsync or
 * CompesoNadoplataAsync with the stored fields, and a failed result mails the confirmation number
 * and app version. A shared progress dialog and the shouldDismiss flag decide when the spinner is
 * visible.
 */
package com.calririx.icinestar.presentation.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calririx.icinestar.CinestarBroadcastReceiver;
import com.calririx.icinestar.R;
import com.calririx.icinestar.data.models.Stavka;
import com.calririx.icinestar.data.services.ApplicationConfigurationService;
import com.calririx.icinestar.data.source.remote.CompesoKupnjaAsync;
import com.calririx.icinestar.data.source.remote.CompesoNadoplataAsync;
import com.calririx.icinestar.data.source.remote.PosaljiMailAsync;
import com.calririx.icinestar.presentation.utils.Constants;
import com.calririx.icinestar.presentation.utils.EpayAndroidJavaScriptInterface;
import com.calririx.icinestar.presentation.utils.EpayChromeClient;
import com.calririx.icinestar.presentation.utils.Helper;
import com.calririx.icinestar.presentation.utils.Router;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.text.DecimalFormat;

public class EpayActivity extends Activity {
    private static final String TAG = EpayActivity.class.getSimpleName();

    @BindView(R.id.wv) public WebView wv;

    private ProgressDialog progressDialog;
    private CinestarBroadcastReceiver cbr;
    private SharedPreferences prefs;
    /**
     * Starts as KUPOVINA and is set again in onCreate; it is handed to the JavaScript interface,
     * so setupWebView must run after it has its final value.
     */
    private int enumPayMode = Constants.KUPOVINA;
    private boolean kupiRezervaciju = false;
    /**
     * These order fields stay "" when their extra key is absent, and all of them go to the
     * purchase task or the barcode item later.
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

    private String cinestarCard = "";

    /**
     * The three bonus counts are read with getInt and stay 0 when their keys are absent.
     */
    private int bonusBodoviCostPerTicket = 0;
    private int bonusBodoviSeatNumber = 0;
    private int bonusUlazniceSeatNumber = 0;

    /**
     * The pattern has no integer digit, so 25.5 formats as "25.50" and 0.5 as ".50"; the decimal
     * separator comes from the default locale.
     */
    private final DecimalFormat dec = new DecimalFormat(".00");

    // Keeps the progress dialog visible while a purchase is being processed
    boolean shouldDismiss = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features have to be requested before content is set, so this runs ahead of
        // super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setTheme(R.style.AppCompatNoActionBarThemeSubpages);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_epay);
        ButterKnife.bind(this);

        // The preferences are read later by nadoplata for the centre OID.
        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        createProgressDialog();

        Intent mIntent = getIntent();
        if (mIntent != null) {
            Bundle b = mIntent.getExtras();
            if (b != null) {
                String url = "";

                // Each field is assigned only when its key is present and otherwise keeps its
                // default.
                if(b.containsKey("KupiRezervaciju"))
                    kupiRezervaciju = b.getBoolean("KupiRezervaciju");

                if(b.containsKey("RESERVATION_NUM"))
                    reservationNumber = b.getString("RESERVATION_NUM");

                if (b.containsKey("cijena")) {
                    price = b.getString("cijena");

                    // The price is normalised to two decimals, so "25.5" becomes "25.50". If
                    // parsing throws, for example on non-numeric text or null, the raw string is
                    // kept.
                    try {
                        price = dec.format(Float.parseFloat(price));
                    } catch (Exception e) {

                    }
                }

                if (b.containsKey("bodovi"))
                    points = (b.getString("bodovi"));

                if (b.containsKey("ulaznice"))
                    tickets = (b.getString("ulaznice"));

                if (b.containsKey("CenterOID"))
                    centerOID = b.getString("CenterOID");

                if (b.containsKey("PerformanceOID"))
                    performanceOID = b.getString("PerformanceOID");

                if (b.containsKey("FilmTitle"))
                    filmTitle = b.getString("FilmTitle");

                if (b.containsKey("Dvorana"))
                    dvorana = b.getString("Dvorana");

                if (b.containsKey("Centar"))
                    centar = b.getString("Centar");

                if (b.containsKey("Grad"))
                    grad = b.getString("Grad");

                if (b.containsKey("DatumVrijeme"))
                    datumVrijeme = b.getString("DatumVrijeme");

                if (b.containsKey("BrojUlaznicaActivity"))
                    brojUlaznica = b.getString("BrojUlaznicaActivity");

                if (b.containsKey("DvoranaISjedala"))
                    dvoranaISjedala = b.getString("DvoranaISjedala");

                if (b.containsKey("cinestar_card"))
                    cinestarCard = b.getString("cinestar_card");

                if (b.containsKey("CijenaPoBonusUlaznici"))
                    bonusBodoviCostPerTicket = b.getInt("CijenaPoBonusUlaznici");

                if (b.containsKey("OdabranBrojBonusUlaznica"))
                    bonusUlazniceSeatNumber = b.getInt("OdabranBrojBonusUlaznica");

                if (b.containsKey("OdabranBrojBonusBodova"))
                    bonusBodoviSeatNumber = b.getInt("OdabranBrojBonusBodova");

                // Without a "SvrhaPlacanja" extra the else branch below toasts and finishes, so no
                // page is loaded.
                if (b.containsKey("SvrhaPlacanja")) {
                    String svrha = b.getString("SvrhaPlacanja");

                    switch (svrha) {
                        case "KUPOVINA":
                            enumPayMode = Constants.KUPOVINA;
                            // The base comes from the "Android" field of the app config. Purchase
                            // appends URL_EPAY_BODOVI and top-up appends URL_EPAY.
                            url = ApplicationConfigurationService.getInstance().getAppConfig().Android + getString(R.string.URL_EPAY_BODOVI);
                            break;
                        case "NADOPLATA":
                            enumPayMode = Constants.NADOPLATA;
                            url = ApplicationConfigurationService.getInstance().getAppConfig().Android + getString(R.string.URL_EPAY);

                            // A top-up is refused, and the activity finishes before any WebView
                            // setup, when the first user map says direct-debit deposits are
                            // "false" or the card is "Locked" ("true"); both compare ignoring case
                            // and read MainActivity.user entry 0.
                            if (Helper.getValueFromHashMap(MainActivity.user.get(0), "Deposit_allowed_for_direct_debit").equalsIgnoreCase("false")) {
                                Toast.makeText(this, "Dodavanje sredstava na karticu nije omogućeno!", Toast.LENGTH_LONG).show();
                                finish();
                                return;
                            }

                            if (Helper.getValueFromHashMap(MainActivity.user.get(0), "Locked").equalsIgnoreCase("true")) {
                                Toast.makeText(this, "Nije moguće nadoplatiti zaključanu karticu!", Toast.LENGTH_LONG).show();
                                finish();
                                return;
                            }

                            break;
                        // Any other purpose toasts, finishes and returns.
                        default:
                            Toast.makeText(this, "Nemam potrebne ulazne parametre!", Toast.LENGTH_LONG).show();
                            finish();
                            return;
                    }

                    // The purchase format takes 19 arguments in this fixed order. The top-up
                    // format below takes 17: the same list without "ulaznice" and "bodovi". Email
                    // and phone pass through Constants.checkString instead of Uri.encode, with
                    // null turned into "" first. The price is the reformatted value, and the bonus
                    // counts are 0 when absent.
                    if (enumPayMode == Constants.KUPOVINA) {
                        url = String.format(url,
                                Uri.encode(price),
                                Uri.encode(b.getString("ime")),
                                Uri.encode(b.getString("prezime")),
                                Uri.encode(b.getString("adresa")),
                                Uri.encode(b.getString("ppt")),
                                Uri.encode(b.getString("grad")),
                                Constants.checkString(b.getString("email") != null ? b.getString("email") : ""),
                                Constants.checkString(b.getString("telefon") != null ? b.getString("telefon") : ""),
                                Uri.encode(b.getString("vrsta")),
                                Uri.encode(b.getString("CenterOID")),
                                Uri.encode(b.getString("SubTokenNumber")),
                                Uri.encode(b.getString("SvrhaPlacanja")),
                                Uri.encode(b.getString("cinestar_card")),
                                Uri.encode(b.getString("ulaznice")),
                                Uri.encode(b.getString("bodovi")),
                                Uri.encode(b.getString("corvusPIN")),
                                Uri.encode(String.valueOf(b.getInt("OdabranBrojBonusUlaznica"))),
                                Uri.encode(String.valueOf(b.getInt("OdabranBrojBonusBodova"))),
                                Uri.encode(String.valueOf(b.getInt("CijenaPoBonusUlaznici"))));

                        // Only a marker is logged, never the URL with the customer's details.
                        Log.d("XXX", "Epay URL prepared");

                    } else if (enumPayMode == Constants.NADOPLATA) {
                        url = String.format(url,
                                Uri.encode(price),
                                Uri.encode(b.getString("ime")),
                                Uri.encode(b.getString("prezime")),
                                Uri.encode(b.getString("adresa")),
                                Uri.encode(b.getString("ppt")),
                                Uri.encode(b.getString("grad")),
                                Constants.checkString(b.getString("email") != null ? b.getString("email") : ""),
                                Constants.checkString(b.getString("telefon") != null ? b.getString("telefon") : ""),
                                Uri.encode(b.getString("vrsta")),
                                Uri.encode(b.getString("CenterOID")),
                                Uri.encode(b.getString("SubTokenNumber")),
                                Uri.encode(b.getString("SvrhaPlacanja")),
                                Uri.encode(b.getString("cinestar_card")),
                                Uri.encode(b.getString("corvusPIN")),
                                Uri.encode(String.valueOf(b.getInt("OdabranBrojBonusUlaznica"))),
                                Uri.encode(String.valueOf(b.getInt("OdabranBrojBonusBodova"))),
                                Uri.encode(String.valueOf(b.getInt("CijenaPoBonusUlaznici"))));
                    }

                    // If no URL was built, onCreate returns without loading anything and the
                    // activity stays open.
                    if (TextUtils.isEmpty(url)) return;

                    // The JavaScript interface and clients have to be in place before the first
                    // load, so setup comes before openBrowser.
                    setupWebView();
                    openBrowser(url);

                } else {
                    Toast.makeText(this, "Nemam potrebne ulazne parametre!", Toast.LENGTH_LONG).show();
                    finish();
                }
            } else {
                Toast.makeText(this, "Nemam potrebne ulazne parametre!", Toast.LENGTH_LONG).show();
                finish();
            }
        } else {
            Toast.makeText(this, "Nemam potrebne ulazne parametre!", Toast.LENGTH_LONG).show();
            finish();
        }
    }

    
    //region Methods 
    private String getCenterOid(Bundle b) {
        String centerOid = b.getString("CenterOID");

        if (centerOid != null && centerOid.equals("")) {
            centerOid = "30000000014SRBBFDA";
        }
        return centerOid;
    }

    @Override
    protected void onResume() {
        // A new receiver is registered for five actions on each resume and unregistered in
        // onPause, so "EPAY_RESULT" broadcasts sent while the activity is paused are not received
        // here.
        IntentFilter filter = new IntentFilter();
        filter.addAction("SEATS_SELECTED");
        filter.addAction("SEATS_BUSY");
        filter.addAction("NO_SEATS_AVAILABLE");
        filter.addAction("ASP_NET_ERROR");
        filter.addAction("EPAY_RESULT");
        cbr = new CinestarBroadcastReceiver(this);

        // On API 33 and above the receiver is registered as not exported, so it gets no broadcasts
        // from other apps.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(cbr, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(cbr, filter);
        }

        super.onResume();
    }

    @Override
    protected void onPause() {
        // This unregisters the receiver made in the matching onResume; onResume always runs before
        // onPause, so it is registered.
        unregisterReceiver(cbr);

        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed, not just hidden, so its window doesn't outlive the activity.
        if (progressDialog != null) progressDialog.dismiss();
        super.onDestroy();
    }

    private String fixPrice(String value) {
        String[] parts = value.split("\\.");
        if (parts[1].equals("0")) {
            parts[1] = "00";
            value = parts[0] + "." + parts[1];
        }
        return value;
    }

    private void createProgressDialog() {
        // Not cancelable, so only code hides it. The other methods call hide, which keeps this one
        // instance for reuse.
        progressDialog = new ProgressDialog(this, R.style.MainDialogTheme);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(getString(R.string.please_wait));
        progressDialog.setCancelable(false);
    }

    private void setupWebView() {
        // JavaScript is needed for the page and the bridge. LOAD_NO_CACHE makes each load fetch
        // fresh from the network.
        wv.getSettings().setJavaScriptEnabled(true);
        wv.setWebChromeClient(new EpayChromeClient(this));
        wv.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        // The page reaches the callbacks below through the name "android".
        wv.addJavascriptInterface(new EpayAndroidJavaScriptInterface(enumPayMode, new EpayAndroidJavaScriptInterface.Callback() {
            @Override
            public void onMessage(String poruka) {
                // The message is logged, rebroadcast under "PORUKA" as "EPAY_RESULT" for the
                // registered receiver, and then the spinner is hidden again.
                if (progressDialog != null && !isFinishing()) {
                    progressDialog.show();
                }

                FirebaseCrashlytics.getInstance().log("Message " + poruka);

                Intent intent = new Intent("EPAY_RESULT");
                intent.putExtra("PORUKA", poruka);
                sendBroadcast(intent);

                progressDialog.hide();
            }

            @Override
            public void onError(String error) {
                // An error from the page is recorded, rebroadcast, and the activity finishes.
                Intent intent = new Intent("EPAY_RESULT");

                FirebaseCrashlytics.getInstance().log("Epay Error: " + error);
                FirebaseCrashlytics.getInstance().recordException(new Exception("Epay Crash"));

                intent.putExtra("PORUKA", error);
                sendBroadcast(intent);

                finish();
            }

            @Override
            public void onKupnja(String confirmationNumber, String displayText, String responseCode) {
                FirebaseCrashlytics.getInstance().log("Krenuo na kupnju");

                Log.i(TAG, "E-pay prosao za kupovinu.");

                kupnja(confirmationNumber, displayText, responseCode);
            }

            @Override
            public void onNadoplata(String confirmationNumber, String displayText, String responseCode) {
                Log.i(TAG, "E-pay prosao za nadoplatu.");

                nadoplata(confirmationNumber, displayText, responseCode);
            }
        }), "android");

        wv.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Every page start shows the spinner unless the activity is finishing.
                if (!isFinishing()) progressDialog.show();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // When this callback is not on the main looper, a marker is logged to Crashlytics.
                if (Looper.myLooper() != Looper.getMainLooper()) {
                    Log.i("crash", "crash");
                    FirebaseCrashlytics.getInstance().log("MyLooper crash. Epay line 378");
                }

                // shouldDismiss is false while CompesoKupnjaAsync is running, so a page finishing
                // during the purchase does not hide its spinner.
                if (shouldDismiss)
                    progressDialog.hide();
            }
        });
    }

    private void openBrowser(String url) {
        Log.i(TAG, "EPAY URL loading");

        wv.loadUrl(url);
    }

    private void kupnja(String confirmationNumber, String displayText, String responseCode) {
        // The stored order fields and the three payment values are passed by position to the
        // purchase task.
        progressDialog.show();

        CompesoKupnjaAsync k = new CompesoKupnjaAsync(this, kupiRezervaciju, reservationNumber, price, points, tickets, centerOID, performanceOID, filmTitle, dvorana, centar, grad, datumVrijeme, brojUlaznica, dvoranaISjedala, confirmationNumber, displayText, responseCode, bonusBodoviSeatNumber, bonusUlazniceSeatNumber, bonusBodoviCostPerTicket, new CompesoKupnjaAsync.Callback() {
            @Override
            public void onStarted() {
                FirebaseCrashlytics.getInstance().log("CompesoKupnjaAsync Started");
                progressDialog.show();
                // Blocks the WebView from hiding the spinner until onFinished sets the flag back.
                shouldDismiss = false;
            }

            @Override
            public void onResult(boolean success, String pickUpCode) {
                FirebaseCrashlytics.getInstance().setCustomKey("result", success);

                // On success the pickup code and confirmation number go to the barcode screen. On
                // failure an error mail is started with the confirmation number, and the activity
                // finishes.
                if (success) {
                    showBarcode(pickUpCode, confirmationNumber);
                    FirebaseCrashlytics.getInstance().log("Uspijesna kupnja, pickupCode, " + pickUpCode);
                } else {
                    sendErrorMail(confirmationNumber);
                    FirebaseCrashlytics.getInstance().log("Kupnja neuspijesna: " + confirmationNumber);
                    FirebaseCrashlytics.getInstance().recordException(new Exception("Greška kod kupovine compeso"));
                    finish();
                }
            }

            @Override
            public void onError(String error) {
                // A task error is rebroadcast as "EPAY_RESULT" and the activity finishes, as with
                // a page error.
                Intent intent = new Intent("EPAY_RESULT");

                FirebaseCrashlytics.getInstance().log("Error na compesu: " + error);
                FirebaseCrashlytics.getInstance().recordException(new Exception("Error compeso"));

                intent.putExtra("PORUKA", error);
                sendBroadcast(intent);

                finish();
            }

            // Hides the spinner and lets page loads hide it again.
            @Override
            public void onFinished() {
                progressDialog.hide();
                shouldDismiss = true;
            }
        });

        k.execute("");
    }

    private void nadoplata(String confirmationNumber, String displayText, String responseCode) {
        // The centre OID comes from preferences, with a fixed fallback when "CENTAR_OID" is unset.
        final String nadoplataMyOid = prefs.getString("CENTAR_OID", "37000000014FEPADHG");
        // Unlike kupnja, the spinner is shown only when the task reports onStarted.
        CompesoNadoplataAsync n = new CompesoNadoplataAsync(this, price, nadoplataMyOid, performanceOID, cinestarCard, confirmationNumber, displayText, responseCode, new CompesoNadoplataAsync.Callback() {
            @Override
            public void onStarted() {
                progressDialog.show();
            }

            @Override
            public void onResult(boolean success) {
                // Success shows a toast and failure shows the failure toast and mails the
                // confirmation number; either way the activity then finishes.
                if (success) {
                    showSuccessToast();
                } else {
                    showErrorToast();
                    sendErrorMail(confirmationNumber);
                }
                finish();
            }

            // This error path only rebroadcasts the message and does not finish the activity.
            @Override
            public void onError(String error) {
                Intent intent = new Intent("EPAY_RESULT");
                intent.putExtra("PORUKA", error);
                sendBroadcast(intent);
            }

            @Override
            public void onFinished() {
                progressDialog.hide();
            }
        });

        n.execute("");

    }

    private void showBarcode(String pickupCode, String tid) {
        FirebaseCrashlytics.getInstance().log("Epay, showBarcode. PickUpCode: " + pickupCode);

        // The barcode item is built from the order fields stored in onCreate plus the pickup code,
        // and the confirmation number is passed as tid.
        Stavka item = new Stavka();
        item.setNaziv_predstave(filmTitle);
        item.setDatum_vrijeme_HR(datumVrijeme);
        item.setSeatNumbers(brojUlaznica);
        item.setDvorana_i_sjedala(dvoranaISjedala);
        item.setDvorana(dvorana);
        item.setPickupCode(pickupCode);
        item.setCentar(centar);
        item.setCentarOID(centerOID);

        Router.showBarcode(this, item, Constants.noPositionNumber, tid, "EpayActivity");
    }

    private void sendErrorMail(String confirmationNumber) {
        Log.i(TAG, "Sending ERROR_MAIL");

        // The app's versionName goes into the error mail, and it becomes "" if the package lookup
        // fails.
        PackageManager manager = getApplicationContext().getPackageManager();
        String version;
        try {
            PackageInfo info = manager.getPackageInfo(this.getApplicationContext().getPackageName(), 0);
            version = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, e.getMessage());
            version = "";
        }

        PosaljiMailAsync mailTask = new PosaljiMailAsync(this, new PosaljiMailAsync.Callback() {
            @Override
            public void onStarted() {
                progressDialog.show();
            }

            // The mail task's success shows the failure toast, which also finishes the activity.
            @Override
            public void onSuccess() {
                showErrorToast();
            }

            @Override
            public void onFinished() {
                progressDialog.hide();
            }
        });
        // The URL is the config's CompesoAndroid base plus URL_ERROR_MAIL, formatted with the
        // confirmation number and then the version.
        mailTask.execute(String.format(ApplicationConfigurationService.getInstance().getAppConfig().CompesoAndroid + getResources().getString(R.string.URL_ERROR_MAIL), confirmationNumber, version));
    }

    private void showErrorToast() {
        // finish comes right after the toast, so every caller of this method leaves the activity.
        Toast.makeText(this, getString(R.string.transaction_failed), Toast.LENGTH_LONG).show();
        finish();
    }

    private void showSuccessToast() {
        // No finish here; the top-up result callback finishes after calling this.
        Toast.makeText(this, getString(R.string.transaction_succeded), Toast.LENGTH_LONG).show();
    }

    //endregion
}
