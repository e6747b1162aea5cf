/*
 * Binds an event-dialog response into an EventDialogBean by passing its JSON text and the bean
 * class to GsonManager.
 */
package in.dallanor.karaoke.net.parser;

import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import in.dallanor.karaoke.commbean.EventDialogBean;
import in.dallanor.karaoke.commbean.gson.GsonManager;

import org.json.JSONObject;

public class EventDialogParser extends AbsJsonParser<EventDialogBean> {

    @Override
    EventDialogBean parser(JSONObject jsonObj) throws Exception {
        // The instanceof test is true for every non-null argument, so the instrumented toString is
        // the branch taken.
        return GsonManager.getInstance().getObjectFromJSON(jsonObj instanceof JSONObject ? NBSJSONObjectInstrumentation.toString(jsonObj) : jsonObj.toString(), EventDialogBean.class);
    }
}
