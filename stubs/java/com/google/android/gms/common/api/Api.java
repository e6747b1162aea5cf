/* Stand-in for Google Play services (com.google.android.gms.common.api.Api): names an API for GoogleApiClient.Builder. */
package com.google.android.gms.common.api;

public class Api {
}
