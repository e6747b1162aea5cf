/*
 * Serializable holder for one chat list row: the other user's id, name and avatar, the latest
 * content and its send time, follow state, a code and an unread count.
 */
package in.dallanor.karaoke.commbean;

import java.io.Serializable;

/**
 * One row of the chat list: the other user and the latest message.
 */
public class ChatList implements Serializable {

    private long uid;
    private String senderName;
    private String headImage;
    private String latest_content;
    private int isFollow;
    private int code;
    /**
     * Kept as a long number, not a date object, so callers format or compare it themselves.
     */
    private long sendDate;
    /**
     * Unread count for the row, stored as given; nothing here bounds it.
     */
    private int noRead;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public String getHeadImage() {
        return headImage;
    }

    public void setHeadImage(String headImage) {
        this.headImage = headImage;
    }

    public String getLatest_content() {
        return latest_content;
    }

    public void setLatest_content(String latest_content) {
        this.latest_content = latest_content;
    }

    public int getIsFollow() {
        return isFollow;
    }

    public void setIsFollow(int isFollow) {
        this.isFollow = isFollow;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public long getSendDate() {
        return sendDate;
    }

    public void setSendDate(long sendDate) {
        this.sendDate = sendDate;
    }

    public int getNoRead() {
        return noRead;
    }

    public void setNoRead(int noRead) {
        this.noRead = noRead;
    }
}
