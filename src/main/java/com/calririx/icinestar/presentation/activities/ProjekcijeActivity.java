/*
 * Shows the screenings of one film, passed as FilmID, for a cinema picked in a spinner, sorted by
 * time or by format through a second spinner. onCreate reads the format flags and film id from the
 * intent. setupLayout then loads the film from Db, fills the cinema spinner through odaberiteKino,
 * loads projections for the chosen center and renders them with buildLayout. For some 4DX requests
 * it first downloads extra projections through downloadExtraProjekcije, which is throttled by a
 * per-center timestamp in shared preferences. The fields centri, projekcije, centerOID and
 * ServerDateTime are shared state: both spinners, each finished download and the server-time fetch
 * in onResume update them and then call buildLayout, which regroups projekcije into rows and
 * installs a fresh ProjekcijeAdapter.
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
import com.calririx.icinestar.data.models.Film;
import com.calririx.icinestar.data.models.Projekcija;
import com.calririx.icinestar.data.models.ProjekcijePresentation;
import com.calririx.icinestar.data.services.ApplicationConfigurationService;
import com.calririx.icinestar.data.source.BannerManager;
import com.calririx.icinestar.data.source.local.Db;
import com.calririx.icinestar.data.source.remote.DohvatiServerTime;
import com.calririx.icinestar.data.source.remote.DownloadExtraProjekcijeAsync;
import com.calririx.icinestar.presentation.utils.Constants;
import com.calririx.icinestar.presentation.views.adapters.ProjekcijeAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ProjekcijeActivity extends Activity {
    private static final String TAG = "ProjekcijeActivity";
    @BindView(R.id.ads)
    public
    RelativeLayout ads;

    @BindView(R.id.ivSpecial)
    public ImageView ivSpecial;

    @BindView(R.id.imgBanner)
    public ImageView imgBanner;

    @BindView(R.id.selKino)
    public Spinner selKino;

    @BindView(R.id.selSort)
    public Spinner selSort;

    @BindView(R.id.tvFilmTitle)
    public TextView tvFilmTitle;

    @BindView(R.id.star_description_container)
    public LinearLayout starDescription;

    @BindView(R.id.star_description_label)
    public TextView starDescriptionLabel;

    @BindView(R.id.projekcije_recycler_view)
    public RecyclerView projekcijeRecyclerView;

    public ProjekcijeAdapter projekcijeAdapter;

    /**
     * Format flags from the intent. They are passed to every projections query and decide which
     * centers odaberiteKino offers.
     */
    private boolean is_4dx = false;
    private boolean is_goldclass = false;

    private boolean is_imax = false;
    /**
     * Follows the sort spinner: true groups rows by date and center, false by date, format and
     * center.
     */
    private boolean isSortedByTime = true;

    /**
     * Set when the intent has the KAPTOL_SCREEN key, whatever its value. odaberiteKino then builds
     * a fixed list with center 87000000014FEPADHG selected.
     */
    private boolean is_kaptol = false;
    /**
     * Zero means no film was passed, and setupLayout then finishes the activity.
     */
    private int FilmID = 0;
    /**
     * Server time handed to each new ProjekcijeAdapter. It keeps this initial value until the
     * fetch started in onResume reports a time.
     */
    private String ServerDateTime = "2099-05-28 00:00";

    private SharedPreferences prefs;
    /**
     * Center loaded for the special formats. odaberiteKino sets it from a TEMP_CENTAR_OID match,
     * from fixed centers or from the saved CENTAR_OID.
     */
    private String centerOID = "";
    private Film film = new Film();
    /**
     * Kept index-aligned with the cinema spinner's labels, so centri.get(position) is the center
     * behind a spinner entry.
     */
    private ArrayList<Centar> centri = new ArrayList<>();
    /**
     * Current projections; buildLayout reads only this list.
     */
    private ArrayList<Projekcija> projekcije = new ArrayList<>();
    private Db db;

    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must come before setContentView, or Android throws once content has
        // been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setTheme(R.style.AppCompatNoActionBarThemeSubpages);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_projekcije);
        // Fills the @BindView fields from the layout just set, so it has to follow setContentView.
        ButterKnife.bind(this);

        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        final Intent intent = getIntent();
        if(intent != null){
            if(null != intent.getExtras()){
                final Bundle bundle = intent.getExtras();
                //get values
                if(bundle.containsKey("is_4dx"))
                    is_4dx = bundle.getBoolean("is_4dx", false);
                if(bundle.containsKey("is_goldclass"))
                    is_goldclass = bundle.getBoolean("is_goldclass", false);
                if(bundle.containsKey("is_imax"))
                    is_imax = bundle.getBoolean("is_imax", false);
                if(bundle.containsKey("FilmID"))
                    FilmID = bundle.getInt("FilmID");
                // Only the key's presence counts here, not its value.
                if(bundle.containsKey("KAPTOL_SCREEN"))
                    is_kaptol = true;
                if(bundle.containsKey("is_4dx"))
                    is_4dx = bundle.getBoolean("is_4dx");
            }
        }

        setupLayout();
    }


    public void setupLayout(){
        //we create progress dialog
        createProgressDialog();
        //start banner
        new BannerManager(this, imgBanner, ads, getResources().getDisplayMetrics().widthPixels).startBannerAnimation();

        // Either a zero FilmID or a film whose OID is empty ends in finish().
        if (FilmID != 0)
        {
            db = new Db(this);
            film = db.getFilm(FilmID);
            if (!TextUtils.isEmpty(film.getFilmOID()))
            {
                ivSpecial.setImageBitmap(null);

                tvFilmTitle.setText(film.getFilmTitle());
                // Must run before any selKino position is read, because it fills centri and sets
                // the spinner selection.
                odaberiteKino();
                // finish() only schedules the close, so the rest of the method still runs; the
                // size check below keeps the centri lookups away from an empty list.
                if (centri.size() == 0)
                {
                    Toast.makeText(this, "Nedostaju centri, pokušajte ponovo.", Toast.LENGTH_SHORT).show();
                    finish();
                }
                if (selKino.getChildCount() < 1)
                {
                    Toast.makeText(this, "Pokušajte malo kasnije, dohvaćam podatke", Toast.LENGTH_SHORT).show();
                    finish();
                }

                String my_centar_oid = prefs.getString("CENTAR_OID", "");
                if (centri.size() > 0)
                {
                    // Plain format: loads projections for the spinner's selected center, which
                    // works because centri and the spinner labels share indexes.
                    if (!is_4dx && !is_goldclass && !is_imax) {
                        projekcije = db.getProjekcijeZaFilmZaCentar(film.getFilmId(), centri.get(selKino.getSelectedItemPosition()).getCenterOID(), is_goldclass, is_imax, is_4dx);
                        buildLayout();
                    }
                    else {
                        // Falls back to 37000000014FEPADHG whether centerOID is null or empty.
                        if (centerOID == null)
                            centerOID = "37000000014FEPADHG";
                        else if(TextUtils.isEmpty(centerOID))
                            centerOID = "37000000014FEPADHG";

                        if("hr".toLowerCase().equals("rs") && !my_centar_oid.equals("60000000014SRBBFDA") && is_4dx){
                            long center_timestamp_60000000014SRBBFDA = prefs.getLong("EXTRA_DATA_TIMESTAMP_60000000014SRBBFDA", 0);
                            if(center_timestamp_60000000014SRBBFDA != 0l &&
                                    (Calendar.getInstance().getTimeInMillis() - center_timestamp_60000000014SRBBFDA) < (1000 * 60 * 10)) {//less than 10 minutes ago, no need to update
                                projekcije = db.getProjekcijeZaFilmZaCentar(film.getFilmId(), centerOID, is_goldclass, is_imax, is_4dx);
                                progressDialog.cancel();
                                buildLayout();
                            }
                            else {
                                downloadExtraProjekcije("60000000014SRBBFDA");
                            }
                        }
                        else if("hr".toLowerCase().equals("hr") && !my_centar_oid.equals("40000000014FEPADHG") && !my_centar_oid.equals("37000000014FEPADHG") && is_4dx){
                            long center_timestamp_37000000014FEPADHG = prefs.getLong("EXTRA_DATA_TIMESTAMP_37000000014FEPADHG", 0);
                            // 1000 * 60 * 10 = 600000 ms. A timestamp written 5 minutes ago
                            // (300000 ms) reuses Db, while 0 (never downloaded) or anything older
                            // starts new downloads.
                            if(center_timestamp_37000000014FEPADHG != 0l &&
                                    (Calendar.getInstance().getTimeInMillis() - center_timestamp_37000000014FEPADHG) < (1000 * 60 * 10)) {//less than 10 minutes ago, no need to update
                                projekcije = db.getProjekcijeZaFilmZaCentar(film.getFilmId(), centerOID, is_goldclass, is_imax, is_4dx);
                                progressDialog.cancel();
                                buildLayout();
                            }
                            else {
                                // Each download runs on its own; only the one for the center the
                                // spinner shows replaces projekcije, rebuilds and closes the
                                // dialog.
                                downloadExtraProjekcije("40000000014FEPADHG");
                                downloadExtraProjekcije("37000000014FEPADHG");
                                if(Constants.hasSplitOpenedYet())
                                    downloadExtraProjekcije("97000000014FEPADHG");
                            }
                        }
                        else {
                            // Gold Class, IMAX, or 4DX whose saved center is one of the two above:
                            // projections come straight from Db for centerOID.
                            projekcije = db.getProjekcijeZaFilmZaCentar(film.getFilmId(), centerOID, is_goldclass, is_imax, is_4dx);
                            progressDialog.cancel();
                            buildLayout();
                        }
                    }
                }

                /** Defining Select Listener for kina Spinner */
                selKino.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                        // Empties the current list and notifies the current adapter before the
                        // query replaces projekcije.
                        projekcije.clear();
                        if (projekcijeAdapter != null)
                            projekcijeAdapter.notifyDataSetChanged();
                        projekcije = db.getProjekcijeZaFilmZaCentar(film.getFilmId(), centri.get(i).getCenterOID(), is_goldclass, is_imax, is_4dx);
                        buildLayout();
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {

                    }
                });

                // The label order fixes the meaning of the positions in the switch below: 0 means
                // time and 1 means format.
                String[] sortService = { getString(R.string.sort_time), getString(R.string.sort_format) };
                ArrayAdapter<String> sortAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, sortService);
                sortAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                selSort.setAdapter(sortAdapter);
                selSort.setPrompt(getString(R.string.choose_sort));
                selSort.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long l) {

                        switch (pos){
                            case 0: {//sort by time
                                isSortedByTime = true;
                                // buildLayout installs a new adapter, so the notify that follows
                                // reaches that new adapter.
                                buildLayout();
                                if (projekcijeAdapter != null)
                                    projekcijeAdapter.notifyDataSetChanged();
                                break;
                            }
                            case 1: {//sort by format
                                isSortedByTime = false;
                                buildLayout();
                                if (projekcijeAdapter != null)
                                    projekcijeAdapter.notifyDataSetChanged();
                                break;
                            }
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {

                    }
                });

            }
            else
                finish();
        }
        else
            finish();
    }

    /**
     * Downloads extra projections for one center. The parameter shadows the centerOID field, so
     * onFinished stores the timestamp for the downloaded center, and reloads the list only when
     * that is the spinner's current center.
     */
    public void downloadExtraProjekcije(String centerOID){
        //download extra projections for the given center
        new DownloadExtraProjekcijeAsync(this, db, new DownloadExtraProjekcijeAsync.Callback() {
            // Shows the dialog, which cannot be cancelled. It closes only when the onFinished of
            // the spinner's current center cancels it.
            @Override
            public void onStarted() {
                progressDialog.show();
            }

            @Override
            public void onFinished() {
                // Runs the prefs write, the Db reload and the view updates on the UI thread, since
                // buildLayout touches views.
                runOnUiThread(() -> {
                    //record timestamp
                    prefs.edit().putLong("EXTRA_DATA_TIMESTAMP_" + centerOID, Calendar.getInstance().getTimeInMillis()).apply();
                    // With downloads for 40000000014FEPADHG and 37000000014FEPADHG and the spinner
                    // on 37000000014FEPADHG, the first callback only stores its timestamp and
                    // returns, while the second reloads and rebuilds.
                    if (!centerOID.equals(centri.get(selKino.getSelectedItemPosition()).getCenterOID()))
                        return;

                    projekcije = db.getProjekcijeZaFilmZaCentar(film.getFilmId(), centerOID, is_goldclass, is_imax, is_4dx);
                    progressDialog.cancel();
                    buildLayout();
                });
            }

            @Override
            public void onListComplete(ArrayList<Projekcija> projekcijas) {
            }
        }).execute(centerOID);
    }

    @Override
    protected void onResume() {
        // Set on every resume, the first one included, before super.onResume.
        MainActivity.bCameFromProjekcije = true;
        super.onResume();

        // The request URL joins the configured NowAndroid base with the path from the
        // URL_DATUM_SADA_SATI_MINUTE resource.
        new DohvatiServerTime(new DohvatiServerTime.Callback() {
            @Override
            public void onTimeComplete(String time) {
                ServerDateTime = time;
            }

            @Override
            public void onFinished() {
                // Rebuilds so the new adapter gets the fetched time; this also runs right after
                // onCreate, because onResume follows it.
                buildLayout();
            }

            @Override
            public void onStarted() {

            }
        }).execute(ApplicationConfigurationService.getInstance().getAppConfig().NowAndroid + getString(R.string.URL_DATUM_SADA_SATI_MINUTE));
    }

    /**
     * Fills centri and the cinema spinner and picks centerOID and the selected position. Later
     * steps overwrite earlier ones: the base list by format, the city list with an all-cinemas
     * entry, the preference match, then the Gold Class/IMAX and Kaptol overrides.
     */
    private void odaberiteKino() {
        // Gold Class or IMAX: asks Db for the centers that show the film with these flags.
        if (is_goldclass || is_imax)
            centri = db.getCentriZaFilm(film.getFilmId(), is_goldclass, is_imax, is_4dx);
        else if(is_4dx){
            centri.add(db.getCentar("37000000014FEPADHG"));
            centri.add(db.getCentar("40000000014FEPADHG"));
            if(Constants.hasSplitOpenedYet())
                centri.add(db.getCentar("97000000014FEPADHG"));

        }
        else
            centri = db.getCentriZaGradZaFilm(prefs.getString("GRAD", "Zagreb"), film.getFilmId());


        /**
         * Enabling Spinner dropdown navigation
         * */
        // Spinner Drop down elements
        ArrayList<String> cinemas = new ArrayList<>();
        int selectedPosition = 0;

        // Plain format only. For Zagreb, and for Split once it has opened, the list is replaced by
        // a synthetic all-cinemas entry at index 0, followed by that city's centers for FilmID.
        if (!is_4dx && !is_imax && !is_goldclass)
        {
            //ako je odabran "Zagreb" dodaj jednu stavku prvu "Zagreb sva kina"
            if (prefs.getString("GRAD", "Zagreb").equalsIgnoreCase("Zagreb"))
            {
                Centar sviCentri = new Centar();
                sviCentri.setCenterName("Zagreb sva kina");
                sviCentri.setCenterOID("zagreb_svi_centri");
                // Zagreb sva kina uvijek cemo staviti na prvo mjesto
                centri.clear();
                centri.add(0, sviCentri);
                ArrayList<Centar> zagrebacka_kina = db.getCentriZaGradZaFilm("Zagreb", FilmID);
                centri.addAll(zagrebacka_kina);
            }
            else if(prefs.getString("GRAD", "Zagreb").equalsIgnoreCase("Split") && Constants.hasSplitOpenedYet()){
                Centar sviCentri = new Centar();
                sviCentri.setCenterName("Split sva kina");
                sviCentri.setCenterOID("split_svi_centri");
                // Split sva kina uvijek cemo staviti na prvo mjesto
                centri.clear();
                centri.add(0, sviCentri);
                ArrayList<Centar> splitska_kina = db.getCentriZaGradZaFilm("Split", FilmID);
                centri.addAll(splitska_kina);
            }
        }

        // If several entries match, the last one wins. If none match, position 0 stays selected
        // and centerOID keeps its earlier value. A block below that rebuilds the list selects
        // its own center.
        for (int i = 0; i < centri.size(); i++) {
            // Adding at index i keeps label i beside centri entry i.
            cinemas.add(i, centri.get(i).getCenterName());

            if("hr".toLowerCase().equals("rs")){
                if(is_4dx) {
                    if(centri.get(i).getCenterOID().equals("60000000014SRBBFDA")){
                        centerOID = "60000000014SRBBFDA";
                        selectedPosition = i;
                    }
                }
                else{
                    if (centri.get(i).getCenterOID().equalsIgnoreCase(prefs.getString("TEMP_CENTAR_OID", ""))) {
                        centerOID = centri.get(i).getCenterOID();
                        selectedPosition = i;
                    }
                }
            }
            else {
                if (!is_kaptol) {
                    // The match ignores case. For example, a TEMP_CENTAR_OID of
                    // "20000000014fepadhg" matches "20000000014FEPADHG" at index 2, so selection 2
                    // is chosen.
                    if (centri.get(i).getCenterOID().equalsIgnoreCase(prefs.getString("TEMP_CENTAR_OID", ""))) {
                        centerOID = centri.get(i).getCenterOID();
                        selectedPosition = i;
                    }
                } else {
                    // For Kaptol, centerOID is fixed even when no entry matches.
                    centerOID = "87000000014FEPADHG";
                    if (centri.get(i).getCenterOID().equalsIgnoreCase("87000000014FEPADHG"))
                        selectedPosition = i;
                }
            }
        }

        // Falls back to the saved CENTAR_OID when no entry matched.
        if (TextUtils.isEmpty(centerOID))
            centerOID = prefs.getString("CENTAR_OID", "");

        if("hr".toLowerCase().equals("rs") && is_4dx)
            centerOID = "60000000014SRBBFDA";

        // Gold Class and IMAX shrink the list to the single center "37000000014FEPADHG", which is
        // then selected.
        if("hr".toLowerCase().equals("hr")) {
            if(is_goldclass){
                centri.clear();
                centri = new ArrayList<>();
                cinemas.clear();
                cinemas = new ArrayList<>();
                centri.add(db.getCentar("37000000014FEPADHG"));
                cinemas.add(db.getCentar("37000000014FEPADHG").getCenterName());
                centerOID = "37000000014FEPADHG";
                selectedPosition = 0;
            }

            if(is_imax){
                centri.clear();
                centri = new ArrayList<>();
                cinemas.clear();
                cinemas = new ArrayList<>();
                centri.add(db.getCentar("37000000014FEPADHG"));
                cinemas.add(db.getCentar("37000000014FEPADHG").getCenterName());
                centerOID = "37000000014FEPADHG";
                selectedPosition = 0;
            }

            // Index 0 is the all-cinemas entry, followed by the four fixed centers. Labels and
            // centri are added in the same order so spinner positions match, and Kaptol, at index
            // 1, is selected.
            if(is_kaptol || centerOID.equals("87000000014FEPADHG")){
                // Also triggered when the loop matched 87000000014FEPADHG through TEMP_CENTAR_OID.
                // Since it runs after the Gold Class and IMAX blocks, this list wins when both
                // apply.
                centri.clear();
                centri = new ArrayList<>();
                cinemas.clear();
                cinemas = new ArrayList<>();

                Centar sviCentri = new Centar();
                sviCentri.setCenterName("Zagreb sva kina");
                sviCentri.setCenterOID("zagreb_svi_centri");
                centri.add(sviCentri);
                cinemas.add("Zagreb sva kina");

                cinemas.add(db.getCentar("87000000014FEPADHG").getCenterName());
                cinemas.add(db.getCentar("10000000014OCPXCOG").getCenterName());
                cinemas.add(db.getCentar("20000000014FEPADHG").getCenterName());
                cinemas.add(db.getCentar("37000000014FEPADHG").getCenterName());
                //now populate rest
                centri.add(db.getCentar("87000000014FEPADHG"));
                centri.add(db.getCentar("10000000014OCPXCOG"));
                centri.add(db.getCentar("20000000014FEPADHG"));
                centri.add(db.getCentar("37000000014FEPADHG"));
                centerOID = "87000000014FEPADHG";
                selectedPosition = 1;
            }
        }

        // The adapter shows cinemas, whose order matches centri in every branch above.
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, cinemas);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // attaching data adapter to spinner
        selKino.setAdapter(dataAdapter);
        selKino.setPrompt("Odaberite kino");
        // Selects without animation; this runs before setupLayout attaches the selection listener.
        selKino.setSelection(selectedPosition, false);
    }


    private void buildLayout() {
        String textString;
        if("hr".toLowerCase().equals("rs"))
            textString = "Predstave označene zvezdicom prikazuju se s pauzom od 15 minuta.";
        else
            textString = "Predstave označene zvjezdicom prikazuju se s pauzom od 15 minuta.";
        starDescriptionLabel.setText(textString);
        // The star note shows only when the film has a non-empty pauza value.
        if(film != null){
            if(!TextUtils.isEmpty(film.getPauza()))
                starDescription.setVisibility(View.VISIBLE);
            else starDescription.setVisibility(View.GONE);
        }

        List<ProjekcijePresentation> projekcijePresentationList = new ArrayList<>();
        if(isSortedByTime){
            //record distinct dates
            Stream.of(Stream.of(projekcije).select(Projekcija.class).distinctBy(Projekcija::getPerformanceDate).collect(Collectors.toList())).forEach(distinctdate -> {
                // record unique centers
                Stream.of(Stream.of(projekcije).select(Projekcija.class).filter(projekcija -> projekcija.getPerformanceDate().equals(distinctdate.getPerformanceDate())).distinctBy(Projekcija::getCenterOID).collect(Collectors.toList())).forEach(projekcija -> {
                    ProjekcijePresentation row = new ProjekcijePresentation();
                    row.centerOID = projekcija.getCenterOID();
                    row.centerName = db.getCentarName(projekcija.getCenterOID());
                    row.performanceDate = distinctdate.getPerformanceDate();
                    row.projekcije = Stream.of(projekcije).select(Projekcija.class).filter(projekcija1 -> projekcija1.getPerformanceDate().equals(row.performanceDate) && projekcija1.getCenterOID().equals(row.centerOID)).sortBy(Projekcija::getStartTime).collect(Collectors.toList());
                    projekcijePresentationList.add(row);
                });
            });
        }
        else{
            //record distinct format
            Stream.of(Stream.of(projekcije).select(Projekcija.class).distinctBy(Projekcija::getPerformanceDate).collect(Collectors.toList())).forEach(distinctdate -> {
                Stream.of(Stream.of(projekcije).select(Projekcija.class).distinctBy(Projekcija::getVrsta).collect(Collectors.toList())).forEach(proj -> {
                    Stream.of(Stream.of(projekcije).select(Projekcija.class).distinctBy(Projekcija::getCenterOID).collect(Collectors.toList())).forEach(projekcija -> {
                        ProjekcijePresentation row = new ProjekcijePresentation();
                        row.centerOID = projekcija.getCenterOID();
                        row.centerName = db.getCentarName(projekcija.getCenterOID());
                        row.performanceDate = distinctdate.getPerformanceDate();
                        row.vrsta = proj.getVrsta();
                        row.projekcije = Stream.of(projekcije).select(Projekcija.class).filter(projekcija1 -> projekcija1.getVrsta().equals(row.vrsta) &&
                                projekcija1.getPerformanceDate().equals(distinctdate.getPerformanceDate()) &&
                                projekcija1.getCenterOID().equals(projekcija.getCenterOID())).sortBy(Projekcija::getStartTime).collect(Collectors.toList());
                        if(row.projekcije.size() > 0)
                            projekcijePresentationList.add(row);
                    });
                });
            });

            if(isSortedByTime){
                // when sort by time, we loop and only display the date once
                List<ProjekcijePresentation> temp = new ArrayList<>();

                Stream.of(projekcijePresentationList).forEach(row -> {
                    if(temp.size() == 0){
                        temp.add(row);
                    }
                    else{
                        if(Stream.of(temp).filter(projekcijePresentation -> projekcijePresentation.performanceDate.equals(row.performanceDate)).count() > 0){//vec postoji performance date
                            row.performanceDate = "";
                        }

                        temp.add(row);
                    }
                });
            }
            else{
                // when sort by center and format, we loop and only display the date and format once
                List<ProjekcijePresentation> temp = new ArrayList<>();

                // temp only records the rows already seen. Blanking edits the same row objects
                // that projekcijePresentationList holds, so the adapter receives the blanked
                // labels.
                Stream.of(projekcijePresentationList).forEach(row -> {
                    if(temp.size() == 0){
                        temp.add(row);
                    }
                    else{
                        boolean bPerformanceDate = false;
                        boolean bVrsta = false;
                        boolean bCenter = false;
                        if(Stream.of(temp).filter(projekcijePresentation -> projekcijePresentation.performanceDate.equals(row.performanceDate)).count() > 0){//vec postoji performance date
                            bPerformanceDate = true;
                        }

                        // Compares against earlier rows whose fields may already be blanked. Rows
                        // (d1,2D,c1), (d1,2D,c2), (d1,3D,c1): the second loses its date and
                        // format, the third loses only its date.
                        if(Stream.of(temp).filter(projekcijePresentation -> projekcijePresentation.vrsta.equals(row.vrsta) && projekcijePresentation.performanceDate.equals(row.performanceDate)).count() > 0){//vec postoji vrsta sa istim datumom
                            bVrsta = true;
                        }

                        if(Stream.of(temp).filter(projekcijePresentation -> projekcijePresentation.vrsta.equals(row.vrsta) && projekcijePresentation.performanceDate.equals(row.performanceDate) && projekcijePresentation.centerOID.equals(row.centerOID)).count() > 0){//dupli centri
                            bCenter = true;
                        }

                        if(bPerformanceDate)
                            row.performanceDate = "";

                        if(bVrsta){
                            row.vrsta = "";
                            row.performanceDate = "";
                        }

                        if(bCenter){
                            row.vrsta = "";
                            row.performanceDate = "";
                            row.centerName = "";
                        }

                        // Only non-empty rows reach temp, which are all of them, since empty
                        // combinations were dropped above.
                        if(row.projekcije.size()>0)
                            temp.add(row);
                    }
                });
            }
        }

        // A new adapter is built on each call, with the current centri and ServerDateTime.
        projekcijeAdapter = new ProjekcijeAdapter(this, db, centri, projekcijePresentationList, isSortedByTime, ServerDateTime);
        // Both scroll directions are switched off, so the RecyclerView does not scroll its rows
        // itself.
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }

            @Override
            public boolean canScrollHorizontally() {
                return false;
            }
        };

        projekcijeRecyclerView.setLayoutManager(mLayoutManager);
        projekcijeRecyclerView.setAdapter(projekcijeAdapter);
    }

    /**
     * We create progress dialog instance to show data downloading
     */
    private void createProgressDialog() {
        // Created only once. Because it cannot be cancelled, only code closes it, through cancel()
        // in setupLayout or in a download's onFinished.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this, R.style.MainDialogTheme);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage(getString(R.string.please_wait));
            progressDialog.setCancelable(false);
        }
    }
}
