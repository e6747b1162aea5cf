/* Stand-in for Google Maps (com.google.android.gms.maps.UiSettings): the stand-in map has no gestures to set. */
package com.google.android.gms.maps;

public class UiSettings {
    public void setRotateGesturesEnabled(boolean enabled) {
    }
}
