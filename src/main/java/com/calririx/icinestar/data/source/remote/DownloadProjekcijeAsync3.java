/*
 * Fetches the projections of one centre and keeps only those of the film given to the constructor.
 * The centre OID comes as the first execute argument and fills the projections URL pattern, and
 * nothing is written to the local database. The callback gets onStarted before the request, then
 * onFinished followed by onListComplete on the UI thread.
 */
package com.calririx.icinestar.data.source.remote;

import android.content.Context;
import android.os.AsyncTask;

import com.calririx.icinestar.R;
import com.calririx.icinestar.data.models.Film;
import com.calririx.icinestar.data.models.Projekcija;
import com.calririx.icinestar.data.models.remote.SaxProjekcije;
import com.calririx.icinestar.data.services.ApplicationConfigurationService;

import java.util.ArrayList;

public class DownloadProjekcijeAsync3 extends AsyncTask<String, String, ArrayList<Projekcija>> {
    private final Film film;
    private final Context context;
    private final Callback callback;


    public DownloadProjekcijeAsync3(final Context context, final Film film, final Callback callback) {
        this.context = context;
        this.film = film;
        this.callback = callback;

    }

    @Override
    protected void onPreExecute() {
        this.callback.onStarted();
    }

    @Override
    protected ArrayList<Projekcija> doInBackground(String... args) {
        String _centarOID = args[0];
        String url = String.format(ApplicationConfigurationService.getInstance().getAppConfig().Default + context.getResources().getString(R.string.URL_PROJEKCIJE_ZA_CENTAR), _centarOID);
        SaxProjekcije saxProjekcije = new SaxProjekcije(this.context);
        ArrayList<Projekcija> result = (ArrayList<Projekcija>) saxProjekcije.parse(url);
        ArrayList<Projekcija> result2 = new ArrayList<Projekcija>();

        // Filters by comparing each projection's film id with this.film's id using ==. For
        // example, film id 12 keeps only projections whose film id is 12, and an empty feed yields
        // an empty list.
        for (int i = 0; i < result.size(); i++) {
            if (result.get(i).getFilmId() == this.film.getFilmId()) {
                result2.add(result.get(i));
            }
        }

        return result2;
    }

    @Override
    protected void onPostExecute(ArrayList<Projekcija> new_projekcije) {
        // Unlike DownloadProjekcijeAsync, onFinished is called before the list is delivered.
        this.callback.onFinished();
        this.callback.onListComplete(new_projekcije);
    }

    public interface Callback {
        void onStarted();

        void onListComplete(ArrayList<Projekcija> projekcijes);

        void onFinished();
    }
}
