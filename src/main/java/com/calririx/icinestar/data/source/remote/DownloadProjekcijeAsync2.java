/*
 * Logs the user out, fixes the selected cinema centre in shared preferences, refreshes the stored
 * films and that centre's projections from the remote feeds, and then opens a screen chosen by
 * tip. A cancelable spinner is shown in onPreExecute and dismissed in onPostExecute.
 * doInBackground clears the static login state held on MainActivity, calls the Compeso sign-off
 * and reset endpoints, wipes WebView cookies, and then downloads and stores data. id and the four
 * format flags from the constructor are used only after the download, to route to projections or
 * to film detail.
 */
package com.calririx.icinestar.data.source.remote;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.calririx.icinestar.R;
import com.calririx.icinestar.data.models.Film;
import com.calririx.icinestar.data.models.Projekcija;
import com.calririx.icinestar.data.models.remote.SaxFilmovi;
import com.calririx.icinestar.data.models.remote.SaxProjekcije;
import com.calririx.icinestar.data.services.ApplicationConfigurationService;
import com.calririx.icinestar.data.source.ImageManager;
import com.calririx.icinestar.data.source.local.Db;
import com.calririx.icinestar.data.utils.XMLfunctions;
import com.calririx.icinestar.presentation.activities.MainActivity;
import com.calririx.icinestar.presentation.utils.Constants;
import com.calririx.icinestar.presentation.utils.Router;

import java.util.ArrayList;

/**
 * Klasa za dohvaćanje projekcija za zadani centar
 */
public class DownloadProjekcijeAsync2 extends AsyncTask<String, String, String> {

    public Context c;
    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;
    public int DIALOG_DOWNLOAD_PROGRESS;
    private ImageManager im;
    private String id = "";
    private Db db;
    private SaxFilmovi saxFilmovi;
    private SaxProjekcije saxProjekcije;
    /**
     * Selects the screen opened after the download: 1 for projections, 2 for film detail.
     */
    private int tip;
    public ProgressDialog pd = null;
    public ArrayList<Film> filmovi;
    public ArrayList<Projekcija> projekcije;

    /**
     * Hall-format flags passed through unchanged to Router after the download.
     */
    public boolean isGoldclass = false;
    public boolean isImax = false;
    public boolean is4dx = false;
    public boolean isKaptol = false;


    /**
     * Konstruktor klase
     *
     * @param DIALOG_DOWNLOAD_PROGRESS identifikator za dialog
     * @param id                       dohvaćeni identifikator
     * @param context                  aplikacijski kontekst
     * @param tip                      dohvaćeni tip
     */
    public DownloadProjekcijeAsync2(int DIALOG_DOWNLOAD_PROGRESS, String id, Context context, int tip, boolean goldclass, boolean imax, boolean dx4, boolean kaptol) {
        this.c = context;
        this.DIALOG_DOWNLOAD_PROGRESS = DIALOG_DOWNLOAD_PROGRESS;

        // prefs and editor are taken in the constructor so that doInBackground can write the
        // centre selection.
        this.prefs = PreferenceManager.getDefaultSharedPreferences(this.c);
        this.editor = prefs.edit();
        this.im = new ImageManager(this.c);

        this.id = id;
        this.tip = tip;

        this.isGoldclass=goldclass;
        this.isImax=imax;
        this.is4dx=dx4;
        this.isKaptol=kaptol;

    }

