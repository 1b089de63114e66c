/*
 * Hosts a WebView that loads a seat-map page built from a format URL, lets the page report taps,
 * chosen seats and a lock flag through a JavaScript bridge, and then passes the selection on to
 * the reservation screen. onCreate checks the static data shared from MainActivity (user,
 * predstave, sjedala) and returns to the splash screen if any of it is missing; otherwise it loads
 * the page for the first performance. A tap on the map comes back through onXYSelected, which
 * reloads the page with the tapped offsets. The seats and lock flag from the page are kept in
 * fields and read by onNastaviClicked, which maps the lowest seat number to a seating area before
 * calling Router.showRezervacija. A broadcast receiver for seat-related actions is registered in
 * onResume and released in onPause.
 */
package com.calririx.icinestar.presentation.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.calririx.icinestar.CinestarBroadcastReceiver;
import com.calririx.icinestar.R;
import com.calririx.icinestar.data.services.ApplicationConfigurationService;
import com.calririx.icinestar.presentation.utils.AndroidJavaScriptInterface;
import com.calririx.icinestar.presentation.utils.Helper;
import com.calririx.icinestar.presentation.utils.MyWebChromeClient;
import com.calririx.icinestar.presentation.utils.Router;

import static com.calririx.icinestar.presentation.activities.MainActivity.SubTokenNumber;
import static com.calririx.icinestar.presentation.activities.MainActivity.bCameFromProjekcije;
import static com.calririx.icinestar.presentation.activities.MainActivity.predstave;
import static com.calririx.icinestar.presentation.activities.MainActivity.sjedala;
import static com.calririx.icinestar.presentation.activities.MainActivity.user;

public class OdabirSjedalaActivity extends Activity {

    private static final String TAG = OdabirSjedalaActivity.class.getSimpleName();

    @BindView(R.id.wvDvorana)
    public WebView wvDvorana;
    @BindView(R.id.llWebViewWrapper)
    public LinearLayout llWebViewWrapper;
    @BindView(R.id.ivLegenda)
    public ImageView ivLegenda;
    @BindView(R.id.coronaAlertText)
    public TextView alertText;

    //region STUFF FOR TIMER
    private Handler handler = new Handler();
    //endregion
    private ProgressDialog progressDialog;
    private Bundle extras;
    /**
     * Created anew in every onResume and unregistered in onPause; the two calls must stay paired,
     * since unregistering a receiver that is not registered throws IllegalArgumentException.
     */
    private CinestarBroadcastReceiver cbr;
    private SharedPreferences prefs;
    private boolean webViewLoaded = false;
    /**
     * Set by the page through onLock and passed unchanged to the reservation screen by
     * onNastaviClicked.
     */
    private boolean isLockedForReservation = false;
    private boolean is_kaptol = false;
    /**
     * Seat list as last reported by the page through onSeatsSelected, handled as a comma-separated
     * list by onNastaviClicked; while it is empty, continuing only shows a toast.
     */
    private String odabranaSjedala = "";

    //region ANDROID ACTIVITY CYCLE
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The window feature has to be requested before setContentView, and the theme set before
        // super.onCreate, or they are not applied.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setTheme(R.style.AppCompatNoActionBarThemeSubpages);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_odabir_sjedala);
        ButterKnife.bind(this);
        createProgressDialog();

        extras = getIntent().getExtras();

        // Only the presence of the KAPTOL_SCREEN key matters, not its value; it switches the seat
        // legend image.
        if (extras != null && extras.containsKey("KAPTOL_SCREEN")) {
            is_kaptol = true;
            ivLegenda.setImageResource(R.drawable.legenda_boutique);
        }

        createProgressDialog();

        setupWebView();

        setupAlertText();

        setupFireTimer();

        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        RelativeLayout.LayoutParams params =
                (RelativeLayout.LayoutParams) llWebViewWrapper.getLayoutParams();

        // The wrapper height is a share of the screen height in pixels: 480x800 gives 800*0.51 =
        // 408, a 320x480 screen gives 480*0.46 = 220 (truncated from 220.8), and 1080x1920 gives
        // 1920*0.56 = 1075.
        int width = this.getResources().getDisplayMetrics().widthPixels;
        int height = this.getResources().getDisplayMetrics().heightPixels;

