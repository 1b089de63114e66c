/*
 * Lets the user pick a cinema center and then loads its screenings before opening the film list.
 * onCreate leaves the activity at once if there is no internet or no center is stored. Otherwise
 * it builds one radio button per center, drops stored screenings for the saved center when they
 * are over an hour old, and reads an optional force-update extra. A tap goes through setCenter,
 * which saves the center's name, OID, currency and city to shared preferences. downloadProjekcije
 * reads that saved OID and runs the download, whose callback shows a blocking dialog, resets
 * MainActivity's static session fields, records a current day, and opens the film list.
 */
package com.calririx.icinestar.presentation.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calririx.icinestar.R;
import com.calririx.icinestar.data.models.Centar;
import com.calririx.icinestar.data.models.Projekcija;
import com.calririx.icinestar.data.models.api.AppConfig;
import com.calririx.icinestar.data.services.ApplicationConfigurationService;
import com.calririx.icinestar.data.source.BannerManager;
import com.calririx.icinestar.data.source.local.Db;
import com.calririx.icinestar.data.source.remote.DownloadProjekcijeAsync;
import com.calririx.icinestar.data.utils.DatabaseHelper;
import com.calririx.icinestar.presentation.utils.Constants;
import com.calririx.icinestar.presentation.utils.Helper;
import com.calririx.icinestar.presentation.utils.Router;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class OdabirCentraActivity extends Activity {

    @BindView(R.id.radiogroup_centri)
    public RadioGroup radioGroupCentri;

    @BindView(R.id.imgBanner)
    public ImageView imgBanner;

    @BindView(R.id.ads)
    public RelativeLayout ads;

    private SharedPreferences prefs;
    public Db db;

    private List<Centar> centri = new ArrayList<>(0);

    private AppConfig config = ApplicationConfigurationService.getInstance().getAppConfig();

    private boolean force_update_projekcije = false;

    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both the window feature and the theme are set before super.onCreate and setContentView,
        // because Android rejects a window feature requested after content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setTheme(R.style.AppCompatNoActionBarThemeSubpages);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_odabir_centra);
        ButterKnife.bind(this);
        // Returning right after finish keeps the banner, dialog and database setup from running on
        // an activity that is closing.
        if (!Helper.internetAvailable(this)) {
            Toast.makeText(this, "Trenutno nije dostupna veza na Internet. Za pravilan rad aplikacije potrebno je imati ispravnu vezu na Internet.", Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        BannerManager bannerManager = new BannerManager(this, imgBanner, ads, displayMetrics.widthPixels);
        bannerManager.startBannerAnimation();

        createProgressDialog();

        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        DatabaseHelper.getInstance(this);
        db = new Db(this);
        centri = db.getCentri();
        // With no centers there is nothing to select, so the user is told data is still refreshing
        // and the activity closes.
        if(centri.isEmpty()){
            // oh-oh ovdje nam nije dobro
            Toast.makeText(this, getString(R.string.error_still_refreshing), Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        populateRadioGroup(centri);

        //first check if we've got expired projekcije
        String activeCentarOID = prefs.getString("CENTAR_OID", "");
        long now = Calendar.getInstance().getTimeInMillis();
        long lastUpdate = prefs.getLong("BANNERS_UPDATED_MS", 0);
        // One hour is 3,600,000 ms, so a gap of, say, 3,600,001 ms triggers the delete; with no
        // saved timestamp lastUpdate is 0 and the gap is the whole epoch time, so the delete
        // always happens.
        boolean needProjekcije = (now - lastUpdate) > 3600000L;
        if (needProjekcije) {
            db.deleteProjekcije(activeCentarOID);
        }

        //check for force_update
        Intent intent = getIntent();
        if(intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                // The flag keeps its default false unless the extra is present.
                if (extras.containsKey("FORCE_UPDATE_PROJEKCIJE")) {
                    force_update_projekcije = extras.getBoolean("FORCE_UPDATE_PROJEKCIJE");
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before the activity goes away so its window is not left attached
        // to a destroyed activity.
        if(progressDialog != null && progressDialog.isShowing()){
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Each radio button's id is its index in centri, which is how setCenter maps a tap back to its
     * Centar. The button whose OID matches the saved CENTAR_OID, ignoring case, starts checked.
     */
    private void populateRadioGroup(List<Centar> centri) {
        String currentCentarOID =  prefs.getString("CENTAR_OID", "");

        for(int i = 0; i < centri.size(); i++){
            Centar centar = centri.get(i);
            RadioButton rb = new RadioButton(this);

            rb.setId(i);
            rb.setChecked(currentCentarOID.equalsIgnoreCase(centar.getCenterOID()));
            String text = centar.getCenterName();
            // Labels are shortened in order: for example "CineStar Split Joker centar" first
            // becomes "CineStar Joker Split", then "Joker Split", and it is shown as "  Joker
            // Split".
            text = text.replace("Split Joker centar", "Joker Split");
            text = text.replace("CineStar ", "");
            text = "  " + text;
            rb.setText(text);
            rb.setTextSize(18);
            rb.setPadding(8, 32, 8, 32);
            rb.setOnClickListener(view -> setCenter(rb.getId()));
            radioGroupCentri.addView(rb);
        }
    }

    /**
     * i is a radio button id and so an index into centri.
     */
    void setCenter(int i) {
        // Boolean.TRUE.equals treats a null isCroRip as false, and in that mode only BiH centers
        // can be chosen.
        if (Boolean.TRUE.equals(config.isCroRip()) && !Helper.isBiHCenter(centri.get(i).getCenterOID())) {
            Toast.makeText(this, "Izaberite BiH kino", Toast.LENGTH_LONG).show();
            return;
        }

        Centar c = centri.get(i);
        if(TextUtils.isEmpty(c.getCenterOID()))
            return;

        if(!Helper.internetAvailable(this))
        {
            Toast.makeText(this, "Trenutno nije dostupna veza na Internet. Za pravilan rad aplikacije potrebno je imati ispravnu vezu na Internet.", Toast.LENGTH_LONG).show();
            return;
        }
        String city = c.getCity();
        String valuta = c.getCurrency();
        // The aggregate Zagreb and Split entries get a fixed city name, and an empty currency is
        // copied from the center stored under the given OID.
        if(c.getCenterOID().equalsIgnoreCase("zagreb_svi_centri")){
            city = "Zagreb";
            if(valuta.isEmpty()){
                valuta = db.getCentar("87000000014FEPADHG").getCurrency();
            }
        }
        if(c.getCenterOID().equalsIgnoreCase("split_svi_centri")){
            city = "Split";
            if(valuta.isEmpty()){
                valuta = db.getCentar("97000000014FEPADHG").getCurrency();
            }
        }
        // apply updates the in-memory preferences at once, so downloadProjekcije reads the new
        // CENTAR_OID even though the disk write is asynchronous.
        prefs.edit()
                .putString("CENTAR", c.getCenterName())
                .putString("CENTAR_OID", c.getCenterOID())
                .putString("VALUTA", valuta)
                .putString("GRAD", city)
                .apply();

        downloadProjekcije();
    }

    /**
     * The dialog cannot be cancelled, so it stays up from onStarted until onFinished dismisses it.
     */
    private void createProgressDialog() {
        progressDialog = new ProgressDialog(this, R.style.MainDialogTheme);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(getString(R.string.please_wait));
        progressDialog.setCancelable(false);
    }

    private void downloadProjekcije() {
        // If no OID is saved, the code falls back to a default OID. A center in Zagreb is widened
        // to the "zagreb_svi_centri" aggregate. A center in Split is widened to "split_svi_centri"
        // only once Constants.hasSplitOpenedYet() is true. Any other center downloads by its own
        // OID.
        String centarOID = prefs.getString("CENTAR_OID", "10000000014OCPXCOG");
        Centar c = db.getCentar(centarOID);
        if(c.getCity().equalsIgnoreCase("zagreb")){
            centarOID = "zagreb_svi_centri";
        }else if(c.getCity().equalsIgnoreCase("split") && Constants.hasSplitOpenedYet()){
            centarOID = "split_svi_centri";
        }
        DownloadProjekcijeAsync downloadProjekcije = new DownloadProjekcijeAsync(this, callback);
        downloadProjekcije.execute(centarOID);
    }

    /**
     * The download callback expects onStarted, then onListComplete, then onFinished, and it uses
     * the dialog created in onCreate.
     */
    private final DownloadProjekcijeAsync.Callback callback = new DownloadProjekcijeAsync.Callback() {
        @Override
        public void onStarted() {
            progressDialog.show();

            //invalidate globals
            MainActivity.user = null;
            MainActivity.userCard = null;
            MainActivity.bLogedIn = false;
            MainActivity.logInMode = Constants.LOGGED_OUT;
            MainActivity.predstave = new ArrayList<>();
            MainActivity.sjedala = new ArrayList<>();
            MainActivity.SubTokenNumber = "";
        }

        @Override
        public void onListComplete(ArrayList<Projekcija> result) {
            String date;
            // The day is set only when screenings arrived and no day is stored yet. It comes from
            // the first screening's date: for a value with three dash-separated parts A-B-C, the
            // stored string is "C.B". Any other shape leaves the preference unset.
            if(result.size() > 0) {
                String szDate = prefs.getString("CURRENT_DATE_DAY_MONTH", "");
                if (TextUtils.isEmpty(szDate)) {
                    date = result.get(0).getPerformanceDate();
                    String[] tmp = date.split("-");
                    if (tmp.length == 3) {
                        date = tmp[2] + "." + tmp[1];
                        prefs.edit()
                                .putString("CURRENT_DATE_DAY_MONTH", date)
                                .apply();
                    }
                }
            }
        }
            @Override
            public void onFinished() {
                progressDialog.dismiss();
                startFilmovi();
        }
    };

    private void startFilmovi() {
        Router.showFilmList(this);
        // Finishing removes this screen from the back stack, so Back from the film list does not
        // return here.
        finish();
    }
  }
