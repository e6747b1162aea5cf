/*
 * Binds a feedback-event response into a FeedBackEventBean by handing its JSON text and the bean
 * class to GsonManager.
 */
package in.dallanor.karaoke.net.parser;

import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import in.dallanor.karaoke.commbean.FeedBackEventBean;
import in.dallanor.karaoke.commbean.gson.GsonManager;

import org.json.JSONObject;

public class FeedBackEventParser extends AbsJsonParser<FeedBackEventBean> {
    @Override
    FeedBackEventBean parser(JSONObject jsonObj) throws Exception {
        // The instanceof branch is taken for every non-null argument, so the instrumented toString
        // produces the text.
        return GsonManager.getInstance().getObjectFromJSON(jsonObj instanceof JSONObject ? NBSJSONObjectInstrumentation.toString(jsonObj) : jsonObj.toString(), FeedBackEventBean.class);
    }
}
