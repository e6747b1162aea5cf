/* Stand-in for Google Maps (com.google.android.gms.maps.model.MarkerOptions): only the title is kept (nothing is drawn). */
package com.google.android.gms.maps.model;

public class MarkerOptions {
    String title;

    public MarkerOptions icon(BitmapDescriptor icon) {
        return this;
    }

    public MarkerOptions position(LatLng position) {
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }
}
