/*
 * Binds a subject-tag banner list response into an EventSubjectTagBannerListInfo by giving its
 * JSON text and that class to GsonManager.
 */
package in.dallanor.karaoke.net.parser;

import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import in.dallanor.karaoke.commbean.EventSubjectTagBannerListInfo;
import in.dallanor.karaoke.commbean.gson.GsonManager;

import org.json.JSONObject;

public class EventSubjectTagBannerListParser extends AbsJsonParser<EventSubjectTagBannerListInfo> {
    @Override
    EventSubjectTagBannerListInfo parser(JSONObject jsonObj) throws Exception {
        // Any non-null argument passes the instanceof test, so the text comes from the
        // instrumented toString.
        return GsonManager.getInstance().getObjectFromJSON(jsonObj instanceof JSONObject ? NBSJSONObjectInstrumentation.toString(jsonObj) : jsonObj.toString(), EventSubjectTagBannerListInfo.class);
    }
}
