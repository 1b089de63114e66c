/*
 * Shows a splash screen with a fading brand image, prepares local storage and then waits for a
 * local broadcast announcing the application configuration. That broadcast triggers isDownloaded,
 * which stores the configuration and starts DownloadBannersAsync. DownloadDataAsync then clears
 * and refills films, projections, announcements, cities and centres in the database and saves
 * poster images to disk, while StartMain opens MainActivity after a short delay. The steps share
 * instance fields (appConfiguration, db, im, has_errors_during_update) and static banner lists.
 * DATA_UPDATED_MS is written only when a data refresh recorded no error.
 */
package com.calririx.icinestar.presentation.activities;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.crittercism.app.Crittercism;
import com.flurry.android.FlurryAgent;
import com.calririx.icinestar.CinestarApplication;
import com.calririx.icinestar.R;
import com.calririx.icinestar.data.models.Banner;
import com.calririx.icinestar.data.models.Centar;
import com.calririx.icinestar.data.models.Film;
import com.calririx.icinestar.data.models.Grad;
import com.calririx.icinestar.data.models.Projekcija;
import com.calririx.icinestar.data.models.api.AppConfig;
import com.calririx.icinestar.data.models.remote.SaxBanners;
import com.calririx.icinestar.data.models.remote.SaxCentri;
import com.calririx.icinestar.data.models.remote.SaxFilmovi;
import com.calririx.icinestar.data.models.remote.SaxGradovi;
import com.calririx.icinestar.data.models.remote.SaxProjekcije;
import com.calririx.icinestar.data.services.ApplicationConfigurationService;
import com.calririx.icinestar.data.source.ImageManager;
import com.calririx.icinestar.data.source.local.Db;
import com.calririx.icinestar.data.utils.DatabaseHelper;
import com.calririx.icinestar.presentation.utils.Helper;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;

