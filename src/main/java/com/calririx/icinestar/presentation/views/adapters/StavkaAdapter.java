/*
 * Shows a user's reservation and purchase rows (Stavka) in a list, narrows them by a search
 * string, and lets reservations be bought, opened or deleted. getView binds each row through a
 * StavkaViewHolder kept in the row's tag and chooses the row's controls from its flag. A flag of
 * "0" gets the buy button and a long-press delete; other flags show a bought or used badge.
 * getFilter swaps the shown list `items` for matches taken from `allItems`, which keeps the full
 * set. A delete runs from a confirm dialog to DeleteReservationAsync, whose callback removes the
 * row, resets flags in RezervacijeIKupovinaActivity, deletes the local Db rows and redraws.
 */
package com.calririx.icinestar.presentation.views.adapters;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.calririx.icinestar.R;
import com.calririx.icinestar.data.models.Stavka;
import com.calririx.icinestar.data.services.ApplicationConfigurationService;
import com.calririx.icinestar.data.source.local.Db;
import com.calririx.icinestar.data.source.remote.DeleteReservationAsync;
import com.calririx.icinestar.presentation.activities.MainActivity;
import com.calririx.icinestar.presentation.activities.RezervacijeIKupovinaActivity;
import com.calririx.icinestar.presentation.utils.Router;
import com.calririx.icinestar.presentation.views.viewholders.StavkaViewHolder;

import java.util.ArrayList;
import java.util.List;

public class StavkaAdapter extends BaseAdapter implements Filterable {

    private final LayoutInflater layoutInflater;
    private final Context context;

    /**
     * Rows currently shown and counted by getCount and getView; the filter replaces this
     * reference, so it is either a list of matches or the very same object as allItems.
     */
    private List<Stavka> items = new ArrayList<>(0);
    /**
     * Full set of rows that the filter searches; it starts as the same list object as items, so a
     * removal through either name affects both until a filter publishes a separate list.
     */
    private final List<Stavka> allItems;

    /**
     * Both fields refer to the caller's list itself rather than a copy, so rows removed by a
     * delete also leave the caller's list.
     */
    public StavkaAdapter(Context context, List<Stavka> items, int sortedColumnType) {
        this.context = context;
        layoutInflater = LayoutInflater.from(this.context);
        this.items = items;
        this.allItems = items;
    }

    /**
     * Counts items, not allItems, so the list view only shows rows that pass the current filter.
     */
    public int getCount() {
        return items.size();
    }

    public Stavka getItem(int i) {
        return items.get(i);
    }

    /**
     * The row id comes from the Stavka's own getId rather than the position, so it stays with the
     * row when filtering shifts positions.
     */
    public long getItemId(int i) {
        return items.get(i).getId();
    }

