/*
 * Binds a content-filter response into a ContentFilterBean by handing the object's JSON text and
 * the target class to GsonManager.
 */
package in.dallanor.karaoke.net.parser;

import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import in.dallanor.karaoke.commbean.ContentFilterBean;
import in.dallanor.karaoke.commbean.gson.GsonManager;

import org.json.JSONObject;

public class ContentFilterParser extends AbsJsonParser<ContentFilterBean> {

    @Override
    ContentFilterBean parser(JSONObject jsonObj) throws Exception {
        // For any non-null argument the instanceof test holds, so the instrumented toString
        // supplies the text.
        return GsonManager.getInstance().getObjectFromJSON(jsonObj instanceof JSONObject ? NBSJSONObjectInstrumentation.toString(jsonObj) : jsonObj.toString(), ContentFilterBean.class);
    }
}
