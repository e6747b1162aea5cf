/* Stand-in for Google Maps (com.google.android.gms.maps.model.BitmapDescriptor): the stand-in map draws no icons. */
package com.google.android.gms.maps.model;

public class BitmapDescriptor {
}
