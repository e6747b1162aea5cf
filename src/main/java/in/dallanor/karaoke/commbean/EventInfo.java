/*
 * Read-only Serializable holder of one event banner: getters only, no setters, so its values come
 * from whatever filled the fields.
 */
package in.dallanor.karaoke.commbean;

import java.io.Serializable;

/**
 * One event banner (Gson): {"id":12,"code":1,"isSurvey":0,"url":"...","banner":"..."}.
 */
public class EventInfo implements Serializable {

    private int id;
    private int code;
    private int isSurvey;
    private String url;
    private String banner;

    public int getId() {
        return id;
    }

    public int getCode() {
        return code;
    }

    public int getIsSurvey() {
        return isSurvey;
    }

    public String getUrl() {
        return url;
    }

    public String getBanner() {
        return banner;
    }
}
