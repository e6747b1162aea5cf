/*
 * Maps the whole reply onto RecommendFriendsNetBean through the shared GsonManager: the JSON
 * object is turned into text and read back by Gson. parserCache performs the same conversion as a
 * static call, without needing a parser instance.
 */
package in.dallanor.karaoke.net.parser;

import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import in.dallanor.karaoke.commbean.RecommendFriendsNetBean;
import in.dallanor.karaoke.commbean.gson.GsonManager;

import org.json.JSONObject;

public class RecommendFriendsNetParser extends AbsJsonParser<RecommendFriendsNetBean> {
    @Override
    RecommendFriendsNetBean parser(JSONObject jsonObj) throws Exception {

        return GsonManager.getInstance().getObjectFromJSON(!(jsonObj instanceof JSONObject) ? jsonObj.toString() : NBSJSONObjectInstrumentation.toString(jsonObj),RecommendFriendsNetBean.class);
    }

    public  static RecommendFriendsNetBean parserCache(JSONObject jsonObject) throws Exception {
        return GsonManager.getInstance().getObjectFromJSON(!(jsonObject instanceof JSONObject) ? jsonObject.toString() : NBSJSONObjectInstrumentation.toString(jsonObject),RecommendFriendsNetBean.class);
    }
}
