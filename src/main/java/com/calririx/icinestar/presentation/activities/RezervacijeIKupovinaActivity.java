/*
 * Shows the signed-in user's tickets in three tabs (reserved, purchased and used), and each tab
 * button sets stavkaMode and starts a load. Reserved and purchased share one download, cached in
 * itemsRezervirano and split by each item's flag. Used tickets come from a second request, cached
 * in itemsIskoristeno. Each load first sets the empty-list message for the centre stored under
 * CENTAR_OID. It then either runs a remote task, whose callbacks show a spinner, store the items
 * and render them, or renders straight from the cache. onCreate needs MainActivity.user to be set,
 * since the requests read the user name and the first user map.
 */
package com.calririx.icinestar.presentation.activities;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.calririx.icinestar.R;
import com.calririx.icinestar.data.models.Stavka;
import com.calririx.icinestar.data.models.remote.SaxStavke;
import com.calririx.icinestar.data.services.ApplicationConfigurationService;
import com.calririx.icinestar.data.source.BannerManager;
import com.calririx.icinestar.data.source.local.Db;
import com.calririx.icinestar.data.source.remote.GetStavkeFromCompeso;
import com.calririx.icinestar.data.source.remote.GetStavkeFromCompesoIskoristeno;
import com.calririx.icinestar.presentation.utils.Constants;
import com.calririx.icinestar.presentation.utils.Helper;
import com.calririx.icinestar.presentation.views.adapters.StavkaAdapter;

import java.util.ArrayList;
import java.util.List;

public class RezervacijeIKupovinaActivity extends AppCompatActivity
{

    @BindView(R.id.btnRezervirano)
    public Button btnRezervirano;
    @BindView(R.id.btnKupljeno)
    public Button btnKupljeno;
    @BindView(R.id.btnIskoristeno)
    public Button btnIskoristeno;
    @BindView(R.id.listview_stavka)
    public ListView listViewStavke;
    @BindView(R.id.empty_list_stavka)
    public TextView textViewEmptyList;
    @BindView(R.id.imgBanner)
    public ImageView imgBanner;
    @BindView(R.id.ads)
    public RelativeLayout ads;
    private SharedPreferences prefs;
    private Db db;
    private SaxStavke saxStavke;
    private ProgressDialog progressDialog;
    private List<Stavka> stavka_list = new ArrayList<Stavka>();
    private List<Stavka> stavka_list_compeso = new ArrayList<Stavka>();
    /**
     * Current tab, one of Constants.REZERVIRANO, KUPLJENO or ISKORISTENO. download, downloadUsed
     * and both render methods switch on it, so it must be set before they run.
     */
    private int stavkaMode;
    private int prevStavkaMode;
    private boolean bDownloading = false;
    /**
     * Combined reserved-and-purchased result. While it is non-empty, switching between those two
     * tabs re-filters it without a new request. An empty result leaves it empty, so the next
     * switch fetches again.
     */
    private List<Stavka> itemsRezervirano = new ArrayList<Stavka>();
    /**
     * Used-ticket result, refilled on the same rule as itemsRezervirano.
     */
    private List<Stavka> itemsIskoristeno = new ArrayList<Stavka>();
    public static boolean otisaoSamNaRezervacijaInfo = false;
    public static String infoRezervirano = "";
    public static String infoKupljeno = "";
    /**
     * These are static, so every instance shares them. They are reset in onCreate and by
     * RezervacijeInfoActivity after a delete or before a purchase.
     */
    public static boolean bToastRezerviranoShown = false;
    public static boolean bToastKupljenoShown = false;
    public static boolean bHasCompesoResults = false;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // No menu is inflated, so the options menu has no items.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem aItem) {

        // Every selection is reported as handled.
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {


        // The no-title feature has to be requested before setContentView adds content. The theme
        // is set before the layout is inflated so the views use it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setTheme(R.style.AppCompatNoActionBarThemeSubpages);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rezervacije_i_kupovina);
        ButterKnife.bind(this);

        // Without a user the activity closes before db and prefs are set, so none of the load
        // methods may run.
        if (MainActivity.user == null) {
            //ne mozemo raditi bez user-a
            this.finish();
            return;
        }

        db = new Db(this);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        // The static flags and info strings outlive the instance, so each new screen clears them
        // first.
        bToastRezerviranoShown = false;
        bToastKupljenoShown = false;
        bHasCompesoResults = false;
        infoRezervirano = "";
        infoKupljeno = "";

        saxStavke = new SaxStavke(this, MainActivity.strUserName);

        // The header is inflated with the list as parent for its layout params but not attached.
        // It is then added as a non-selectable header before any adapter is set.
        ViewGroup header = (ViewGroup) getLayoutInflater().inflate(R.layout.header_listview_search, listViewStavke, false);

        // Add header view to the ListView
        listViewStavke.addHeaderView(header, null, false);

        // The banner is sized from the screen width in pixels.
        final BannerManager bannerManager = new BannerManager(this, imgBanner, ads, getResources().getDisplayMetrics().widthPixels);
        bannerManager.startBannerAnimation();

        createProgressDialog();

        // Opens on the reserved tab. Only the pressed state is set here, not the colours that
        // onRezerviranoClicked applies.
        btnRezervirano.setPressed(true);
        selectRezervirano();
    }