    @Override
    public View getView(int position, View oldView, ViewGroup parent) {
        View view;
        StavkaViewHolder viewHolder;
        // A null oldView means there is no row to recycle, so item_stavka is inflated and its
        // holder cached in the view's tag; otherwise the holder stored on the recycled view is
        // reused and its lookups are skipped.
        if (oldView == null) {
            view = layoutInflater.inflate(R.layout.item_stavka, null);
            viewHolder = new StavkaViewHolder(view);
            view.setTag(viewHolder);
        } else {
            view = oldView;
            viewHolder = (StavkaViewHolder) view.getTag();
        }

        // Declared final so that the click lambdas below capture this row's Stavka rather than
        // whatever the recycled view showed before.
        final Stavka _item = items.get(position);

        viewHolder.textViewFilmTitle.setText(_item.getNaziv_predstave());
        viewHolder.textViewCentar.setText(_item.getCentar());
        viewHolder.textViewDatumIVrijeme.setText(_item.getDatum_vrijeme_HR());
        viewHolder.textViewDvoranaIRed.setText(_item.getDvorana_i_sjedala());
        // A flag of "0" shows the getResNumPickupCode value after "Broj rezervacije: "; any other
        // flag, for example "1", shows "Web kod: " followed by getPickupCode().
        viewHolder.textViewPickupBroj.setText(_item.getFlag().equalsIgnoreCase("0") ? "Broj rezervacije: " + _item.getResNumPickupCode() : "Web kod: " + _item.getPickupCode());

        // A flag of "0" is an open reservation: the visible button goes to purchase or login
        // through kupnjaPrijava, and a long press on the row asks whether to delete it.
        if(_item.getFlag().equalsIgnoreCase("0")) {
            viewHolder.buttonKupiIskoristeno.setVisibility(View.VISIBLE);
            viewHolder.buttonKupiIskoristeno.setOnClickListener(v -> kupnjaPrijava(_item));
            viewHolder.rootLayout.setOnLongClickListener(v -> deleteStavkaAlert(_item));
        }
        else if (_item.getFlag().equalsIgnoreCase("1")){
            // A flag of "1" hides the buy button and turns buttonRezervirano into the KUPLJENO
            // badge.
            viewHolder.buttonKupiIskoristeno.setVisibility(View.INVISIBLE);
            viewHolder.buttonRezervirano.setBackgroundResource(R.drawable.button_kupljeno);
            viewHolder.buttonRezervirano.setText("KUPLJENO");
        }
        else {
            // Any other flag value gets the red background and the used_upper string.
            viewHolder.buttonKupiIskoristeno.setVisibility(View.INVISIBLE);
            viewHolder.buttonRezervirano.setBackgroundResource(R.drawable.button_red);
            viewHolder.buttonRezervirano.setText(this.context.getString(R.string.used_upper));
        }

        // Every row opens on tap, whatever its flag; rezervacijeInfoBarcode picks the target
        // screen.
        viewHolder.rootLayout.setOnClickListener(v -> rezervacijeInfoBarcode(_item, position));

        return view;
    }

