/*
 * Downloads films, upcoming films and projections for one cinema centre, or for every centre of
 * Split or Zagreb, and stores them in the local Db before it hands the projections to the caller.
 * doInBackground first calls the sign-off and reset endpoints. It then parses three feeds,
 * replaces the stored rows and inserts the new ones. The callback hears onStarted before the work,
 * then onListComplete and onFinished after it, on the UI thread. centri is set only for the two
 * all-centres keys and decides which centres' projections get deleted.
 */
package com.calririx.icinestar.data.source.remote;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.calririx.icinestar.R;
import com.calririx.icinestar.data.models.Centar;
import com.calririx.icinestar.data.models.Film;
import com.calririx.icinestar.data.models.Projekcija;
import com.calririx.icinestar.data.models.remote.SaxFilmovi;
import com.calririx.icinestar.data.models.remote.SaxProjekcije;
import com.calririx.icinestar.data.services.ApplicationConfigurationService;
import com.calririx.icinestar.data.source.local.Db;
import com.calririx.icinestar.data.utils.XMLfunctions;

import java.util.ArrayList;
import java.util.List;

public class DownloadProjekcijeAsync extends AsyncTask<String, String, ArrayList<Projekcija>> {

    private final Context context;
    private final Callback callback;
    private final Db db;
    private List<Centar> centri;

    public DownloadProjekcijeAsync(final Context context, final Callback callback) {
        this.context = context;
        this.callback = callback;
        this.db = new Db(context);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        callback.onStarted();
    }

    @Override
    protected ArrayList<Projekcija> doInBackground(String... args) {

        // _centarOID becomes the query value put into the URLs, while centar keeps the raw
        // argument for the single-centre delete. For example, "zagreb_svi_centri" gives _centarOID
        // "svi_centri&grad=Zagreb", which adds the city parameter to the formatted URL.
        String _centarOID = args[0], centar = args[0];
        // ako je odabrano Split svi centri onda prvo dohvati sve centre Splita
        if (args[0].equals("split_svi_centri")) {
            this.centri = db.getCentriZaGrad("Split");
            _centarOID = "svi_centri&grad=Split";
        }
        // ako je odabrano Zagreb svi centri onda prvo dohvati sve centre Zagreb
        else if (args[0].equals("zagreb_svi_centri")) {
            this.centri = db.getCentriZaGrad("Zagreb");
            _centarOID = "svi_centri&grad=Zagreb";
        }

        String url_filmovi = String.format(ApplicationConfigurationService.getInstance().getAppConfig().Default + context.getResources().getString(R.string.URL_FILMOVI));
        // The URL_NAJAVE and URL_PROJEKCIJE_ZA_CENTAR strings are format patterns that receive
        // _centarOID, while the films URL takes no argument.
        String url_najave = String.format(ApplicationConfigurationService.getInstance().getAppConfig().Default + context.getResources().getString(R.string.URL_NAJAVE), _centarOID);
        String url_projekcije = String.format(ApplicationConfigurationService.getInstance().getAppConfig().Default + context.getResources().getString(R.string.URL_PROJEKCIJE_ZA_CENTAR), _centarOID);
        String url_signOff = ApplicationConfigurationService.getInstance().getAppConfig().CompesoAndroid + context.getResources().getString(R.string.URL_COMPESO_SIGN_OFF);
        String url_reset = ApplicationConfigurationService.getInstance().getAppConfig().CompesoAndroid + context.getResources().getString(R.string.URL_COMPESO_RESET);

        // Both Compeso calls run before any feed is parsed, and their responses are discarded.
        XMLfunctions.getXML(url_signOff, context, null);
        XMLfunctions.getXML(url_reset, context, null);

        SaxFilmovi filmovi = new SaxFilmovi(context);
        SaxFilmovi najave = new SaxFilmovi(context);
        SaxProjekcije projekcije = new SaxProjekcije(context);

        ArrayList<Film> filmoviList = (ArrayList<Film>) filmovi.parse(url_filmovi);
        ArrayList<Film> najaveList = (ArrayList<Film>) najave.parse(url_najave);
        ArrayList<Projekcija> projekcijeList = (ArrayList<Projekcija>) projekcije.parse(url_projekcije);

        Log.d("XXX", url_projekcije);
        Log.d("XXX", url_filmovi);

        // Stored films and projections are cleared only when the films and projections feeds both
        // returned something, so an empty feed leaves old data in place. If films are empty but
        // projections are not, new projections are inserted over the existing ones.
        if (filmoviList.size() > 0 && projekcijeList.size() > 0) {
            //Brisanje postojecih filmova i projekcija za specificni centar
            db.deleteFilmovi();
            db.insertFilmovi(filmoviList, true);
            // For an all-centres key, centri from the local Db lists each centre whose projections
            // are cleared, because the remote request names the city and not a centre OID.
            // Otherwise the raw argument is used as the OID.
            if (this.centri != null && this.centri.size() > 0) {
                for (Centar c : this.centri) {
                    db.deleteProjekcije(c.getCenterOID());
                }
            } else {
                db.deleteProjekcije(centar);
            }
        }
        // Upcoming films are inserted whenever their feed is non-empty, independent of the films
        // and projections check above.
        if (najaveList.size() > 0) {
            db.insertNajave(najaveList);
        }
        if (projekcijeList.size() > 0) {
            db.insertProjekcije(projekcijeList, true);
        }
        // The parsed list is returned even when empty, so onListComplete may receive an empty
        // list.
        return projekcijeList;
    }

    @Override
    protected void onPostExecute(ArrayList<Projekcija> projekcije) {
        this.callback.onListComplete(projekcije);
        this.callback.onFinished();
    }

    /**
     * Callback methods run on the UI thread: onStarted from onPreExecute, then onListComplete with
     * the result, and onFinished last.
     */
    public interface Callback {
        void onStarted();

        void onListComplete(ArrayList<Projekcija> result);

        void onFinished();
    }
}
