/*
 * Holds one entry of a song or video feed: the owner, media and cover URLs, counters for listens,
 * likes, comments and shares, lyric data, location and the related friend fields. Gson fills it
 * from JSON, and the @SerializedName keys map JSON names onto the differently named fields; the
 * second constructor fills it by copying an UploadedItemInfo instead. Most members are plain
 * accessors, and three carry logic: setType derives isMV, getDisplaySongName picks the name to
 * show, and toLyric turns the encrypted instlrc text into a Lyric. toLyric reads instlrc,
 * instlrcUrl, delayInst and lang, so those must be set before it runs.
 */
package in.dallanor.karaoke.commbean;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import in.dallanor.karaoke.R;
import in.dallanor.karaoke.app.GaaoApplication;
import in.dallanor.karaoke.utils.CommbeanUtil;
import in.dallanor.karaoke.utils.LogUtils;
import in.dallanor.karaoke.utils.LyricUtil;

import java.io.Serializable;
import java.util.List;

/**
 * Standard Java serialization writes every non-transient field along with the object, including
 * lyric, userInfe and songinfo, so writeObject succeeds only if those objects are serializable
 * too.
 */
public class FeedInfo extends BaseTotalInfo implements Serializable {

    @SerializedName ("preview")
    private String video_url;// 视频url
    @SerializedName ("head")
    private String photo_url;// 头像url
    @SerializedName ("url")
    private String mp3_url;// mp3 url
    @SerializedName ("name")
    private String song_name;// 歌名
    @SerializedName ("userName")
    private String user_name;// 用户名
    /**
     * The copy constructor sets this to true only when mOwnerGender equals 1; it is not linked to
     * the gender string below, which only JSON or setGender fills.
     */
    private boolean sex;
    private String  gender;
    @SerializedName ("listenCnt")
    private int listener_num;// 听众数字
    private String  date;
    @SerializedName ("desc")
    private String mood_text;// 心情文本
    @SerializedName ("likeCnt")
    private int collection_num;// 收藏的人数
    @SerializedName ("commentCnt")
    private int comments_num;// 评论数
    @SerializedName ("shareCnt")
    private int share_num;// 分享数
    private int uid;

    /**
     * Stays -1 until JSON, the copy constructor or setId supplies a value.
     */
    private int         id = -1;
    private int         songId;
    private String      type;
    private String      dateType;
    @SerializedName ("cover")
    private String      cover_url;
    @SerializedName ("cover_bg")
    private String      cover_url_bg;
    private List<String> picList;
    private String isLike;
    private String isFollowed;
    /**
     * The copy constructor and setType derive this from type. Gson writes fields directly and does
     * not call setType, so after parsing it holds only what a JSON isMV key gave, or false.
     */
    private boolean isMV;
    /**
     * Passed to the Lyric constructor by toLyric.
     */
    private int delayInst;// 延迟时间
    /**
     * toLyric reads only this URL's suffix, to choose the last argument of the Lyric constructor.
     */
    private String instlrcUrl;
    /**
     * Holds the encrypted lyric text until toLyric replaces it with the decrypted text.
     */
    private String instlrc;
    private Lyric lyric;
    private String lang;// 语言类别
    private String createAt;
    private String userCover;//用户封面
    private String tags;// 标签
    private UserProfileInfo     userInfe;
    private double  latitude;// 纬度
    private double  longitude;// 经度
    private String  views;// 观察人数
    /**
     * Public, so it can be changed without setDistance.
     */
    public double   distance;
    private String  isMapOn;
    private int     eventCode;
    private String  singerCover;//歌手封面
    private SongInfo songinfo;
    private String singerCover_bg;//歌手封面
    private double scores;
    private boolean is_play = false;//是否在播放
    private int followed;//是否关注
    /**
     * Stays -1 until setRankingNum or a JSON rankingNum value replaces it.
     */
    private int rankingNum = -1;//排行
    /**
     * Defaults to "WEEK" until setList_type or a JSON list_type value replaces it.
     */
    private String list_type = "WEEK";
    private String recType;// 类型
    private double locLang;
    private double locLati;
    private String location;
    private String friendGender;
    private String friendHead;
    private String friendUserName;
    private String friendIsFollowed;
    private String friendUId;
    private String friendUserCover;
    private String songSubName;//歌曲的描述

