/*
 * Holds one blocked user's id, avatar, name and type as strings, with an owner id that can be set
 * but has no getter here.
 */
package in.dallanor.karaoke.commbean;

/**
 * One blocked user, from the chat server's block lists or the local table.
 */
public class BlackListInfo {

    private String uid;
    private String headImg;
    private String userName;
    private String type;
    /**
     * Write-only in this class: only setOwnerId touches it.
     */
    private String ownerId;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }
}
