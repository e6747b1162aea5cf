/*
 * Describes a song whose upload failed: its database id, user and song ids, duration, audio file
 * path, cover and image ids and URL, lyric text, location, tags, mood and MV flag. Nearly every
 * member is a plain accessor. The MV flag is stored as an int but exposed both as a boolean and as
 * the raw value. getDisplaySongName builds the title shown to the user from the song name, the
 * sub-name and a localized string.
 */
package in.dallanor.karaoke.commbean;

import android.text.TextUtils;

import in.dallanor.karaoke.R;
import in.dallanor.karaoke.app.GaaoApplication;
import in.dallanor.karaoke.utils.CommbeanUtil;

import java.io.Serializable;

/**
 * 上传失败的歌曲
 */
public class UploadFailSong implements Serializable {

	/**
	 * Kept as a String here, while UploadedItemInfo holds its eventCode as an int.
	 */
	private String eventCode;

	/**
	 * 数据库ID
	 */
	private long id;
	/**
	 * 用户ID
	 */
	private long uID;
	/**
	 * 歌曲ID
	 */
	private long songID;
	/**
	 * 歌曲时长
	 */
	private long songTime;
	/**
	 * 歌曲名称
	 */
	private String songName;
	/**
	 * 歌曲副名称
	 */
	private String songSubName;
	/**
	 * 封面图片ID
	 */
	private String coverPic;
	/**
	 * 操作音频文件文件路径
	 */
	private String filePath;
	/**
	 * 保存图片文件的唯一标示
	 */
	private String imageID;
	/**
	 * 保存图片的线上路径http
	 */
	private String imageHTTP;
	/**
	 * 歌词
	 */
	private String lyric;
	/**
	 * 位置信息
	 */
	private String location;

	/** 是否分享经纬度信息 */
	private int isShareLongitudeAndLatitude = 0;
	/**
	 * 耳机/箱式音响
	 */
	private int isHeadphone;

	/**
	 * 标签
	 */
	private String tags;
	/***
	 * 是否是MV (1 为MV)
	 */
	private int isMV;

	/** 封面ID */
	private int coverID;
	/**
	 * 心情
	 */
	private String mood;

	public String getSongSubName() {
		return songSubName;
	}

	public void setSongSubName(String songSubName) {
		this.songSubName = songSubName;
	}

	public int getIsHeadphone() {
		return isHeadphone;
	}

	public void setIsHeadphone(int isHeadphone) {
		this.isHeadphone = isHeadphone;
	}

	public String getEventCode() {
		return eventCode;
	}

	public void setEventCode(String eventCode) {
		this.eventCode = eventCode;
	}

	/**
	 * True only when the stored value is exactly 1; any other value reads as false.
	 */
	public boolean isMV() {
		return isMV == 1;
	}

	/**
	 * Returns the raw stored int, which is 1 or 0 whenever it was last set through setMV.
	 */
	public int getMV() {
		return isMV;
	}

	public void setMV(boolean isMV) {
		this.isMV = isMV ? 1 : 0;
	}

	public int getCoverID() {
		return coverID;
	}

	public void setCoverID(int coverID) {
		this.coverID = coverID;
	}

	public String getMood() {
		return mood;
	}

	public void setMood(String mood) {
		this.mood = mood;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getuID() {
		return uID;
	}

	public void setuID(long uID) {
		this.uID = uID;
	}

	public long getSongID() {
		return songID;
	}

	public void setSongID(long songID) {
		this.songID = songID;
	}

	public long getSongTime() {
		return songTime;
	}

	public void setSongTime(long songTime) {
		this.songTime = songTime;
	}

	public String getSongName() {
		return songName;
	}

	public void setSongName(String songName) {
		this.songName = songName;
	}

	public String getCoverPic() {
		return coverPic;
	}

	public void setCoverPic(String coverPic) {
		this.coverPic = coverPic;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getImageID() {
		return imageID;
	}

	public void setImageID(String imageID) {
		this.imageID = imageID;
	}

	public String getImageHTTP() {
		return imageHTTP;
	}

	public void setImageHTTP(String imageHTTP) {
		this.imageHTTP = imageHTTP;
	}

	public String getLyric() {
		return lyric;
	}

	public void setLyric(String lyric) {
		this.lyric = lyric;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public int getIsShareLongitudeAndLatitude() {
		return isShareLongitudeAndLatitude;
	}

	public void setIsShareLongitudeAndLatitude(int isShareLongitudeAndLatitude) {
		this.isShareLongitudeAndLatitude = isShareLongitudeAndLatitude;
	}

	public String getTags() {
		return tags;
	}

	public void setTags(String tags) {
		this.tags = tags;
	}

    /**
     * Returns the localized vocal string, a hyphen and the sub-name only when the sub-name is
     * non-empty and CommbeanUtil.isQingChang accepts songID; otherwise returns songName, which may
     * be null. For a sub-name of "Live" the result is the vocal string followed by "-Live". It
     * reads resources through GaaoApplication.getInstance(), so the application instance must
     * exist.
     */
    public String getDisplaySongName(){
        if (!TextUtils.isEmpty(songSubName)) {
            if(CommbeanUtil.isQingChang(songID)){
                return GaaoApplication.getInstance().getResources().getString(R.string.vocal)+"-"+songSubName;
            }
        }
        return songName;
    }
}
