/* Stand-in for Google Play services location (com.google.android.gms.location.FusedLocationProviderApi): no fused fix can be had, so no updates and no last location. */
package com.google.android.gms.location;

import android.location.Location;

import com.google.android.gms.common.api.GoogleApiClient;

public class FusedLocationProviderApi {
    public void requestLocationUpdates(GoogleApiClient client, LocationRequest request, LocationListener listener) {
    }

    public void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
    }

    public Location getLastLocation(GoogleApiClient client) {
        return null;
    }
}
