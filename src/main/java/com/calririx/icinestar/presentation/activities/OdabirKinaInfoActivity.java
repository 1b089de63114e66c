/*
 * Shows the cinemas in a spinner, leaving out aggregate "sva kina" entries, and offers either a
 * map or driving directions to the selected one. Both buttons need a saved LATITUDE. Without one,
 * getLocation reads a position through GpsTracker, saves it, and calls the same button handler
 * again, which now takes the second branch. onResume creates the location listener and manager,
 * and onPause removes the listener. Location updates are requested only after the location
 * permission is granted.
 */
package com.calririx.icinestar.presentation.activities;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.calririx.icinestar.R;
import com.calririx.icinestar.data.models.Centar;
import com.calririx.icinestar.data.source.BannerManager;
import com.calririx.icinestar.data.source.local.Db;
import com.calririx.icinestar.presentation.utils.GPSLocationListener;
import com.calririx.icinestar.presentation.utils.Router;

import java.util.ArrayList;
import java.util.List;

public class OdabirKinaInfoActivity extends Activity {
    /**
     * Provider name passed to requestLocationUpdates.
     */
    private static final String LOCATION_PROVIDER = "fused";
    @BindView(R.id.selCentar)
    public Spinner selCentar;

    @BindView(R.id.imgBanner)
    public ImageView imgBanner;

    @BindView(R.id.ads)
    public RelativeLayout ads;

    private SharedPreferences prefs;
    private Db db;
    private List<Centar> centri;
  private LocationManager lm;
    private LocationListener gpsLocationListener;
    /**
     * Request code that onRequestPermissionsResult matches.
     */
    private final int MY_PERMISSIONS_REQUEST_LOCATION = 10;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setTheme(R.style.AppCompatNoActionBarThemeSubpages);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_odabir_kina_info);
        ButterKnife.bind(this);

        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        db = new Db(this);
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        BannerManager bannerManager = new BannerManager(this, imgBanner, ads, displayMetrics.widthPixels);
        bannerManager.startBannerAnimation();

        populateCentri();
    }

    @OnClick(R.id.button_mapa)
    public void onMapaClicked() {
      String lat = prefs.getString("LATITUDE", "");
      // An empty LATITUDE means no location has been saved yet.
      if(lat.equals("")){
          //get location first
        getLocation(false);
      }else {
          // The spinner position indexes centri directly, because populateCentri replaced centri
          // with the filtered list in the same order as the spinner labels.
          Router.showMap(this, centri.get(selCentar.getSelectedItemPosition()));
      }
    }

    @OnClick(R.id.button_upute)
    public void onUputeClicked() {
      String lat = prefs.getString("LATITUDE", "");
      if(lat.equals("")){
          //get location first
        getLocation(true);
      }else {
          Centar c = centri.get(selCentar.getSelectedItemPosition());
          // driveToDestination takes longitude first, then latitude, matching this argument order.
          driveToDestination(getApplicationContext(), Double.parseDouble(c.getLongitude()), Double.parseDouble(c.getLatitude()));
      }
    }

    @Override
  protected void onPause() {
      super.onPause();
      // Either field can still be null if onResume's creation step threw.
      if(gpsLocationListener != null && lm != null) {
          lm.removeUpdates(gpsLocationListener);
      }
  }

    @Override
    protected void onResume() {
        super.onResume();
        // Any exception while creating the listener or manager is swallowed, leaving the fields as
        // they were.
        try {
            gpsLocationListener = new GPSLocationListener(getApplicationContext());
            lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        } catch (Exception e){

        }
    }

    private void driveToDestination(Context context, Double longitude, Double latitude) {
        // The URI puts latitude before longitude, for example "q=45.8, 15.9".
        // FLAG_ACTIVITY_NEW_TASK is required because the caller passes the application context
        // rather than an activity.
        Uri uri = Uri.parse("google.navigation:q="+latitude+", "+longitude);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public void getLocation(boolean navigate) {
        GpsTracker gpsTracker = new GpsTracker(this);
        if (gpsTracker.canGetLocation()) {
            double latitude = gpsTracker.getLatitude();
            double longitude = gpsTracker.getLongitude();
            // first holds longitude and second holds latitude, which is the order saveLocation
            // writes them.
            Pair<String, String> location = Pair.create(String.valueOf(longitude), String.valueOf(latitude));
            saveLocation(location);
            // With LATITUDE now saved, the button that started it goes on: directions or the map.
            if (navigate) onUputeClicked(); else onMapaClicked();
        } else {
            // If no location can be obtained, the user is sent to settings and the button action
            // is not retried.
            gpsTracker.showSettingsAlert();
        }
    }

    private void saveLocation(Pair<String, String> location) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("LONGITUDE", location.first);
        editor.putString("LATITUDE", location.second);
        editor.apply();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if(requestCode == MY_PERMISSIONS_REQUEST_LOCATION){
            // Updates start only if the first result is granted and a fresh check confirms fine
            // location permission.
            if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    // Updates are requested at most every 400 ms and after at least 1 m of
                    // movement.
                    lm.requestLocationUpdates(LOCATION_PROVIDER, 400, 1, gpsLocationListener);
                }
            }
        }
    }


    /**
     * Fills the spinner and rebuilds centri as the same filtered list. The name match uses
     * case-sensitive contains. The default selection is the filtered index of the saved CENTAR
     * name, compared ignoring case, and 0 if none matches. Example: for [A, "Zagreb sva kina", B]
     * with B saved, the spinner shows [A, B] with index 1 selected.
     */
    private void populateCentri() {
        centri = db.getCentri();
        // Without centers the spinner would be empty and the button handlers would have no list to
        // index, so the activity closes.
        if(centri.size() == 0){
            Toast.makeText(this, getString(R.string.error_still_refreshing), Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        ArrayList<String> list = new ArrayList<>();
        ArrayList<Centar> filteredCentri = new ArrayList<>();    //da izbjegnem konkurentnu modifikaciju
        int defaultSelectionIdx = 0;
        String currentCenter = prefs.getString("CENTAR", "");
        for(int i = 0; i < centri.size(); i++) {
            if (!centri.get(i).getCenterName().contains("sva kina")) {
                filteredCentri.add(centri.get(i));
                list.add(centri.get(i).getCenterName());
                if (currentCenter.equalsIgnoreCase(centri.get(i).getCenterName())) {
                    // index within the filtered list shown by the spinner
                    defaultSelectionIdx = filteredCentri.size() - 1;
                }
            }
        }
        centri.clear();
        centri = filteredCentri;

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, list);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        selCentar.setAdapter(dataAdapter);
        selCentar.setPrompt(getString(R.string.choose_center));
        // Passing false sets the initial item without animating.
        selCentar.setSelection(defaultSelectionIdx, false);
    }
}