    public FeedInfo(){

    }

    /**
     * Copies an UploadedItemInfo field by field. Integer.parseInt throws NumberFormatException
     * when mOwnerUID, mDataUID, mOriginalID or any of the four count strings is null or not a
     * decimal integer, so those values must be numeric. Fields the source lacks, such as the lyric
     * and location data, keep their defaults.
     */
    public FeedInfo(UploadedItemInfo uploadedItem){

        this.uid = Integer.parseInt(uploadedItem.mOwnerUID);
        this.id = Integer.parseInt(uploadedItem.mDataUID);
        this.songId = Integer.parseInt(uploadedItem.mOriginalID);
        this.video_url = uploadedItem.mPreDataPath;
        this.photo_url = uploadedItem.mOwnerAvatar;
        this.mp3_url = uploadedItem.mDataPath;
        this.song_name = uploadedItem.mDataName;
        this.user_name = uploadedItem.mOwnerName;
        // For example, mOwnerGender 1 gives true, and 0 or 2 gives false.
        this.sex = (1 == uploadedItem.mOwnerGender) ? true : false;
        this.listener_num = Integer.parseInt(uploadedItem.mNumListen);
        this.date = String.valueOf(uploadedItem.mDate);
        this.mood_text = uploadedItem.mIntroduce;
        this.collection_num = Integer.parseInt(uploadedItem.mNumHeart);
        this.comments_num = Integer.parseInt(uploadedItem.mNumComment);
        this.share_num = Integer.parseInt(uploadedItem.mNumShare);
        this.type = uploadedItem.mDataType;
        this.dateType = uploadedItem.mDateType;
        this.cover_url = uploadedItem.mDataCover;
        this.cover_url_bg = uploadedItem.mDataCover_bg;
        this.picList = uploadedItem.mGalleryPics;
        // The concatenation stores the value's string form, so the string fields isLike and
        // isFollowed carry it as text.
        this.isLike = "" + uploadedItem.mIsLiked;
        this.isFollowed = "" + uploadedItem.mIsFollowedOwner;
        // Unlike setType, this compares without an empty check, so mDataType must be non-null. The
        // match is exact and case-sensitive.
        this.isMV = type.equals("VEDIO");
    }

    /**
     * Returns the vocal resource string joined by "-" to songSubName, but only when songSubName is
     * non-empty and CommbeanUtil.isQingChang accepts songId; otherwise it returns song_name, which
     * may be null.
     */
    public String getDisplaySongName() {
        if (!TextUtils.isEmpty(songSubName) && CommbeanUtil.isQingChang(songId)) {
            // With songSubName "Live" and the resource text R, the result is "R-Live".
            return GaaoApplication.getInstance().getResources().getString(R.string.vocal) + "-" +songSubName;
        }
        return song_name;
    }

    public String getSongSubName() {
        return songSubName;
    }

    public void setSongSubName(String songSubName) {
        this.songSubName = songSubName;
    }

    public int getRankingNum() {
        return rankingNum;
    }