    @Override protected void onDestroy()
    {
        // A dialog still showing when the activity is destroyed would leak its window.
        if( progressDialog != null && progressDialog.isShowing() )
            progressDialog.dismiss();

        super.onDestroy();
    }


    @OnClick(R.id.btnRezervirano)
    public void onRezerviranoClicked()
    {
        // Marks only this button pressed and paints it navy with white text, paints the other two
        // grey, then loads the reserved tab. The other two click handlers do the same for their
        // own button and tab.
        btnRezervirano.setPressed(true);
        btnKupljeno.setPressed(false);
        btnIskoristeno.setPressed(false);

        btnRezervirano.setBackgroundColor(getResources().getColor(R.color.navy));
        btnKupljeno.setBackgroundColor(getResources().getColor(R.color.siva_gumb));
        btnIskoristeno.setBackgroundColor(getResources().getColor(R.color.siva_gumb));

        btnIskoristeno.setTextColor(getResources().getColor(R.color.siva_gumb_text));
        btnKupljeno.setTextColor(getResources().getColor(R.color.siva_gumb_text));
        btnRezervirano.setTextColor(Color.WHITE);

        selectRezervirano();
    }


    @OnClick(R.id.btnKupljeno)
    public void onKupljenoClicked()
    {
        btnKupljeno.setPressed(true);
        btnRezervirano.setPressed(false);
        btnIskoristeno.setPressed(false);

        btnRezervirano.setBackgroundColor(getResources().getColor(R.color.siva_gumb));
        btnKupljeno.setBackgroundColor(getResources().getColor(R.color.navy));
        btnIskoristeno.setBackgroundColor(getResources().getColor(R.color.siva_gumb));

        btnRezervirano.setTextColor(getResources().getColor(R.color.siva_gumb_text));
        btnIskoristeno.setTextColor(getResources().getColor(R.color.siva_gumb_text));
        btnKupljeno.setTextColor(Color.WHITE);

        selectKupljeno();
    }


    @OnClick(R.id.btnIskoristeno)
    public void onIskoristenoClicked()
    {
        btnIskoristeno.setPressed(true);
        btnRezervirano.setPressed(false);
        btnKupljeno.setPressed(false);

        btnRezervirano.setBackgroundColor(getResources().getColor(R.color.siva_gumb));
        btnKupljeno.setBackgroundColor(getResources().getColor(R.color.siva_gumb));
        btnIskoristeno.setBackgroundColor(getResources().getColor(R.color.navy));

        btnRezervirano.setTextColor(getResources().getColor(R.color.siva_gumb_text));
        btnKupljeno.setTextColor(getResources().getColor(R.color.siva_gumb_text));
        btnIskoristeno.setTextColor(Color.WHITE);

        selectIskoristeno();
    }

    private void selectRezervirano() {
        stavkaMode = Constants.REZERVIRANO;
        download();
    }


    private void selectKupljeno() {
        stavkaMode = Constants.KUPLJENO;
        download();
    }

    private void selectIskoristeno() {
        stavkaMode = Constants.ISKORISTENO;
        // Used tickets go through their own request and cache, not through download.
        downloadUsed();
    }

    private void createProgressDialog()
    {
        progressDialog = new ProgressDialog(this, R.style.MainDialogTheme);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(getString(R.string.please_wait));
        // Not cancellable, so the spinner stays up until a task callback dismisses it.
        progressDialog.setCancelable(false);
    }


