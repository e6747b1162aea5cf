/*
 * Public-field holder that pairs two song ids with an UploadedItemInfo and the totalPage and total
 * counts.
 */
package in.dallanor.karaoke.commbean;

public class LikeItemInfo {

    public int mOriSongUID;

    public int mSongUID;

    public UploadedItemInfo mSongInfo;

    public int totalPage;

    public int total;

}
