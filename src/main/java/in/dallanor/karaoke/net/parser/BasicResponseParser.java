/*
 * Reads code and msg from the response object as strings, so a numeric code of 0 is stored as "0".
 */
package in.dallanor.karaoke.net.parser;

import in.dallanor.karaoke.commbean.BasicResponse;

import org.json.JSONObject;

public class BasicResponseParser extends AbsJsonParser<BasicResponse> {
    @Override
    BasicResponse parser(JSONObject jsonObj) throws Exception {
        BasicResponse info = new BasicResponse();
        info.mCode = jsonObj.optString("code");
        info.mMessage = jsonObj.optString("msg");
        return info;
    }
}
