/*
 * A Serializable holder that pairs a UserProfileInfo with an int friend type and stores both
 * exactly as given, null included.
 */
package in.dallanor.karaoke.commbean;

import java.io.Serializable;

public class FriendDataItem implements Serializable {

    private static final long serialVersionUID = 1L;

    private UserProfileInfo mUserProfileInfo;
    private int             mFriendType;

    public UserProfileInfo getUserProfileInfo() {

        return mUserProfileInfo;
    }

    public void setUserProfileInfo(UserProfileInfo mUserProfileInfo) {

        this.mUserProfileInfo = mUserProfileInfo;
    }

    public int getFriendType() {

        return mFriendType;
    }

    public void setFriendType(int mFriendType) {

        this.mFriendType = mFriendType;
    }
}
