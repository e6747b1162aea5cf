/* Stand-in for the Facebook SDK (com.facebook.AccessToken). */
package com.facebook;

public class AccessToken {
    private final String mToken;
    private final String mUserId;

    /**
     * Facebook's AccessToken constructor also takes the application id and permissions.
     */
    public AccessToken(String token, String userId) {
        mToken = token;
        mUserId = userId;
    }

    public String getToken() {
        return mToken;
    }

    public String getUserId() {
        return mUserId;
    }
}
