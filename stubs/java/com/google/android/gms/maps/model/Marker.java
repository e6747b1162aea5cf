/* Stand-in for Google Maps (com.google.android.gms.maps.model.Marker). */
package com.google.android.gms.maps.model;

public class Marker {
    private final String mTitle;

    public Marker(MarkerOptions options) {
        mTitle = options.title;
    }

    public String getTitle() {
        return mTitle;
    }
}