    /**
     * Priprema za pokretanje AsyncTaska
     */
    @Override
    protected void onPreExecute() {
        Log.i("OdabirCentra", "onPreExecute");
        pd = new ProgressDialog(this.c);
        pd.setMessage("Dohvaćam projekcije...");
        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pd.setCancelable(true);
        // Cancelling only hides the dialog: the listener does nothing and the task keeps running,
        // so onPostExecute still dismisses and routes.
        pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
            // do nothing
            @Override
            public void onCancel(DialogInterface dialog) {

            }
        });
        pd.show();
    }

    /**
     * Odjavljuje korisnika te dohvaća filmove i projekcije za specifični centar
     */
    @Override
    protected String doInBackground(String... aurl) {
        db = new Db(this.c);
        Log.i("OdabirCentra", "doInBackground");
        // Clears the static login state on MainActivity from the background thread before the
        // sign-off request, so the app treats the user as logged out while data reloads.
        MainActivity.user = null;
        MainActivity.userCard = null;
        MainActivity.bLogedIn = false;
        MainActivity.logInMode = Constants.LOGGED_OUT;
        MainActivity.predstave = new ArrayList<>();
        MainActivity.sjedala = new ArrayList<>();
        Log.i("OdabirCentra", "FINISHED INIT");

        String url_signOff = ApplicationConfigurationService.getInstance().getAppConfig().CompesoAndroid + c.getResources().getString(R.string.URL_COMPESO_SIGN_OFF);
        Log.i("OdabirCentra - signOff", "getXML");
        XMLfunctions.getXML(url_signOff, c, null);

        String url_reset = ApplicationConfigurationService.getInstance().getAppConfig().CompesoAndroid + c.getResources().getString(R.string.URL_COMPESO_RESET);
        Log.i("OdabirCentra - reset", "getXML");
        XMLfunctions.getXML(url_reset, c, null);

        // The sub-token is cleared, and all WebView cookies, session and persistent, are removed
        // so that no earlier web session carries over to later requests.
        MainActivity.SubTokenNumber = "";
        Log.i("OdabirCentra", "manage sessionID");
        CookieSyncManager.createInstance(this.c);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeSessionCookie();
        cookieManager.removeAllCookie();

        Log.i("OdabirCentra", "format url");

        // The centre OID, city and centre name are overwritten with one fixed centre on every run,
        // with an empty currency. apply() writes to disk asynchronously but updates the in-memory
        // prefs at once, so the read below sees the value just written.
        editor.putString("CENTAR_OID", "80000000014AKFBLFD");
        editor.putString("GRAD", "Banja Luka");
        editor.putString("CENTAR", "Banja Luka 4DX Delta Planet");
        editor.putString("VALUTA", "");

        editor.apply();
        String _centarOID = prefs.getString("CENTAR_OID", "80000000014AKFBLFD");
        // ako je odabrano Zagreb svi centri onda dohvati projekcije svih centara Zagreba
        if (_centarOID.equals("zagreb_svi_centri")) {
            _centarOID = "svi_centri&grad=Zagreb";
        }

        String url_filmovi = String.format(ApplicationConfigurationService.getInstance().getAppConfig().Default + c.getResources().getString(R.string.URL_FILMOVI));
        Log.i("FILMOVI", url_filmovi);
        saxFilmovi = new SaxFilmovi(this.c);
        filmovi = (ArrayList<Film>) saxFilmovi.parse(url_filmovi);

        // Stored films and the fixed centre's projections are replaced only when the films feed
        // returned something; an empty feed keeps the old rows.
        if (filmovi.size() > 0) {
            db.deleteFilmovi();
            db.deleteProjekcije("80000000014AKFBLFD");
            db.insertFilmovi(filmovi, true);
        }

        // The projections URL pattern receives _centarOID as its format argument.
        String url_projekcije = String.format(ApplicationConfigurationService.getInstance().getAppConfig().Default + c.getResources().getString(R.string.URL_PROJEKCIJE_ZA_CENTAR), _centarOID);
        Log.i("OdabirCentra", url_projekcije);
        saxProjekcije = new SaxProjekcije(this.c);
        Log.i("OdabirCentra", "parse");
        projekcije = (ArrayList<Projekcija>) saxProjekcije.parse(url_projekcije);

        // Projections are inserted whenever the list is non-empty, even if films were empty and
        // nothing was deleted above.
        if (projekcije.size() > 0) {
            db.insertProjekcije(projekcije, true);
        }

        db.close();

        // The result is unused; the downloaded lists stay in the public filmovi and projekcije
        // fields.
        return null;
    }


    /**
     * Bilježi napredak u log
     */
    protected void onProgressUpdate(String... progress) {
        // Logs only; doInBackground here does not call publishProgress.
        Log.i("OdabirCentra", "onProgressUpdate");

    }

    /**
     * Briše progress bar i prikazuje dohvaćene filmove ovisno o tipu
     */
    @Override
    protected void onPostExecute(String unused) {
        super.onPostExecute(unused);
        Log.i("OdabirCentra", "onPostExecute");
        // The dialog is dismissed before routing, whatever the value of tip.
        pd.dismiss();
        // tip 1 opens projections and tip 2 the film detail, once each, through Router; any other
        // value only dismisses the dialog. id must parse as an integer, or Integer.valueOf throws
        // NumberFormatException. Tip 2 passes the stored film, so Router opens the screen instead
        // of starting this task again.
        if (tip == 1) {

            Router.showProjekcije(this.c, Integer.valueOf(this.id), this.isKaptol, this.isImax, this.isGoldclass, this.is4dx);
        }
        if (tip == 2) {

            Router.showFilmDetail(this.c, db.getFilm(Integer.valueOf(this.id)), false, isGoldclass, isImax, is4dx, isKaptol);
        }


    }
}
