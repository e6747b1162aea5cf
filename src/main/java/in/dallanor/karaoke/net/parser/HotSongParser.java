/*
 * Reads a hot-song response into FeedInfo objects by passing the whole JSONObject to
 * GsonManager.getResultListFromJSON with a ResultRespInfo<FeedInfo> type token.
 */
package in.dallanor.karaoke.net.parser;

import com.google.gson.reflect.TypeToken;

import in.dallanor.karaoke.commbean.FeedInfo;
import in.dallanor.karaoke.commbean.gson.GsonManager;
import in.dallanor.karaoke.commbean.gson.ResultRespInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class HotSongParser extends AbsJsonParser<List<FeedInfo>> {

    @Override
    List<FeedInfo> parser(JSONObject jsonObj) throws Exception {
        List<FeedInfo> feedInfos = new ArrayList<>();
        // The anonymous TypeToken subclass keeps the generic argument available at runtime, which
        // a plain class literal cannot carry.
        return GsonManager.getInstance().getResultListFromJSON(jsonObj, new TypeToken<ResultRespInfo<FeedInfo>>() {
        });
    }
}
