/*
 * Shows a list of routes between two coordinate pairs passed in as intent extras. onCreate binds
 * the views, sets the title and builds a spinner dialog, then checks the four extras and starts a
 * GoogleDirections task with a URL built from a string resource. The task's callbacks show the
 * dialog on start, fill the list through RouteAdapter on completion, toast errors and dismiss the
 * dialog when finished. The banner animation starts at the end of onCreate, so the early returns
 * on missing coordinates skip it.
 */
package com.calririx.icinestar.presentation.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calririx.icinestar.R;
import com.calririx.icinestar.data.models.Route;
import com.calririx.icinestar.data.source.BannerManager;
import com.calririx.icinestar.data.source.remote.GoogleDirections;
import com.calririx.icinestar.presentation.views.adapters.RouteAdapter;

import java.util.List;

public class DirectionsActivity extends Activity {
    private ProgressDialog progressDialog;

    @BindView(R.id.listview_upute) public ListView listViewUpute;
    @BindView(R.id.imgBanner) public ImageView imgBanner;
    @BindView(R.id.ads) public RelativeLayout ads;
    @BindView(R.id.tvTitle) public TextView tvTitle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features have to be requested before any content is set, so this and the theme
        // come ahead of super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setTheme(R.style.AppCompatNoActionBarThemeSubpages);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_directions);
        // The @BindView fields stay null until this call, so tvTitle can only be used after it.
        ButterKnife.bind(this);

        // LANG is a local constant equal to "hr", so the first title is the one shown; the else
        // branch runs only if the constant is changed.
        String LANG = "hr";
        if (LANG.toLowerCase().equals("hr"))
            tvTitle.setText("Upute");
        else
            tvTitle.setText("Uputstva");

        // The dialog must exist before the request starts, because onStarted shows it with no null
        // check.
        createProgressDialog();

        Intent mIntent = getIntent();
        if (mIntent != null) {
            Bundle b = mIntent.getExtras();
            if (b != null) {
                String FROM_X = b.getString("FROM_X");
                String FROM_Y = b.getString("FROM_Y");
                String TO_X = b.getString("TO_X");
                String TO_Y = b.getString("TO_Y");

                // Either origin coordinate being null or "" ends onCreate with a toast, and no
                // request is made; the next check does the same for the destination.
                if (TextUtils.isEmpty(FROM_X) || TextUtils.isEmpty(FROM_Y)) {
                    Toast.makeText(this,"GPS signal nije dostupan...", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(TO_X) || TextUtils.isEmpty(TO_Y)) {
                    Toast.makeText(this,"Lokacija centra nije ispravna...", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Only onError goes through runOnUiThread, so its toast is posted to the main
                // thread whichever thread calls it; the other callbacks touch the dialog and list
                // directly and rely on being called on the main thread.
                GoogleDirections gd = new GoogleDirections(this, new GoogleDirections.Callback() {
                    @Override
                    public void onStarted() {
                        progressDialog.show();
                    }

                    @Override
                    public void onRouteComplete(List<Route> lstRoutes) {
                        setItems(lstRoutes);
                    }

                    @Override
                    public void onError(String message) {
                        runOnUiThread(() -> showError(message));
                    }

                    @Override
                    public void onFinished() {
                        progressDialog.dismiss();
                    }
                });

                // The resource format string takes its four arguments in the order FROM_X, FROM_Y,
                // TO_X, TO_Y, and the values go in exactly as received.
                String url = String.format(getString(R.string.URL_GOOGLE_DIRECTIONS), FROM_X, FROM_Y, TO_X, TO_Y);
                gd.execute(url);
            }
        }

        // The banner is sized from the screen width in pixels.
        BannerManager bm = new BannerManager(this, imgBanner, ads, getResources().getDisplayMetrics().widthPixels);
        bm.startBannerAnimation();
    }

    @Override
    protected void onDestroy() {
        // A route request still running leaves its dialog showing; it goes with the window.
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
        super.onDestroy();
    }

    //region Methods 
    private void createProgressDialog() {
        // Cancelable is off, so the user can't close the spinner; only onFinished or onDestroy
        // removes it.
        progressDialog = new ProgressDialog(this, R.style.MainDialogTheme);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage("Dohvaćam rutu...");
        progressDialog.setCancelable(false);
    }

    private void setItems(List<Route> lstRoutes) {
        // Each result replaces the adapter with a new one over the given list.
        listViewUpute.setAdapter(new RouteAdapter(this, lstRoutes));
    }

    private void showError(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }
    //endregion 
}
