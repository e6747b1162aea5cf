/*
 * Holds one page of event results: page number, page count, page size and total as ints, plus a
 * list of ResultsEntity items. ResultsEntity repeats most event fields of EventHomeBean but keeps
 * myrangk and compareWithPre as strings and adds isSurvey, langchImg and langchImgLang, with no
 * comment, like, share or listen counts and no nested lists. Both classes only store and return
 * values; nothing is computed or checked.
 */
package in.dallanor.karaoke.commbean;

import java.io.Serializable;
import java.util.List;

public class FeedBackEventBean implements Serializable{

    /**
     * Paging values default to 0 and are stored independently; totalPage is never derived here, so
     * a total of 45 with psize 20, which spans 3 pages, still needs setTotalPage(3) to report
     * that.
     */
    private int page;
    private int totalPage;
    private int psize;
    private int total;

    /**
     * Null until setResults runs; serializing the bean also needs the list implementation itself
     * to be serializable.
     */
    private List<ResultsEntity> results;

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    public int getPsize() {
        return psize;
    }

    public void setPsize(int psize) {
        this.psize = psize;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    /**
     * Returns the stored list reference, so edits by the caller change this bean's contents.
     */
    public List<ResultsEntity> getResults() {
        return results;
    }

    public void setResults(List<ResultsEntity> results) {
        this.results = results;
    }


    /**
     * Static, so an instance holds no hidden reference to an outer bean and can be created and
     * serialized on its own; it implements Serializable because serializing the outer bean with a
     * non-empty results list would otherwise throw NotSerializableException.
     */
    public static class ResultsEntity implements Serializable {
        private String startViewDate;
        /**
         * int flag, 0 until set.
         */
        private int isSurvey;
        private String endDate;
        private String desc;
        private String startDate;
        /**
         * A String here, while EventHomeBean stores myrangk as an int, so copying between the two
         * needs an explicit conversion.
         */
        private String myrangk;
        /**
         * Primitive flag, false until set; read through isIsJoined.
         */
        private boolean isJoined;
        private String id;
        private String shareImg;
        private String cover;
        private String lang;
        private String endViewDate;
        private String rankType;
        /**
         * A String here but a double in EventHomeBean; parsing may fail on empty or non-numeric
         * text.
         */
        private String compareWithPre;
        /**
         * langchImg and langchImgLang are two separate strings, each null until set; nothing here
         * links one to the other.
         */
        private String langchImg;
        private String langchImgLang;
        private String rankViewNum;
        private String eventSongs;
        private String name;
        private String status;
        private String url;
        private String code;
        private String banner;
        private String tags;
        private String shareEventContent;
        private String shareEventUsersongContent;
        /**
         * Primitive flag, false until set; read through isHasSong.
         */
        private boolean hasSong;
        private String prizeImg;
        private String countdown;
        private String introduction;
        /**
         * One of only two int fields in this class, with isSurvey; 0 until set.
         */
        private int notenum;
        /**
         * Accessors below are plain reads and writes with no validation, so null or empty values
         * pass through unchanged.
         */
        public String getStartViewDate() {
            return startViewDate;
        }

        public void setStartViewDate(String startViewDate) {
            this.startViewDate = startViewDate;
        }

        public int getIsSurvey() {
            return isSurvey;
        }

        public void setIsSurvey(int isSurvey) {
            this.isSurvey = isSurvey;
        }

        public String getEndDate() {
            return endDate;
        }

        public void setEndDate(String endDate) {
            this.endDate = endDate;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getStartDate() {
            return startDate;
        }

        public void setStartDate(String startDate) {
            this.startDate = startDate;
        }

        /**
         * Returns the rank as text exactly as stored; callers that need a number must parse it.
         */
        public String getMyrangk() {
            return myrangk;
        }

        public void setMyrangk(String myrangk) {
            this.myrangk = myrangk;
        }

        public boolean isIsJoined() {
            return isJoined;
        }

        public void setIsJoined(boolean isJoined) {
            this.isJoined = isJoined;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getShareImg() {
            return shareImg;
        }

        public void setShareImg(String shareImg) {
            this.shareImg = shareImg;
        }

        public String getCover() {
            return cover;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }

        public String getLang() {
            return lang;
        }

        public void setLang(String lang) {
            this.lang = lang;
        }

        public String getEndViewDate() {
            return endViewDate;
        }

        public void setEndViewDate(String endViewDate) {
            this.endViewDate = endViewDate;
        }

        public String getRankType() {
            return rankType;
        }

        public void setRankType(String rankType) {
            this.rankType = rankType;
        }

        /**
         * Returns the text as stored; unlike EventHomeBean.getCompareWithPre, no numeric default
         * of 0.0 applies, so an unset value reads as null.
         */
        public String getCompareWithPre() {
            return compareWithPre;
        }

        public void setCompareWithPre(String compareWithPre) {
            this.compareWithPre = compareWithPre;
        }

        public String getLangchImg() {
            return langchImg;
        }

        public void setLangchImg(String langchImg) {
            this.langchImg = langchImg;
        }

        public String getLangchImgLang() {
            return langchImgLang;
        }

        public void setLangchImgLang(String langchImgLang) {
            this.langchImgLang = langchImgLang;
        }

        public String getRankViewNum() {
            return rankViewNum;
        }

        public void setRankViewNum(String rankViewNum) {
            this.rankViewNum = rankViewNum;
        }

        public String getEventSongs() {
            return eventSongs;
        }

        public void setEventSongs(String eventSongs) {
            this.eventSongs = eventSongs;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getBanner() {
            return banner;
        }

        public void setBanner(String banner) {
            this.banner = banner;
        }

        public String getTags() {
            return tags;
        }

        public void setTags(String tags) {
            this.tags = tags;
        }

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

        /**
         * Reads false both when unset and when explicitly set to false.
         */
        public boolean isHasSong() {
            return hasSong;
        }

        public void setHasSong(boolean hasSong) {
            this.hasSong = hasSong;
        }

        public String getPrizeImg() {
            return prizeImg;
        }

        public void setPrizeImg(String prizeImg) {
            this.prizeImg = prizeImg;
        }

        public String getCountdown() {
            return countdown;
        }

        public void setCountdown(String countdown) {
            this.countdown = countdown;
        }

        public String getIntroduction() {
            return introduction;
        }

        public void setIntroduction(String introduction) {
            this.introduction = introduction;
        }

        /**
         * Returns 0 for an entry never given a value.
         */
        public int getNotenum() {
            return notenum;
        }

        public void setNotenum(int notenum) {
            this.notenum = notenum;
        }

    }


}
