package in.dallanor.karaoke.net.parser;

import org.json.JSONObject;

/**
 * Passes the reply's JSON object through unchanged, leaving all field reading to the caller.
 */
public class SongCommentParser extends AbsJsonParser<JSONObject> {
    @Override
    JSONObject parser(JSONObject jsonObj) throws Exception {
        return jsonObj;
    }
}
