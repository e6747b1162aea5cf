package in.dallanor.karaoke.ui.login.oauth2login.googleplus;

import android.content.Context;

import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Google sign-in: one client at a time, connected for the signing-in screen.
 */
public class GooglePlusApp {
    private static GooglePlusApp sInstance;
    private GoogleApiClient mGoogleApiClient;

    public static GooglePlusApp getInstall() {
        if (sInstance == null) {
            sInstance = new GooglePlusApp();
        }
        return sInstance;
    }

    /**
     * Connects a new client. The context hears the connection when it is a ConnectionCallbacks /
     * OnConnectionFailedListener (no resolution is started, so requestCode goes unused).
     */
    public GoogleApiClient signInGooglePlus(Context context, int requestCode) {
        GoogleApiClient.Builder builder = new GoogleApiClient.Builder(context);
        if (context instanceof GoogleApiClient.ConnectionCallbacks) {
            builder.addConnectionCallbacks((GoogleApiClient.ConnectionCallbacks) context);
        }
        if (context instanceof GoogleApiClient.OnConnectionFailedListener) {
            builder.addOnConnectionFailedListener((GoogleApiClient.OnConnectionFailedListener) context);
        }
        mGoogleApiClient = builder.build();
        mGoogleApiClient.connect();
        return mGoogleApiClient;
    }

    public void logoutGooglePlus() {
        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
            mGoogleApiClient = null;
        }
    }
}
