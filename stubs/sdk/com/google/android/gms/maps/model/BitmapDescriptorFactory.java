// Stand-in for the Google Maps SDK's BitmapDescriptorFactory: gives the default marker image.
package com.google.android.gms.maps.model;

public class BitmapDescriptorFactory {
    public static BitmapDescriptor defaultMarker() {
        return new BitmapDescriptor();
    }
}
