/*
 * Holds one search history row: id, owner user id, search key, type and creation time.
 */
package in.dallanor.karaoke.commbean;

/**
 * One search history row (table search_histroy).
 */
public class SearchHistroyBean {

    /**
     * Write-only here, like type: only setters touch id and type.
     */
    private long id;
    private String mUserId;
    /**
     * The text the history list shows for this row.
     */
    private String key;
    private int type;
    private long createTime;

    public void setId(long id) {
        this.id = id;
    }

    public String getmUserId() {
        return mUserId;
    }

    public void setmUserId(String mUserId) {
        this.mUserId = mUserId;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
