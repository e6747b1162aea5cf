/*
 * Holds one event as a plain data bag: schedule dates, descriptive text and images, sharing texts,
 * ranking values, counters, join and has-song flags, and nested lists of user songs, songs and
 * rule entries. Each field sits behind a getter and setter with no validation or derived logic, so
 * a value reads back exactly as it was stored. Most strings and all lists stay null until set;
 * prizeImg and tags start empty instead.
 */
package in.dallanor.karaoke.commbean;

import java.util.List;

public class EventHomeBean {

    /**
     * Dates and the countdown are kept as raw strings; nothing here parses them, so callers
     * compare or format them themselves.
     */
    private String startViewDate;
    private String endDate;
    private String desc;
    /**
     * Counts such as commentCnt, shareCnt, likeCnt and listenCnt are strings, so a caller must
     * parse them before any arithmetic and handle null or non-numeric text.
     */
    private String commentCnt;
    private String shareCnt;
    private String startDate;
    private String lang;
    /**
     * Primitive flag, false until set; its accessors are isIsJoined and setIsJoined because the
     * bean prefix is added to a name that already starts with "is".
     */
    private boolean isJoined;
    private String status;
    private String id;
    private String cover;
    private String rankViewNum;
    /**
     * compareWithPre and scores are doubles that read 0.0 until set, so an unset value cannot be
     * told apart from a real zero.
     */
    private double compareWithPre;
    private String name;
    private String headImg;
    private String banner;
    private String introduction;
    private String endViewDate;
    private String rankType;
    private String likeCnt;
    private String eventSongs;
    private String code;
    private String countdown;
    private double scores;
    private String songName;
    private String userName;
    private String userSongId;
    private String userSongUrl;
    /**
     * A single user song, separate from the usList list below; null until setUserSong runs.
     */
    private FeedInfo userSong;

    /**
     * Accessors for the int myrangk declared just below, 0 until set;
     * FeedBackEventBean.ResultsEntity keeps a field of the same name as a String.
     */
    public int getMyrangk() {
        return myrangk;
    }

    public void setMyrangk(int myrangk) {
        this.myrangk = myrangk;
    }

    private int myrangk;
    private String listenCnt;
    private String url;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserSongId() {
        return userSongId;
    }

    public void setUserSongId(String userSongId) {
        this.userSongId = userSongId;
    }

    public String getUserSongUrl() {
        return userSongUrl;
    }

    public void setUserSongUrl(String userSongUrl) {
        this.userSongUrl = userSongUrl;
    }

    private String type;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Returns the stored list reference itself, so changes the caller makes to it show up in this
     * bean.
     */
    public List<String> getUserSongPicList() {
        return userSongPicList;
    }

    public void setUserSongPicList(List<String> userSongPicList) {
        this.userSongPicList = userSongPicList;
    }

    public String getUserSongCover() {
        return userSongCover;
    }

    public void setUserSongCover(String userSongCover) {
        this.userSongCover = userSongCover;
    }

    private List<String> userSongPicList;
    private String userSongCover;
    private String shareEventContent;
    private String shareEventUsersongContent;
    private String shareImg;
    /**
     * usList, songList and noteContent stay null until their setters run; callers check for null
     * before iterating.
     */
    private List<FeedInfo> usList;
    private List<SongInfo> songList;
    private List<EventRulesBean> noteContent;
    /**
     * prizeImg and tags start as "", so their getters return non-null unless a setter is handed
     * null.
     */
    private String prizeImg = "";
    private String tags = "";
    /**
     * int count, 0 until set; kept apart from noteContent, and nothing here checks it against that
     * list's size.
     */
    private int notenum;

    public String getShareEventContent() {
        return shareEventContent;
    }

    public void setShareEventContent(String shareEventContent) {
        this.shareEventContent = shareEventContent;
    }

    public String getShareEventUsersongContent() {
        return shareEventUsersongContent;
    }

    public void setShareEventUsersongContent(String shareEventUsersongContent) {
        this.shareEventUsersongContent = shareEventUsersongContent;
    }

    public String getShareImg() {
        return shareImg;
    }

