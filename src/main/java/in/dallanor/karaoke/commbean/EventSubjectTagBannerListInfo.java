/*
 * Serializable holder for three lists, events, tags and subjects, each null until its setter runs
 * and each returned as the same reference it stores. Serializing it only succeeds if each list's
 * implementation and its element types are serializable too.
 */
package in.dallanor.karaoke.commbean;

import java.io.Serializable;
import java.util.List;

public class EventSubjectTagBannerListInfo implements Serializable{

      private List<EventInfo>    events;
      private List<TagDetailInfo>  tags;
      private  List<ZhuanjiInfo>  subjects;

    public List<EventInfo> getEvents() {
        return events;
    }

    public void setEvents(List<EventInfo> events) {
        this.events = events;
    }

    public List<TagDetailInfo> getTags() {
        return tags;
    }

    public void setTags(List<TagDetailInfo> tags) {
        this.tags = tags;
    }

    public List<ZhuanjiInfo> getSubjects() {
        return subjects;
    }

    public void setSubjects(List<ZhuanjiInfo> subjects) {
        this.subjects = subjects;
    }
}
