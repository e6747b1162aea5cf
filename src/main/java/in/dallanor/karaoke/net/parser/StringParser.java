/*
 * Returns the response JSON object re-serialized as text, so callers of this parser get the raw
 * string.
 */
package in.dallanor.karaoke.net.parser;

import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import org.json.JSONObject;

public class StringParser extends AbsJsonParser<String>{

    @Override
    String parser(JSONObject jsonObj) throws Exception {
        return (!(jsonObj instanceof JSONObject))?jsonObj.toString() :NBSJSONObjectInstrumentation.toString(jsonObj);
    }

}
