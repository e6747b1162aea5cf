/* Stand-in for ShareSDK (cn.sharesdk.framework.PlatformDb): the account a sign-in answers with. */
package cn.sharesdk.framework;

public class PlatformDb {
    private final String mToken;
    private final String mUserId;
    private final String mUserName;

    public PlatformDb(String token, String userId, String userName) {
        mToken = token;
        mUserId = userId;
        mUserName = userName;
    }

    public String getToken() {
        return mToken;
    }

    public String getUserId() {
        return mUserId;
    }

    public String getUserName() {
        return mUserName;
    }
}
