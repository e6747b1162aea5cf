/*
 * Converts a JSON object into a TagSearchBean by serializing it to text and mapping that text
 * through GsonManager; the static parserCache does the same conversion without needing a parser
 * instance.
 */
package in.dallanor.karaoke.net.parser;

import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import in.dallanor.karaoke.commbean.TagSearchBean;
import in.dallanor.karaoke.commbean.gson.GsonManager;

import org.json.JSONObject;

public class TagSearchParser extends AbsJsonParser<TagSearchBean> {
    @Override
    TagSearchBean parser(JSONObject jsonObj) throws Exception {
        return GsonManager.getInstance().getObjectFromJSON((!(jsonObj instanceof JSONObject))?jsonObj.toString() :NBSJSONObjectInstrumentation.toString(jsonObj), TagSearchBean.class);
    }

    /**
     * Same body as parser, so both paths yield identical beans for the same input.
     */
    public static TagSearchBean parserCache(JSONObject jsonObj){
        return GsonManager.getInstance().getObjectFromJSON((!(jsonObj instanceof JSONObject))?jsonObj.toString() :NBSJSONObjectInstrumentation.toString(jsonObj), TagSearchBean.class);
    }
}
