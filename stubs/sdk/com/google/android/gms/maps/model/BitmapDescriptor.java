// Stand-in for the Google Maps SDK's BitmapDescriptor: a marker image.
package com.google.android.gms.maps.model;

public class BitmapDescriptor {
}
