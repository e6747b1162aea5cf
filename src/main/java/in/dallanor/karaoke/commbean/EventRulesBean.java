package in.dallanor.karaoke.commbean;

import java.io.Serializable;

/**
 * One rule section of an event (Gson, EventHomeBean.noteContent): {"title":"","desc":"","img":""}.
 */
public class EventRulesBean implements Serializable {

    private String title;
    private String desc;
    private String img;

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getImg() {
        return img;
    }
}
