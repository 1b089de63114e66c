/*
 * Relays each location fix as a package-restricted "LOCATION_UPDATE" broadcast, with latitude and
 * longitude as strings and speed as a double. It also stores the latest coordinates in the default
 * shared preferences. Provider disable and enable events toggle a "GPS_STATUS" flag in the same
 * preferences, which reads as true when never written. Status changes are only logged.
 */
package com.calririx.icinestar.presentation.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

public class GPSLocationListener implements LocationListener {

    private static final String TAG = "GPSLocationListener";
    private SharedPreferences prefs;
    /**
     * One editor is created up front and reused for every write; each apply() commits
     * asynchronously.
     */
    SharedPreferences.Editor editor;
    private Context context;

    public GPSLocationListener(Context context) {
        this.context = context;
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        editor = prefs.edit();
    }

    @Override
    public void onLocationChanged(final Location loc) {
        if (loc != null) {
            // Coordinates are sent and stored as strings, so readers must parse them back. Speed
            // stays a double in meters per second and is 0 when the fix has no speed.
            final String sLat = Double.toString(loc.getLatitude());
            final String sLng = Double.toString(loc.getLongitude());
            final double speed = loc.getSpeed();
            Log.d(TAG, String.format("Location Changed: Latitude: %s, Longitude: %s", sLat, sLng));

            Intent intent = new Intent("LOCATION_UPDATE");
            intent.setPackage(context.getPackageName());
            intent.putExtra("LATITUDE", sLat);
            intent.putExtra("LONGITUDE", sLng);
            intent.putExtra("SPEED", speed);
            context.sendBroadcast(intent);

            editor.putString("LATITUDE", sLat);
            editor.putString("LONGITUDE", sLng);
            editor.apply();
        }
    }

    @Override
    public void onProviderDisabled(final String provider) {
        // Writes only when the flag actually changes, so repeated disable events add no writes;
        // onProviderEnabled mirrors this.
        final boolean gpsStatus = prefs.getBoolean("GPS_STATUS", true);
        if (gpsStatus) {
            editor.putBoolean("GPS_STATUS", false).apply();
        }
    }

    @Override
    public void onProviderEnabled(final String provider) {
        final boolean gpsStatus = prefs.getBoolean("GPS_STATUS", true);
        if (!gpsStatus) {
            editor.putBoolean("GPS_STATUS", true).apply();
        }
    }

    @Override
            public void onStatusChanged(final String provider, final int status, final Bundle bundle) {
        // A null bundle is logged with size 0.
        Log.d(TAG, String.format("Location Provider: %s, Status: %s, Bundle size: %s", provider, status, bundle == null ? 0 : bundle.size()));
    }
}
