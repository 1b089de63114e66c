/*
 * Downloads a user's ticket items from a Compeso URL, replaces the stored items in the local Db
 * with them, and returns the parsed list to a callback. doInBackground delegates to setupStavke,
 * which parses with SaxStavke for the given username and stores a copy of each item. The callback
 * receives onStarted first, then onStavkeComplete and onFinished on the UI thread.
 */
package com.calririx.icinestar.data.source.remote;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.calririx.icinestar.data.models.Stavka;
import com.calririx.icinestar.data.models.remote.SaxStavke;
import com.calririx.icinestar.data.source.local.Db;

import java.util.ArrayList;
import java.util.List;

/**
 * Klasa za dohvaćanje stavki iz Compesa
 */
public class GetStavkeFromCompeso extends AsyncTask<String, Void, List<Stavka>> {

    private final String username;
    private final Context context;
    private final Db db;
    private Callback callback;

    public GetStavkeFromCompeso(Context context, final String username, final Callback callback) {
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
        // The first execute argument is the full request URL.
        String url_getStavke = args[0];
        List<Stavka> stavke = new ArrayList<>();
        stavke = setupStavke(url_getStavke);

        // Logs the item count at error level on every run, including when it is zero.
        Log.e("error:stavke", Integer.toString(stavke.size()));
        return stavke;
    }

    /**
     * Dohvat i snimanje stavki u objekt
     *
     * @param request url zahtjeva
     * @return lista stavki
     */
    public List<Stavka> setupStavke(String request) {
        SaxStavke saxStavke = new SaxStavke(this.context, username);
        // addAll copies the parsed items into a fresh list. If parse returned null, addAll would
        // throw NullPointerException.
        List<Stavka> stavke = new ArrayList<Stavka>(0);
        stavke.addAll(saxStavke.parse(request, null));
        Log.e("Compeso", request);
        // All stored items are deleted only when the feed returned at least one, so an empty parse
        // keeps the old rows. Each item is then inserted again as a new Stavka built field by
        // field.
        if (stavke.size() > 0) {
            this.db.deleteStavke();
            for (int k = 0; k < stavke.size(); k++) {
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
                s.setWorker(stavke.get(k).getWorker());
                s.setCinestarCard(stavke.get(k).getCinestarCard());
                s.setTransactionId(stavke.get(k).getTransactionId());
                s.setTransactionTime(stavke.get(k).getTransactionTime());
                s.setPayingType(stavke.get(k).getPayingType());

                this.db.insertStavke(s);
            }
        }
        // Returns the parsed items, not the copies that were inserted.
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