    private void download()
    {

        String centar_oid = prefs.getString("CENTAR_OID", "");
        // The all-Zagreb key is swapped for a fixed OID before the message lookups, so
        // Helper.isCentarInZagreb and db.getCentarName receive that OID instead of the key.
        if (centar_oid.equalsIgnoreCase("zagreb_svi_centri")) { centar_oid = "37000000014FEPADHG"; }


        String message = "";
        // Only the reserved and purchased modes reach this method, and any other mode leaves the
        // message empty. Example: a stored "split_svi_centri" that Helper.isCentarInZagreb rejects
        // gives the purchased message "Nema kupljenih ulaznica u Splitu".
        switch (stavkaMode) {
            case Constants.REZERVIRANO:
                if (Helper.isCentarInZagreb(centar_oid)) {
                    message = getString(R.string.no_reserved) + " ulaznica u Zagrebu";
                } else if (centar_oid.equals("split_svi_centri")) {
                    message = getString(R.string.no_reserved) + " ulaznica u Splitu";
                } else {
                    message = getString(R.string.no_reserved) + " ulaznica u centru " + db.getCentarName(centar_oid);
                }
                break;
            case Constants.KUPLJENO:
                if (Helper.isCentarInZagreb(centar_oid)) {
                    message = "Nema kupljenih ulaznica u Zagrebu";
                } else if (centar_oid.equals("split_svi_centri")) {
                    message = "Nema kupljenih ulaznica u Splitu";
                } else {
                    message = "Nema kupljenih ulaznica u centru " + db.getCentarName(centar_oid);
                }
                break;
        }

        // The text is set now but stays hidden until a render method finds nothing to show.
        textViewEmptyList.setText(message);

        // Fetches only while the shared cache is empty; otherwise the new mode just re-filters the
        // cached items.
        if (itemsRezervirano.size() == 0) {
            GetStavkeFromCompeso getStavkeFromCompeso = new GetStavkeFromCompeso(this, MainActivity.strUserName, new GetStavkeFromCompeso.Callback()
            {
                @Override public void onStarted()
                {
                    // Recreates the dialog if it is missing, then hides both the list and the
                    // empty text so only the spinner is visible while loading.
                    if (progressDialog == null)
                        createProgressDialog();

                    progressDialog.show();
                    listViewStavke.setVisibility(View.GONE);
                    textViewEmptyList.setVisibility(View.GONE);
                }

                @Override public void onStavkeComplete(List<Stavka> items) {

                    // One result serves both the reserved and the purchased tab, and
                    // setItemsRezervirano filters it by whichever mode is current when it arrives.
                    itemsRezervirano = items;
                    setItemsRezervirano();
                }

                @Override public void onFinished() {

                    progressDialog.dismiss();
                }
            });

            //"10000000014OCPXCOG" je Zagreb
            String url = String.format(ApplicationConfigurationService.getInstance().getAppConfig().Compeso + getResources().getString(R.string.URL_LISTA_REZERVACIJA), Helper.encode(MainActivity.strUserName), prefs.getString("CENTAR_OID", centar_oid));
            // The template gets the user name passed through Helper.encode, then the centre. The
            // centre is read from the preference again, with the local value only as a default, so
            // the stored key itself goes into the URL. These replacements then turn the all-centre
            // keys into fixed OIDs; the Zagreb key maps to a different OID here than at the top of
            // the method.
            url = url.replace("zagreb_svi_centri", "10000000014OCPXCOG");
            url = url.replace("split_svi_centri", "97000000014FEPADHG");

            // The task receives a single URL.
            getStavkeFromCompeso.execute(new String[]{url});
        } else {
            setItemsRezervirano();
        }

    }


    private void downloadUsed()
    {

        String centar_oid = prefs.getString("CENTAR_OID", "");
        // Same Zagreb substitution as in download, but the message has no Split case.
        if(centar_oid.equalsIgnoreCase("zagreb_svi_centri")) centar_oid = "37000000014FEPADHG";

        String message = "";
        switch(stavkaMode) {
            case Constants.ISKORISTENO:
                if (Helper.isCentarInZagreb(centar_oid)) {
                    message = getString(R.string.no_used) + " ulaznica u Zagrebu";
                } else {
                    message = getString(R.string.no_used) + " ulaznica u centru " + db.getCentarName(centar_oid);
                }
                break;
        }
        textViewEmptyList.setText(message);


        // Fetches used tickets only while their cache is empty.
        if (itemsIskoristeno.size() ==0 ) {

            // The callbacks mirror those in download: show the spinner and hide both views, store
            // and render the items, then dismiss.
            GetStavkeFromCompesoIskoristeno getStavkeFromCompeso = new GetStavkeFromCompesoIskoristeno(this, MainActivity.strUserName, new GetStavkeFromCompesoIskoristeno.Callback() {
                @Override
                public void onStarted() {
                    if (progressDialog == null) {
                        createProgressDialog();
                    }
                    progressDialog.show();
                    listViewStavke.setVisibility(View.GONE);
                    textViewEmptyList.setVisibility(View.GONE);
                }

                @Override
                public void onStavkeComplete(List<Stavka> items) {

                    itemsIskoristeno = items;
                    setItemsIskoristeno();
                }

                @Override
                public void onFinished() {

                    progressDialog.dismiss();
                }
            });

            // usedItemsUrl returns "" when the first user map is empty, and that string is still
            // passed to the task.
            getStavkeFromCompeso.execute(new String[]{usedItemsUrl()});
        }
        else
        {
            setItemsIskoristeno();
        }
    }


