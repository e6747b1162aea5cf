/*
 * Holds one recommended user's id, name, avatar, gender, creation date and follow flag, plus a
 * separate on-screen checked flag.
 */
package in.dallanor.karaoke.commbean;

import com.google.gson.annotations.SerializedName;

/**
 * One recommended user (Gson). isAttention is only the row's checked state on screen.
 */
public class RecommendFriendsBean {

    private String uid;
    private String name;
    private String headImg;
    private String gender;
    private String createDate;
    /**
     * Maps the JSON key isFollowed onto this m-prefixed field; without it the key would not match.
     */
    @SerializedName("isFollowed")
    private int mIsFollowed;
    private boolean isAttention;

    public String getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }

    public String getHeadImg() {
        return headImg;
    }

    public String getGender() {
        return gender;
    }

    public String getCreateDate() {
        return createDate;
    }

    public int getmIsFollowed() {
        return mIsFollowed;
    }

    /**
     * One of only two setters, so follow state and the checked state are the only values screens
     * change after parsing.
     */
    public void setmIsFollowed(int mIsFollowed) {
        this.mIsFollowed = mIsFollowed;
    }

    public boolean getIsAttention() {
        return isAttention;
    }

    public void setIsAttention(boolean isAttention) {
        this.isAttention = isAttention;
    }
}
