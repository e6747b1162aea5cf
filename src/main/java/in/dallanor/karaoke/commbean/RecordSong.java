/*
 * Serializable holder for one local recording: ids, names, duration, creation time, file path,
 * lyric, MV flag, event code, headphone flag, status and tags. getDisplaySongName picks the shown
 * title from the sub name and song id, reading a string resource through the application instance.
 */
package in.dallanor.karaoke.commbean;

import android.text.TextUtils;

import in.dallanor.karaoke.R;
import in.dallanor.karaoke.app.GaaoApplication;
import in.dallanor.karaoke.utils.CommbeanUtil;

import java.io.Serializable;

/**
 * One local recording (table record_song).
 */
public class RecordSong implements Serializable {

    private long id;
    private long songID;
    private String songName;
    /**
     * Set here but read only by getDisplaySongName, which has no plain getter beside it.
     */
    private String songSubName;
    private long songTime;
    private long createTime;
    private String filePath;
    private String lyric;
    private boolean MV;
    private String eventCode;
    /**
     * Stored as an int flag, not a boolean, unlike MV.
     */
    private int isHeadphone;
    private int status;
    private String tags;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getSongID() {
        return songID;
    }

    public void setSongID(long songID) {
        this.songID = songID;
    }

    public String getSongName() {
        return songName;
    }

    public void setSongName(String songName) {
        this.songName = songName;
    }

    public void setSongSubName(String songSubName) {
        this.songSubName = songSubName;
    }

    /**
     * As UploadFailSong.getDisplaySongName: an a cappella song shows "<vocal label>-<sub name>".
     */
    public String getDisplaySongName() {
        // isEmpty runs first, so isQingChang is not called for a blank or null sub name; example:
        // sub name "Intro" and isQingChang true give the vocal string, then "-Intro".
        if (!TextUtils.isEmpty(songSubName) && CommbeanUtil.isQingChang(songID)) {
            // Needs GaaoApplication.getInstance() to be ready, since the label comes from its
            // resources in the current language.
            return GaaoApplication.getInstance().getResources().getString(R.string.vocal) + "-" + songSubName;
        }
        // Any other case, including a null or empty sub name, falls back to songName, which may
        // itself be null.
        return songName;
    }

    public long getSongTime() {
        return songTime;
    }

    public void setSongTime(long songTime) {
        this.songTime = songTime;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getLyric() {
        return lyric;
    }

    public void setLyric(String lyric) {
        this.lyric = lyric;
    }

    public boolean isMV() {
        return MV;
    }

    public void setMV(boolean MV) {
        this.MV = MV;
    }

    public String getEventCode() {
        return eventCode;
    }

    public void setEventCode(String eventCode) {
        this.eventCode = eventCode;
    }

    public int getIsHeadphone() {
        return isHeadphone;
    }

    public void setIsHeadphone(int isHeadphone) {
        this.isHeadphone = isHeadphone;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }
}
