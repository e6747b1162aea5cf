/*
 * Serializable record of one chat message: sender id, name and avatar, send time, content and its
 * type, several int state flags, an owner id, and an optional song's id, names, picture and
 * description. Apart from loadState, which starts at 1, numeric fields start at 0 and strings at
 * null. getDisplaySongName is the only method with logic, choosing between the song's sub-name and
 * its plain name.
 */
package in.dallanor.karaoke.commbean;

import android.text.TextUtils;

import in.dallanor.karaoke.R;
import in.dallanor.karaoke.app.GaaoApplication;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape; adding, removing or
 * retyping a field makes copies serialized before the change fail to read back.
 */
public class ChatContent implements Serializable
{
	private long uid;
	private String headImg;
	private String senderName;
	private long sendDate;
	private String content;
	private String contentType;
	private int isFollow;
	private int isRead;
	private int isSender;
	private int sendState;
	private int isShowDate;
	private int code;
	private long ownerId;

	/**
	 * Accessors for songSubName, which is declared below with the other song fields; a non-empty
	 * value changes what getDisplaySongName returns.
	 */
	public String getSongSubName() {
		return songSubName;
	}

	public void setSongSubName(String songSubName) {
		this.songSubName = songSubName;
	}

	private String usersongid;
	private String songname;
	private String songSubName;
	private String songpic;
	private String songdesc;
	/**
	 * Defaults to 1, unlike the other int flags here, which default to 0.
	 */
	private int loadState = 1;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getContentType() {
		return contentType;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public String getHeadImg()
	{
		return headImg;
	}

	public void setHeadImg(String headImg)
	{
		this.headImg = headImg;
	}

	public long getUid()
	{
		return uid;
	}

	public void setUid(long uid)
	{
		this.uid = uid;
	}

	public String getSenderName()
	{
		return senderName;
	}

	public void setSenderName(String senderName)
	{
		this.senderName = senderName;
	}

	public long getSendDate()
	{
		return sendDate;
	}

	public void setSendDate(long sendDate)
	{
		this.sendDate = sendDate;
	}

	public int getIsFollow()
	{
		return isFollow;
	}

	public void setIsFollow(int isFollow)
	{
		this.isFollow = isFollow;
	}

	public int getIsRead()
	{
		return isRead;
	}

	public void setIsRead(int isRead)
	{
		this.isRead = isRead;
	}

	public int getIsSender()
	{
		return isSender;
	}

	public void setIsSender(int isSender)
	{
		this.isSender = isSender;
	}

	public int getSendState()
	{
		return sendState;
	}

	public void setSendState(int sendState)
	{
		this.sendState = sendState;
	}

	public int getIsShowDate()
	{
		return isShowDate;
	}

	public void setIsShowDate(int isShowDate)
	{
		this.isShowDate = isShowDate;
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public long getOwnerId() {
		return ownerId;
	}

	public void setOwnerId(long ownerId) {
		this.ownerId = ownerId;
	}

	public String getUsersongid() {
		return usersongid;
	}

	public void setUsersongid(String usersongid) {
		this.usersongid = usersongid;
	}

	public String getSongname() {
		return songname;
	}

	public void setSongname(String songname) {
		this.songname = songname;
	}

	public String getSongpic() {
		return songpic;
	}

	public void setSongpic(String songpic) {
		this.songpic = songpic;
	}

	public String getSongdesc() {
		return songdesc;
	}

	public void setSongdesc(String songdesc) {
		this.songdesc = songdesc;
	}

	public int getLoadState() {
		return loadState;
	}

	public void setLoadState(int loadState) {
		this.loadState = loadState;
	}

	/**
	 * TextUtils.isEmpty treats both null and "" as empty, so only a sub-name with at least one
	 * character takes the first branch. That branch reads the vocal string resource through
	 * GaaoApplication.getInstance() and joins it with a hyphen: a sub-name of "Duet" yields the
	 * resource text followed by "-Duet". Otherwise songname is returned as stored, null included.
	 */
	public String getDisplaySongName(){
		if(!TextUtils.isEmpty(songSubName)){
			return GaaoApplication.getInstance().getResources().getString(R.string.vocal)+"-"+songSubName;
		}else {
			return songname;
		}
	}

}
