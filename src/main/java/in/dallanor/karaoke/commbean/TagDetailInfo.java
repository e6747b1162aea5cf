/*
 * Read-only Serializable holder of one tag: getters only, with id as a long and event_id and
 * hassong named as in the JSON keys.
 */
package in.dallanor.karaoke.commbean;

import java.io.Serializable;

/**
 * One tag (Gson): {"id":5,"name":"party","img":"...","desc":"...","event_id":0,"hassong":true}.
 */
public class TagDetailInfo implements Serializable {

    private long id;
    private String name;
    private String img;
    private String desc;
    private int event_id;
    private boolean hassong;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImg() {
        return img;
    }

    public String getDesc() {
        return desc;
    }

    public int getEvent_id() {
        return event_id;
    }

    /**
     * Stays false when the source omits the key.
     */
    public boolean isHassong() {
        return hassong;
    }
}