import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class SplashActivity extends AppCompatActivity {

    public static int banner_index_postion = 0;
    private static SplashActivity instance = null;
    /**
     * Static list filled by the banner download task; StartMain replaces it with the database copy
     * right before opening MainActivity.
     */
    public static ArrayList<Banner> banners;
    public static ArrayList<Bitmap> banner_bitmaps;
    /**
     * Created lazily by getHttpclient and reused on later calls.
     */
    public static DefaultHttpClient httpclient = null;

    public final String TAG = "SplashActivity";

    private String PATH = "";

    public static final int DIALOG_DOWNLOAD_PROGRESS = 0;
    public Context c;
    public ProgressDialog pd = null;
    public boolean dialog_shown = false;
    public ArrayList<Film> filmovi;
    public ArrayList<Film> najave;
    public ArrayList<Centar> centri;
    public ArrayList<Grad> gradovi;
    public ArrayList<Projekcija> projekcije;

    public RelativeLayout rootLayout;
    public ImageView hrSplashImage, rsSplashImage;

    public static Cookie sessionInfo;

    private SharedPreferences prefs;
    private ImageManager im;
    private Db db;

    private AppConfig appConfiguration;

    /**
     * Set by a missing connection or an empty parse result, cleared when a valid configuration
     * arrives; while true, DownloadDataAsync does not save DATA_UPDATED_MS.
     */
    private boolean has_errors_during_update = false;


    private SaxGradovi saxGradovi;
    private SaxCentri saxCentri;
    private SaxProjekcije saxProjekcije;
    private SaxFilmovi saxFilmovi;
    private SaxBanners saxBanners;
    BroadcastReceiver appConfigReceiver;
    /**
     * Keeps StartMain from scheduling more than one launch; isDownloaded clears it when the
     * DisableContent value changes, allowing a new launch with the new value.
     */
    boolean isMain = false;

    public SplashActivity() {
    }

    /**
     * Lazily creates one object with the no-argument constructor; the field is assigned only here.
     */
    public static SplashActivity getInstance() {
        if (instance == null)
            instance = new SplashActivity();
        return instance;
    }

    /**
     * The first call builds the client with 300000 ms (five minute) connection and socket
     * timeouts; each call logs both timeouts and returns the same client.
     */
    public static DefaultHttpClient getHttpclient() {

        if (httpclient == null) {
            httpclient = new DefaultHttpClient();
            HttpParams httpParams = httpclient.getParams();
            HttpConnectionParams.setConnectionTimeout(httpParams, 300000);
            HttpConnectionParams.setSoTimeout(httpParams, 300000);
            SchemeRegistry schemeRegistry = new SchemeRegistry();
            schemeRegistry.register(new Scheme("https", SSLSocketFactory
                    .getSocketFactory(), 443));
            schemeRegistry.register(new Scheme("http", PlainSocketFactory
                    .getSocketFactory(), 80));
        }
        Log.e("timeout", Integer.toString(HttpConnectionParams.getConnectionTimeout(httpclient.getParams())));
        Log.e("sotimeout", Integer.toString(HttpConnectionParams.getSoTimeout(httpclient.getParams())));
        return httpclient;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this comes before
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // LocalBroadcastManager keeps no sticky broadcasts, so the receiver must be registered
        // before the configuration event is sent or that event is lost.
        registerDatabaseReciever();

        String cinemaLanguage = "hr";
        if (cinemaLanguage.equals("hr")) {
            setTheme(R.style.AppCompatNoActionBarTheme);
        } else {
            setTheme(R.style.AppCompatNoActionBarThemeRS);
        }

        // The theme chosen above must be set before super.onCreate and inflation to affect the
        // views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        hrSplashImage = findViewById(R.id.hr_splash_image);
        rsSplashImage = findViewById(R.id.rs_splash_image);
        rootLayout = findViewById(R.id.splash_root_layout);

        if (cinemaLanguage.equals("hr")) {
            getWindow().getDecorView().setBackgroundColor(Color.parseColor("#003569"));
            rootLayout.setBackgroundColor(Color.parseColor("#003569"));
            hrSplashImage.setVisibility(View.VISIBLE);
            Animation animIn = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);
            // Fill-after keeps the image in its final, fully faded-in state once the 400 ms
            // animation ends.
            animIn.setFillAfter(true);
            animIn.setDuration(400);
            hrSplashImage.startAnimation(animIn);

        } else {
            getWindow().getDecorView().setBackgroundColor(Color.parseColor("#FECC2D"));
            rootLayout.setBackgroundColor(Color.parseColor("#FECC2D"));
            rsSplashImage.setVisibility(View.VISIBLE);
            Animation animIn = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);
            animIn.setFillAfter(true);
            animIn.setDuration(400);
            rsSplashImage.startAnimation(animIn);
        }

        new FlurryAgent.Builder()
                .withLogEnabled(true)
                .withCaptureUncaughtExceptions(true)
                .build(getApplicationContext(), "YOUR_FLURRY_API_KEY");
        FlurryAgent.setReportLocation(true);
        Crittercism.initialize(getApplicationContext(), "YOUR_CRITTERCISM_APP_ID");

        c = this;

        // The trailing slash lets folder names be appended directly, giving for example filesDir +
        // "/filmovi".
        PATH = c.getFilesDir().getPath() + "/";

        prefs = PreferenceManager.getDefaultSharedPreferences(c);

        im = new ImageManager(c); //Novi ImageManager instanciran

        DatabaseHelper.getInstance(c); //Database kreiran

        db = new Db(c);
        // Reset on every onCreate because the list is static and would otherwise outlive the
        // activity.
        banner_bitmaps = new ArrayList<Bitmap>();

        // Each folder is created only when nothing exists at its path; the poster downloads later
        // write into "filmovi".
        File filmoviDir = new File(PATH + "filmovi");
        if (!filmoviDir.isDirectory() && !filmoviDir.isFile())
            new File(PATH + "filmovi").mkdir();

        File galerijeDir = new File(PATH + "galerije");
        if (!galerijeDir.isDirectory() && !galerijeDir.isFile())
            new File(PATH + "galerije").mkdir();

        File plakatiDir = new File(PATH + "plakati");
        if (!plakatiDir.isDirectory() && !plakatiDir.isFile())
            new File(PATH + "plakati").mkdir();

        File barcodeDir = new File(PATH + "BarCodes");
        if (!barcodeDir.isDirectory() && !barcodeDir.isFile())
            new File(PATH + "BarCodes").mkdir();
    }

    @Override
    protected void onStart() {
        super.onStart();
        FlurryAgent.onStartSession(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before the window is destroyed so it does not outlive its
        // activity.
        if (pd != null)
            if (pd.isShowing()) {
                pd.dismiss();
                pd = null;
            }
        // Balances the registration from onCreate; without it LocalBroadcastManager would keep
        // referencing the destroyed activity.
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(appConfigReceiver);
        super.onDestroy();
    }

    /**
     * Starts the data refresh only with a connection; otherwise only the error flag is set, so no
     * download runs and no timestamp is saved.
     */
    private void startDownloadData() {
        //Pocinjem prebaciati filmove, projekcije, vrijeme (s)
        if (Helper.internetAvailable(c)) {
            Log.i(TAG, "Pocinjem prebacivati filmove, projekcije, vrijeme (s): " + Calendar.getInstance().getTimeInMillis() / 100);
            new DownloadDataAsync().execute("");
        } else {
            //Nema interneta?
            Log.i(TAG, "Nema interneta?");
            has_errors_during_update = true;
        }
    }

    /**
     * isMain is set at once, before the 500 ms delay ends, so a second call in that window posts
     * nothing. The delayed task reloads banners from the database and passes the DisableContent
     * flag and the Croatian message to MainActivity.
     */
    public void StartMain() {
        if (!isMain) {
            new Handler().postDelayed(() -> {
                runOnUiThread(() -> {
                    banners = db.getBanners();
                    Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                    intent.putExtra("DisableContent", appConfiguration.DisableContent);
                    intent.putExtra("DisableContentMessage", appConfiguration.DisableContentMessageHR);
                    startActivity(intent);

                    // Called after startActivity so the fade animations replace the default
                    // transition.
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

                });
            }, 500L);
            isMain = true;
        }
    }

    /**
     * pom holds the previous configuration, null on the first broadcast. An invalid configuration
     * ends the method without any download or launch. A valid one is saved, banners are fetched
     * and data download plus launch are requested.
     */
    public void isDownloaded() {
        AppConfig pom = appConfiguration;
        appConfiguration = ApplicationConfigurationService.getInstance().getAppConfig();
        if (pom != null && !pom.DisableContent.equals(appConfiguration.DisableContent))
            isMain = false;

        if (appConfiguration.isValid()) {
            // Stored as its string form under "AppConfig".
            prefs.edit().putString("AppConfig", appConfiguration.toString()).apply();

            has_errors_during_update = false;

            //DOWNLOADAJ BANERE

            if (banners == null || !(banners.size() > 0)) banners = new ArrayList<Banner>();

            if (Helper.internetAvailable(c)) {
                //Pocinjem prebacivati bannere
                Log.i("Banneri", "Pocinjem prebacivati bannere, vrijeme (s): " + Calendar.getInstance().getTimeInMillis() / 100);
                String url = appConfiguration.Default + getResources().getString(R.string.URL_BANNERS);
                // The banner URL passes through CinestarApplication.hash before SaxBanners
                // receives it as the connector.
                new DownloadBannersAsync().execute(CinestarApplication.hash(url));
            } else {
                has_errors_during_update = true;
                Log.i("Banneri", "Nema interneta?");
                StartMain();
            }

            //ne trebam prebacivati bannere
            Log.i("Banneri", "Ne trebam prebacivati bannere!");
            // The banner task's onPostExecute calls startDownloadData and StartMain again; the
            // isMain flag turns its StartMain into a no-op unless isDownloaded cleared it.
            if (Helper.internetAvailable(c)) {
                startDownloadData();
                StartMain();
            }
        }
    }

    private void registerDatabaseReciever() {
        appConfigReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.d(TAG, "onReceive: +++++++++receivam brte+++++++++++");
                // Only intents with a "message" extra on the "custom-event-name" action trigger
                // the configuration handling.
                if (intent.hasExtra("message"))
                    isDownloaded();
            }
        };
        LocalBroadcastManager.getInstance(getApplicationContext()).
                registerReceiver(appConfigReceiver, new IntentFilter("custom-event-name"));
    }

    /**
     * Runs the banner parse and image downloads off the UI thread, then on the UI thread starts
     * the data refresh and the launch of MainActivity.
     */
    class DownloadBannersAsync extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            String connector = params[0];
            saxBanners = new SaxBanners(c);
            ArrayList<Banner> tmp_banneri = (ArrayList) saxBanners.parse(connector);

            // A banner is kept only if its image download returns non-null: three parsed banners
            // with one failed image add two.
            for (int i = 0; i < tmp_banneri.size(); i++) {
                if (im.DownloadFromUrl(tmp_banneri.get(i).getSlika(), tmp_banneri.get(i).getFileName(), "") != null)
                    banners.add(tmp_banneri.get(i));
            }

            // The list written here can also hold banners kept from an earlier run, since
            // isDownloaded keeps a non-empty list.
            if (banners.size() > 0) {
                db.insertBanners(banners);
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(String... progress) {
            // setting progress percentage
            pd.setProgress(Integer.parseInt(progress[0]));
        }

        @Override
        protected void onPostExecute(String result) {
            dialog_shown = false;
            removeDialog(DIALOG_DOWNLOAD_PROGRESS);
            startDownloadData();
            StartMain();
        }
    }

    class DownloadDataAsync extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... params) {
            // The saved centre OID picks both the request connector and which projections get
            // deleted. Three listed OIDs are compared exactly as written and map to all Zagreb
            // centres, and an empty value falls back to a default OID. Example:
            // "10000000014OCPXCOG" gives connector "svi_centri&grad=Zagreb" and the Zagreb centres
            // from the database; an empty value gives connector "80000000014AKFBLFD" and centri
            // null.
            String centar_oid = prefs.getString("CENTAR_OID", "");

            if (centar_oid.equalsIgnoreCase("37000000014FEPADHG")
                    || centar_oid.equalsIgnoreCase("10000000014OCPXCOG")
                    || centar_oid.equalsIgnoreCase(" \"20000000014FEPADHG\""))
                centar_oid = "zagreb_svi_centri";

            if (centar_oid.equalsIgnoreCase(""))
                centar_oid = "80000000014AKFBLFD";

            String connector_centar_oid = null;
            try {
                // Each connector is assigned before the database call, so an exception there still
                // leaves a usable connector while centri keeps its previous value.
                if (centar_oid.equals("split_svi_centri")) {
                    connector_centar_oid = "svi_centri&grad=Split";
                    centri = db.getCentriZaGrad("Split");
                } else if (centar_oid.equals("zagreb_svi_centri")) {
                    connector_centar_oid = "svi_centri&grad=Zagreb";
                    centri = db.getCentriZaGrad("Zagreb");
                } else {
                    connector_centar_oid = centar_oid;
                    // a single centre: no city list from an earlier run
                    centri = null;
                }
            } catch (Exception exception) {
                // keep the connector chosen so far
            }

            // String.format with no arguments returns the pattern as is; the announcement and
            // projection URLs substitute the connector into their pattern.
            String filmoviURL = String.format(appConfiguration.Default + getResources().getString(R.string.URL_FILMOVI));
            String gradoviURL = appConfiguration.Default + getResources().getString(R.string.URL_GRADOVI);
            String centriURL = appConfiguration.Default + getResources().getString(R.string.URL_CENTRI);
            String najaveURL = String.format(appConfiguration.Default + getResources().getString(R.string.URL_NAJAVE), connector_centar_oid);

            Log.i("FILMOVI", filmoviURL);

            DatabaseHelper.getInstance(c);
            db = new Db(c);

            //Obrisi Filmove
            db.deleteFilmovi();
            //Obrisi projekcije
            if (centri != null && centri.size() > 0) {
                for (Centar centar : centri) {
                    db.deleteProjekcije(centar.getCenterOID());
                }
            } else {
                db.deleteProjekcije(centar_oid);
            }

            // Dohvati Filmove
            saxFilmovi = new SaxFilmovi(c);
            filmovi = (ArrayList) saxFilmovi.parse(filmoviURL);
            Log.i("XXX", "Dohvacam filmove: " + filmoviURL);

            if (filmovi.size() > 0) {
                db.insertFilmovi(filmovi, true);
            } else {
                has_errors_during_update = true;
            }

            // Dohvati projekcije && insert
            String url = String.format(appConfiguration.Default + getResources().getString(R.string.URL_PROJEKCIJE_ZA_CENTAR), connector_centar_oid);
            saxProjekcije = new SaxProjekcije(c);
            projekcije = (ArrayList) saxProjekcije.parse(url);

            if (projekcije.size() > 0)
                db.insertProjekcije(projekcije, true);
            else
                has_errors_during_update = true;

            // A second, fixed centre is fetched besides the selected one; its rows are inserted
            // with the flag false, while the first insert uses true.
            String url1 = String.format(appConfiguration.Default + getResources().getString(R.string.URL_PROJEKCIJE_ZA_CENTAR), "87000000014FEPADHG");
            saxProjekcije = new SaxProjekcije(c);
            projekcije = (ArrayList) saxProjekcije.parse(url1);

            if (projekcije.size() > 0)
                db.insertProjekcije(projekcije, false);
            else
                has_errors_during_update = true;

            // Dohvati najave
            saxFilmovi = new SaxFilmovi(c);
            najave = (ArrayList) saxFilmovi.parse(najaveURL);

            if (najave.size() > 0)
                db.insertNajave(najave);
            else
                has_errors_during_update = true;

            saxGradovi = new SaxGradovi(c);
            gradovi = (ArrayList) saxGradovi.parse(gradoviURL);

            if (gradovi.size() > 0)
                db.insertGradovi(gradovi);
            else
                has_errors_during_update = true;

            // Dohvati centri
            saxCentri = new SaxCentri(c);
            // centri is replaced by the full server list; unlike the other lists, an empty result
            // here does not set the error flag.
            centri = (ArrayList) saxCentri.parse(centriURL);

            if (centri.size() > 0)
                db.insertCentri(centri);


            // Prebaci PLAKATE FILMOVA UZ ResizeURL NA LOKALNI DISK
            for (int i = 0; i < filmovi.size(); i++) {
                im.DownloadFromUrl(String.format(appConfiguration.Resize + getResources().getString(R.string.URL_SLIKE), filmovi.get(i).getGraphicName()), filmovi.get(i).getGraphicName(), "filmovi");
            }

            for (int i = 0; i < najave.size(); i++) {
                im.DownloadFromUrl(String.format(appConfiguration.Resize + getResources().getString(R.string.URL_SLIKE), najave.get(i).getGraphicName()), najave.get(i).getGraphicName(), "filmovi");
            }


            return null;
        }

        @Override
        protected void onPostExecute(String result) {

            // Runs on the UI thread after the background work; the refresh time is saved as
            // current epoch milliseconds, and apply writes it asynchronously.
            SharedPreferences.Editor editor = prefs.edit();
            if (!has_errors_during_update) {
                long startTimeMS = Calendar.getInstance().getTimeInMillis();
                //Zapiši DATA_UPDATED_MS
                Log.i(TAG, "Preferance save time: " + startTimeMS);
                editor.putLong("DATA_UPDATED_MS", startTimeMS);
                editor.apply();
            } else {
                Log.i(TAG, "Ne snimam DATA_UPDATED_MS, bilo je gresaka!");
            }
        }
    }


}
