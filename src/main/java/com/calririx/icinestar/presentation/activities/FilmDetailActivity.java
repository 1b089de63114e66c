/*
 * Shows one film from the local database, chosen by the FilmID extra: its poster, texts, format
 * logos, age rating and buttons for buying, the gallery and the trailer. onCreate reads the intent
 * flags, loads the film and fills the views. It then starts two background checks: checkIfNajava
 * may fetch projections from the server and store them in Db, and checkHasGallery toggles the
 * gallery button. Click handlers route to other screens through Router and use film without a null
 * check. Shared preferences supply the selected city and centre for the purchase check, the
 * projection query and the visibility of the share icons.
 */
package com.calririx.icinestar.presentation.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.calririx.icinestar.R;
import com.calririx.icinestar.data.models.Film;
import com.calririx.icinestar.data.models.Projekcija;
import com.calririx.icinestar.data.services.ApplicationConfigurationService;
import com.calririx.icinestar.data.source.BannerManager;
import com.calririx.icinestar.data.source.local.Db;
import com.calririx.icinestar.data.source.remote.HasGalleryAsync;
import com.calririx.icinestar.data.source.remote.dohvatiProjekcijeZaFilmAsync;
import com.calririx.icinestar.presentation.utils.Helper;
import com.calririx.icinestar.presentation.utils.Router;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class FilmDetailActivity extends Activity {
    @BindView(R.id.ivFilm)
    public ImageView ivFilm;
    @BindView(R.id.tvRedatelj)
    public TextView tvRedatelj;
    @BindView(R.id.tvGlumci)
    public TextView tvGlumci;
    @BindView(R.id.tvOrigNaziv)
    public TextView tvOrigNaziv;
    @BindView(R.id.tvNazivFilma2)
    public TextView tvNazivFilma2;
    @BindView(R.id.tvOpis)
    public TextView tvOpis;
    @BindView(R.id.tvTitle)
    public TextView tvTitle;

    @BindView(R.id.ivFacebook)
    public ImageView ivFacebook;
    @BindView(R.id.ivSms)
    public ImageView ivSms;
    @BindView(R.id.ivEmail)
    public ImageView ivEmail;
    @BindView(R.id.ivRating)
    public ImageView ivRating;

    @BindView(R.id.btn1)
    public Button btnKupovina;
    @BindView(R.id.btn2)
    public Button btnGallery;
    @BindView(R.id.busyCheck)
    public ProgressBar busyCheck;
    @BindView(R.id.btn3)
    public Button btnTrailer;

    @BindView(R.id.logo_imax)
    public ImageView logoImax;
    @BindView(R.id.logo_goldclass)
    public ImageView logoGoldClass;
    @BindView(R.id.logo_real3d)
    public ImageView logoReal3d;
    @BindView(R.id.logo_4dx)
    public ImageView logo4dx;
    @BindView(R.id.logo_auro)
    public ImageView logoAuro;
    @BindView(R.id.logo_extreme)
    public ImageView logoExtreme;


    @BindView(R.id.tvStavkaPozicija)
    public TextView tvStavkaPozicija;

    @BindView(R.id.imgBanner)
    public ImageView imgBanner;
    @BindView(R.id.ads)
    public RelativeLayout ads;

    private SharedPreferences prefs;
    private Db db;
    private Film film;
    /**
     * 0 means no film id was given; only positive ids are looked up in Db.
     */
    private int filmId = 0;
    private boolean is_najava = false;
    /**
     * Set by the mere presence of KAPTOL_SCREEN, whatever its value, and passed with the other
     * flags to the purchase screen.
     */
    private boolean is_kaptol = false;
    private boolean is_4dx = false;
    private String filmOID;
    /**
     * Replaced by the fetched list in checkIfNajava when that list is non-empty.
     */
    private ArrayList<Projekcija> projekcije = new ArrayList<>();
    private String filmLink;
    public boolean is_goldclass = false;
    public boolean is_imax = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is set, and the theme before
        // super.onCreate, so these calls keep this order. bind comes last because the views exist
        // only after setContentView.
        super.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.setTheme(R.style.AppCompatNoActionBarThemeSubpages);
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_film_detail);
        ButterKnife.bind(this);

        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        db = new Db(this);

        Intent intent = getIntent();
        if(intent != null) {
            Bundle bundle = intent.getExtras();
            if(bundle != null) {
                if(bundle.containsKey("FilmID")) {
                    filmId = bundle.getInt("FilmID");
                }
                if(bundle.containsKey("KAPTOL_SCREEN"))
                    is_kaptol = true;

                // Each flag is false when its key is absent.
                is_najava = bundle.containsKey("is_najava") ? bundle.getBoolean("is_najava") : false;
                is_goldclass = bundle.containsKey("is_goldclass") ? bundle.getBoolean("is_goldclass") : false;
                is_imax = bundle.containsKey("is_imax") ? bundle.getBoolean("is_imax") : false;
                is_4dx = bundle.containsKey("is_4dx") ? bundle.getBoolean("is_4dx") : false;
            }
        }

        // With no id or a non-positive one, film stays null and only the banner, purchase-button
        // and share-icon steps below run.
        if (filmId > 0) {
            film = db.getFilm(filmId);
        }

        if (film != null) {
            filmOID = film.getFilmOID();
            setFilmRating(film);

            // Both start background work that later changes button visibility, and both read film.
            checkIfNajava();
            checkHasGallery();

            // The poster is loaded from the app's private filmovi folder. Its width is a quarter
            // of the screen, e.g. a 1080 px wide screen gives 270 px; its height is the
            // height_poster dimension.
            Picasso.get().load("file://" + getFilesDir().getPath() + "/filmovi/" +  film.getGraphicName()).placeholder(R.drawable.pin_gray).centerInside()
                    .resize(Math.round(getResources().getDisplayMetrics().widthPixels / 4.0F), getResources().getDimensionPixelSize(R.dimen.height_poster)).into(ivFilm);

            tvNazivFilma2.setText(film.getFilmTitle());

            tvRedatelj.setText(film.getDirector());
            // The actors text and its label are hidden together when the actor list is empty, and
            // still keep their space in the layout.
            tvGlumci.setVisibility(TextUtils.isEmpty(film.getActors()) ? View.INVISIBLE : View.VISIBLE);
            tvStavkaPozicija.setVisibility(TextUtils.isEmpty(film.getActors()) ? View.INVISIBLE : View.VISIBLE);
            tvGlumci.setText(TextUtils.isEmpty(film.getActors()) ? "" : film.getActors());
            // E.g. original name Title, genre Drama and length 120 give "Title, Drama, 120 min.";
            // a pause of 15 then adds " (Pauza: 15 min.)".
            String orig = String.format("%s, %s, %s min.", film.getOrignaziv(), film.getGenre(), film.getFilmLength());

            // A pause that is empty or "0" counts as no pause.
            if (!TextUtils.isEmpty(film.getPauza()) && !film.getPauza().equalsIgnoreCase("0")) {
                orig = String.format("%s (Pauza: %s min.)", orig, film.getPauza());
            }

            tvOrigNaziv.setText(orig);
            tvOpis.setText(film.getDescription());

            // The trailer button shows only when there is a trailer name and the platform is newer
            // than Froyo.
            btnTrailer.setVisibility((TextUtils.isEmpty(film.getTrailer()) || !(Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO)) ? View.INVISIBLE : View.VISIBLE);

            // isZagrebImax only feeds the extreme logo. It is true for IMAX films when CENTAR_OID
            // is zagreb_svi_centri, and in that case the extreme logo is hidden.
            boolean isZagrebImax = film.getImax().equalsIgnoreCase("1");
            if(!prefs.getString("CENTAR_OID", "").equalsIgnoreCase("zagreb_svi_centri"))
                isZagrebImax = false;
            // A flag counts as set when it equals "1", ignoring case; real 3D uses "True" instead.
            // The auro and extreme logos are hidden when their value is empty or null.
            logoImax.setVisibility(film.getImax().equalsIgnoreCase("1") ? View.VISIBLE : View.GONE);
            logoGoldClass.setVisibility(film.getGoldclass().equalsIgnoreCase("1") ? View.VISIBLE : View.GONE);
            logoAuro.setVisibility(TextUtils.isEmpty(film.getAuro()) ? View.GONE : film.getAuro().equalsIgnoreCase("1") ? View.VISIBLE : View.GONE);

            logoExtreme.setVisibility(isZagrebImax || film.getExtreme() == null ? View.GONE : film.getExtreme().equalsIgnoreCase("1") ? View.VISIBLE : View.GONE);
            logo4dx.setVisibility(film.getDx4().equalsIgnoreCase("1") ? View.VISIBLE : View.GONE);
            logoReal3d.setVisibility(film.getTrid().equalsIgnoreCase("True") ? View.VISIBLE : View.GONE);
        }
        // The banner starts whether or not the film was found.
        new BannerManager(this, imgBanner, ads, getResources().getDisplayMetrics().widthPixels).startBannerAnimation();
        // The purchase button is hidden when there is no film, or no centre in the selected city
        // (GRAD, default Zagreb) has this film.
        if(film == null || db.getCentriZaGradZaFilm(prefs.getString("GRAD", "Zagreb"), film.getFilmId()).size() == 0)
            btnKupovina.setVisibility(View.INVISIBLE);

        hideShareOptionForCroatianCinemas();
    }

    /**
     * Falls back to TEMP_CENTAR_OID when CENTAR_OID is empty; if both are empty, the empty string
     * goes to Helper.isBiHCenter.
     */
    private boolean checkIfCentarIsBiH() {
        String selectedCenter = prefs.getString("CENTAR_OID","");
        selectedCenter = selectedCenter.isEmpty() == true ? prefs.getString("TEMP_CENTAR_OID","") : selectedCenter;
        return Helper.isBiHCenter(selectedCenter);
    }

    /**
     * The share icons show only when checkIfCentarIsBiH reports a BiH centre; otherwise all three
     * are removed from the layout.
     */
    private void hideShareOptionForCroatianCinemas()
    {
        if(prefs != null && "hr".toLowerCase().equals("hr") == true && checkIfCentarIsBiH() == false)
        {
            ivFacebook.setVisibility(View.GONE);
            ivSms.setVisibility(View.GONE);
            ivEmail.setVisibility(View.GONE);
        }
        else
        {
            ivFacebook.setVisibility(View.VISIBLE);
            ivSms.setVisibility(View.VISIBLE);
            ivEmail.setVisibility(View.VISIBLE);
        }
    }

    @OnClick(R.id.ivFilm)
    public void onPlakatClicked() {
        Router.showPlakat(this, film.getFilmOID());
    }

    @OnClick(R.id.btn1)
    public void onKupovinaClicked() {
        // Repeats the city check from onCreate at click time, so the purchase screen opens only
        // when at least one centre in the GRAD city lists this film.
        if(db.getCentriZaGradZaFilm(prefs.getString("GRAD", "Zagreb"), film.getFilmId()).size() == 0)
            Toast.makeText(this, "Nema pronađenih projekcija", Toast.LENGTH_SHORT).show();
        else
            Router.showKupovina(this, film, is_kaptol, is_4dx, is_imax, is_goldclass);
    }

    @OnClick(R.id.btn2)
    public void onGalleryClicked() {
        Router.showGallery(this, film);
    }

    @OnClick(R.id.btn3)
    public void onTrailerClicked() {
        // Spaces in the trailer name become %20, and the name is put into the URL_TRAILER format
        // string, prefixed by the Traileri base from the app configuration.
        Uri trailerUri = Uri.parse(String.format(ApplicationConfigurationService.getInstance().getAppConfig().Traileri + getResources().getString(R.string.URL_TRAILER), film.getTrailer().replace(" ", "%20")));
        if (trailerUri != null) {
            Router.showTrailer(this, trailerUri);
        } else {
            Toast.makeText(this, "Nije moguće prikazati trailer", Toast.LENGTH_SHORT).show();
        }
    }

    @OnClick(R.id.ivFacebook)
    public void onFacebookClicked() {
        Router.showShareFacebook(this, film.getFilmlink());
    }

    @OnClick(R.id.ivEmail)
    public void onEmailClicked() {
        Router.showShareEmail(this, film.getFilmlink());
    }

    @OnClick(R.id.ivSms)
    public void onSMSClicked() {
        String body = "";

        // The SMS body is "title - link"; with a null or empty title only a toast is shown.
        if (film.getFilmTitle() != null && !film.getFilmTitle().isEmpty()) {
            body = film.getFilmTitle();
            body = body + " - " + film.getFilmlink();
            Router.showShareSMS(this, body);
        } else
            Toast.makeText(this, "Nije moguće poslati SMS", Toast.LENGTH_SHORT).show();
    }

    /**
     * Only ratings 12, 15 and 18 have icons; any other value, including zero or less, hides the
     * rating view.
     */
    private void setFilmRating(Film film) {
        if (film.getRating() > 0) {
            if (film.getRating() == 12)
                ivRating.setImageDrawable(getResources().getDrawable(R.drawable.dvanaest_icon));
            else if (film.getRating() == 15)
                ivRating.setImageDrawable(getResources().getDrawable(R.drawable.petnaest_icon));
            else if (film.getRating() == 18)
                ivRating.setImageDrawable(getResources().getDrawable(R.drawable.osamnaest_icon));
            else
                ivRating.setVisibility(View.GONE);
        } else {
            ivRating.setVisibility(View.GONE);
        }
    }

    /**
     * With is_najava the title becomes the coming-soon string on one line, its newlines replaced
     * by spaces.
     */
    private void checkIfNajava() {
        if (is_najava)
            tvTitle.setText(getResources().getString(R.string.Uskoro_u_cinestaru).replace("\n", " "));


        // Projections are fetched only for films that have a date and a film OID shorter than six
        // characters. Longer OIDs show the buy button directly, and films without a date leave it
        // as it is.
        if (!TextUtils.isEmpty(film.getDatum())) {
            if (film.getFilmOID().length() < 6) {
                // Stays hidden until the fetch reports at least one projection.
                btnKupovina.setVisibility(View.INVISIBLE);
                // The request URL is the Default base plus URL_PROJEKCIJE_ZA_CENTAR_ZA_FILM,
                // formatted with CENTAR_OID and filmOID.
                new dohvatiProjekcijeZaFilmAsync(this, filmOID, results -> {
                    // The result count decides both the button and the title: "Film" when there
                    // are projections, the coming-soon text otherwise.
                    btnKupovina.setVisibility(results.size() > 0 ? View.VISIBLE : View.INVISIBLE);
                    tvTitle.setText(results.size() > 0 ? "Film" : getResources().getString(R.string.Uskoro_u_cinestaru).replace("\n", " "));

                    if (results.size() > 0) {
                        projekcije = results;

                        // Written only while the preference is empty. The first projection's date
                        // is split on hyphens, and parts X-Y-Z are saved as "Z.Y".
                        if (prefs.getString("CURRENT_DATE_DAY_MONTH", "").equalsIgnoreCase("")) {
                            String dmy[] = projekcije.get(0).getPerformanceDate().split("-");
                            if (dmy.length == 3)
                                prefs.edit().putString("CURRENT_DATE_DAY_MONTH", dmy[2] + "." + dmy[1]).apply();
                        }

                        // Builds a quoted list for the delete, e.g. OIDs A1 and B'2 give
                        // '0','A1','B''2'. Rows with these OIDs are deleted and the fetched ones
                        // inserted, which replaces any stored copies.
                        String list = "'0'";
                        for (int i = 0; i < projekcije.size(); i++)
                            list += "," + sqlStringLiteral(projekcije.get(i).getPerformanceOID());

                        db.deleteProjekcijeZaListu(list);
                        db.insertProjekcijeWithNoDelete(projekcije);
                    }
                }).execute(new String[] {String.format(ApplicationConfigurationService.getInstance().getAppConfig().Default + getResources().getString(R.string.URL_PROJEKCIJE_ZA_CENTAR_ZA_FILM), prefs.getString("CENTAR_OID", ""), filmOID)});
            } else {
                btnKupovina.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Wraps the value in single quotes and doubles any quote inside it, so B'2 becomes 'B''2'. A
     * null value becomes 'null' through String.valueOf.
     */
    private static String sqlStringLiteral(String value) {
        return "'" + String.valueOf(value).replace("'", "''") + "'";
    }

    private void checkHasGallery() {
        // The gallery button stays hidden until the check reports a gallery, and busyCheck shows
        // while the check runs.
        btnGallery.setVisibility(View.INVISIBLE);
        // The URL is the SlikeIphone base plus URL_GALERIJA, formatted with the gallery name with
        // spaces as %20.
        new HasGalleryAsync(this, new HasGalleryAsync.Callback() {
            @Override
            public void onStarted() {
                busyCheck.setVisibility(View.VISIBLE);
            }

            @Override
            public void onCheckComplete(boolean hasGallery) {
                btnGallery.setVisibility(hasGallery ? View.VISIBLE : View.INVISIBLE);
            }

            @Override
            public void onFinished() {
                busyCheck.setVisibility(View.GONE);
            }
        }).execute(String.format(ApplicationConfigurationService.getInstance().getAppConfig().SlikeIphone + getResources().getString(R.string.URL_GALERIJA), film.getGalleryName().replace(" ", "%20")));
    }

    /**
     * Returns true without adding items, so the menu is empty; a selected item is reported as
     * handled without any action.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return true;
    }
}
