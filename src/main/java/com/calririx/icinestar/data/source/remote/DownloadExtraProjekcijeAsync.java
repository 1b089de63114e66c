/*
 * Refreshes the films, announcements and projections for one centre from the configured Default
 * base and stores them in the local Db. The centre id comes as the first execute argument. The
 * task first requests sign-off and reset on the Compeso service, then parses three feeds with the
 * SAX parsers and writes each non-empty list to the database. The parsed projections go to
 * onListComplete, and onFinished is called last.
 */
package com.calririx.icinestar.data.source.remote;

import android.content.Context;
import android.os.AsyncTask;

import androidx.annotation.NonNull;

import com.calririx.icinestar.R;
import com.calririx.icinestar.data.models.Film;
import com.calririx.icinestar.data.models.Projekcija;
import com.calririx.icinestar.data.models.remote.SaxFilmovi;
import com.calririx.icinestar.data.models.remote.SaxProjekcije;
import com.calririx.icinestar.data.services.ApplicationConfigurationService;
import com.calririx.icinestar.data.source.local.Db;
import com.calririx.icinestar.data.utils.XMLfunctions;

import java.util.ArrayList;

public class DownloadExtraProjekcijeAsync extends AsyncTask<String, String, ArrayList<Projekcija>> {

    @NonNull private final Context context;
    @NonNull private final Db db;
    @NonNull private final Callback callback;

    public interface Callback {
        void onStarted();
        void onFinished();
        void onListComplete(ArrayList<Projekcija> projections);
    }

    public DownloadExtraProjekcijeAsync(@NonNull Context context,
                                        @NonNull Db db,
                                        @NonNull Callback callback) {
        this.context = context;
        this.callback = callback;
        this.db = db;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        callback.onStarted();
    }

    @Override
    protected ArrayList<Projekcija> doInBackground(String... params) {
        String currentCenterOID = params[0];

        // The films URL takes no argument. The announcement and projection patterns each take the
        // centre id as their only argument.
        String URL_Filmovi = String.format(ApplicationConfigurationService.getInstance().getAppConfig().Default + context.getResources().getString(R.string.URL_FILMOVI));
        String URL_Najave = String.format(ApplicationConfigurationService.getInstance().getAppConfig().Default + context.getResources().getString(R.string.URL_NAJAVE), currentCenterOID);
        String URL_projekcije = String.format(ApplicationConfigurationService.getInstance().getAppConfig().Default + context.getResources().getString(R.string.URL_PROJEKCIJE_ZA_CENTAR), currentCenterOID);

        String URL_signOff = ApplicationConfigurationService.getInstance().getAppConfig().CompesoAndroid + context.getResources().getString(R.string.URL_COMPESO_SIGN_OFF);
        String URL_reset = ApplicationConfigurationService.getInstance().getAppConfig().CompesoAndroid + context.getResources().getString(R.string.URL_COMPESO_RESET);

        // Sign-off and reset run before any download, and their replies are ignored.
        XMLfunctions.getXML(URL_signOff, context, null);
        XMLfunctions.getXML(URL_reset, context, null);

        // Each feed gets its own parser instance, including the two that parse films.
        SaxFilmovi sax = new SaxFilmovi(context);
        SaxFilmovi saxNajave = new SaxFilmovi(context);
        SaxProjekcije saxProjekcije = new SaxProjekcije(context);

        // These casts assume each parser returns an ArrayList. Any other List type would throw
        // ClassCastException here.
        ArrayList<Film> Filmovi = (ArrayList<Film>) sax.parse(URL_Filmovi);
        ArrayList<Film> Najave = (ArrayList<Film>) saxNajave.parse(URL_Najave);
        ArrayList<Projekcija> Projekcije = (ArrayList<Projekcija>) saxProjekcije.parse(URL_projekcije);

        // Each list is written only when it is non-empty, so an empty or failed download leaves
        // the stored rows of that kind unchanged. The three checks are independent, so one feed
        // can update while another does not.
        if (Filmovi.size() > 0)
            db.insertFilmovi(Filmovi, false);

        if(Najave.size() > 0)
            db.insertNajave(Najave);

        if (Projekcije.size() > 0)
            db.insertProjekcije(Projekcije, false);

        // The projections are returned even when empty, so onListComplete may receive an empty
        // list.
        return Projekcije;
    }

    @Override
    protected void onPostExecute(ArrayList<Projekcija> Projekcije) {
        callback.onListComplete(Projekcije);
        callback.onFinished();
    }
}
