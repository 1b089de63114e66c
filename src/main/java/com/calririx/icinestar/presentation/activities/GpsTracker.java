package com.calririx.icinestar.presentation.activities;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.calririx.icinestar.presentation.utils.GPSLocationListener;

/**
 * Reads the device location once, when it is created: the last known location of the GPS or
 * network provider. Without a known location it asks each enabled provider for one update, which
 * GPSLocationListener saves as LATITUDE/LONGITUDE for the next attempt. Without the location
 * permission it asks for it with the request code the calling screen handles.
 */
public class GpsTracker {

    /**
     * The request code OdabirKinaInfoActivity answers in onRequestPermissionsResult.
     */
    private static final int MY_PERMISSIONS_REQUEST_LOCATION = 10;

    private final Context context;
    private boolean canGetLocation = false;
    private boolean permissionRequested = false;
    private double latitude = 0;
    private double longitude = 0;

    public GpsTracker(Context context) {
        this.context = context;
        getLocation();
    }

    private void getLocation() {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            if (context instanceof Activity) {
                ActivityCompat.requestPermissions((Activity) context, new String[]{
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION
                }, MY_PERMISSIONS_REQUEST_LOCATION);
                permissionRequested = true;
            }
            return;
        }

        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (lm == null)
            return;

        String[] providers = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};
        for (String provider : providers) {
            if (lm.isProviderEnabled(provider)) {
                Location location = lm.getLastKnownLocation(provider);
                if (location != null) {
                    latitude = location.getLatitude();
                    longitude = location.getLongitude();
                    canGetLocation = true;
                    return;
                }
            }
        }

        for (String provider : providers) {
            if (lm.isProviderEnabled(provider))
                lm.requestSingleUpdate(provider, new GPSLocationListener(context), Looper.getMainLooper());
        }
    }

    public boolean canGetLocation() {
        return canGetLocation;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /**
     * Offers the system location settings. Not shown while the permission request is open, since
     * that dialog is already asking the user.
     */
    public void showSettingsAlert() {
        if (permissionRequested)
            return;

        new AlertDialog.Builder(context)
                .setTitle("Lokacija")
                .setMessage("Lokacija nije dostupna. Želite li uključiti lokaciju u postavkama?")
                .setPositiveButton("Postavke", (dialog, which) ->
                        context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)))
                .setNegativeButton("Odustani", (dialog, which) -> dialog.cancel())
                .show();
    }
}
