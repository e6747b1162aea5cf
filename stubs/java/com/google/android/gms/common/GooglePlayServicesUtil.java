/* Stand-in for Google Play services (com.google.android.gms.common.GooglePlayServicesUtil): the stand-ins are always available. */
package com.google.android.gms.common;

import android.content.Context;

public class GooglePlayServicesUtil {
    public static int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }
}
