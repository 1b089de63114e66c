/*
 * Shows a list of films read from the local database, either for the stored cinema center and date
 * or for one fixed mode chosen by the FILTER_LIST or KAPTOL_SCREEN intent extras. onCreate reads
 * the extras and preferences, sets the mode flags, labels the buttons, adds a search header and
 * then calls loadFeed. loadFeed queries Db, sorts the list in kaptol mode and installs a fresh
 * FilmAdapter while keeping the scroll position. When a center changes or its list comes back
 * empty, one of the two downloadProjekcije variants fetches projections through
 * DownloadProjekcijeAsync, and its callbacks call loadFeed again. State is shared through
 * SharedPreferences keys such as CENTAR_OID and CENTAR, and through static fields on Constants and
 * MainActivity.
 */
package com.calririx.icinestar.presentation.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.annimon.stream.Stream;
import com.calririx.icinestar.R;
import com.calririx.icinestar.data.models.Centar;
import com.calririx.icinestar.data.models.Film;
import com.calririx.icinestar.data.models.Projekcija;
import com.calririx.icinestar.data.source.BannerManager;
import com.calririx.icinestar.data.source.local.Db;
import com.calririx.icinestar.data.source.remote.DownloadProjekcijeAsync;
import com.calririx.icinestar.data.utils.DatabaseHelper;
import com.calririx.icinestar.presentation.utils.Constants;
import com.calririx.icinestar.presentation.utils.Helper;
import com.calririx.icinestar.presentation.utils.Router;
import com.calririx.icinestar.presentation.views.adapters.FilmAdapter;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class FilmListActivity extends Activity {
    private static final String TAG = "FilmListActivity";
    public Context context;

    private Db db;
    /**
     * Mode flags, set in onCreate from filter_list. Only one can be true, because filter_list
     * holds a single value. All of them are passed to every FilmAdapter built here and choose
     * which Db query loadFeed runs.
     */
    private boolean is_najava = false;
    private boolean is_imax = false;
    private boolean is_goldclass = false;
    private boolean is_4dx = false;
    private boolean is_kaptol = false;

    /**
     * Value of the FILTER_LIST extra, or "kaptol" when KAPTOL_SCREEN is present; empty means the
     * normal per-center, per-date list.
     */
    private String filter_list = "";

    private FilmAdapter adapter;
    private SharedPreferences prefs;

    @BindView(R.id.btnDatePicker)
    public Button btnDatePicker;

    @BindView(R.id.search_container)
    public LinearLayout searchContainer;

    /**
     * Ensures that an empty result starts at most one automatic download per activity instance;
     * loadFeed sets it on the first empty load.
     */
    public boolean bProjekcijeAlreadyReloaded = false;

    @BindView(R.id.search_edit_text)
    public EditText searchEditText;

    @BindView(R.id.ivSearch)
    public ImageView searchIcon;

    @BindView(R.id.btnCenterPicker)
    public Button btnCenterPicker;

    @BindView(R.id.tvTitle)
    public TextView tvTitle;

    @BindView(R.id.listview_films)
    public ListView listViewFilms;

    /**
     * Full list of the current mode. searchFilms derives filtered_film_list from it, and loadFeed
     * replaces it on each call.
     */
    private List<Film> film_list = new ArrayList();
    private List<Film> filtered_film_list = new ArrayList();

    /**
     * Date in yyyy-MM-dd form; loadFeed uses it only when Constants.pickedDate is empty.
     */
    public String currentDate = "";
    private String pickedDate = null;

    /**
     * Query field inside the list header; it filters through the adapter's own Filter, separately
     * from searchEditText.
     */
    private EditText etQuery;

    @BindView(R.id.imgBanner)
    public ImageView imgBanner;

    @BindView(R.id.ads)
    public RelativeLayout ads;

    /**
     * Created lazily by createProgressDialog and shared by both download variants; onDestroy
     * dismisses it if it is still showing.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window feature has to be requested before setContentView adds content, and the theme
        // has to be set before super.onCreate applies it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setTheme(R.style.AppCompatNoActionBarThemeSubpages);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_film_list);
        context = this;
        // Binding must follow setContentView so the annotated views exist; setupSearch below uses
        // searchEditText, so it must come after this line.
        ButterKnife.bind(this);

        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        DatabaseHelper.getInstance(this);
        db = new Db(context);

        setupSearch();

        // Clears the day selection stored statically on MainActivity.
        MainActivity.iSelectedDay = -1;
        Helper.setCurrentDateIfNeed(prefs);
        Calendar cal = Calendar.getInstance();

        // Pads the day and month to two digits. Calendar.MONTH is zero-based, so month index 2
        // becomes "3" and then "03"; day 5 becomes "05".
        String day = Integer.toString(cal.get(Calendar.DAY_OF_MONTH));
        if (day != null && day.length() == 1) {
            day = "0" + day;
        }
        String month = Integer.toString(cal.get(Calendar.MONTH) + 1);
        if (month != null && month.length() == 1) {
            month = "0" + month;
        }

        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                if (bundle.containsKey("FILTER_LIST")) {
                    filter_list = bundle.getString("FILTER_LIST");
                }
                // Checked after FILTER_LIST, so KAPTOL_SCREEN wins when both extras are present.
                if (bundle.containsKey("KAPTOL_SCREEN")) {
                    filter_list = "kaptol";
                }
            } else {
                // With no extras and no stored center, the user is sent to the center chooser, but
                // the rest of onCreate still runs.
                if (TextUtils.isEmpty(prefs.getString("CENTAR_OID", ""))) {
                    Toast.makeText(this, "Molimo odaberite centar.", Toast.LENGTH_LONG).show();
                    Router.showOdabirCentra(this);
                }
            }
        }

        currentDate = cal.get(Calendar.YEAR) + "-" + month + "-" + day;
        // If the database reports a first distinct date for the stored center starting from today,
        // that date replaces today's date.
        String strTempDate = db.getFirstDistinctDateForCentar(prefs.getString("CENTAR_OID", ""), currentDate);
        if (strTempDate != null) {
            currentDate = strTempDate.toString();
        }

        if (!TextUtils.isEmpty(filter_list)) {
            if (filter_list.equalsIgnoreCase("najave")) {
                film_list = db.getNajave();
                is_najava = true;
            }
            if (filter_list.equalsIgnoreCase("imax")) {
                film_list = db.getImaxFilmovi();
                is_imax = true;
            }
            if (filter_list.equalsIgnoreCase("goldclass")) {
                film_list = db.getGoldclassFilmovi();
                is_goldclass = true;
            }
            if (filter_list.equalsIgnoreCase("4dx")) {
                film_list = db.get4DXFilmovi();
                is_4dx = true;
            }
            if (filter_list.equalsIgnoreCase("kaptol")) {
                film_list = db.getFilmoviByCenterOID("87000000014FEPADHG");

                // Sorts in descending order of getUzivo: the comparator negates Integer.compare,
                // so a film with value 1 comes before one with 0.
                Collections.sort(film_list, (lhs, rhs) -> -Integer.compare(Integer.valueOf(lhs.getUzivo()), Integer.valueOf(rhs.getUzivo())));

                is_kaptol = true;

                // Stores the fixed center id without forcing. A download runs only if the stored
                // CENTAR_OID differs; that download's onFinished then calls loadFeed.
                setCenter("87000000014FEPADHG", false);
            }
        }

        if (!is_kaptol) {
            //provjeri je li zadnji put kaptol bio ucitany
            if (!prefs.getString("TEMP_CENTAR_OID", "").equalsIgnoreCase("87000000014FEPADHG")) {
                if (prefs.getString("wasKaptolCentarLoaded", "").equalsIgnoreCase("1")) {
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.remove("wasKaptolCentarLoaded");
                    editor.apply();
                    setCenter(prefs.getString("CENTAR_OID", ""), true);
                }
            }
        }

        String strCentar = prefs.getString("CENTAR", "");
        if (!TextUtils.isEmpty(strCentar)) {
            // Builds the button label from the stored center name. The two all-cinemas names are
            // normalised in case; other names lose a leading city word. For example, a name
            // "Rijeka X" is shown as "X".
            if (strCentar.equalsIgnoreCase("split sva kina")) {
                strCentar = "Split sva kina";
            } else if (strCentar.equalsIgnoreCase("zagreb sva kina")) {
                strCentar = "Zagreb sva kina";
            } else {
                strCentar = strCentar.replace("Zagreb", "").replace("Split ", "");
            }
            strCentar = strCentar
                    .replace("Rijeka ", "")
                    .replace("Zadar ", "")
                    .replace("Šibenik ", "")
                    .replace("Osijek ", "")
                    .replace("Varaždin ", "")
                    .replace("Dubrovnik ", "")
                    .replace("Mostar ", "")
                    .replace("Vukovar ", "")
                    .replace("Mostar ", "")
                    .replace("Slavonski Brod ", "")
                    .replace("Bihać ", "")
                    .replace("Tuzla ", "")
                    .replace("Banja Luka ", "")
                    .replace("Kaptol ", "")
                    .replace("CineStar ", "");
            btnCenterPicker.setText(strCentar);

            // In kaptol mode both pickers are hidden as GONE here; the block below sets them to
            // INVISIBLE, so they keep their layout space.
            if (is_kaptol) {
                btnCenterPicker.setVisibility(View.GONE);
                btnDatePicker.setVisibility(View.GONE);
            }
        }

        // A date picked earlier, held statically in Constants, takes precedence over the computed
        // current date for the label.
        if (!Constants.pickedDate.equals("")) {
            btnDatePicker.setText(Helper.getCleanDate(Constants.pickedDate));
        } else {
            btnDatePicker.setText(Helper.getCleanDate(currentDate));
        }

        // In each fixed mode the date and center pickers are hidden and the title names the mode,
        // with line breaks in the string resource turned into spaces.
        if (is_najava) {
            tvTitle.setText(getResources().getString(R.string.Uskoro_u_cinestaru).replace("\n", " "));
            btnDatePicker.setVisibility(View.INVISIBLE);
            btnCenterPicker.setVisibility(View.INVISIBLE);
        }

        if (is_imax) {
            btnDatePicker.setVisibility(View.INVISIBLE);
            btnCenterPicker.setVisibility(View.INVISIBLE);
            tvTitle.setText(getResources().getString(R.string.Filmovi_u_imaxu).replace("\n", " "));
        }
        if (is_goldclass) {
            btnDatePicker.setVisibility(View.INVISIBLE);
            btnCenterPicker.setVisibility(View.INVISIBLE);
            tvTitle.setText(getResources().getString(R.string.Filmovi_u_goldclassu).replace("\n", " "));
        }
        if (is_4dx) {
            btnDatePicker.setVisibility(View.INVISIBLE);
            btnCenterPicker.setVisibility(View.INVISIBLE);
            tvTitle.setText(getResources().getString(R.string.Filmovi_u_4dxu).replace("\n", " "));
        }
        if (is_kaptol) {
            btnDatePicker.setVisibility(View.INVISIBLE);
            btnCenterPicker.setVisibility(View.INVISIBLE);
            tvTitle.setText(getResources().getString(R.string.Filmovi_u_kaptolu));
        }

        ViewGroup header = (ViewGroup) getLayoutInflater().inflate(R.layout.header_listview_search, listViewFilms, false);
        // The search header is added as a non-selectable item, so list positions include it as
        // position 0.
        listViewFilms.addHeaderView(header, null, false);

        ImageButton btnClear = header.findViewById(R.id.btnClear);

        etQuery = header.findViewById(R.id.etQuery);
        etQuery.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Goes through whichever adapter the field holds at the time, so it filters the
                // adapter most recently installed by loadFeed or searchFilms.
                adapter.getFilter().filter(s);
            }
        });

        btnClear.setOnClickListener(v -> etQuery.setText(""));

        // An empty, visible center label means no usable center is stored. The stored projections
        // for that id are deleted, the user is routed to the chooser, and the method returns
        // before the banners and loading start.
        if (TextUtils.isEmpty(btnCenterPicker.getText().toString()) && btnCenterPicker.getVisibility() == View.VISIBLE) {
            db.deleteProjekcije(prefs.getString("CENTAR_OID", ""));
            Router.showOdabirCentra(this);
            finish();
            return;
        }

        //pokretanje animat banners
        new BannerManager(this, imgBanner, ads, getResources().getDisplayMetrics().widthPixels).startBannerAnimation();

        // Created here as well as in downloadProjekcije(String), because setCenter may already
        // have started a download earlier in onCreate.
        createProgressDialog();
        if (TextUtils.isEmpty(filter_list)) {
            loadFeed();
        } else {//postoji filter, sad je pitanje jeste li punili bazu
            // In a filter mode, an empty database result with no connection closes the screen; a
            // non-empty result is shown through loadFeed.
            if (film_list.size() == 0) {
                if (!Helper.internetAvailable(this)) {
                    Toast.makeText(this, "Trenutno nije dostupna veza na Internet. Za pravilan rad aplikacije potrebno je imati ispravnu vezu na Internet.", Toast.LENGTH_LONG).show();
                    finish();
                }
            } else {
                loadFeed();
            }
        }
    }

    /**
     * Rebuilds film_list from the database for the current mode, center and date, then shows it.
     * In kaptol mode an adapter over the previous list is set first.
     */
    private void loadFeed() {
        if (is_kaptol) {
            adapter = new FilmAdapter(this, film_list, is_imax, is_goldclass, is_najava, is_4dx, is_kaptol);
            listViewFilms.setAdapter(adapter);
        }

        // The list is rebuilt from scratch on every call, so each branch below fills a new list.
        film_list = new ArrayList<>();
        if (film_list.size() == 0) {
            if (is_najava) {
                film_list.size();
                film_list = db.getNajave();
            } else if (is_imax) {
                film_list.size();
                film_list = db.getImaxFilmovi();
            } else if (is_goldclass) {
                film_list.size();
                film_list = db.getGoldclassFilmovi();
            } else if (is_4dx) {
                film_list.size();
                film_list = db.get4DXFilmovi();
            } else if (is_kaptol) {
                film_list.size();
                film_list = db.getFilmoviByCenterOID("87000000014FEPADHG");
            } else {
                // The all-Zagreb id and the fixed kaptol id share this path. Films come from
                // getFilmoviByCenterOID for the stored center and date, like any other center.
                if (prefs.getString("CENTAR_OID", "").equals("zagreb_svi_centri") || prefs.getString("CENTAR_OID", "").equals("87000000014FEPADHG")) {
                    if (film_list.size() > 0) {
                        film_list = new ArrayList<>();
                    }
                    for (Film f : film_list) {
                        String FILM_ID = "" + f.getFilmId();
                        if (db.getFilmNeNajava(Integer.parseInt(FILM_ID)).getFilmId() != 0) {
                            film_list.add(db.getFilmNeNajava(Integer.parseInt(FILM_ID)));
                        }
                    }
                }
                List<Film> liste_filmova;

                // The date picked in the dialog, stored statically in Constants, takes precedence
                // over currentDate.
                if (Constants.pickedDate.equals("")) {
                    liste_filmova = new ArrayList<Film>(db.getFilmoviByCenterOID(prefs.getString("CENTAR_OID", ""), currentDate));
                } else {
                    liste_filmova = new ArrayList<Film>(db.getFilmoviByCenterOID(prefs.getString("CENTAR_OID", ""), Constants.pickedDate));
                }
                for (Film f : liste_filmova) {
                    film_list.add(f);
                }

                Log.i(TAG, "broj filmova je " + film_list.size());

                // An empty list with a stored center starts a download, once per activity instance;
                // its onListComplete calls loadFeed again with the refreshed data.
                if (film_list.size() == 0 && !bProjekcijeAlreadyReloaded) {
                    if (!TextUtils.isEmpty(prefs.getString("CENTAR_OID", ""))) {
                        downloadProjekcije();
                    }
                }
                // The flag is set in the same call that may have started a download, so the
                // loadFeed call made from that download's callback skips both blocks and cannot
                // loop. The stored DATA_UPDATED_MS value is reset to 0 here.
                if (film_list.size() == 0 && !bProjekcijeAlreadyReloaded) {
                    bProjekcijeAlreadyReloaded = true;
                    SharedPreferences.Editor edit = prefs.edit();
                    edit.putLong("DATA_UPDATED_MS", 0);
                    edit.apply();

                    Toast.makeText(getApplicationContext(), "Nema pronađenih projekcija", Toast.LENGTH_LONG).show();
                }
            }

            // Saves the first visible position and its pixel offset so the list can be restored to
            // the same spot after the adapter is replaced.
            int index = listViewFilms.getFirstVisiblePosition();
            View v = listViewFilms.getChildAt(0);
            int top = (v == null) ? 0 : v.getTop();

            if (is_kaptol) {
                // Sorts by title with the Croatian collator and then by getUzivo in descending
                // order. Collections.sort is stable, so films with equal getUzivo values stay in
                // alphabetical order.
                Collator collator = Collator.getInstance(new Locale("hr", "HR"));
                Collections.sort(film_list, (f1, f2) -> collator.compare(f1.getFilmTitle(), f2.getFilmTitle()));

                Collections.sort(film_list, (lhs, rhs) -> -Integer.compare(Integer.valueOf(lhs.getUzivo()), Integer.valueOf(rhs.getUzivo())));
            }

            adapter = new FilmAdapter(this, film_list, is_imax, is_goldclass, is_najava, is_4dx, is_kaptol);
            listViewFilms.setAdapter(adapter);

            listViewFilms.setSelectionFromTop(index, top);
        }
    }


    /**
     * Downloads projections for the stored center, defaulting to a fixed id when none is stored. A
     * Zagreb center is widened to all Zagreb centers, and a Split center to all Split centers once
     * Constants.hasSplitOpenedYet() is true.
     */
    private void downloadProjekcije() {
        String centarOidTemp = prefs.getString("CENTAR_OID", "10000000014OCPXCOG");

        Centar centar = db.getCentar(centarOidTemp);
        if (centar.getCity().equalsIgnoreCase("zagreb")) {
            centarOidTemp = "zagreb_svi_centri";
        } else if (centar.getCity().equalsIgnoreCase("split")) {
            if (Constants.hasSplitOpenedYet()) {
                centarOidTemp = "split_svi_centri";
            }
        }

        DownloadProjekcijeAsync download = new DownloadProjekcijeAsync(this, new DownloadProjekcijeAsync.Callback() {
            @Override
            public void onStarted() {
                // The dialog is shown only while the activity is not finishing, and a
                // BadTokenException from an invalid window is logged instead of crashing.
                if (!((Activity) context).isFinishing()) {
                    try {
                        progressDialog.show();
                    } catch (WindowManager.BadTokenException ex) {
                        Log.e("WindowManagerBad ", ex.toString());
                    }
                }
                // Every download start resets the user, card, login flag, login mode and booking
                // lists held statically on MainActivity.
                MainActivity.user = null;
                MainActivity.userCard = null;
                MainActivity.bLogedIn = false;
                MainActivity.logInMode = Constants.LOGGED_OUT;
                MainActivity.predstave = new ArrayList<>();
                MainActivity.sjedala = new ArrayList<>();
                MainActivity.SubTokenNumber = "";
            }

            @Override
            public void onListComplete(ArrayList<Projekcija> projekcijas) {
                if (projekcijas.size() > 0) {
                    // If no day-month value is stored yet, it is taken from the first projection.
                    // For example, a date "yyyy-07-15" splits into three parts and is stored as
                    // "15.07".
                    if (TextUtils.isEmpty(prefs.getString("CURRENT_DATE_DAY_MONTH", ""))) {
                        String strDaneDatum = projekcijas.get(0).getPerformanceDate();
                        String[] arrDaneDatum = strDaneDatum.split("-");
                        if (arrDaneDatum.length == 3) {
                            prefs.edit().putString("CURRENT_DATE_DAY_MONTH", arrDaneDatum[2] + "." + arrDaneDatum[1]).apply();
                        }
                    }

                    // loadFeed reads the refreshed database. Because bProjekcijeAlreadyReloaded is
                    // already true, it will not download again.
                    loadFeed();
                } else {
                    progressDialog.dismiss();

                    // No projections for the center sends the user to the center chooser and
                    // closes this screen.
                    onCenterClicked();
                }
            }

            @Override
            public void onFinished() {
                progressDialog.dismiss();

                // Reinstalls film_list as it stands when the download finishes, keeping the scroll
                // position; in kaptol mode it is re-sorted by getUzivo first.
                int index = listViewFilms.getFirstVisiblePosition();
                View v = listViewFilms.getChildAt(0);
                int top = (v == null) ? 0 : v.getTop();

                if (is_kaptol) {
                    Collections.sort(film_list, (lhs, rhs) -> -Integer.compare(Integer.valueOf(lhs.getUzivo()), Integer.valueOf(rhs.getUzivo())));
                }
                adapter = new FilmAdapter(context, film_list, is_imax, is_goldclass, is_najava, is_4dx, is_kaptol);
                listViewFilms.setAdapter(adapter);

                listViewFilms.setSelectionFromTop(index, top);
            }
        });
        download.execute(centarOidTemp);
    }

    @Override
    protected void onDestroy() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
        super.onDestroy();
    }

    @OnClick(R.id.btnCenterPicker)
    public void onCenterClicked() {
        Router.showOdabirCentra(this);
        finish();
    }

    @OnClick(R.id.btnDatePicker)
    public void onDateClicked() {
        // Dates come from all centers for aggregate ids containing "svi_centri", or only from the
        // stored center otherwise. Without a stored center, or when the database returns null,
        // nothing is shown.
        final String sCentarOid = prefs.getString("CENTAR_OID", "");
        if (TextUtils.isEmpty(sCentarOid)) return;

        CharSequence[] items;
        if (sCentarOid.contains("svi_centri")) {
            items = db.getDistinctDates();
        } else {
            if (TextUtils.isEmpty(sCentarOid)) return;

            items = db.getDistinctDatesForCentar(sCentarOid);
        }
        if (items == null) return;

        CharSequence[] days = new CharSequence[items.length];
        final CharSequence[] finalItems = items;
        for (int ii = 0; ii < items.length; ++ii) {
            String item = items[ii].toString();
            String arr[] = item.split("-");

            Calendar c = Calendar.getInstance();
            // Each stored date "yyyy-mm-dd" becomes a label like "weekday, dd.mm.yyyy"; Calendar
            // months are zero-based, hence the minus one.
            c.set(Integer.parseInt(arr[0]), Integer.parseInt(arr[1]) - 1, Integer.parseInt(arr[2]));

            days[ii] = Helper.getHrDayOfWeek(c.get(Calendar.DAY_OF_WEEK)) + ", " + arr[2] + "." + arr[1] + "." + arr[0];
        }

        new AlertDialog.Builder(this).setItems(days, (dialog, which) -> {
            String arr[] = ((String) finalItems[which]).split("-");
            if (arr.length == 3) {
                // The chosen date is stored under three keys: the raw value, a day-month form
                // ("15.07") and a year-month-day form.
                prefs.edit()
                        .putString("CURRENT_DATE", (String) finalItems[which])
                        .putString("CURRENT_DATE_DAY_MONTH", arr[2] + "." + arr[1])
                        .putString("CURRENT_DATE_YEAR_MONTH_DAY", arr[0] + "-" + arr[1] + "-" + arr[2])
                        .apply();
            }

            String month = arr[1].toString();
            if (month != null && month.length() == 1) {
                month = "0" + month;
            }
            String day = arr[2].toString();
            if (day != null && day.length() == 1) {
                day = "0" + day;
            }

            // Storing the date in Constants.pickedDate makes it take precedence in loadFeed and in
            // later onCreate calls until it is changed.
            currentDate = arr[0] + "-" + month + "-" + day;
            Constants.pickedDate = currentDate;

            btnDatePicker.setText(Helper.getCleanDate(Constants.pickedDate));

            loadFeed();
        }).create().show();
    }

    /**
     * The search-bar query is lowercased before matching, so searchFilms can compare it against
     * lowercased film fields.
     */
    public void setupSearch() {
        searchEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String query = searchEditText.getText().toString().toLowerCase();
                searchFilms(query);
            }
        });
    }

    /**
     * Keeps a film when the query is a substring of its original title, description, actors,
     * title, director or genre. A new adapter is installed each time, and an empty query restores
     * the full list.
     */
    public void searchFilms(String strQuery) {
        if (!TextUtils.isEmpty(strQuery)) {
            filtered_film_list = Stream.of(film_list).filter(film -> film.getOrignaziv().toLowerCase().contains(strQuery) ||
                    film.getDescription().toLowerCase().contains(strQuery) ||
                    film.getActors().toLowerCase().contains(strQuery) ||
                    film.getFilmTitle().toLowerCase().contains(strQuery) ||
                    film.getDirector().toLowerCase().contains(strQuery) ||
                    film.getGenre().toLowerCase().contains(strQuery)).toList();

            adapter = new FilmAdapter(this, filtered_film_list, is_imax, is_goldclass, is_najava, is_4dx, is_kaptol);
            listViewFilms.setAdapter(adapter);
        } else {
            adapter = new FilmAdapter(this, film_list, is_imax, is_goldclass, is_najava, is_4dx, is_kaptol);
            listViewFilms.setAdapter(adapter);
        }
    }

    @OnClick(R.id.ivSearch)
    public void onSearchClicked() {
        // Toggles the search bar and swaps the icon between search and close, so the icon always
        // matches the next action.
        if (searchContainer.getVisibility() == View.VISIBLE) {
            searchContainer.setVisibility(View.GONE);
            searchIcon.setImageResource(R.drawable.icon_search_white);
        } else {
            searchContainer.setVisibility(View.VISIBLE);
            searchIcon.setImageResource(R.drawable.icon_close_white);
        }
    }

    /**
     * Creates the dialog only once, so later calls reuse the same non-cancelable spinner.
     */
    private void createProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this, R.style.MainDialogTheme);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(false);
        }
    }

    /**
     * Stores a center id. When the id differs from the stored one, or force is true, it loads the
     * center's name, currency and city into preferences and downloads its projections. Without a
     * connection it returns after writing only CENTAR_OID.
     */
    void setCenter(String CENTER_OID, boolean force) {
        if (!prefs.getString("CENTAR_OID", "").equals(CENTER_OID) || force) {
            prefs.edit().putString("CENTAR_OID", CENTER_OID).apply();

            Centar centar = db.getCentar(CENTER_OID);

            if (!Helper.internetAvailable(this)) {
                Toast.makeText(this, "Trenutno nije dostupna veza na Internet. Za pravilan rad aplikacije potrebno je imati ispravnu vezu na Internet.", Toast.LENGTH_LONG).show();
                return;
            }

            String city = centar.getCity();
            // Aggregate ids get a fixed city name instead of the one read from the database
            // record.
            if (centar.getCenterOID().equalsIgnoreCase("zagreb_svi_centri")) {
                city = "Zagreb";
            } else if (centar.getCenterOID().equalsIgnoreCase("split_svi_centri")) {
                city = "Split";
            }
            prefs.edit()
                    .putString("CENTAR", centar.getCenterName())
                    .putString("CENTAR_OID", centar.getCenterOID())
                    .putString("VALUTA", centar.getCurrency())
                    .putString("GRAD", city)
                    .apply();

            downloadProjekcije(CENTER_OID);
        }
    }

    private void downloadProjekcije(String CENTER_OID) {
        // Maps the stored center to the id sent to the download: an empty id or one of three fixed
        // ids becomes "svi_centri", while kaptol mode or the fixed kaptol id becomes
        // "zagreb_svi_centri". The kaptol checks come last, so they take precedence.
        String centarOidTemp = prefs.getString("CENTAR_OID", "");

        createProgressDialog();

        progressDialog.setMessage("Učitavanje u tijeku, molimo pričekajte...");
        if (centarOidTemp.equalsIgnoreCase("") || centarOidTemp.equalsIgnoreCase("37000000014FEPADHG") ||
                centarOidTemp.equalsIgnoreCase("10000000014OCPXCOG") ||
                centarOidTemp.equalsIgnoreCase("20000000014FEPADHG")) {
            //ucitaj vise centara
            centarOidTemp = "svi_centri";
        }

        if (is_kaptol) {
            centarOidTemp = "zagreb_svi_centri";
        }

        if (centarOidTemp.equalsIgnoreCase("87000000014FEPADHG")) {
            centarOidTemp = "zagreb_svi_centri";
        }

        DownloadProjekcijeAsync download = new DownloadProjekcijeAsync(this, new DownloadProjekcijeAsync.Callback() {
            @Override
            public void onStarted() {
                progressDialog.show();
                MainActivity.user = null;
                MainActivity.userCard = null;
                MainActivity.bLogedIn = false;
                MainActivity.logInMode = Constants.LOGGED_OUT;
                MainActivity.predstave = new ArrayList<>();
                MainActivity.sjedala = new ArrayList<>();
                MainActivity.SubTokenNumber = "";
            }

            @Override
            public void onListComplete(ArrayList<Projekcija> projekcijas) {
                // Only the stored day-month value is filled here; the list is reloaded in
                // onFinished instead.
                if (projekcijas.size() > 0) {
                    if (TextUtils.isEmpty(prefs.getString("CURRENT_DATE_DAY_MONTH", ""))) {
                        String strDaneDatum = projekcijas.get(0).getPerformanceDate();
                        String[] arrDaneDatum = strDaneDatum.split("-");
                        if (arrDaneDatum.length == 3) {
                            prefs.edit().putString("CURRENT_DATE_DAY_MONTH", arrDaneDatum[2] + "." + arrDaneDatum[1]).apply();
                        }
                    }
                }
            }

            @Override
            public void onFinished() {
                progressDialog.dismiss();
                // Reloads after every finished download in this variant, whether or not
                // projections were returned.
                loadFeed();
            }
        });
        download.execute(centarOidTemp);
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("activity", "FilmListActivity");
        startActivity(intent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without adding items, so the options menu stays empty.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return true;
    }
}
