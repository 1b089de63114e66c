/*
 * Parses projections from the URL given as the first execute argument with SaxProjekcije and
 * delivers them to onListComplete on the UI thread. The list is kept only if at least one
 * projection's film OID matches filmOID, ignoring case; otherwise an empty list is delivered. When
 * a match exists, the whole parsed list is returned, including projections of other films.
 */
package com.calririx.icinestar.data.source.remote;

import android.content.Context;
import android.os.AsyncTask;

import com.calririx.icinestar.data.models.Projekcija;
import com.calririx.icinestar.data.models.remote.SaxProjekcije;

import java.util.ArrayList;

public class dohvatiProjekcijeZaFilmAsync extends AsyncTask<String, String, ArrayList<Projekcija>> {
    private final Context context;
    private final String filmOID;
    private final Callback callback;

    public dohvatiProjekcijeZaFilmAsync(Context context, String filmOID, Callback callback) {
        this.context = context;
        this.filmOID = filmOID;
        this.callback = callback;
    }

    @Override
    protected ArrayList<Projekcija> doInBackground(String... strings) {
        String url = strings[0];
        SaxProjekcije saxProjekcije = new SaxProjekcije(context);
        ArrayList<Projekcija> projekcije = (ArrayList<Projekcija>) saxProjekcije.parse(url);

        boolean found = false;
        if (projekcije.size() > 0) {
            // The loop keeps running after a match, and a single match is enough to keep the full
            // list.
            for(int i=0; i<projekcije.size(); i++) {
                if (projekcije.get(i).getFilmOID().equalsIgnoreCase(filmOID)) {
                    found = true;
                }
            }
        }
        if (!found) {
            return new ArrayList<>();
        }

        return projekcije;
    }

    @Override
    protected void onPostExecute(ArrayList<Projekcija> s) {
        super.onPostExecute(s);
        callback.onListComplete(s);
    }

    public interface Callback {
        void onListComplete(ArrayList<Projekcija> projekcije);
    }
}
