/*
 * Shows one reservation whose details arrive as intent extras, and lets the user delete it or buy
 * it. Deleting asks for confirmation, then sends a request through DeleteReservationAsync and
 * passes the answer to handleDeleteResult. On success that clears the list screen's static flags,
 * removes the local rows, broadcasts the change and reopens the list. Buying goes to the purchase
 * screen when MainActivity.bLogedIn is set, or to sign-in with the centre and performance OIDs
 * otherwise.
 */
package com.calririx.icinestar.presentation.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.calririx.icinestar.R;
import com.calririx.icinestar.data.services.ApplicationConfigurationService;
import com.calririx.icinestar.data.source.local.Db;
import com.calririx.icinestar.data.source.remote.DeleteReservationAsync;
import com.calririx.icinestar.presentation.utils.Router;

public class RezervacijeInfoActivity extends AppCompatActivity
{

    @BindView(R.id.tvFilmTitle)
    public TextView tvFilmTitle;
    @BindView(R.id.tvDatumProjekcije)
    public TextView tvDatumProjekcije;
    @BindView(R.id.tvCenter)
    public TextView tvCenter;
    @BindView(R.id.tvAuditorium)
    public TextView tvAuditorium;
    @BindView(R.id.tvBrojUlaznica)
    public TextView tvBrojUlaznica;
    @BindView(R.id.tvSjedalo)
    public TextView tvSjedalo;
    /**
     * Filled from the intent extras in onCreate; pickupCode and performanceOID also key the delete
     * request and the local row removal.
     */
    private String film;
    private String kada;
    private String centar;
    private String sjedala;
    private String brojUlaznica;
    private String pickupCode;
    private String centerOID;
    private String performanceOID;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setTheme(R.style.AppCompatNoActionBarThemeSubpages);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rezervacije_info);
        ButterKnife.bind(this);

        Intent i = getIntent();
        if(i != null)
        {
            Bundle bundle = i.getExtras();
            // Each value is read only when its key is present. A missing key leaves the field
            // null, and populate then shows empty text in that view.
            if(bundle.containsKey("Film")) film = bundle.getString("Film");
            if(bundle.containsKey("Kada")) kada = bundle.getString("Kada");
            if(bundle.containsKey("Centar")) centar = bundle.getString("Centar");
            if(bundle.containsKey("DvoranaSjedala")) sjedala = bundle.getString("DvoranaSjedala");
            if(bundle.containsKey("Broj_ulaznica")) brojUlaznica = bundle.getString("Broj_ulaznica");
            if(bundle.containsKey("PickUpCode")) pickupCode = bundle.getString("PickUpCode");
            if(bundle.containsKey("CentarOID")) centerOID = bundle.getString("CentarOID");
            if(bundle.containsKey("Performance_oid")) performanceOID = bundle.getString("Performance_oid");
        }

        populate();
    }

    @OnClick(R.id.btnObrisiRezervaciju)
    public void onObrisiRezervacijuClicked()
    {
        // The confirmation names the pickup code, and only the positive button runs
        // deleteReservation.
        new AlertDialog.Builder(this)
                .setTitle("Brisanje rezervacije")
                .setMessage("Jeste li sigurni da \u017eelite obrisati Va\u0161u rezervaciju " + pickupCode + "? " +
                        "Obrisanu rezervaciju ne mo\u017eete vratiti.")
                .setPositiveButton("Obri\u0161i", (dialog, which) -> { deleteReservation(); dialog.dismiss();})
                .setNegativeButton("Odustani", (dialog, which) -> dialog.dismiss()).create().show();
    }

    @OnClick(R.id.btnKupiRezervaciju)
    public void onKupiRezervacijuClicked()
    {
        buyReservation();
    }

    private void populate()
    {
        // The auditorium view gets the DvoranaSjedala extra, and the seat view gets the pickup
        // code.
        tvFilmTitle.setText(film);
        tvDatumProjekcije.setText(kada);
        tvCenter.setText(centar);
        tvAuditorium.setText(sjedala);
        tvBrojUlaznica.setText(brojUlaznica);
        tvSjedalo.setText(pickupCode);
    }



    private void deleteReservation()
    {

        // This toast is the only progress shown, because the task's onStarted and onFinished are
        // empty.
        Toast.makeText(this, getString(R.string.please_wait), Toast.LENGTH_LONG).show();

        // If the package lookup fails, the version name stays an empty string and is still sent.
        String VersionName = "";
        PackageManager manager = this.getApplicationContext().getPackageManager();

        try {
            PackageInfo info = manager.getPackageInfo(this.getApplicationContext().getPackageName(), 0);
            VersionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }


        DeleteReservationAsync.Callback deleteReservationCallBack = new DeleteReservationAsync.Callback() {
            @Override public void onStarted() {

            }

            @Override public void onDeleteComplete(boolean success)
            {
                handleDeleteResult(success);
            }

            @Override public void onFinished() {

            }

        };


        String url = getResources().getString(R.string.URL_DELETE_RESERVATION);
        // The Compeso base from the app configuration is prefixed to the template. The template is
        // then filled, in order, with the pickup code, the performance OID and the version name.
        url = String.format(ApplicationConfigurationService.getInstance().getAppConfig().Compeso + url, pickupCode, performanceOID, VersionName);

        new DeleteReservationAsync(this, deleteReservationCallBack).execute(new String[]{url});
    }

    private void handleDeleteResult(boolean response)
    {
        if (response == true)
        {
            // Clears the list screen's static flags before the list is reopened below.
            RezervacijeIKupovinaActivity.bHasCompesoResults = false;
            RezervacijeIKupovinaActivity.bToastRezerviranoShown = false;
            RezervacijeIKupovinaActivity.bToastKupljenoShown = false;

            Db db = new Db(this);
            // Removes the stored rows that match this pickup code and performance.
            db.deleteStavke(pickupCode, performanceOID);

            Toast.makeText(this, getString(R.string.reserve_deleted), Toast.LENGTH_LONG).show();

            // Local broadcast announcing that the reservation was deleted
            Intent intent = new Intent("custom-event-name");
            // Receivers registered for "custom-event-name" get "obrisao_rezervaciju" in the
            // message extra.
            intent.putExtra("message", "obrisao_rezervaciju");
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

            // Starts a new list activity whose empty caches force a fresh download, and closes
            // this one.
            startActivity(new Intent(this, RezervacijeIKupovinaActivity.class));
            finish();

        } else {
            // On failure this screen stays open, so the delete can be tried again.
            Toast.makeText(this, "Gre\u0161ka kod brisanja rezervacije", Toast.LENGTH_LONG).show();
        }
    }



    private void buyReservation()
    {
        if(MainActivity.bLogedIn)
        {
            // The list screen's static flags are cleared before the pickup code is handed to the
            // purchase route.
            RezervacijeIKupovinaActivity.bHasCompesoResults = false;
            RezervacijeIKupovinaActivity.bToastRezerviranoShown = false;
            RezervacijeIKupovinaActivity.bToastKupljenoShown = false;

            Router.showKupovinaRezervacija(this, pickupCode);
        }
        else
        {
            // Without sign-in, the centre and performance OIDs go to the sign-in route instead.
            Router.showPrijava(this, centerOID, performanceOID);
        }
    }
}