        // fix height
        if (width == 480 && height == 800) {
            params.height = (int) (height * 0.51f);
        } else if (height <= 480) {
            params.height = (int) (height * 0.46f);
        } else {
            params.height = (int) (height * 0.56f);
        }

        if (extras != null) {
            // -1 marks a missing FILM_ID extra; a film listed in the configured NoSeatsFimIds,
            // compared as a string, gets no legend and no btnPredlozi button.
            int filmId = extras.getInt("FILM_ID", -1);

            if (filmId != -1) {
                if (ApplicationConfigurationService.getInstance().getAppConfig().NoSeatsFimIds.contains(Integer.toString(filmId))) {
                    ivLegenda.setVisibility(View.INVISIBLE);
                    findViewById(R.id.btnPredlozi).setVisibility(View.GONE);
                }

            }
        }

        //region Verifying cached objects
        if (user == null) {
            // Each missing piece of the shared data sends the user to the splash screen and ends
            // onCreate early, so the initial load below runs only with user, predstave and sjedala
            // present and at least one performance; it uses the first performance, the stored
            // ticket count (default "2"), zero offsets and the user's first name.
            Toast.makeText(this, "Niste ulogirani.", Toast.LENGTH_LONG).show();
            Router.showSplash(this);
            finish();
            return;
        } else if (predstave == null) {
            Toast.makeText(this, "#2 - Nemam informacije o predstavama.", Toast.LENGTH_LONG).show();
            Router.showSplash(this);
            finish();
            return;
        } else if (sjedala == null) {
            Toast.makeText(this, getString(R.string.no_data_seat), Toast.LENGTH_LONG).show();
            Router.showSplash(this);
            finish();
            return;
        } else if (predstave.size() == 0) {
            Toast.makeText(this, "#3 - Nemam informacije o predstavama.", Toast.LENGTH_LONG).show();
            Router.showSplash(this);
            finish();
            return;
        }
        //endregion

