/*
 * Turns a reply into a list of ZhuanjiInfo by handing the JSON object to
 * GsonManager.getResultListFromJSON.
 */
package in.dallanor.karaoke.net.parser;

import com.google.gson.reflect.TypeToken;

import in.dallanor.karaoke.commbean.ZhuanjiInfo;
import in.dallanor.karaoke.commbean.gson.GsonManager;
import in.dallanor.karaoke.commbean.gson.ResultRespInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ZhuanjiInfoListParser extends AbsJsonParser<List<ZhuanjiInfo>>{

    @Override
    List<ZhuanjiInfo> parser(JSONObject jsonObj) throws Exception {
        List<ZhuanjiInfo>  zhuanjiInfos = new ArrayList<ZhuanjiInfo>();
        // The anonymous TypeToken subclass keeps the generic ResultRespInfo<ZhuanjiInfo> type
        // available at runtime for Gson.
        List<ZhuanjiInfo> results = GsonManager.getInstance().getResultListFromJSON(jsonObj, new TypeToken<ResultRespInfo<ZhuanjiInfo>>(){
        });

        return results;
    }
}
