/*
 * Adds to BaseTotalInfo a user profile, an int mDataSuqence and an mIsBadData flag that starts
 * false.
 */
package in.dallanor.karaoke.commbean;

public class FriendInfo extends BaseTotalInfo {
    public UserProfileInfo mUserInfo;
    public int mDataSuqence;
    public boolean mIsBadData = false;
}
