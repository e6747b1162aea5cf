/*
 * Stand-in for the Facebook SDK (com.facebook.login.LoginManager): no Facebook sign-in can be had, so a login
 * succeeds at once (on the main thread) with an account derived from the platform and this device: a stable
 * token and numeric user id, so the app's own third-party login goes on to its server.
 */
package com.facebook.login;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.Fragment;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;
import java.util.UUID;

public class LoginManager {
    private static final LoginManager sInstance = new LoginManager();

    private FacebookCallback<LoginResult> mCallback;

    public static LoginManager getInstance() {
        return sInstance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        mCallback = callback;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        logIn(activity);
    }

    public void logInWithReadPermissions(Fragment fragment, Collection<String> permissions) {
        logIn(fragment.getActivity());
    }

    public void logOut() {
    }

    private void logIn(Context context) {
        String device = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        UUID id = UUID.nameUUIDFromBytes(("Facebook/" + context.getPackageName() + "/" + device).getBytes());
        final AccessToken token = new AccessToken(id.toString().replace("-", ""),
                Long.toString(id.getMostSignificantBits() & Long.MAX_VALUE));
        final FacebookCallback<LoginResult> callback = mCallback;
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(new LoginResult(token));
                }
            });
        }
    }
}
