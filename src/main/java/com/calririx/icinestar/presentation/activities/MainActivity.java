/*
 * Shows a home screen of tiles over a banner and routes each tile tap to the film list, the center
 * picker or one of several other screens. onCreate binds the views, sizes the tile table from the
 * screen height, seeds default preferences, starts the banner and starts RegistrationIntentService
 * when Play services are available. onResume then re-checks the remote-config blocks, fills in a
 * default center and shows any pending reservation notice. Tile handlers share state through
 * SharedPreferences: special-screen tiles save the current center into TEMP_* keys, may overwrite
 * CENTAR_OID, and then open FilmListActivity with a FILTER_LIST extra. Public static fields hold
 * login and session data that Reset clears.
 */
package com.calririx.icinestar.presentation.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.calririx.icinestar.R;
import com.calririx.icinestar.data.models.Centar;
import com.calririx.icinestar.data.models.Film;
import com.calririx.icinestar.data.models.Predstava;
import com.calririx.icinestar.data.models.Projekcija;
import com.calririx.icinestar.data.models.Sjedalo;
import com.calririx.icinestar.data.models.api.AppConfig;
import com.calririx.icinestar.data.models.remote.SaxFilmovi;
import com.calririx.icinestar.data.models.remote.SaxProjekcije;
import com.calririx.icinestar.data.services.ApplicationConfigurationService;
import com.calririx.icinestar.data.source.BannerManager;
import com.calririx.icinestar.data.source.ImageManager;
import com.calririx.icinestar.data.source.local.Db;
import com.calririx.icinestar.data.utils.DatabaseHelper;
import com.calririx.icinestar.data.utils.DialogUtils;
import com.calririx.icinestar.gcm.RegistrationIntentService;
import com.calririx.icinestar.presentation.utils.Constants;
import com.calririx.icinestar.presentation.utils.Helper;
import com.calririx.icinestar.presentation.utils.NotificationKit;
import com.calririx.icinestar.presentation.utils.Router;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Implements both click interfaces: view clicks come from the tiles and the info button, and
 * dialog clicks come from the isCroRip dialogs, which pass this activity as their positive
 * listener.
 */
public class MainActivity extends Activity implements View.OnClickListener, DialogInterface.OnClickListener {
    public static String sParseResult = "";
    /**
     * Login state shared across screens through the class; Reset sets it back to LOGGED_OUT
     * together with bLogedIn, user and userCard.
     */
    public static int logInMode = Constants.LOGGED_OUT;
    public static String SubTokenNumber = "";
    public static final String EXTRA_MESSAGE = "message";
    public static final String PROPERTY_REG_ID = "registration_id";
    public static boolean bCameFromProjekcije = false;
    public static String regId = "";
    public static int iSelectedDay = -1;
    public static String strSelectedDate = "";
    /**
     * Static lists that onCreate replaces with new empty lists, so anything another screen stored
     * in them is dropped when this activity is created again.
     */
    public static ArrayList<Sjedalo> sjedala;
    public static ArrayList<Predstava> predstave;
    public static boolean bLogedIn = false;
    public static boolean bNeedsToReload = false;
    public static String strUserName = "";
    public static String strPassword = "";
    private static final String PROPERTY_APP_VERSION = "appVersion";
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    public static String city;
    /**
     * User and card data held as lists of key-value maps; Reset sets both to null, so readers must
     * handle null.
     */
    public static ArrayList<HashMap<String, String>> user;
    public static ArrayList<HashMap<String, String>> userCard;
    private Context context;
    SharedPreferences.Editor editor;
    //slike banners
    private ImageManager imageManager;
    private ImageView imgBanner;
    //ikone
    private ImageView btnRaspored;
    private ImageView btnNajave;
    private ImageView btnSrijeda;
    private ImageView btnMojCinestar;
    private ImageView btnLoyalty;
    private ImageView btnGoldClass;
    private ImageView btnImax;
    private ImageView btn4DX;
    private ImageView btn4DX_RS;
    private ImageView btnKaptol;
    private TextView tvKaptol;
    private RelativeLayout ads;
    private TableLayout table;
    private TableRow tr2;
    private TableRow tr3;
    public ArrayList<Film> najave;
    public ArrayList<Film> filmovi;
    public AlertDialog myAlertDialog;
    private Display display;
    private int width;
    private int height;
    private float scale;
    private float density;
    private float margin_top_naslovnica;
    private String PATH = "";
    private Bundle extras;
    private ProgressDialog progressDialog;
    private SharedPreferences prefs;
    public ImageView infoButton;
    private BannerManager bannerManager;
    /**
     * Text shown when a blocked tile is tapped; onResume picks the complete-block message when it
     * is non-empty, otherwise the update message.
     */
    private String menuDialogMessage = "";
    /**
     * True when the version comparison fires or a complete-block message exists; computed in
     * onResume and checked by the tile handlers before they navigate.
     */
    private boolean shouldDisableMenu = false;
    /**
     * Guards the startup block dialogs; onResume resets it from whether the launching intent
     * carries an "activity" extra, so those dialogs show again on each resume unless that extra is
     * present.
     */
    private boolean wasShown = false;

