/* Stand-in for Google Maps (com.google.android.gms.maps.CameraUpdate): a new target, and a new zoom unless NaN. */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public class CameraUpdate {
    private final LatLng mTarget;
    private final float mZoom;

    CameraUpdate(LatLng target, float zoom) {
        mTarget = target;
        mZoom = zoom;
    }

    CameraPosition apply(CameraPosition camera) {
        return new CameraPosition(mTarget, Float.isNaN(mZoom) ? camera.zoom : mZoom, camera.bearing);
    }
}