    @Override
    public Filter getFilter() {
        // Each call builds a new Filter that reads only allItems in performFiltering, so repeated
        // searches always start from the full set rather than from the previous result.
        return new Filter() {

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // items becomes either the new match list or allItems itself, and
                // notifyDataSetChanged then redraws with the new count.
                items = (ArrayList<Stavka>) results.values;
                notifyDataSetChanged();
            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();

                List<Stavka> searchItems = new ArrayList<>();

                // A null or empty constraint skips matching entirely and publishes the full list.
                if (constraint != null && constraint.toString().length() > 0) {
                    for (int i = 0; i < allItems.size(); i++) {
                        Stavka s = allItems.get(i);

                        // Case-insensitive substring test on getNaziv_predstave, getDvorana,
                        // getCentar, getDatum_vrijeme and getResNumPickupCode; a row is kept if
                        // any one of them matches. For example, "12" keeps a row whose reservation
                        // number contains 12 even when no other field does.
                        if (s.getNaziv_predstave().toLowerCase().indexOf(constraint.toString().toLowerCase()) > -1 ||
                                s.getDvorana().toLowerCase().indexOf(constraint.toString().toLowerCase()) > -1 ||
                                s.getCentar().toLowerCase().indexOf(constraint.toString().toLowerCase()) > -1 ||
                                s.getDatum_vrijeme().toLowerCase().indexOf(constraint.toString().toLowerCase()) > -1 ||
                                s.getResNumPickupCode().toLowerCase().indexOf(constraint.toString().toLowerCase()) > -1
                        ) {
                            searchItems.add(s);
                        }
                    }
                    results.values = searchItems;
                    results.count = searchItems.size();
                } else {
                    // add all items
                    synchronized (allItems) {
                        // The allItems object itself is published, not a copy, so after an empty
                        // search items and allItems are one list again.
                        results.values = allItems;
                        results.count = allItems.size();
                    }
                }

                return results;
            }
        };
    }

    /**
     * Open PRIJAVA or KUPOVINA REZERVACIJA
     */
    private void kupnjaPrijava(Stavka s) {
        // MainActivity.bLogedIn picks the route: when logged in, it opens the purchase screen with
        // the reservation number; otherwise it opens login with getCentarOID and
        // getPerformance_oid.
        if (MainActivity.bLogedIn) Router.showKupovinaRezervacija(context, s.getResNumPickupCode());
        else Router.showPrijava(context, s.getCentarOID(), s.getPerformance_oid());
    }

    private void rezervacijeInfoBarcode(Stavka s, int vPosition) {
        // A flag of "0" opens the reservation info screen; every other flag opens the barcode
        // screen with the row position, "-1" and the caller name RezervacijeiKupovinaActivity.
        if(s.getFlag().equalsIgnoreCase("0"))
            Router.showRezervacijeInfo(context, s);
        else
            Router.showBarcode(context, s, vPosition, "-1", "RezervacijeiKupovinaActivity");
    }

    /**
     * Returns true so the long press counts as handled; the delete itself runs only if the
     * positive button is chosen.
     */
    private boolean deleteStavkaAlert(Stavka s){
        new AlertDialog.Builder(context)
                .setTitle("Brisanje rezervacije")
                .setMessage("Jeste li sigurni da želite obrisati Vašu rezervaciju " + s.getResNumPickupCode() + "? Obrisanu rezervaciju ne možete vratiti.")
                .setPositiveButton("Obriši", (dialog, whichButton) -> deleteStavka(s))
                .setNegativeButton("Odustani", (dialog, which) -> dialog.dismiss())
                .create()
                .show();
        return true;
    }

    /**
     * Reads the app's versionName, then builds the delete URL and runs DeleteReservationAsync,
     * whose callback updates the lists and then calls handleDeleteResult.
     */
    private void deleteStavka(Stavka s){
        PackageManager manager = this.context.getPackageManager();
        // If the package lookup throws, vers stays empty and the request is still sent.
        String vers = "";
        try {
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            vers = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        DeleteReservationAsync deleteReservationAsync = new DeleteReservationAsync(this.context, new DeleteReservationAsync.Callback() {
            @Override
            public void onStarted() {
                Toast.makeText(context, context.getString(R.string.please_wait), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onDeleteComplete(boolean resultOK) {
                // A filter may have given items a list of its own; allItems must lose the row too.
                if (resultOK) { items.remove(s); allItems.remove(s); }
                // Called after the removal above, so the notifyDataSetChanged inside
                // handleDeleteResult redraws without the deleted row.
                handleDeleteResult(resultOK, s.getResNumPickupCode(), s.getPerformance_oid());
            }

            @Override
            public void onFinished() {
            }
        });

        // The Compeso base is joined with the URL_DELETE_RESERVATION format, whose placeholders
        // are filled in this order: reservation number, performance id, then version.
        String urlDeleteReservation = String.format(
                ApplicationConfigurationService.getInstance().getAppConfig().Compeso + context.getResources().getString(R.string.URL_DELETE_RESERVATION),
                s.getResNumPickupCode(), s.getPerformance_oid(),
                vers
        );
        deleteReservationAsync.execute(urlDeleteReservation);
    }

    /**
     * On success it resets the static RezervacijeIKupovinaActivity flags bHasCompesoResults,
     * bToastRezerviranoShown and bToastKupljenoShown, deletes the matching local rows by
     * reservation number and performance id, shows a toast and redraws. On failure it only shows
     * an error toast, and the lists keep the row.
     */
    private void handleDeleteResult(boolean resultOK, String resNum, String pOID){
        if (resultOK){
            RezervacijeIKupovinaActivity.bHasCompesoResults = false;
            RezervacijeIKupovinaActivity.bToastRezerviranoShown = false;
            RezervacijeIKupovinaActivity.bToastKupljenoShown = false;

            Db dbHelper = new Db(this.context);
            dbHelper.deleteStavke(resNum, pOID);

            Toast.makeText(this.context, this.context.getString(R.string.reserve_deleted), Toast.LENGTH_LONG).show();

            notifyDataSetChanged();
        }else{
            Toast.makeText(this.context, "Greška kod brisanja rezervacije", Toast.LENGTH_LONG).show();
        }
    }
}