        openBrowser(
                String.format(ApplicationConfigurationService.getInstance().getAppConfig().CompesoAndroid + getResources().getString(R.string.URL_COMPESO_DVORANA),
                        predstave.get(0).getPerformanceOID(),
                        prefs.getString("BROJ_ULAZNICA", "2"),
                        "0", // offset X
                        "0", // offset Y
                        Helper.getValueFromHashMap(user.get(0), "First_Name"),
                        "000000",
                        prefs.getString("SEATING_AREA", ""),
                        predstave.get(0).getCentreOID(),
                        SubTokenNumber
                )
        );
    }

    @Override
    protected void onResume() {
        // verify cached objects
        if (user == null) {
            // Here the method carries on after finish(), so the receiver is still registered and
            // the timer started; the unregister in onPause keeps the registration balanced.
            Toast.makeText(this, "Pokrećemo ponovo aplikaciju 4!", Toast.LENGTH_LONG).show();
            Router.showSplash(this);
            finish();
        }

        // region Registering broadcast receiver
        IntentFilter filter = new IntentFilter();
        // Only these five actions reach the receiver; broadcasts with any other action are not
        // delivered to it.
        filter.addAction("SEATS_SELECTED");
        filter.addAction("SEATS_SELECTED_NO_RESERVATION");
        filter.addAction("SEATS_BUSY");
        filter.addAction("NO_SEATS_AVAILABLE");
        filter.addAction("ASP_NET_ERROR");
        cbr = new CinestarBroadcastReceiver(this);
        // On API 33 and later the export flag is passed explicitly; RECEIVER_NOT_EXPORTED keeps
        // other apps from delivering these actions to the receiver.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(cbr, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(cbr, filter);
        }
        // endregion

        super.onResume();

        StartTimer();
    }

    @Override
    protected void onPause() {
        // Releases the receiver registered in onResume, so broadcasts are handled only while the
        // activity is resumed.
        StopTimer();
        unregisterReceiver(cbr);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Dismissing a still-visible dialog before destruction avoids leaking its window.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true without inflating anything gives an empty menu, and selecting an item
        // does nothing.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return true;
    }
    //endregion

    //region CLICKS
    @OnClick(R.id.btnPredlozi)
    public void onPredloziClicked() {
        // The isFinishing check avoids showing a dialog for an activity that is going away, which
        // would fail with a bad window token. The page is then reloaded for the first performance
        // with zero offsets and empty name, phone and seating area, unlike the initial load.
        if (progressDialog != null && !progressDialog.isShowing() && !this.isFinishing()) {
            progressDialog.show();
        }

        // offset x, offset y
        openBrowser(String.format(
                ApplicationConfigurationService.getInstance().getAppConfig().CompesoAndroid + getResources().getString(R.string.URL_COMPESO_DVORANA),
                predstave.get(0).getPerformanceOID(),
                prefs.getString("BROJ_ULAZNICA", "2"),
                "0", // offset X
                "0", // offset Y
                "",
                "",
                "",
                predstave.get(0).getCentreOID(),
                SubTokenNumber
        ));
    }

    @OnClick(R.id.btnNastavi)
    public void onNastaviClicked() {
        // Until the page has reported seats through onSeatsSelected, continuing only shows a
        // toast.
        if (!TextUtils.isEmpty(odabranaSjedala)) {
            StopTimer();

            Log.i(TAG, "InfoActivity o sjedalima: " + sjedala.size());

            // Stays empty when sjedala has no entries; otherwise it is taken from the seat whose
            // position matches the lowest seat number.
            String seatingArea = "";
            if (sjedala.size() > 0) {
                if (odabranaSjedala.contains(",") && odabranaSjedala.contains(",")) {
                    odabranaSjedala.substring(0, odabranaSjedala.indexOf(","));
                }

                // Each comma-separated entry is parsed and the smallest is kept; entries that are
                // not integers are skipped by the empty catch. Example: "12, 5,7" gives 12 first
                // (minValue was 0), then 5, and 7 is not smaller, so minValue ends at 5.
                String[] tmp = odabranaSjedala.split(",");

                int minValue = 0;

                for (String s : tmp) {
                    try {
                        if (minValue > Integer.valueOf(s.trim().trim()) || minValue == 0) {
                            minValue = Integer.valueOf(s.trim());
                        }
                    } catch (Exception e) {
                    }
                }

                // If no entry parsed, a string of digits alone is parsed as a single number.
                if (minValue == 0 && TextUtils.isDigitsOnly(odabranaSjedala)) {
                    minValue = Integer.valueOf(odabranaSjedala);
                }

                // The lowest seat number is used as a 1-based position in sjedala, so 5 reads
                // sjedala.get(4); when nothing parsed to a positive number, the area defaults to
                // "1".
                seatingArea = (minValue > 0) ? sjedala.get(minValue - 1).getSeating_area_number() : "1";
            }

            // Passes the raw seat string, the lock flag from onLock and the derived area to the
            // reservation screen.
            Router.showRezervacija(this, odabranaSjedala, isLockedForReservation, seatingArea);
        } else {
            Toast.makeText(this, getString(R.string.choose_seats), Toast.LENGTH_LONG).show();
        }
    }
    //endregion

    //region UI METHODS
    private void setupAlertText() {
        alertText.setText(ApplicationConfigurationService.getInstance().getAppConfig().CoronaAlertBanner);
    }

    private void createProgressDialog() {
        // Not cancelable, so the back key cannot hide the spinner while a page loads; it is
        // dismissed only in onPageFinished or onDestroy.
        progressDialog = new ProgressDialog(this, R.style.MainDialogTheme);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(getString(R.string.please_wait));
        progressDialog.setCancelable(false);
    }
    //endregion

    //region WEB VIEW
    private void setupWebView() {
        if (progressDialog != null && !progressDialog.isShowing() && !this.isFinishing()) {
            progressDialog.show();
        }
        // region WEB VIEW
        if (extras != null) {
            int filmId = extras.getInt("FILM_ID", -1);

            if (filmId != -1) {
                if (ApplicationConfigurationService.getInstance().getAppConfig().NoSeatsFimIds.contains(Integer.toString(filmId))) {
                    // For films in NoSeatsFimIds the map is hidden but still loaded, because
                    // onPageFinished then goes straight on to the reservation.
                    wvDvorana.setVisibility(View.GONE);
                }

            }
        }
        // JavaScript must be enabled for the page to call the bridge below; LOAD_NO_CACHE makes
        // every load fetch the page from the network instead of the cache.
        wvDvorana.getSettings().setJavaScriptEnabled(true);
        wvDvorana.getSettings().setBuiltInZoomControls(true);
        wvDvorana.getSettings().setDisplayZoomControls(false);
        wvDvorana.setInitialScale(-1);
        wvDvorana.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        wvDvorana.setWebChromeClient(new MyWebChromeClient());

        // The page reaches this callback object under the JavaScript name "android"; its methods
        // run on a WebView background thread, not the UI thread.
        wvDvorana.addJavascriptInterface(new AndroidJavaScriptInterface(this, new AndroidJavaScriptInterface.Callback() {
            @Override
            public void onXYSelected(String x, String y) {
                // The WebView and the dialog may only be touched on the UI thread, hence the
                // switch.
                runOnUiThread(() -> {
                    if (progressDialog != null && !progressDialog.isShowing() && !OdabirSjedalaActivity.this.isFinishing()) {
                        progressDialog.show();
                    }

                    // Same URL as the first load, but with the tapped offsets, the user's last and
                    // first names joined by an encoded space (%20) and the phone number. The
                    // parseInt and toString round trip normalises the numbers, so "007" becomes
                    // "7", and text that is not an integer throws NumberFormatException.
                    String compesoXYUrl = String.format(
                            ApplicationConfigurationService.getInstance().getAppConfig().CompesoAndroid + getResources().getString(R.string.URL_COMPESO_DVORANA),
                            predstave.get(0).getPerformanceOID(),
                            prefs.getString("BROJ_ULAZNICA", "2"),
                            Integer.toString(Integer.parseInt(x)), // offset X
                            Integer.toString(Integer.parseInt(y)), // offset Y
                            Helper.getValueFromHashMap(user.get(0), "Last_Name") + "%20" +
                                    Helper.getValueFromHashMap(user.get(0), "First_Name"),
                            Helper.getValueFromHashMap(user.get(0), "Phone"),
                            prefs.getString("SEATING_AREA", ""),
                            predstave.get(0).getCentreOID(),
                            SubTokenNumber
                    );

                    openBrowser(compesoXYUrl);
                });
            }

            @Override
            public void onSeatsSelected(String seats) {
                // Only stored here; onNastaviClicked reads it when the user continues.
                odabranaSjedala = seats;
            }

            @Override
            public void onLock(boolean isLocked) {
                isLockedForReservation = isLocked;
            }
        }), "android");

        wvDvorana.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                if (progressDialog != null && !progressDialog.isShowing() && !OdabirSjedalaActivity.this.isFinishing()) {
                    progressDialog.show();
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                webViewLoaded = true;

                if (extras != null) {
                    int filmId = extras.getInt("FILM_ID", -1);

                    if (filmId != -1) {
                        if (ApplicationConfigurationService.getInstance().getAppConfig().NoSeatsFimIds.contains(Integer.toString(filmId))) {
                            // For films without seat selection the screen is passed through:
                            // onNastaviClicked opens the reservation if the page has reported
                            // seats and otherwise shows a toast, and either way this activity
                            // finishes.
                            onNastaviClicked();
                            finish();
                        }
                    }
                }


                // Closes the spinner shown by onPageStarted or by a click handler.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });
        // endregion
    }

    private void showTimeoutToast() {
        // Posting to the UI thread lets this be called from any thread; the application context
        // keeps the toast independent of this activity.
        this.runOnUiThread(() -> {
            Toast.makeText(getApplicationContext(),
                    "Timeout, pokušajte ponovo!",
                    Toast.LENGTH_SHORT
            ).show();
        });
    }

    /**
     * Every page load goes through here, so each one calls runTimer and is logged with its URL
     * before the WebView loads it.
     */
    private void openBrowser(String pURL) {
        runTimer();
        Log.i(TAG, "URL: " + pURL);
        wvDvorana.loadUrl(pURL);
    }
    //endregion

    //region FIRE TIMER
    //region TIMER

    private void setupFireTimer() {

    }

    private void StartTimer() {

    }

    private void StopTimer() {

    }

    private void onFireTimeout() {
        Toast.makeText(this, getString(R.string.selection_expired), Toast.LENGTH_LONG).show();

        StopTimer();

        Intent intent;

        // Returns to the screen the user came from, chosen by the static flag in MainActivity.
        if (bCameFromProjekcije) {
            intent = new Intent(this, ProjekcijeActivity.class);
        } else {
            intent = new Intent(this, FilmDetailActivity.class);
        }

        // the following two flags cleans up the backstack
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // With both flags, an existing instance of the target activity in the task is brought to
        // the top and receives onNewIntent instead of being recreated.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        startActivity(intent);
    }

    private void runTimer() {

    }
    //endregion
    //endregion
}