    private String usedItemsUrl() {
        // Used tickets are requested by CustomerOID from the first user map, not by user name.
        // CENTAR_OID falls back to a fixed OID here, whereas download() falls back to "". The
        // all-centres keys are mapped to a centre as in download().
        if (!MainActivity.user.get(0).isEmpty()) {
            return String.format(ApplicationConfigurationService.getInstance().getAppConfig().Compeso + getResources().getString(R.string.URL_LISTA_REZERVACIJA_ISKORISTENO), Helper.getValueFromHashMap(MainActivity.user.get(0), "CustomerOID"), prefs.getString("CENTAR_OID", "37000000014FEPADHG"))
                    .replace("zagreb_svi_centri", "10000000014OCPXCOG").replace("split_svi_centri", "97000000014FEPADHG");
        } else {
            return "";
        }
    }


    private void setItemsRezervirano()
    {
        // An empty cache shows the message without touching the adapter, so any previous adapter
        // stays on the hidden list.
        if (itemsRezervirano.isEmpty()) {
            listViewStavke.setVisibility(View.GONE);
            textViewEmptyList.setVisibility(View.VISIBLE);
            return;
        }
        List<Stavka> itemsToSet = new ArrayList<>();

        // Example: cached flags "0", "1", "0" give two rows on the reserved tab and one on the
        // purchased tab. A mode with no case here leaves itemsToSet empty and shows the message.
        switch(stavkaMode) {
            case Constants.REZERVIRANO:
                itemsToSet = Stream.of(itemsRezervirano).filter(this::filterReserved).collect(Collectors.toList());
                break;
            case Constants.KUPLJENO:
                itemsToSet = Stream.of(itemsRezervirano).filter(this::filterPurchased).collect(Collectors.toList());
                break;
        }

        listViewStavke.setVisibility((itemsToSet.isEmpty() ? View.GONE : View.VISIBLE));
        textViewEmptyList.setVisibility((itemsToSet.isEmpty() ? View.VISIBLE : View.GONE));
        // A new adapter is built on every call and given the screen width.
        listViewStavke.setAdapter(new StavkaAdapter(RezervacijeIKupovinaActivity.this, itemsToSet, getResources().getDisplayMetrics().widthPixels));
    }



    private void setItemsIskoristeno()
    {
        // Visibility follows the unfiltered cache here, and then the filtered list below.
        listViewStavke.setVisibility(itemsIskoristeno.isEmpty() ? View.GONE : View.VISIBLE);
        textViewEmptyList.setVisibility(itemsIskoristeno.isEmpty() ? View.VISIBLE : View.GONE);

        // Returns before building an adapter when nothing is cached.
        if (itemsIskoristeno.isEmpty()) return;
        List<Stavka> itemsToSet = new ArrayList<>();

        switch(stavkaMode) {
            case Constants.ISKORISTENO:
                itemsToSet = Stream.of(itemsIskoristeno).filter(this::filterUsed).collect(Collectors.toList());
                break;
        }
        listViewStavke.setVisibility((itemsToSet.isEmpty() ? View.GONE : View.VISIBLE));
        textViewEmptyList.setVisibility((itemsToSet.isEmpty() ? View.VISIBLE : View.GONE));

        listViewStavke.setAdapter(new StavkaAdapter(RezervacijeIKupovinaActivity.this, itemsToSet, getResources().getDisplayMetrics().widthPixels));
    }

    /**
     * Flags are compared as strings, ignoring case: "0" is reserved, "1" purchased and "2" used.
     */
    private boolean filterReserved(Stavka item) { return item.getFlag().equalsIgnoreCase("0"); }
    private boolean filterPurchased(Stavka item) { return item.getFlag().equalsIgnoreCase("1"); }
    private boolean filterUsed(Stavka item) { return item.getFlag().equalsIgnoreCase("2"); }
}