    public final String TAG = "MainActivity";

    public boolean dialog_shown = false;

    private Db db;

    private SaxFilmovi saxFilmovi;
    private SaxProjekcije saxProjekcije;
    private ArrayList<Projekcija> projekcije = new ArrayList<Projekcija>();


    /**
     * Remote configuration taken from the singleton service when the activity instance is
     * constructed; every block and replacement-app check in this class reads this reference.
     */
    private AppConfig config = ApplicationConfigurationService.getInstance().getAppConfig();

    /**
     * Set only by checkForCompleteBlock and never cleared for the life of the instance; while set,
     * tile taps show the warning dialog instead of the update dialog, and the update check is
     * skipped.
     */
    private boolean fullBlock = false;

    public MainActivity() {
    }


    private static void ignoreRsAppClick(DialogInterface dialogInterface, int i) {

    }

    /**
     * Opens the store listing of the package from getNewRsAppPackageName through the market
     * scheme; if no activity handles that URI, it opens the configured web link instead. Its
     * signature matches DialogInterface.OnClickListener.
     */
    private void openRsAppPage(DialogInterface dialogInterface, int i) {
        try {
            startActivity(new Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + config.getNewRsAppPackageName())
            ));

        } catch (android.content.ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse(config.RipCinestarRsLinkAndroid)));
        }
    }

    private void checkIfRsAppRip() {

    }

    /**
     * Boolean.TRUE.equals makes a null isAppRip count as false. When the flag is set, a dialog
     * opens whose positive button shows the store page for the new BiH package, or the configured
     * link when the market scheme has no handler; the negative button has an empty label and does
     * nothing. It runs on every resume and again at the start of most tile handlers.
     */
    private void checkIfAppRip() {
        if (Boolean.TRUE.equals(config.isAppRip())) {
            androidx.appcompat.app.AlertDialog alertDialog = DialogUtils.showAlertDialog(this, "Nova aplikacija", config.RipCinestarAppDescriptionAndroid, "Otvori", "", (dialog, id) -> {
                        try {
                            startActivity(new Intent(
                                    Intent.ACTION_VIEW,
                                    Uri.parse("market://details?id=" + config.getNewBiHAppPackageName())
                            ));

                        } catch (android.content.ActivityNotFoundException anfe) {
                            startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse(config.RipCinestarAppLinkAndroid)));
                        }
                    }, (dialog, id) -> {
                    }
            );
            // Back presses and outside taps cannot close the dialog, so only its buttons dismiss
            // it.
            alertDialog.setCancelable(false);
            alertDialog.show();
        }
    }

    /**
     * Runs when the existing instance is relaunched. setIntent is not called, so getIntent() in
     * onResume still returns the original launch intent, and only the RESET flag of the new intent
     * takes effect here.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent.getBooleanExtra("RESET", false))
            Reset();
    }

    @Override
    protected void onResume() {

        super.onResume();
        Log.i(TAG, "onResume");

        checkIfAppRip();

        checkIfRsAppRip();

        // Recomputed on every resume from the launching intent, which is why the block dialogs
        // below can show again after the user returns from another screen.
        wasShown = getIntent().hasExtra("activity");

        // Must run before shouldDisableMenu is derived; it shows at most one startup dialog and
        // prefers the complete block.
        checkForBlocks();
        final String updateMessage = config.DisableApplicationForCurrentAndLowerVersionHRAndroidDescription;
        final String completeBlockMessage = config.DisableApplicationAndMenuContentAndroid;
        // A non-empty complete-block message disables the menu whatever the version; otherwise
        // only the version comparison decides.
        shouldDisableMenu = isCurrentAppVersionForDisabling() || (!completeBlockMessage.equals(""));
        menuDialogMessage = !Helper.isNullOrEmpty(completeBlockMessage)
                ? completeBlockMessage
                : updateMessage;

        // An empty TEMP_CENTAR_OID means no special-screen tile left a saved center behind. In
        // that case the fixed OID literal becomes CENTAR_OID and is also written to
        // TEMP_CENTAR_OID, so this block does not run again until that key is emptied.
        if (prefs.getString("TEMP_CENTAR_OID", "").equalsIgnoreCase("")) {
            String CentarOID = "80000000014AKFBLFD";

            SharedPreferences.Editor editorDefault = prefs.edit();
            editorDefault.putString("CENTAR_OID", CentarOID);
            // The city comes from any TEMP_GRAD saved earlier, defaulting to "Banja Luka";
            // TEMP_GRAD is then cleared below.
            editorDefault.putString("GRAD", prefs.getString("TEMP_GRAD", "Banja Luka"));
            Centar cn = db.getCentar(CentarOID);
            // Fixed fallbacks apply when the database row has an empty name or currency. For
            // example, a row with currency "" stores "KM"; otherwise Helper.getDefaultValuta
            // derives the value from the center, the database and the currency.
            editorDefault.putString("CENTAR", cn.getCenterName().equals("") ? "Banja Luka 4DX Delta Planet" : cn.getCenterName());
            editorDefault.putString("VALUTA", cn.getCurrency().equals("") ? "KM" : Helper.getDefaultValuta(cn, db, cn.getCurrency()));
            editorDefault.putString("TEMP_CENTAR_OID", CentarOID);
            editorDefault.putString("TEMP_GRAD", "");
            editorDefault.apply();
        }

        extras = getIntent().getExtras();

        // A stored broj_rezervacije triggers a dialog that cannot be cancelled, so the user must
        // press the positive button. Its handler removes the key, so the notice appears only once
        // per stored value.
        if (!prefs.getString("broj_rezervacije", "").equals("")) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle("");
            builder.setMessage(getString(R.string.reservation_success) + prefs.getString("broj_rezervacije", ""))
                    .setCancelable(false)
                    .setPositiveButton("U redu", (DialogInterface dialog, int id) -> {
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.remove("broj_rezervacije");
                        editor.apply();
                    });
            AlertDialog alert = builder.create();
            alert.show();
        }

        prefs.edit();
        // Requests the notification token through NotificationKit on each resume, passing the
        // shared preferences.
        NotificationKit.getNotificationToken(context, prefs);
    }

    /**
     * Sends the whole task to the background instead of finishing, so this screen and its static
     * state survive a back press; the block dialogs also call this from their key listeners.
     */
    @Override
    public void onBackPressed() {
        moveTaskToBack(true);
    }

    /**
     * Uses the concatenated config base and resource pattern as a format string and fills in
     * appName, then fetches the response text and strips CR and LF. It returns the text only if
     * Helper.isInteger accepts it, so a null appName or a non-numeric body yields null; for
     * example, a body of "42\r\n" returns "42".
     */
    protected String GetCurrentMarketAppVersion(String appName) {
        if (appName == null) {
            return null;
        }
        String xmlFromURL = Helper.getXMLFromURL(String.format(config.AndroidVersion + getResources().getString(R.string.URL_CHECK_FOR_NEW_VERSION), appName), context, null);
        Log.i("TAG", xmlFromURL);
        String newVers = xmlFromURL.replace("\r", "").replace("\n", "");
        return Helper.isInteger(newVers) ? newVers : null;
    }

    /**
     * Window feature and theme are applied before super.onCreate and setContentView, because the
     * platform requires requestWindowFeature before any content is added; view binding, layout
     * sizing, preference seeding, banners and registration follow in that order.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setTheme(R.style.AppCompatNoActionBarThemeSubpages);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        // Builds the dialog on this directly, so it can run before the context field is assigned.
        createProgressDialog();

        context = this;
        // Private files directory with a trailing slash, kept as a base path.
        PATH = context.getFilesDir().getPath() + "/";

        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        Helper.setCurrentDateIfNeed(prefs);

        imageManager = new ImageManager(context);

        display = getWindowManager().getDefaultDisplay();
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        density = displayMetrics.density;
        // Raw display size in pixels; the height feeds the table and row margins computed below.
        width = display.getWidth();
        height = display.getHeight();

        table = findViewById(R.id.table);
        tr2 = findViewById(R.id.row2);
        tr3 = findViewById(R.id.row3);

        imgBanner = findViewById(R.id.imgBanner);
        btnRaspored = findViewById(R.id.btnRaspored);
        btnNajave = findViewById(R.id.btnNajave);
        btnSrijeda = findViewById(R.id.btnSrijeda);
        btnMojCinestar = findViewById(R.id.btnMojCinestar);
        btnLoyalty = findViewById(R.id.btnLoyalty);
        btnGoldClass = findViewById(R.id.btnGoldclass);
        btnImax = findViewById(R.id.btnImax);
        btn4DX = findViewById(R.id.btn4DX);
        btn4DX_RS = findViewById(R.id.btn4DX_rs);
        btnKaptol = findViewById(R.id.btnKaptol);
        tvKaptol = findViewById(R.id.tv5);

        // Setting visibility in code means the layout's own visibility for these views has no
        // effect.
        btnGoldClass.setVisibility(View.VISIBLE);
        btnImax.setVisibility(View.VISIBLE);
        btn4DX.setVisibility(View.VISIBLE);

        infoButton = findViewById(R.id.button_info);

        TextView tv10 = findViewById(R.id.tv10);
        TextView tv1 = findViewById(R.id.tv1);
        TextView tv11 = findViewById(R.id.tv11);

        tv10.setVisibility(View.VISIBLE);
        tv1.setVisibility(View.VISIBLE);
        tv11.setVisibility(View.VISIBLE);

        TableRow r3 = findViewById(R.id.row3);
        TableRow r3v3 = findViewById(R.id.row3_3);
        r3.setVisibility(View.VISIBLE);
        r3v3.setVisibility(View.VISIBLE);

        ((TextView) findViewById(R.id.tv8)).setText("Moja CineStar\nsrijeda");

        // Every tile and the info button share this activity as their listener, and onClick
        // dispatches on the view id.
        btnRaspored.setOnClickListener(this);
        btnNajave.setOnClickListener(this);
        btnSrijeda.setOnClickListener(this);
        btnMojCinestar.setOnClickListener(this);
        btnImax.setOnClickListener(this);
        btnLoyalty.setOnClickListener(this);
        btnGoldClass.setOnClickListener(this);
        btn4DX.setOnClickListener(this);
        btn4DX_RS.setOnClickListener(this);
        btnKaptol.setOnClickListener(this);
        infoButton.setOnClickListener(this);

        ads = findViewById(R.id.ads);

        // The scale starts as the screen density, but the scale resource below overwrites it, so
        // the margins do not use the density value.
        scale = density;

        DatabaseHelper.getInstance(context);
        db = new Db(context);

        // On first launch a RESET extra is handled the same way onNewIntent handles it for
        // relaunches.
        extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.getBoolean("RESET") == true) {
                Reset();
            }
        }

        scale = Float.parseFloat(getResources().getString(R.string.scale));
        margin_top_naslovnica = Float.parseFloat(getResources().getString(R.string.margin_top_naslovnica));
        // A 480x800 screen replaces the resource margin with 0.17.
        if (display.getWidth() == 480 && display.getHeight() == 800) {
            margin_top_naslovnica = (float) 0.17;
        }
        RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) table.getLayoutParams();
        // The top margin in pixels is margin fraction × height × scale; for example, on a 480x800
        // screen with a scale of 1 it is 0.17 × 800 × 1 = 136 px.
        p.setMargins(0, (int) (margin_top_naslovnica * height * scale), 0, 0);
        table.setLayoutParams(p);

        Log.i("MainActivity", "visina: " + height);

        TableLayout.LayoutParams rl2 = (TableLayout.LayoutParams) tr2.getLayoutParams();
        // The second row's offset is 3% of the height times the scale; with a height of 800 and a
        // scale of 1 that is (int) 24.0 = 24 px.
        rl2.setMargins(0, (int) (height * 0.03 * scale), 0, 0);
        tr2.setLayoutParams(rl2);

        sjedala = new ArrayList<Sjedalo>();
        predstave = new ArrayList<Predstava>();

        // This local editor hides the field of the same name, and each group of puts below is
        // followed by apply.
        SharedPreferences.Editor editor = prefs.edit();

        // On first run an absent USER_ACTION is stored as ACCEPTED, the same value the install
        // dialog's positive button writes.
        if (prefs.getString("USER_ACTION", "").equals("")) {
            editor.putString("USER_ACTION", "ACCEPTED");
            editor.apply();
        }

        if (prefs.getString("MARKET_VERSION", "").equals("")) {
            editor.putString("MARKET_VERSION", "1");
            editor.apply();
        }

        // Written every time, after Helper.setCurrentDateIfNeed ran above, so this fixed date is
        // the value CURRENT_DATE holds when onCreate finishes.
        editor.putString("CURRENT_DATE", "2013-01-01");
        editor.apply();

        // The banner manager gets the screen width in pixels along with the image and container
        // views.
        bannerManager = new BannerManager(context, imgBanner, ads, width);
        bannerManager.startBannerAnimation();

        // The registration service starts only when Play services report SUCCESS.
        if (checkPlayServices(this)) {
            register();
        }
    }

    /**
     * The complete block comes first: once it sets fullBlock the update check is skipped, so each
     * call shows at most one of the two dialogs.
     */
    private void checkForBlocks() {
        checkForCompleteBlock();
        if (!fullBlock) {
            checkForUpdatesBlock();
        }
    }

    private void checkForUpdatesBlock() {
        // Setting wasShown after the dialog shows means a second call during the same resume does
        // nothing.
        if (isCurrentAppVersionForDisabling() && (!wasShown)) {
            showUpdateDialog(config.DisableApplicationForCurrentAndLowerVersionHRAndroidDescription);
            wasShown = true;
        }
    }

    private void checkForCompleteBlock() {
        final String message = config.DisableApplicationAndMenuContentAndroid;
        // A null or empty message means there is no complete block.
        if (!Helper.isNullOrEmpty(message) && (!wasShown)) {
            showWarningDialog(message);
            fullBlock = true;
            wasShown = true;
        }
    }

    /**
     * Compares the version strings character by character, not numerically, and is true when the
     * configured string sorts after "3.6.11". For example, "3.7.0" gives true because '6' < '7' at
     * the third character; "3.6.10" gives false because '1' > '0' at the last character; an equal
     * string gives 0, so false.
     */
    private boolean isCurrentAppVersionForDisabling() {
        return "3.6.11".compareTo(config.DisableApplicationForCurrentAndLowerVersionHRAndroid) < 0;
    }

    /**
     * The key listener returns true for every key, so no key reaches the dialog's default
     * handling; back sends the task to the background and dismisses the dialog.
     */
    private void showUpdateDialog(String message) {

        AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setTitle("Upozorenje")
                .setMessage(message)
                .setPositiveButton("Ažuriraj", (arg0, arg1) -> navigateToStore())
                .setOnKeyListener((arg0, keyCode, event) -> {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        onBackPressed();
                        arg0.dismiss();
                    }
                    return true;
                })
                .show();
    }

    /**
     * Tries the market URI for the fixed package first; any exception from that start, not only a
     * missing handler, switches to the web store URL.
     */
    private void navigateToStore() {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
                    "market://details?id="
                            + "com.calririx.icinestar")));
        } catch (Exception e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
                    "https://play.google.com/store/apps/details?id="
                            + "com.calririx.icinestar")));
        }
    }

    private void register() {
        startService(new Intent(this, RegistrationIntentService.class));

    }

    /**
     * Returns true only on SUCCESS. A user-resolvable error also shows Play services' own error
     * dialog with request code 2404, and every failure returns false so the caller skips
     * registration.
     */
    public boolean checkPlayServices(Activity activity) {
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int result = googleAPI.isGooglePlayServicesAvailable(activity);

        if (result != ConnectionResult.SUCCESS) {
            if (googleAPI.isUserResolvableError(result)) {
                googleAPI.getErrorDialog(activity, result, 2404).show();
            }
            return false;
        }

        return true;
    }

    /**
     * Most branches first re-run the replacement-app checks, then apply the remote block gate and
     * the isCroRip gate where present, and finally write any TEMP_* routing keys before starting
     * the target screen. One editor is created per tap, and only branches that call apply commit
     * it.
     */
    @Override
    public void onClick(View v) {

        SharedPreferences.Editor editor = prefs.edit();

        switch (v.getId()) {
            case R.id.btnRaspored: {

                checkIfAppRip();

                checkIfRsAppRip();

                // A blocked tile shows the same kind of dialog chosen at startup (the warning when
                // a complete block is active, otherwise the update prompt) and then stops.
                if (shouldDisableMenu) {
                    if (fullBlock) {
                        showWarningDialog(menuDialogMessage);
                    } else {
                        showUpdateDialog(menuDialogMessage);
                    }
                    return;
                }

                // Only centers that are not BiH are redirected here. The positive listener is this
                // activity, whose dialog onClick opens the new Cro package's store page, and the
                // negative button opens the center picker.
                if (Boolean.TRUE.equals(config.isCroRip()) && (!Helper.isBiHCenter(prefs.getString("CENTAR_OID", "")))) {
                    DialogUtils.showAlertDialog(this,
                            "Nova aplikacija",
                            config.RipCinestarCroDescriptionAndroid,
                            "Otvori",
                            "Odustani",
                            this,
                            (dialog, id) -> {
                                dialog.dismiss();
                                context.startActivity(new Intent(context, OdabirCentraActivity.class));
                            }
                    ).show();
                    return;
                }

                // With no chosen center the picker opens first; otherwise the film list opens with
                // no FILTER_LIST extra.
                if (TextUtils.isEmpty(prefs.getString("CENTAR_OID", ""))) {
                    Intent i = new Intent(context, OdabirCentraActivity.class);
                    context.startActivity(i);
                } else {
                    Intent i1 = new Intent(this, FilmListActivity.class);
                    context.startActivity(i1);


                }
                break;
            }
            // The najave list skips both the block gate and the isCroRip gate.
            case R.id.btnNajave: {

                checkIfAppRip();

                checkIfRsAppRip();

                Intent i1 = new Intent(context, FilmListActivity.class);
                i1.putExtra("FILTER_LIST", "najave");
                context.startActivity(i1);
                break;
            }
            case R.id.btnImax: {
                checkIfAppRip();

                checkIfRsAppRip();

                if (shouldDisableMenu) {
                    if (fullBlock) {
                        showWarningDialog(menuDialogMessage);
                    } else {
                        showUpdateDialog(menuDialogMessage);
                    }
                    return;
                }
                checkIfAppRip();

                checkIfRsAppRip();

                // Here isCroRip blocks the tile for any center; the positive button opens the new
                // Cro package's page, and the negative button only dismisses.
                if (config.isCroRip()) {
                    DialogUtils.showAlertDialog(this,
                            "Nova aplikacija",
                            config.RipCinestarCroDescriptionAndroid,
                            "Otvori",
                            "Odustani",
                            this,
                            (dialog, id) -> dialog.dismiss()
                    ).show();
                    return;
                }

                // Queried before the preferences are rewritten; its size decides which path opens
                // the film list.
                filmovi = db.getImaxFilmovi();

                // The current center and city are saved into TEMP_* (falling back to the fixed OID
                // literal and "Zagreb" when unset) before CENTAR_OID and GRAD are overwritten with
                // those fixed values; TEMP_LOAD_SCREEN records which filter to use.
                editor.putString("TEMP_CENTAR_OID", prefs.getString("CENTAR_OID", "37000000014FEPADHG"));
                editor.putString("TEMP_GRAD", prefs.getString("GRAD", "Zagreb"));
                editor.putString("TEMP_LOAD_SCREEN", "imax");

                editor.putString("CENTAR_OID", "37000000014FEPADHG");
                editor.putString("GRAD", "Zagreb");
                editor.apply();

                // Both paths end in FilmListActivity with the "imax" filter: with no cached films,
                // downloadProjekcijeAsync derives the same filter from TEMP_LOAD_SCREEN, because
                // TEMP_CENTAR_OID was just set to a non-empty value.
                if (filmovi.size() == 0) {
                    Log.i("KOJI CENTAR 1 ", ": " + prefs.getString("CENTAR_OID", ""));
                    downloadProjekcijeAsync();
                } else {

                    Intent i1 = new Intent(context, FilmListActivity.class);
                    i1.putExtra("FILTER_LIST", "imax");
                    context.startActivity(i1);

                }

                break;
            }
            case R.id.btnGoldclass: {
                checkIfAppRip();

                checkIfRsAppRip();

                if (shouldDisableMenu) {
                    if (fullBlock) {
                        showWarningDialog(menuDialogMessage);
                    } else {
                        showUpdateDialog(menuDialogMessage);
                    }
                    return;
                }

                if (config.isCroRip()) {
                    DialogUtils.showAlertDialog(this,
                            "Nova aplikacija",
                            config.RipCinestarCroDescriptionAndroid,
                            "Otvori",
                            "Odustani",
                            this,
                            (dialog, id) -> dialog.dismiss()
                    ).show();
                    return;
                }

                // Only a count is needed to choose the path, whereas the IMAX branch loads the
                // films themselves.
                Integer goldClassFilmCount = db.getGoldclassFilmoviCount();

                editor.putString("TEMP_CENTAR_OID", prefs.getString("CENTAR_OID", "37000000014FEPADHG"));
                editor.putString("TEMP_GRAD", prefs.getString("GRAD", "Zagreb"));
                editor.putString("TEMP_LOAD_SCREEN", "goldclass");

                editor.putString("CENTAR_OID", "37000000014FEPADHG");
                editor.putString("GRAD", "Zagreb");
                editor.apply();

                // As with IMAX, both paths open the list with the "goldclass" filter.
                if (goldClassFilmCount == 0) {
                    Log.i("KOJI CENTAR 1 ", ": " + prefs.getString("CENTAR_OID", ""));
                    downloadProjekcijeAsync();
                } else {

                    Intent i1 = new Intent(context, FilmListActivity.class);
                    i1.putExtra("FILTER_LIST", "goldclass");
                    context.startActivity(i1);

                }

                break;
            }
            case R.id.btnKaptol: {
                checkIfAppRip();

                checkIfRsAppRip();

                if (shouldDisableMenu) {
                    if (fullBlock) {
                        showWarningDialog(menuDialogMessage);
                    } else {
                        showUpdateDialog(menuDialogMessage);
                    }
                    return;
                }

                if (config.isCroRip()) {
                    DialogUtils.showAlertDialog(this,
                            "Nova aplikacija",
                            config.RipCinestarCroDescriptionAndroid,
                            "Otvori",
                            "Odustani",
                            this,
                            (dialog, id) -> dialog.dismiss()
                    ).show();
                    return;
                }

                // Unlike the IMAX and Gold Class branches, this one leaves CENTAR_OID unchanged;
                // it only forces GRAD and sets wasKaptolCentarLoaded to "1".
                editor.putString("TEMP_CENTAR_OID", prefs.getString("CENTAR_OID", "37000000014FEPADHG"));
                editor.putString("TEMP_GRAD", prefs.getString("GRAD", "Zagreb"));
                editor.putString("TEMP_LOAD_SCREEN", "kaptol");

                editor.putString("GRAD", "Zagreb");
                editor.putString("wasKaptolCentarLoaded", "1");
                editor.apply();

                // Cached films are looked up under a fixed center OID literal rather than the
                // stored CENTAR_OID.
                filmovi = db.getFilmoviByCenterOID("87000000014FEPADHG");

                if (filmovi.size() == 0) {
                    Log.i("KOJI CENTAR 1 ", ": " + prefs.getString("CENTAR_OID", ""));
                    downloadProjekcijeAsync();
                } else {

                    Intent i1 = new Intent(context, FilmListActivity.class);
                    i1.putExtra("FILTER_LIST", "kaptol");
                    context.startActivity(i1);

                }

                break;
            }
            case R.id.btnLoyalty: {

                checkIfAppRip();

                checkIfRsAppRip();

                // Under isCroRip the positive button opens the new Cro package's page, and the
                // negative button opens LoyaltyProgramActivity only for a BiH center, otherwise it
                // just dismisses. Without isCroRip the screen opens directly, with no block gate.
                if (config.isCroRip()) {
                    DialogUtils.showAlertDialog(this,
                            "Nova aplikacija",
                            config.RipCinestarCroDescriptionAndroid,
                            "Otvori",
                            "Odustani",
                            this,
                            (dialog, id) -> {
                                if (Helper.isBiHCenter(prefs.getString("CENTAR_OID", ""))) {
                                    context.startActivity(new Intent(context, LoyaltyProgramActivity.class));
                                } else {
                                    dialog.dismiss();
                                }
                            }
                    ).show();
                    return;
                }

                Intent intent = new Intent(context, LoyaltyProgramActivity.class);
                context.startActivity(intent);
                break;
            }
            case R.id.btn4DX: {

                checkIfAppRip();

                checkIfRsAppRip();

                if (shouldDisableMenu) {
                    if (fullBlock) {
                        showWarningDialog(menuDialogMessage);
                    } else {
                        showUpdateDialog(menuDialogMessage);
                    }
                    return;
                }

                Log.e("4dx", "4dx click");
                // The TEMP_* fallbacks here are the fixed OID literal and "Banja Luka". CENTAR_OID
                // is not overwritten, so the list opens with the "4dx" filter while the stored
                // center stays as it was.
                editor.putString("TEMP_CENTAR_OID", prefs.getString("CENTAR_OID", "80000000014AKFBLFD"));
                editor.putString("TEMP_GRAD", prefs.getString("GRAD", "Banja Luka"));
                editor.putString("TEMP_LOAD_SCREEN", "4dx");
                editor.apply();

                showFilmList4dx();
                break;
            }
            // Behaves like the 4DX tile but skips the replacement-app checks.
            case R.id.btn4DX_rs: {
                if (shouldDisableMenu) {
                    if (fullBlock) {
                        showWarningDialog(menuDialogMessage);
                    } else {
                        showUpdateDialog(menuDialogMessage);
                    }
                    return;
                }

                Log.e("4dx", "4dx click");
                editor.putString("TEMP_CENTAR_OID", prefs.getString("CENTAR_OID", "80000000014AKFBLFD"));
                editor.putString("TEMP_GRAD", prefs.getString("GRAD", "Banja Luka"));
                editor.putString("TEMP_LOAD_SCREEN", "4dx");
                editor.apply();

                showFilmList4dx();
                break;
            }
            // Follows the same isCroRip pattern as the loyalty tile: the negative button opens
            // MojaCinestarSrijedaActivity only for a BiH center.
            case R.id.btnSrijeda: {

                checkIfAppRip();

                checkIfRsAppRip();

                if (config.isCroRip()) {
                    DialogUtils.showAlertDialog(this,
                            "Nova aplikacija",
                            config.RipCinestarCroDescriptionAndroid,
                            "Otvori",
                            "Odustani",
                            this,
                            (dialog, id) -> {
                                if (Helper.isBiHCenter(prefs.getString("CENTAR_OID", ""))) {
                                    context.startActivity(new Intent(context, MojaCinestarSrijedaActivity.class));
                                } else {
                                    dialog.dismiss();
                                }
                            }
                    ).show();
                    return;
                }

                Intent intent = new Intent(context, MojaCinestarSrijedaActivity.class);
                context.startActivity(intent);
                break;
            }

            // MojICineStarActivity opens without the block or isCroRip gates.
            case R.id.btnMojCinestar: {

                checkIfAppRip();

                checkIfRsAppRip();

                Intent intent = new Intent(context, MojICineStarActivity.class);
                context.startActivity(intent);

                break;
            }
            case R.id.button_info: {

                checkIfAppRip();

                checkIfRsAppRip();

                Router.showInfo(this);
                break;
            }
        }
    }

    private void showFilmList4dx() {
        Intent i1 = new Intent(this, FilmListActivity.class);
        i1.putExtra("FILTER_LIST", "4dx");
        startActivity(i1);
    }

    /**
     * Both options callbacks return true without inflating or handling any item.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        return true;
    }

    /**
     * A spinner dialog that cannot be cancelled, styled with MainDialogTheme and carrying a fixed
     * message.
     */
    private void createProgressDialog() {
        progressDialog = new ProgressDialog(this, R.style.MainDialogTheme);
        progressDialog.setMessage("Dohvaćam projekcije ...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
    }


    /**
     * Starts an activity and nothing more. When TEMP_CENTAR_OID is non-empty it opens
     * FilmListActivity with a filter chosen from TEMP_LOAD_SCREEN; otherwise it does nothing. For
     * example, "GOLDCLASS" matches case-insensitively and gives "goldclass", while "4dx", an empty
     * value or any unknown value gives "4dx".
     */
    public void downloadProjekcijeAsync() {
        if (!prefs.getString("TEMP_CENTAR_OID", "").equalsIgnoreCase("")) {
            Intent i = new Intent(context, FilmListActivity.class);

            if (prefs.getString("TEMP_LOAD_SCREEN", "").equalsIgnoreCase("imax")) {
                i.putExtra("FILTER_LIST", "imax");
            } else if (prefs.getString("TEMP_LOAD_SCREEN", "").equalsIgnoreCase("goldclass")) {
                i.putExtra("FILTER_LIST", "goldclass");
            } else if (prefs.getString("TEMP_LOAD_SCREEN", "").equalsIgnoreCase("kaptol")) {
                i.putExtra("FILTER_LIST", "kaptol");
            } else {
                i.putExtra("FILTER_LIST", "4dx");
            }
            context.startActivity(i);
        }
    }

    /**
     * Clears WebView session and persistent cookies and sets the static login fields to null or
     * logged out, so screens that read them see no user; onCreate and onNewIntent call it when
     * RESET is true.
     */
    public void Reset() {
        // Clear cookies and the login state
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeSessionCookie();
        cookieManager.removeAllCookie();
        user = null;
        userCard = null;
        bLogedIn = false;
        logInMode = Constants.LOGGED_OUT;
    }

    /**
     * Returns early while an earlier dialog is still showing. The positive button stores ACCEPTED
     * and opens this app's store page, falling back to the web URL when no handler exists; the
     * negative button stores REJECTED, so USER_ACTION holds the last choice.
     */
    public void showInstaliraj_OdbaciDialog(Context c, String title, String message) {
        // Don't show the alert again while it is already showing
        if (myAlertDialog != null) {
            if (myAlertDialog.isShowing()) {
                return;
            }
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(c);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton("Instaliraj", (DialogInterface di, int i) -> {
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("USER_ACTION", "ACCEPTED");
                    editor.apply();

                    String packageName = getPackageName();
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + packageName)));
                    } catch (android.content.ActivityNotFoundException anfe) {
                        startActivity(new Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse("https://play.google.com/store/apps/details?id="
                                        + packageName)));
                    }
                    di.dismiss();
                }
        );
        builder.setNegativeButton("Odbaci", (DialogInterface dialog, int i) ->
        {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("USER_ACTION", "REJECTED");
            editor.apply();

            dialog.dismiss();
        });

        builder.setCancelable(false);

        // Display the alert dialog
        // Create runnable for posting
        Handler uiHandler = new Handler(c.getMainLooper());
        Runnable runnable = () -> {
            myAlertDialog = builder.create();
            myAlertDialog.show();
        };

        uiHandler.post(runnable);
    }

    /**
     * The positive button only dismisses, unlike the update dialog, so under a complete block the
     * user can close it but each blocked tile tap opens it again.
     */
    private void showWarningDialog(String message) {
        AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setTitle("Upozorenje")
                .setMessage(message)
                .setPositiveButton("ok", (arg0, arg1) -> arg0.dismiss())
                .setOnKeyListener((arg0, keyCode, event) -> {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        onBackPressed();
                        arg0.dismiss();
                    }
                    return true;
                })
                .show();
    }

    /**
     * Positive-button listener for every isCroRip dialog above: opens the new Cro package's store
     * page through the market scheme, or the configured link when no activity handles that URI.
     */
    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        try {
            startActivity(new Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + config.getNewCroAppPackageName())
            ));

        } catch (android.content.ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse(config.RipCinestarCroLinkAndroid)));
        }
    }
}