    public void setShareImg(String shareImg) {
        this.shareImg = shareImg;
    }

    /**
     * Setters store whatever they receive, null included, with no trimming or range checks.
     */
    public void setCommentCnt(String commentCnt) {
        this.commentCnt = commentCnt;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setLikeCnt(String likeCnt) {
        this.likeCnt = likeCnt;
    }

    public void setRankType(String rankType) {
        this.rankType = rankType;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public void setIsJoined(boolean isJoined) {
        this.isJoined = isJoined;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setStartViewDate(String startViewDate) {
        this.startViewDate = startViewDate;
    }

    public void setScores(double scores) {
        this.scores = scores;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setEventSongs(String eventSongs) {
        this.eventSongs = eventSongs;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setRankViewNum(String rankViewNum) {
        this.rankViewNum = rankViewNum;
    }

    public void setCompareWithPre(double compareWithPre) {
        this.compareWithPre = compareWithPre;
    }

    public void setSongName(String songName) {
        this.songName = songName;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setShareCnt(String shareCnt) {
        this.shareCnt = shareCnt;
    }

    /**
     * Writes hasSong, which is declared at the end of the class and is false until this runs.
     */
    public void setHasSong(boolean hasSong) {
        this.hasSong = hasSong;
    }

    public void setCountdown(String countdown) {
        this.countdown = countdown;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public void setEndViewDate(String endViewDate) {
        this.endViewDate = endViewDate;
    }

    public void setListenCnt(String listenCnt) {
        this.listenCnt = listenCnt;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public String getCommentCnt() {
        return commentCnt;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getDesc() {
        return desc;
    }

    public String getLikeCnt() {
        return likeCnt;
    }

    public String getRankType() {
        return rankType;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getLang() {
        return lang;
    }

    /**
     * Reads false for an event never given a value, the same result as an explicit false.
     */
    public boolean isIsJoined() {
        return isJoined;
    }

    public String getId() {
        return id;
    }

    public String getCover() {
        return cover;
    }

    public String getStartViewDate() {
        return startViewDate;
    }

    public double getScores() {
        return scores;
    }

    public String getName() {
        return name;
    }

    public String getEventSongs() {
        return eventSongs;
    }

    public String getBanner() {
        return banner;
    }

    public String getStatus() {
        return status;
    }

    public String getRankViewNum() {
        return rankViewNum;
    }

    public double getCompareWithPre() {
        return compareWithPre;
    }

    public String getSongName() {
        return songName;
    }

    public String getCode() {
        return code;
    }

    public String getUrl() {
        return url;
    }

    public String getShareCnt() {
        return shareCnt;
    }

    public boolean isHasSong() {
        return hasSong;
    }

    public String getCountdown() {
        return countdown;
    }

    public String getHeadImg() {
        return headImg;
    }

    public String getEndViewDate() {
        return endViewDate;
    }

    public String getListenCnt() {
        return listenCnt;
    }

    public String getIntroduction() {
        return introduction;
    }

    /**
     * Returns the same list object held by the bean, not a copy.
     */
    public List<FeedInfo> getUsList() {
        return usList;
    }

    public void setUsList(List<FeedInfo> usList) {
        this.usList = usList;
    }

    public List<SongInfo> getSongList() {
        return songList;
    }

    public void setSongList(List<SongInfo> songList) {
        this.songList = songList;
    }

    public List<EventRulesBean> getNoteContent() {
        return noteContent;
    }

    public void setNoteContent(List<EventRulesBean> noteContent) {
        this.noteContent = noteContent;
    }

    public String getPrizeImg() {
        return prizeImg;
    }

    public void setPrizeImg(String prizeImg) {
        this.prizeImg = prizeImg;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public int getNotenum() {
        return notenum;
    }

    public void setNotenum(int notenum) {
        this.notenum = notenum;
    }

    /**
     * Primitive flag, false by default; read through isHasSong.
     */
    private boolean hasSong;

    /**
     * May return null when the event carries no single user song.
     */
    public FeedInfo getUserSong() {
        return userSong;
    }

    public void setUserSong(FeedInfo userSong) {
        this.userSong = userSong;
    }
}
