/*
 * Holds one comment with its author, an optional reply target, its text, two date strings, a
 * creation time and a total, with getters and setters for each.
 */
package in.dallanor.karaoke.commbean;

/**
 * One song comment. replyUid stays null when the comment replies to nobody.
 */
public class Comment {

    private long id;
    private long uid;
    private String username;
    private String headImg;
    /**
     * Boxed Long so it can be null; unboxing a null result of getReplyUid into a long throws
     * NullPointerException, so callers check for null first.
     */
    private Long replyUid;
    private String replayName;
    private String content;
    private String dateType;
    private String date;
    private long createAt;
    /**
     * Separate from BaseTotalInfo, since this class does not extend it.
     */
    private int total;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public Long getReplyUid() {
        return replyUid;
    }

    /**
     * Takes a primitive, so once set the reply target cannot be put back to null through this
     * setter.
     */
    public void setReplyUid(long replyUid) {
        this.replyUid = replyUid;
    }

    public String getReplayName() {
        return replayName;
    }

    public void setReplayName(String replayName) {
        this.replayName = replayName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDateType() {
        return dateType;
    }

    public void setDateType(String dateType) {
        this.dateType = dateType;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public long getCreateAt() {
        return createAt;
    }

    public void setCreateAt(long createAt) {
        this.createAt = createAt;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
