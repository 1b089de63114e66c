/*
 * Shows a single destination on a Google map, taken from intent extras, with the user's own
 * location layer turned on when location permission is held. onCreate checks Play Services, asks
 * the map fragment for its map asynchronously and parses the extras into latLng. onMapReady stores
 * the map in gMap, requests both location permissions with code 99 when neither is granted, and
 * draws the marker and zooms to it when latLng is set. A missing fragment or a null map shows a
 * toast and finishes the activity.
 */
package com.calririx.icinestar.presentation.activities;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.calririx.icinestar.R;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

public class MapViewActivity extends AppCompatActivity implements OnMapReadyCallback {
    /**
     * Null until onMapReady assigns it; the permission callback and drawMarker both call into it.
     */
    private GoogleMap gMap = null;
    /**
     * Stays null when either destination coordinate is missing, and then no marker is drawn.
     */
    private LatLng latLng;
    /**
     * Kept as raw strings because drawMarker parses them again for the camera target; TO_X is the
     * latitude argument and TO_Y the longitude.
     */
    private String TO_X;
    private String TO_Y;

    private ProgressDialog progressDialog;
    private AlertDialog alertDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.AppCompatNoActionBarThemeSubpages);
        setContentView(R.layout.activity_map_view);

        // A failed check shows a non-cancelable dialog whose OK finishes the activity, but the
        // setup below still runs.
        checkForPlayServices();
        setupMap();

        Intent intent = getIntent();
        if(intent != null){
            Bundle b = intent.getExtras();
            if(b != null){
                String POI_NAME = b.getString("POI_NAME");
                String FROM_X = b.getString("FROM_X");
                String FROM_Y = b.getString("FROM_Y");
                TO_X = b.getString("TO_X");
                TO_Y = b.getString("TO_Y");

                // Only emptiness is screened, so non-numeric text makes Double.parseDouble throw;
                // "45.8" and "15.97" give LatLng(45.8, 15.97).
                if(!TextUtils.isEmpty(TO_X) && !TextUtils.isEmpty(TO_Y)){
                    latLng = new LatLng(Double.parseDouble(TO_X),Double.parseDouble(TO_Y));
                }

                if(!TextUtils.isEmpty(POI_NAME)){
                    setTitle(POI_NAME + ": Google karta");
                }

                // FROM_X and FROM_Y are only checked for presence here to warn about a missing GPS
                // fix; nothing else reads them.
                if(TextUtils.isEmpty(FROM_X) || TextUtils.isEmpty(FROM_Y)){
                    Toast.makeText(this, "GPS signal nije dostupan...",Toast.LENGTH_SHORT).show();
                }

                if(TextUtils.isEmpty(TO_X) || TextUtils.isEmpty(TO_Y)){
                    Toast.makeText(this, "Lokacija centra nije ispravna...",Toast.LENGTH_SHORT).show();
                }

                // The dialog is only built here, not shown.
                createProgressDialog();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode){
            // 99 matches the request code passed to requestPermissions in onMapReady.
            case 99:{
                // Location is enabled if either permission was granted, as in onMapReady.
                if((ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
                        || (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED))
                {
                    gMap.setMyLocationEnabled(true);
                }

            }break;

            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        if(googleMap != null){
            googleMap.getUiSettings().setCompassEnabled(false);
            googleMap.getUiSettings().setMyLocationButtonEnabled(false);
            googleMap.getUiSettings().setZoomControlsEnabled(true);

            gMap = googleMap;

            // A request is made only when both permissions are missing; holding either one is
            // enough to enable the location layer directly.
            if((ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
            && (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED))
            {
                ActivityCompat.requestPermissions(this,new String[]{
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION
                },99);
            }else {
                googleMap.setMyLocationEnabled(true);
            }

            // latLng was filled from the extras in onCreate; without it the map opens with no
            // marker and no camera move.
            if(latLng != null) {
                drawMarker(latLng);
            }
        }else{
            Toast.makeText(getApplicationContext(),"Pogre\u0161ka prilikom u\u010ditavanja karte", Toast.LENGTH_LONG).show();
            finish();
        }
    }

    public void checkForPlayServices() {
        if (!isGooglePlayServicesAvailable()) {
            showAlertDialog("Mapa nije dostupna", "Google Play Services nije podr\u017ean na ovom ure\u0111aju", true);
        }
    }

    public boolean isGooglePlayServicesAvailable() {
        GoogleApiAvailability mGoogleApiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = mGoogleApiAvailability.isGooglePlayServicesAvailable(this);
        // Any result other than SUCCESS counts as unavailable, including ones the user could
        // resolve by updating.
        return resultCode == ConnectionResult.SUCCESS;
    }

    private void setupMap(){
        // Expects activity_map_view to declare a SupportMapFragment with this id; otherwise the
        // activity ends at once.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapFragment);
        if(mapFragment != null){
            mapFragment.getMapAsync(this);
        }else{
            Toast.makeText(getApplicationContext(),"Pogre\u0161ka prilikom u\u010ditavanja karte", Toast.LENGTH_LONG).show();
            finish();
        }
    }

    private void drawMarker(LatLng latLng){
        MarkerOptions markerOptions = new MarkerOptions();

        markerOptions.icon(BitmapDescriptorFactory.defaultMarker()).position(latLng);
        gMap.addMarker(markerOptions);

        // The camera target is rebuilt from the TO_X and TO_Y strings rather than from the
        // argument; with the only caller both name the same point.
        animateCamera(new LatLng(Double.parseDouble(TO_X),Double.parseDouble(TO_Y)));
    }

    private void animateCamera(LatLng latLng){
        // Zoom level 13 is applied together with the move in one animated update.
        gMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 13f));
    }

    private void createProgressDialog(){
        progressDialog = new ProgressDialog(this,R.style.MainDialogTheme);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage("Dohva\u0107am rutu");
        progressDialog.setCancelable(false);
    }

    private void showAlertDialog(String title, String message, boolean bFinish){
        // Returns early while a dialog is already showing, so repeated calls don't stack dialogs.
        if(alertDialog != null && alertDialog.isShowing()){
            return;
        }

        alertDialog = new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("OK", (dialog, which) -> {
                    dialog.dismiss();
                    // bFinish true closes the activity after OK, as used for missing Play
                    // Services.
                    if(bFinish){
                        finish();
                    }
                }).create();

        alertDialog.show();
    }

}
