/*
 * Builds singer search results by having GsonManager map the reply onto a generic
 * results-plus-total wrapper. The total is then copied onto the first result. parserCache instead
 * reads a bare JSON array straight into a list with a fresh Gson.
 */
package in.dallanor.karaoke.net.parser;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;

import in.dallanor.karaoke.commbean.SingerSearchInfo;
import in.dallanor.karaoke.commbean.gson.GsonManager;
import in.dallanor.karaoke.commbean.gson.ResultTotalRespInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SingerSearchInfoListParser extends AbsJsonParser<List<SingerSearchInfo>> {

    @Override
    List<SingerSearchInfo> parser(JSONObject jsonObj) throws Exception {

        List<SingerSearchInfo> singerSearchInfos = new ArrayList<SingerSearchInfo>();
        // The anonymous TypeToken subclass keeps the element type SingerSearchInfo at runtime,
        // which Gson needs in order to build typed list elements.
        ResultTotalRespInfo respInfo = GsonManager.getInstance().getResultTotalListFromJSON(jsonObj,new TypeToken<ResultTotalRespInfo<SingerSearchInfo>>(){});
        singerSearchInfos = respInfo.getResults();

        // The total is kept only when at least one result exists.
        if (singerSearchInfos.size() > 0) {
            singerSearchInfos.get(0).setTotal(respInfo.total);
        }
        return singerSearchInfos;
    }

    public static List<SingerSearchInfo> parserCache(JSONArray jsonArray) {
        Gson gson = new Gson();
        List<SingerSearchInfo> singerSearchInfos = gson.fromJson(!(jsonArray instanceof JSONArray) ? jsonArray.toString() : NBSJSONArrayInstrumentation.toString(jsonArray),new TypeToken<List<SingerSearchInfo>>(){}.getType());
        return singerSearchInfos;
    }


}
