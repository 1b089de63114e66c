/*
 * Shows the showtimes of one film and lets the user pick a cinema, a day and a sort order.
 * onCreate reads the film id and the format flags from the intent extras, then setupLayout fills
 * the cinema spinner (odaberiteKino) and the day spinner (odaberiteDan) from Db and runs a first
 * query. It also attaches listeners that reload projekcije and call buildLayout. buildLayout
 * groups projekcije into ProjekcijePresentation rows for a RecyclerView that cannot scroll.
 * onResume fetches the server time and rebuilds once that request ends. The fields centri and
 * items are indexed by the positions of the cinema and day spinners, so each list must stay in
 * step with its spinner.
 */
package com.calririx.icinestar.presentation.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.calririx.icinestar.R;
import com.calririx.icinestar.data.models.Centar;
import com.calririx.icinestar.data.models.Projekcija;
import com.calririx.icinestar.data.models.ProjekcijePresentation;
import com.calririx.icinestar.data.services.ApplicationConfigurationService;
import com.calririx.icinestar.data.source.BannerManager;
import com.calririx.icinestar.data.source.local.Db;
import com.calririx.icinestar.data.source.remote.DohvatiServerTime;
import com.calririx.icinestar.data.source.remote.DownloadProjekcijeAsync;
import com.calririx.icinestar.presentation.utils.Constants;
import com.calririx.icinestar.presentation.utils.Helper;
import com.calririx.icinestar.presentation.utils.Router;
import com.calririx.icinestar.presentation.views.adapters.ProjekcijeAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class KupovinaActivity extends Activity {

    /**
     * Set by the sort spinner. True groups rows by date, then center; false groups by date, vrsta
     * and center. The value is also handed to ProjekcijeAdapter.
     */
    private boolean isSortedByTime = true;

    /**
     * Replaced only when DohvatiServerTime reports a time; otherwise the default here reaches
     * ProjekcijeAdapter unchanged.
     */
    private String serverDateTime = "2099-05-28 00:00";
    /**
     * Stays 0 when neither film id extra is present, which makes setupLayout call finish().
     */
    private int filmId = 0;
    private SharedPreferences prefs;
    private String cityName = "";
    /**
     * Starts from the CENTAR_OID preference and is then overwritten by odaberiteKino for the
     * flagged modes; queries take their center from centri at the spinner position, not from this
     * field.
     */
    private String centerOID = "";
    /**
     * Stored year-month-day string that odaberiteDan compares with each entry of items to
     * preselect a day.
     */
    private String currentDateTime = "";
    private Db db;
    /**
     * Parallel to the cinema spinner: spinner position i shows the name of centri.get(i), and
     * every listener looks up the center OID through that position.
     */
    private ArrayList<Centar> centri;
    /**
     * Raw date strings from Db in year-month-day form, parallel to the day spinner's labels;
     * queries pass items[position] back to Db.
     */
    private CharSequence[] items;
    /**
     * The list buildLayout renders; each listener replaces it with a fresh Db result before
     * rebuilding.
     */
    private ArrayList<Projekcija> projekcije;

    private boolean is_kaptol = false;
    public boolean is_goldclass = false;
    public boolean is_imax = false;
    public boolean is_4dx = false;


    @BindView(R.id.ads)
    public RelativeLayout ads;
    @BindView(R.id.imgBanner)
    public ImageView imgBanner;
    @BindView(R.id.selKino)
    public Spinner selKino;
    @BindView(R.id.selDan)
    public Spinner selDan;
    @BindView(R.id.selSort)
    public Spinner selSort;

    @BindView(R.id.projekcije_recycler_view)
    public RecyclerView projekcijeRecyclerView;

    public ProgressDialog progressDialog;

    public ProjekcijeAdapter projekcijeAdapter;

    @BindView(R.id.star_description_container)
    public LinearLayout starDescription;
    @BindView(R.id.star_description_label)
    public TextView starDescriptionLabel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature has to be requested before content is set, and the theme has to be
        // applied before the layout is inflated, so both come first.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setTheme(R.style.AppCompatNoActionBarThemeSubpages);
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_kupovina);
        // The @BindView fields stay null until this call, so nothing above may touch the views.
        ButterKnife.bind(this);

        // Created before any listener exists, because the download callback calls show() and
        // dismiss() on it.
        createProgressDialog();

        Bundle extras;
        Intent incomingIntent = this.getIntent();
        if (incomingIntent != null) {
            extras = incomingIntent.getExtras();
            if (extras != null) {

                if (extras.containsKey("FILM_ID")) {
                    filmId = extras.getInt("FILM_ID");
                }

                // Both keys are accepted; when both are present the later FilmID value wins.
                if (extras.containsKey("FilmID")) {
                    filmId = extras.getInt("FilmID");
                }

                if (extras.containsKey("is_4dx")) {
                    is_4dx = extras.getBoolean("is_4dx", false);
                }

                if (extras.containsKey("is_goldclass")) {
                    is_goldclass = extras.getBoolean("is_goldclass", false);
                }

                if (extras.containsKey("is_imax")) {
                    is_imax = extras.getBoolean("is_imax", false);
                }

                // Each flag keeps its false default when its key is absent, and the flags decide
                // which center list odaberiteKino builds.
                if (extras.containsKey("KAPTOL_SCREEN")) {
                    is_kaptol = extras.getBoolean("KAPTOL_SCREEN", false);
                }

                if (extras.containsKey("is_4dx")) {
                    is_4dx = extras.getBoolean("is_4dx", false);
                }
            }
        }

        setupLayout();
    }

    @Override
    protected void onResume() {
        // Clears the static flag on MainActivity each time this screen comes to the front.
        MainActivity.bCameFromProjekcije = false;
        super.onResume();
        // The server time is fetched again on every resume. buildLayout runs in onFinished, so the
        // list is rebuilt when the request ends, with the new time if onTimeComplete delivered
        // one, or the previous value otherwise.
        new DohvatiServerTime(new DohvatiServerTime.Callback() {
            @Override
            public void onStarted() {

            }

            @Override
            public void onTimeComplete(String dateTime) {
                serverDateTime = dateTime;
            }

            @Override
            public void onFinished() {
                buildLayout();
            }
        }).execute(new String[]{
                ApplicationConfigurationService.getInstance().getAppConfig().NowAndroid + this.getString(R.string.URL_DATUM_SADA_SATI_MINUTE)});
    }

    @Override
    protected void onDestroy() {
        // A dialog still showing when the activity is destroyed would leak its window, so it is
        // dismissed first.
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
        super.onDestroy();
    }

    public void setupLayout() {

        // finish() only schedules the close, so the rest of this method still runs.
        if (filmId == 0) {
            this.finish();
        }
        // The banner is given the screen width in pixels to size itself.
        BannerManager banner = new BannerManager(this, imgBanner, ads, this.getResources().getDisplayMetrics().widthPixels);
        banner.startBannerAnimation();

        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        cityName = prefs.getString("GRAD", "Zagreb");
        centerOID = prefs.getString("CENTAR_OID", "");
        // Defaults apply when a key was never stored: GRAD falls back to Zagreb, and the other two
        // fall back to empty strings, which match no center or date.
        currentDateTime = prefs.getString("CURRENT_DATE_YEAR_MONTH_DAY", "");

        db = new Db(this);

        // Order matters: the cinema spinner and centri must exist before the day spinner, and both
        // must be filled before the block below reads their selected positions.
        odaberiteKino();

        odaberiteDan(filmId, cityName);

        // The nested guards make sure both spinners have data and the selected center exists
        // before the first query. If items is empty, nothing is loaded here, and the cinema
        // listener later routes to the main screen.
        if (selKino.getSelectedItemPosition() >= 0) if (items != null && items.length > 0) {
            if (centri != null && centri.size() > 0) if (centri.get(selKino.getSelectedItemPosition()) != null) {
                if (items[selDan.getSelectedItemPosition()] != null) {
                    // For the flagged modes, a missing or empty stored center falls back to a
                    // fixed OID. This only changes the field; the query below still uses the
                    // center at the spinner position.
                    if (is_4dx || is_goldclass || is_imax) {
                        if (centerOID == null) {
                            centerOID = "37000000014FEPADHG";
                        } else if (TextUtils.isEmpty(centerOID)) {
                            centerOID = "37000000014FEPADHG";
                        }
                    }

                    projekcije = new ArrayList<>();
                    // Only this first load passes is_4dx to the query; the listeners use the
                    // overload without it. If the selected day is empty, getProjekcije moves on to
                    // the first day that has showings.
                    projekcije = db.getProjekcijeZaFilmZaCentarZaDan(filmId, centri.get(selKino.getSelectedItemPosition()).getCenterOID(), items[selDan.getSelectedItemPosition()].toString(), is_4dx);
                    getProjekcije();
                } else {
                    // A null day entry means there is nothing to show, so the user goes back to
                    // the main screen.
                    Router.showMain(this);
                }
            }
        }

        selKino.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, final int position, long id) {
                // position je broj odabranog kina ... na osnovu toga uzmi centers_id za to kino
                if (items == null || items.length <= 0) {
                    Router.showMain(KupovinaActivity.this);
                } else if (items[selDan.getSelectedItemPosition()] != null) {
                    // Clearing and notifying first empties the visible list while the download
                    // runs; a null list is replaced, so the callbacks always have a list to
                    // assign.
                    if (projekcije != null) {
                        projekcije.clear();
                    }
                    if (projekcijeAdapter != null) {
                        projekcijeAdapter.notifyDataSetChanged();
                    }

                    if (projekcije == null) {
                        projekcije = new ArrayList<>();
                    }

                    DownloadProjekcijeAsync download = new DownloadProjekcijeAsync(KupovinaActivity.this,
                            new DownloadProjekcijeAsync.Callback() {
                                // The dialog is shown for the whole download and closed in
                                // onFinished, which also rebuilds the rows.
                                @Override
                                public void onStarted() {
                                    progressDialog.show();
                                }

                                @Override
                                public void onListComplete(ArrayList<Projekcija> list) {
                                    // The list passed to this callback is not used. The rows are
                                    // read back from Db for the center at the captured position
                                    // and the currently selected day. If that day is empty, the
                                    // fallback search over all days runs.
                                    projekcije = db.getProjekcijeZaFilmZaCentarZaDan(filmId, centri.get(position).getCenterOID(), items[selDan.getSelectedItemPosition()].toString());
                                    if (!hasProjekcije(projekcije)) {
                                        getProjekcije();
                                    }
                                }

                                @Override
                                public void onFinished() {
                                    progressDialog.dismiss();
                                    buildLayout();
                                }
                            });

                    // The download is keyed by the OID of the center at the chosen spinner
                    // position.
                    download.execute(centri.get(position).getCenterOID());
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Changing the day only re-queries Db for the selected center; nothing is downloaded.
        selDan.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // position je broj odabranog datuma ... na osnovu toga upytaj u bazi projekcije
                if (items != null && items.length > 0) {
                    if (projekcije == null) {
                        projekcije = new ArrayList<>();
                    }
                    projekcije.clear();
                    if (projekcijeAdapter != null) {
                        projekcijeAdapter.notifyDataSetChanged();
                    }
                    // Uses the position passed to the callback rather than asking the spinner, so
                    // the query always matches the day that was just picked.
                    projekcije = db.getProjekcijeZaFilmZaCentarZaDan(filmId, centri.get(selKino.getSelectedItemPosition()).getCenterOID(), items[position].toString());
                    if (!hasProjekcije(projekcije)) {
                        getProjekcije();
                    }
                    buildLayout();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // The option order defines the positions handled by the switch below: 0 sorts by time, 1
        // by format.
        String[] opt = {getString(R.string.sort_time), getString(R.string.sort_format)};
        ArrayAdapter<String> adp = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, opt);
        adp.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        selSort.setAdapter(adp);
        selSort.setPrompt(getString(R.string.choose_sort));
        selSort.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (items != null && items.length > 0) {
                    // Sorting re-reads the current center and day before rebuilding, because
                    // earlier fallbacks may have left projekcije holding another day's rows.
                    projekcije.clear();

                    projekcije = db.getProjekcijeZaFilmZaCentarZaDan(filmId, centri.get(selKino.getSelectedItemPosition()).getCenterOID(), items[selDan.getSelectedItemPosition()].toString());
                    if (!hasProjekcije(projekcije)) {
                        getProjekcije();
                    }


                    // Positions other than 0 and 1 change nothing and trigger no rebuild.
                    switch (position) {
                        case 0: {
                            //sort by time labela
                            isSortedByTime = true;
                            buildLayout();
                            break;
                        }
                        case 1: {
                            // sort by 2d 3d
                            isSortedByTime = false;
                            buildLayout();
                            break;
                        }
                        default: {
                        }
                    }
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * True when the list has at least one element; the argument is dereferenced, so it must not be
     * null.
     */
    private Boolean hasProjekcije(ArrayList<Projekcija> arrayList) {
        return arrayList.size() != 0;
    }

    /**
     * Fallback when the selected day has no showings. It walks items in order with the selected
     * center and is_4dx, and stops at the first day with rows. For items [d1, d2, d3] with d1
     * empty and d2 holding 4 rows, projekcije ends as those 4 rows. The day spinner is not moved,
     * so it still shows d1. If every day is empty, projekcije holds the last, empty result.
     */
    private void getProjekcije() {
        if (!hasProjekcije(projekcije)) {

            for (CharSequence item : items) {
                projekcije = db.getProjekcijeZaFilmZaCentarZaDan(filmId, centri.get(selKino.getSelectedItemPosition()).getCenterOID(), item.toString(), is_4dx);
                if (hasProjekcije(projekcije)) {
                    break;
                }
            }
        }
    }


    /**
     * Builds centri and the matching list of names, picks the position to select, and installs
     * them on the cinema spinner. The list source depends on the flags: Db filtered by the flags,
     * a fixed list for is_4dx alone, or the centers of the stored city. Later blocks can replace
     * the list entirely, so the last block that applies decides what the spinner shows.
     */
    private void odaberiteKino() {
        centri = new ArrayList<>();
        if (is_goldclass || is_imax) {
            centri = db.getCentriZaFilm(filmId, is_goldclass, is_imax, is_4dx);
        } else if (is_4dx) {
            // In the order the 4DX and "km" blocks below rebuild them, so the position picked
            // for the stored center still points at it.
            centri.add(db.getCentar("37000000014FEPADHG"));
            centri.add(db.getCentar("40000000014FEPADHG"));
            centri.add(db.getCentar("97000000014FEPADHG"));
            centri.add(db.getCentar("A0000000014AKFBLFD"));
            centri.add(db.getCentar("80000000014AKFBLFD"));
        } else {
            centri = db.getCentriZaGradZaFilm(prefs.getString("GRAD", "Zagreb"), filmId);
        }

        ArrayList<String> centarNames = new ArrayList<>();
        // Without any format flag, Zagreb, and Split once Constants.hasSplitOpenedYet() is true,
        // get a synthetic first entry whose OID names the whole city, followed by that city's
        // centers from Db. Other cities keep the list from the query above.
        if (!is_4dx && !is_imax && !is_goldclass) {
            if (prefs.getString("GRAD", "Zagreb").equalsIgnoreCase("Zagreb")) {
                Centar centarZaSve = new Centar();
                centarZaSve.setCenterName("Zagreb sva kina");
                centarZaSve.setCenterOID("zagreb_svi_centri");
                centri.clear();
                centri.add(0, centarZaSve);
                centri.addAll(db.getCentriZaGradZaFilm("Zagreb", filmId));
            } else if (prefs.getString("GRAD", "Zagreb").equalsIgnoreCase("Split")) {
                if (Constants.hasSplitOpenedYet()) {
                    Centar centarZaSve = new Centar();
                    centarZaSve.setCenterName("Split sva kina");
                    centarZaSve.setCenterOID("split_svi_centri");
                    centri.clear();
                    centri.add(0, centarZaSve);
                    centri.addAll(db.getCentriZaGradZaFilm("Split", filmId));
                }
            }
        }

        // Stays 0, the first center, unless a center matches the stored CENTAR_OID. If several
        // match, the last match wins. The Gold Class, IMAX and Kaptol blocks below select their
        // own center.
        int selectedCenter = 0;

        for (int i = 0; i < centri.size(); i++) {
            // Names are added at the same index as their center, which keeps the spinner position
            // and the index into centri equal.
            centarNames.add(i, centri.get(i).getCenterName());
            if ("hr".toLowerCase().equals("rs")) {
                if (is_4dx) {
                    if (centri.get(i).getCenterOID().equals("60000000014SRBBFDA")) {
                        selectedCenter = i;
                        this.centerOID = "60000000014SRBBFDA";
                    }
                } else {
                    if (centri.get(i).getCenterOID().equalsIgnoreCase(prefs.getString("CENTAR_OID", ""))) {
                        selectedCenter = i;
                        this.centerOID = centri.get(i).getCenterOID();
                    }
                }
            } else if (!is_kaptol) {
                if (centri.get(i).getCenterOID().equalsIgnoreCase(prefs.getString("CENTAR_OID", ""))) {
                    selectedCenter = i;
                    this.centerOID = centri.get(i).getCenterOID();
                }
            } else {
                this.centerOID = "87000000014FEPADHG";
                if (centri.get(i).getCenterOID().equalsIgnoreCase(centerOID)) {
                    selectedCenter = i;
                }
            }

        }

        if ("hr".toLowerCase().equals("rs") && is_4dx) {
            centerOID = "60000000014SRBBFDA";
        }

        // Each of these blocks replaces whatever list was built above. When several flags are set,
        // the later block wins. The imax block also drops the centers added by the currency check
        // just before it. Gold Class and IMAX select their single center.
        if ("hr".toLowerCase().equals("hr") && is_goldclass) {
            centri.clear();
            centri = new ArrayList<>();
            centarNames.clear();
            centarNames = new ArrayList<>();
            centri.add(db.getCentar("37000000014FEPADHG"));
            centarNames.add(db.getCentar("37000000014FEPADHG").getCenterName());
            centerOID = "37000000014FEPADHG";
            selectedCenter = 0;
        }

        if ("hr".toLowerCase().equals("hr") && is_4dx) {
            centri.clear();
            centri = new ArrayList<>();
            centarNames.clear();
            centarNames = new ArrayList<>();
            centri.add(db.getCentar("37000000014FEPADHG"));
            centarNames.add(db.getCentar("37000000014FEPADHG").getCenterName());
            centri.add(db.getCentar("40000000014FEPADHG"));
            centarNames.add(db.getCentar("40000000014FEPADHG").getCenterName());
            centri.add(db.getCentar("97000000014FEPADHG"));
            centarNames.add(db.getCentar("97000000014FEPADHG").getCenterName());
            centerOID = "37000000014FEPADHG";
        }


        // Runs in every mode. If the center stored under TEMP_CENTAR_OID uses the km currency, two
        // more centers are appended, after whatever the flag blocks above produced.
        if ("hr".toLowerCase().equals("bih") || db.getCentar(prefs.getString("TEMP_CENTAR_OID", "37000000014FEPADHG")).getCurrency().equalsIgnoreCase("km")) {
            centri.add(db.getCentar("A0000000014AKFBLFD"));
            centarNames.add(db.getCentar("A0000000014AKFBLFD").getCenterName());
            centri.add(db.getCentar("80000000014AKFBLFD"));
            centarNames.add(db.getCentar("80000000014AKFBLFD").getCenterName());
        }

        if ("hr".toLowerCase().equals("hr") && is_imax) {
            centri.clear();
            centri = new ArrayList<>();
            centarNames.clear();
            centarNames = new ArrayList<>();
            centri.add(db.getCentar("37000000014FEPADHG"));
            centarNames.add(db.getCentar("37000000014FEPADHG").getCenterName());
            centerOID = "37000000014FEPADHG";
            selectedCenter = 0;
        }

        // Kaptol, or a centerOID that was already forced to this value, resets the list to an
        // all-Zagreb entry followed by four fixed centers. Names are added in the same order as
        // centri, so spinner positions still index into centri, and Kaptol, at 1, is selected.
        if ("hr".toLowerCase().equals("hr") && (is_kaptol || centerOID.equals("87000000014FEPADHG"))) {
            centri.clear();
            centri = new ArrayList<>();
            centarNames.clear();
            centarNames = new ArrayList<>();

            Centar centarZaSve = new Centar();
            centarZaSve.setCenterName("Zagreb sva kina");
            centarZaSve.setCenterOID("zagreb_svi_centri");

            centri.add(centarZaSve);
            centarNames.add("Zagreb sva kina");

            centarNames.add(db.getCentar("87000000014FEPADHG").getCenterName());
            centarNames.add(db.getCentar("10000000014OCPXCOG").getCenterName());
            centarNames.add(db.getCentar("20000000014FEPADHG").getCenterName());
            centarNames.add(db.getCentar("37000000014FEPADHG").getCenterName());
            centri.add(db.getCentar("87000000014FEPADHG"));
            centri.add(db.getCentar("10000000014OCPXCOG"));
            centri.add(db.getCentar("20000000014FEPADHG"));
            centri.add(db.getCentar("37000000014FEPADHG"));
            centerOID = "87000000014FEPADHG";
            selectedCenter = 1;
        }

        // The adapter shows centarNames, so its order has to match centri exactly; every block
        // above adds to both lists in the same order.
        ArrayAdapter<String> adp = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, centarNames);
        adp.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        selKino.setAdapter(adp);
        selKino.setPrompt("Odaberite kino");

        // Passing false selects the position without animating the change.
        selKino.setSelection(selectedCenter, false);
    }


    /**
     * Fills items with the film's distinct dates from Db and shows each as a Croatian weekday
     * label on the day spinner. Nothing happens when Db returns null or no dates, which leaves
     * items empty or null for the guards in the listeners.
     */
    private void odaberiteDan(int filmID, String CityName) {
        items = db.getDistinctDatesZaFilm(filmID);
        if (items != null && items.length != 0) {
            ArrayList<String> dayLabels = new ArrayList<>();
            int selectedDateIndex = 0;
            for (int i = 0; i < items.length; i++) {
                // Each entry is split on '-' into year, month and day. Calendar months are
                // zero-based, so the month is reduced by one before the weekday is read, and the
                // label is built as weekday, DD.MM.YYYY from the same parts.
                String[] rawDateArray = items[i].toString().split("-");
                Calendar c = Calendar.getInstance();
                c.set(Integer.parseInt(rawDateArray[0]), Integer.parseInt(rawDateArray[1]) - 1, Integer.parseInt(rawDateArray[2]));
                String DayOfTheWeekInHrLang = Helper.getHrDayOfWeek(c.get(Calendar.DAY_OF_WEEK));
                String stringToPresentInSpinner = (DayOfTheWeekInHrLang + ", " + rawDateArray[2] + "." + rawDateArray[1] + "." + rawDateArray[0]).trim();
                dayLabels.add(stringToPresentInSpinner);
                // Preselects the day equal to the stored date; if none matches, the first day
                // stays selected, and if several match, the last one wins.
                if (items[i].toString().equalsIgnoreCase(currentDateTime)) {
                    selectedDateIndex = i;
                }
            }

            ArrayAdapter<String> adp = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, dayLabels);
            adp.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            selDan.setAdapter(adp);

            // With is_kaptol set, the computed index is not applied, so the spinner keeps the
            // position the new adapter gave it.
            if (!is_kaptol) {
                selDan.setSelection(selectedDateIndex);
            }
            selDan.setPrompt(this.getString(R.string.select_date));
        }
    }

    private void buildLayout() {

        // The star note is shown only when Db marks the film as having a pause; the label text is
        // set either way.
        boolean hasPause = db.getFilmPauza(filmId);
        if ("hr".toLowerCase().equals("rs")) {
            starDescriptionLabel.setText("Predstave označene zvezdicom prikazuju se s pauzom od 15 minuta.");
        } else {
            starDescriptionLabel.setText("Predstave označene zvjezdicom prikazuju se s pauzom od 15 minuta.");
        }
        if (hasPause) {
            starDescription.setVisibility(View.VISIBLE);
        } else {
            starDescription.setVisibility(View.GONE);
        }


        List<ProjekcijePresentation> projekcijePresentationList;

        // A null or empty list ends the screen with a toast. This also happens from the rebuild in
        // onResume, or after a listener's fallback search finds no day with showings.
        if (projekcije == null) {
            Toast.makeText(getApplicationContext(), "Nema pronađenih projekcija", Toast.LENGTH_SHORT).show();
            this.finish();
        } else if (projekcije.size() == 0) {
            Toast.makeText(getApplicationContext(), "Nema pronađenih projekcija", Toast.LENGTH_SHORT).show();
            this.finish();
        } else {

            projekcijePresentationList = new ArrayList<>();

            // Time mode: for each distinct date, in first-seen order, one row per center that has
            // showings on that date, holding its showings sorted by start time. With A (d1, X,
            // 20:00), B (d1, X, 18:00) and C (d1, Y, 19:00), the rows are (d1, X, [B, A]) and (d1,
            // Y, [C]).
            if (isSortedByTime) {

                List<Projekcija> distinctProjekcije = Stream.of(Stream.of(projekcije)
                        .select(Projekcija.class)
                        .distinctBy(Projekcija::getPerformanceDate)
                        .collect(Collectors.toList())).toList();


                Stream.of(distinctProjekcije).forEach(distinctProjekcija -> {
                    List<Projekcija> distinctProjekcijaCenterOIDs = Stream.of(Stream.of(projekcije)
                            .select(Projekcija.class)
                            .filter(p -> p.getPerformanceDate().equals(distinctProjekcija.getPerformanceDate()))
                            .distinctBy(Projekcija::getCenterOID)
                            .collect(Collectors.toList())).toList();


                    Stream.of(distinctProjekcijaCenterOIDs).forEach(projekcija -> {

                        ProjekcijePresentation row = new ProjekcijePresentation();
                        row.centerOID = projekcija.getCenterOID();
                        row.centerName = db.getCentarName(projekcija.getCenterOID());
                        row.performanceDate = distinctProjekcija.getPerformanceDate();

                        row.projekcije = Stream.of(Stream.of(projekcije)
                                .select(Projekcija.class)
                                .filter(p -> p.getPerformanceDate().equals(row.performanceDate) && p.getCenterOID().equals(row.centerOID))
                                .sortBy(Projekcija::getStartTime)
                                .collect(Collectors.toList())).toList();

                        projekcijePresentationList.add(row);

                    });
                });

            } else {
                // Format mode: for each distinct date, it pairs every vrsta and every center found
                // anywhere in projekcije, not just on that date, and keeps only the pairs that
                // have showings. Two dates, two vrsta values and three centers give up to 12
                // candidate rows, and the empty ones are dropped.
                List<Projekcija> distinctProjekcije = Stream.of(Stream.of(projekcije)
                        .select(Projekcija.class)
                        .distinctBy(Projekcija::getPerformanceDate)
                        .collect(Collectors.toList())).toList();


                Stream.of(distinctProjekcije).forEach(distinctProjekcija -> {
                    List<Projekcija> distinctProjekcijaVrsta = Stream.of(Stream.of(projekcije)
                            .select(Projekcija.class)
                            .distinctBy(Projekcija::getVrsta)
                            .collect(Collectors.toList())).toList();


                    Stream.of(distinctProjekcijaVrsta).forEach(distinctP -> {

                        List<Projekcija> distinctProjekcijaCenterOIDs = Stream.of(Stream.of(projekcije)
                                .select(Projekcija.class)
                                .distinctBy(Projekcija::getCenterOID)
                                .collect(Collectors.toList())).toList();


                        Stream.of(distinctProjekcijaCenterOIDs).forEach(projekcija -> {

                            ProjekcijePresentation row = new ProjekcijePresentation();
                            row.centerOID = projekcija.getCenterOID();
                            row.centerName = db.getCentarName(projekcija.getCenterOID());
                            row.performanceDate = distinctProjekcija.getPerformanceDate();
                            row.vrsta = distinctP.getVrsta();

                            row.projekcije = Stream.of(Stream.of(projekcije)
                                    .select(Projekcija.class)
                                    .filter(p -> p.getVrsta().equals(distinctP.getVrsta()) && p.getPerformanceDate().equals(distinctProjekcija.getPerformanceDate()) && p.getCenterOID().equals(projekcija.getCenterOID()))
                                    .sortBy(Projekcija::getStartTime)
                                    .collect(Collectors.toList())).toList();

                            if (row.projekcije.size() > 0) {
                                projekcijePresentationList.add(row);
                            }
                        });

                    });
                });

                if (isSortedByTime) {
                    /*
                    implementing hiding when header is repeated
                     */
                    List<ProjekcijePresentation> safeList = new ArrayList<>();
                    Stream.of(projekcijePresentationList).forEach(p -> {
                        if (safeList.size() == 0) {
                            safeList.add(p);
                        } else {
                            long rowsEqualToSafe = Stream.of(safeList).filter(element -> element.performanceDate.equals(p.performanceDate)).count();
                            if (rowsEqualToSafe > 0) {
                                p.performanceDate = "";
                            }
                            safeList.add(p);
                        }
                    });
                } else {

                    /*
                    implementing hiding when header is repeated
                     */
                    List<ProjekcijePresentation> safeList = new ArrayList<>();
                    // Rows are blanked in place inside projekcijePresentationList, which is the
                    // list the adapter receives; safeList only records the rows already seen. A
                    // repeated date blanks the date, a repeated vrsta on the same date also blanks
                    // vrsta, and a repeated center for the same vrsta and date also blanks the
                    // center name. The first row is never blanked, so later rows keep matching
                    // against its original values.
                    Stream.of(projekcijePresentationList).forEach(p -> {
                        if (safeList.size() == 0) {
                            safeList.add(p);
                        } else {
                            long rowsEqualToSafe = Stream.of(safeList).filter(element -> element.performanceDate.equals(p.performanceDate)).count();
                            boolean dateRepeated = rowsEqualToSafe > 0;
                            boolean vrstaRepeated = Stream.of(safeList).filter(element -> element.vrsta.equals(p.vrsta) && element.performanceDate.equals(p.performanceDate)).count() > 0;
                            boolean centerRepeated = Stream.of(safeList).filter(element -> element.vrsta.equals(p.vrsta) && element.performanceDate.equals(p.performanceDate) && element.centerOID.equals(p.centerOID)).count() > 0;

                            if (dateRepeated) {
                                p.performanceDate = "";
                            }

                            if (vrstaRepeated) {
                                p.vrsta = "";
                                p.performanceDate = "";
                            }

                            if (centerRepeated) {
                                p.vrsta = "";
                                p.performanceDate = "";
                                p.centerName = "";
                            }

                            // Rows without showings are not recorded as seen, so they cannot cause
                            // later headers to be hidden.
                            if (p.projekcije.size() > 0) {
                                safeList.add(p);
                            }
                        }
                    });

                }
            }


            // A new adapter is built on every rebuild from the current centri, rows, sort mode and
            // server time, which replaces the previous one on the RecyclerView.
            projekcijeAdapter = new ProjekcijeAdapter(this, db, centri, projekcijePresentationList, isSortedByTime, serverDateTime);
            projekcijeRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false) {
                // disable scroll
                @Override
                public boolean canScrollVertically() {
                    return false;
                }

                @Override
                public boolean canScrollHorizontally() {
                    return false;
                }
            });
            projekcijeRecyclerView.setAdapter(projekcijeAdapter);
        }
    }


    private void createProgressDialog() {
        // Not cancelable, so it only closes through dismiss() in the download's onFinished or in
        // onDestroy.
        progressDialog = new ProgressDialog(this, R.style.MainDialogTheme);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(this.getString(R.string.please_wait));
        progressDialog.setCancelable(false);
    }

}
