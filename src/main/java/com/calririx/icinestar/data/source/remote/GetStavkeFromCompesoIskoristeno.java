/*
 * Downloads the used ticket items for a username from a Compeso URL, merges them into the local Db
 * item by item, and returns them to a callback. Unlike GetStavkeFromCompeso, nothing is cleared in
 * bulk. The callback gets onStarted first, then onStavkeComplete and onFinished on the UI thread.
 */
package com.calririx.icinestar.data.source.remote;

import android.content.Context;
import android.os.AsyncTask;

import com.calririx.icinestar.data.models.Stavka;
import com.calririx.icinestar.data.models.remote.SaxStavke;
import com.calririx.icinestar.data.source.local.Db;

import java.util.ArrayList;
import java.util.List;

public class GetStavkeFromCompesoIskoristeno extends AsyncTask<String, Void, List<Stavka>> {

    private final String username;
    private final Context context;
    private final Db db;
    private Callback callback;

    public GetStavkeFromCompesoIskoristeno(Context context, final String username, final Callback callback) {
        this.context = context;
        this.username = username;
        this.callback = callback;
        this.db = new Db(context);
    }


    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        this.callback.onStarted();
    }

    @Override
    protected List<Stavka> doInBackground(String... args) {

        String url_getStavke = args[0];
        List<Stavka> stavke = null;
        SaxStavke saxStavke = new SaxStavke(context, username);
        stavke = new ArrayList<Stavka>(0);
        // The first execute argument is the request URL; a null parse result would make addAll
        // throw NullPointerException.
        stavke.addAll(saxStavke.parse(url_getStavke, null));

        // An empty feed changes nothing in the Db and returns an empty list.
        if (stavke.size() > 0) {
            for (int k = 0; k < stavke.size(); k++) {
                // The stored copy gets only the fields set below, fewer than GetStavkeFromCompeso
                // copies. Worker, card, transaction and paying type are left as a new Stavka holds
                // them.
                Stavka s = new Stavka();
                s.setBroj_ulaznica(stavke.get(k).getBroj_ulaznica());
                s.setCentar(stavke.get(k).getCentar());
                s.setDatum_vrijeme(stavke.get(k).getDatum_vrijeme());
                s.setDvorana(stavke.get(k).getDvorana());
                s.setDvorana_i_sjedala(stavke.get(k).getDvorana_i_sjedala());
                s.setFlag(stavke.get(k).getFlag());
                s.setGrad(stavke.get(k).getGrad());
                s.setNaziv_predstave(stavke.get(k).getNaziv_predstave());
                s.setResNumPickupCode(stavke.get(k).getResNumPickupCode());
                s.setCentarOID(stavke.get(k).getCentarOID());
                s.setCijena(stavke.get(k).getCijena());
                s.setPerformance_oid(stavke.get(k).getPerformance_oid());
                s.setUsernameCard(stavke.get(k).getUsernameCard());

                // Each used item replaces only its own stored copy, so the reserved and bought items
                // that GetStavkeFromCompeso stored stay for the buy screen.
                db.deleteStavke(s.getResNumPickupCode(), s.getPerformance_oid());
                db.insertStavke(s);
            }
        }
        // Returns the parsed items rather than the inserted copies.
        return stavke;
    }


    @Override
    protected void onPostExecute(List<Stavka> stavke) {
        this.callback.onStavkeComplete(stavke);
        this.callback.onFinished();
    }


    public interface Callback {
        void onStarted();

        void onStavkeComplete(List<Stavka> stavke);

        void onFinished();
    }
}
