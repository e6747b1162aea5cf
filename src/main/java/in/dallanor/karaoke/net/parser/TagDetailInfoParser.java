/*
 * Turns a response JSON object into a TagDetailInfo by serializing it to text and handing that
 * text, with the target class, to the shared GsonManager instance.
 */
package in.dallanor.karaoke.net.parser;

import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import in.dallanor.karaoke.commbean.TagDetailInfo;
import in.dallanor.karaoke.commbean.gson.GsonManager;

import org.json.JSONObject;

public class TagDetailInfoParser extends AbsJsonParser<TagDetailInfo> {

    @Override
    TagDetailInfo parser(JSONObject jsonObj) throws Exception {
        return GsonManager.getInstance().getObjectFromJSON((!(jsonObj instanceof JSONObject))?jsonObj.toString() :NBSJSONObjectInstrumentation.toString(jsonObj), TagDetailInfo.class);
    }

}
