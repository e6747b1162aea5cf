/*
 * Wraps exactly one of three payloads, album info, event info or tag detail, together with an int
 * type, so a single list can mix them. The constructor takes all three and stores them without
 * checking which one is set. Callers pass null for the unused two, then read getType to choose the
 * matching getter.
 */
package in.dallanor.karaoke.commbean;

/**
 *
 * 可以组合专辑信息和EVENT信息和TAG信息
 *
 */
public class ZhuanjiInfoAndEventInfo {

    /**
     * The constructor and setType accept any int, and this class never reads these values; they
     * only take effect where callers compare getType against them.
     */
    public static final int ZHUANJIINFO_TYPE = 1;
    public static final int EVENTINFO_TYPE = 2;
    public static final int TAG_TYPE = 3;

    private int type;
    private ZhuanjiInfo zhuanjiInfo;
    private EventInfo eventInfo;
    private TagDetailInfo mTagDetailInfo;

    public ZhuanjiInfoAndEventInfo(int type, ZhuanjiInfo zhuanjiInfo, EventInfo eventInfo, TagDetailInfo tagDetailInfo) {
        this.type = type;
        this.zhuanjiInfo = zhuanjiInfo;
        this.eventInfo = eventInfo;
        this.mTagDetailInfo = tagDetailInfo;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public ZhuanjiInfo getZhuanjiInfo() {
        return zhuanjiInfo;
    }

    public void setZhuanjiInfo(ZhuanjiInfo zhuanjiInfo) {
        this.zhuanjiInfo = zhuanjiInfo;
    }

    public EventInfo getEventInfo() {
        return eventInfo;
    }

    public void setEventInfo(EventInfo eventInfo) {
        this.eventInfo = eventInfo;
    }

    public TagDetailInfo getTagDetailInfo() {
        return mTagDetailInfo;
    }

    public void setTagDetailInfo(TagDetailInfo mTagDetailInfo) {
        this.mTagDetailInfo = mTagDetailInfo;
    }
}
