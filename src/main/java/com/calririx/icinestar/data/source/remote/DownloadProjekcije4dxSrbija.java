/*
 * Clears the current login kept in MainActivity's static fields, then downloads the films and the
 * projections of one centre into the local Db. The first execute argument names the centre. The
 * constructor builds its own Db from the context. onStarted and onFinished bracket the work, and
 * no data is handed back, so callers read the results from the database.
 */
package com.calririx.icinestar.data.source.remote;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import androidx.annotation.NonNull;

import com.calririx.icinestar.R;
import com.calririx.icinestar.data.models.Film;
import com.calririx.icinestar.data.models.Projekcija;
import com.calririx.icinestar.data.models.remote.SaxFilmovi;
import com.calririx.icinestar.data.models.remote.SaxProjekcije;
import com.calririx.icinestar.data.services.ApplicationConfigurationService;
import com.calririx.icinestar.data.source.local.Db;
import com.calririx.icinestar.presentation.activities.MainActivity;
import com.calririx.icinestar.presentation.utils.Constants;

import java.util.ArrayList;

public class DownloadProjekcije4dxSrbija extends AsyncTask<String, Void, String> {

    /**
     * The tag matches DownloadProjekcije4dx, so log lines from the two tasks cannot be told apart
     * by tag.
     */
    private final static String TAG = "DownloadProjekcije4dx";

    @NonNull private final Context context;
    @NonNull private final Db db;
    @NonNull private final Callback callback;

    public interface Callback {
        void onStarted();
        void onFinished();
    }

    public DownloadProjekcije4dxSrbija(@NonNull Context context,
                                       @NonNull Callback callback) {
        this.context = context;
        this.callback = callback;
        this.db = new Db(context);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        Log.i(TAG, "onPreExecute");
        callback.onStarted();
    }

    //Dohvatim listu filmova i projekcija
    @Override
    protected String doInBackground(String... params) {
        String strCurrentCentarOID = params[0];

        Log.i(TAG, "CENTEROID = " + strCurrentCentarOID);
        Log.i(TAG, "doInBackground");

        //RESETIRAMO TRENUTNU PRIJAVU
        MainActivity.user = null;
        MainActivity.userCard = null;
        MainActivity.bLogedIn = false;
        MainActivity.logInMode =Constants.LOGGED_OUT;
        MainActivity.predstave = new ArrayList<>();
        MainActivity.sjedala = new ArrayList<>();

        Log.i(TAG, "FINISHED INIT");

        // The sub-token is also emptied, matching CompesoReset after sign-off.
        MainActivity.SubTokenNumber ="";

        // With no format arguments, String.format returns the configured URL unchanged, apart from
        // format escapes such as %%.
        String URL_Filmovi = String.format(ApplicationConfigurationService.getInstance().getAppConfig().Default + context.getResources().getString(R.string.URL_FILMOVI));
        Log.i(TAG, URL_Filmovi);
        SaxFilmovi sax = new SaxFilmovi(context);

        ArrayList<Film> Filmovi = (ArrayList<Film>) sax.parse(URL_Filmovi);
        // Films are replaced only when films arrived. If films fail, the old rows stay.
        if (Filmovi.size() > 0) {
            db.insertFilmovi(Filmovi, false);
        }

        String url_projekcije = String.format(ApplicationConfigurationService.getInstance().getAppConfig().Default + context.getResources().getString(R.string.URL_PROJEKCIJE_ZA_CENTAR), strCurrentCentarOID);
        Log.i(TAG, url_projekcije);
        SaxProjekcije saxProjekcije = new SaxProjekcije(context);
        ArrayList<Projekcija> Projekcije = (ArrayList<Projekcija>) saxProjekcije.parse(url_projekcije);
        // The centre's old projections are replaced only when the download returned some.
        if (Projekcije.size() > 0) {
            // Only rows for this centre id are deleted, right before the insert, so other centres'
            // projections are kept.
            db.deleteProjekcije(strCurrentCentarOID);
            db.insertProjekcije(Projekcije, false);
        }

        // The result is always null, and onPostExecute ignores it apart from passing it to super.
        return null;
    }

    @Override
    protected void onPostExecute(String strVoid) {
        super.onPostExecute(strVoid);

        Log.i(TAG, "onPostExecute");
        callback.onFinished();
    }
}