    public void setRankingNum(int rankingNum) {
        this.rankingNum = rankingNum;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public boolean isSex() {
        return sex;
    }

    public double getLocLang() {
        return locLang;
    }

    public void setLocLang(double locLang) {
        this.locLang = locLang;
    }

    public double getLocLati() {
        return locLati;
    }

    public void setLocLati(double locLati) {
        this.locLati = locLati;
    }

    public String getUserCover() {
        return userCover;
    }

    public void setUserCover(String userCover) {
        this.userCover = userCover;
    }

    public String getCreateAt() {
        return createAt;
    }

    public void setCreateAt(String createAt) {
        this.createAt = createAt;
    }

    public String getIsMapOn() {
        return isMapOn;
    }

    public void setIsMapOn(String isMapOn) {
        this.isMapOn = isMapOn;
    }

    public int getEventCode() {
        return eventCode;
    }

    public void setEventCode(int eventCode) {
        this.eventCode = eventCode;
    }

    public String getSingerCover_bg() {
        return singerCover_bg;
    }

    public void setSingerCover_bg(String singerCover_bg) {
        this.singerCover_bg = singerCover_bg;
    }

    /**
     * Returns the same flag as isIs_play.
     */
    public boolean is_play() {
        return is_play;
    }

    public double getScores() {
        return scores;
    }

    public void setScores(double scores) {
        this.scores = scores;
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public String getInstlrc() {
        return instlrc;
    }

    public void setInstlrc(String instlrc) {
        this.instlrc = instlrc;
    }

    public boolean isMV() {
        return isMV;
    }

    public void setMV(boolean isMV) {
        this.isMV = isMV;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public String getVideo_url() {
        return video_url;
    }

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }

    public String getPhoto_url() {
        return photo_url;
    }

    public void setPhoto_url(String photo_url) {
        this.photo_url = photo_url;
    }

    public String getSong_name() {
        return song_name;
    }

    public void setSong_name(String song_name) {
        this.song_name = song_name;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    /**
     * Same value as isSex.
     */
    public boolean getSex() {
        return sex;
    }

    public void setSex(boolean sex) {
        this.sex = sex;
    }

    public int getListener_num() {
        return listener_num;
    }

    public void setListener_num(int listener_num) {
        this.listener_num = listener_num;
    }

    public String getMood_text() {
        return mood_text;
    }

    public void setMood_text(String mood_text) {
        this.mood_text = mood_text;
    }

    public int getCollection_num() {
        return collection_num;
    }

    public void setCollection_num(int collection_num) {
        this.collection_num = collection_num;
    }

    public int getComments_num() {
        return comments_num;
    }

    public void setComments_num(int comments_num) {
        this.comments_num = comments_num;
    }

    public int getShare_num() {
        return share_num;
    }

    public void setShare_num(int share_num) {
        this.share_num = share_num;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getSongId() {
        return songId;
    }

    public void setSongId(int songId) {
        this.songId = songId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
        // Keeps isMV in step with type. A null or empty type gives false, and only the exact
        // string "VEDIO" gives true.
        isMV = !TextUtils.isEmpty(type) && type.equals("VEDIO");
    }

    public String getDateType() {
        return dateType;
    }

    public void setDateType(String dateType) {
        this.dateType = dateType;
    }

    public String getDate() { return date; }

    public void setDate(String date) { this.date = date; }

    public String getMp3_url() {
        return mp3_url;
    }

    public void setMp3_url(String mp3_url) {
        this.mp3_url = mp3_url;
    }

    public String getCover_url() {
        return cover_url;
    }

    public void setCover_url(String cover_url) {
        this.cover_url = cover_url;
    }

    public String getCover_url_bg() {
        return cover_url_bg;
    }

    public void setCover_url_bg(String cover_url_bg) {
        this.cover_url_bg = cover_url_bg;
    }

    public List<String> getPicList() {
        return picList;
    }

    public void setPicList(List<String> picList) {
        this.picList = picList;
    }

    public String getIsLike() {
        return isLike;
    }

    public void setIsLike(String isLike) {
        this.isLike = isLike;
    }

    public String getIsFollowed() {
        return isFollowed;
    }

    public void setIsFollowed(String isFollowed) {
        this.isFollowed = isFollowed;
    }

    public int getDelayInst() {
        return delayInst;
    }

    public void setDelayInst(int delayInst) {
        this.delayInst = delayInst;
    }

    public String getInstlrcUrl() {
        return instlrcUrl;
    }

    public void setInstlrcUrl(String instlrcUrl) {
        this.instlrcUrl = instlrcUrl;
    }

    /**
     * Decrypts instlrc in place, then parses it into a Lyric, using delayInst and lang. A failure
     * at either step is logged and swallowed, so the caller sees no exception and lyric keeps its
     * earlier value. The decrypted text replaces instlrc, so a second call would pass already
     * decrypted text to DecryptString; call it once for each value set through setInstlrc.
     */
    public void toLyric(Context context, boolean isreadLrctxt) {
        try{
            // If decryption throws, the assignment does not happen and instlrc keeps its earlier
            // value.
            instlrc = LyricUtil.DecryptString(instlrc, "LYRIC_DECRYPT_KEY");
        }catch(Exception e){
            LogUtils.e("歌词解密错误");
            e.printStackTrace();
        }
        // A null instlrc, whether decryption returned it or it was never set, leaves lyric
        // unchanged.
        if (instlrc != null) {
            try {
                // A URL ending in ".lrc" gives a last argument of 1, and any other URL gives 0. A
                // null instlrcUrl throws NullPointerException here, which the catch below turns
                // into a logged parse error.
                if (instlrcUrl.endsWith(".lrc")) {
                    setLyric(new Lyric(instlrc, context, isreadLrctxt, getDelayInst(), getLang(), 1));
                } else {
                    setLyric(new Lyric(instlrc, context, isreadLrctxt, getDelayInst(), getLang(), 0));
                }
            } catch (Exception e) {
                LogUtils.e("歌词解析错误");
                e.printStackTrace();
            }
        }
    }

    public Lyric getLyric() {
        return lyric;
    }

    public void setLyric(Lyric lyric) {
        this.lyric = lyric;
    }

    public UserProfileInfo getUserInfe() {
        return userInfe;
    }

    public void setUserInfe(UserProfileInfo userInfe) {
        this.userInfe = userInfe;
    }
    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getViews() {
        return views;
    }

    public void setViews(String views) {
        this.views = views;
    }


    public String getSingerCover() {
        return singerCover;
    }

    public void setSingerCover(String singerCover) {
        this.singerCover = singerCover;
    }

    public SongInfo getSonginfo() {
        return songinfo;
    }

    public void setSonginfo(SongInfo songinfo) {
        this.songinfo = songinfo;
    }

    public int getFollowed() {
        return followed;
    }

    public void setFollowed(int followed) {
        this.followed = followed;
    }

    public boolean isIs_play() {
        return is_play;
    }

    /**
     * Only a stored flag; nothing in this class starts or stops playback when it changes.
     */
    public void setIs_play(boolean is_play) {
        this.is_play = is_play;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public String getList_type() {
        return list_type;
    }

    public void setList_type(String list_type) {
        this.list_type = list_type;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getRecType() {
        return recType;
    }

    public void setRecType(String recType) {
        this.recType = recType;
    }

    public String getFriendUserName() {
        return friendUserName;
    }

    public void setFriendUserName(String friendUserName) {
        this.friendUserName = friendUserName;
    }

    public String getFriendGender() {
        return friendGender;
    }

    public void setFriendGender(String friendGender) {
        this.friendGender = friendGender;
    }

    public String getFriendHead() {
        return friendHead;
    }

    public void setFriendHead(String friendHead) {
        this.friendHead = friendHead;
    }

    public String getFriendIsFollowed() {
        return friendIsFollowed;
    }

    public void setFriendIsFollowed(String friendIsFollowed) {
        this.friendIsFollowed = friendIsFollowed;
    }

    public String getFriendUserCover() {
        return friendUserCover;
    }

    public void setFriendUserCover(String friendUserCover) {
        this.friendUserCover = friendUserCover;
    }

    public String getFriendUId() {
        return friendUId;
    }

    public void setFriendUId(String friendUId) {
        this.friendUId = friendUId;
    }

    /**
     * Lists only a subset of the fields, so cover_url_bg, tags, gender, the location text and the
     * friend fields do not appear.
     */
    @Override
    public String toString() {
        return "FeedInfo [uid=" + uid + ", id=" + id + ", songId=" + songId
                + ", video_url=" + video_url + ", photo_url=" + photo_url
                + ", mp3_url=" + mp3_url + ", song_name=" + song_name
                + ", user_name=" + user_name + ", sex=" + sex
                + ", listener_num=" + listener_num + ", date=" + date
                + ", mood_text=" + mood_text + ", collection_num="
                + collection_num + ", comments_num=" + comments_num
                + ", share_num=" + share_num + ", type=" + type
                + ", dateType=" + dateType + ", cover_url=" + cover_url
                + ", picList=" + picList + ", isLike=" + isLike
                + ", isFollowed=" + isFollowed + ", isMV=" + isMV
                + ", delayInst=" + delayInst + ", instlrcUrl=" + instlrcUrl
                + ", instlrc=" + instlrc + ", lyric=" + lyric + ", total="
                + ", lang=" + lang + ", createAt=" + createAt
                + ", userInfe=" + userInfe + ", latitude=" + latitude + ", longitude="
                + longitude + ", views=" + views + "]";
    }

    /**
     * Java serialization compares this value on read, so changing it makes earlier serialized
     * instances fail with InvalidClassException.
     */
    private static final long serialVersionUID = 6013605987326378722L;

}
