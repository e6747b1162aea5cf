/*
 * Turns the "results" array into SongInfo items with parseSongInfo from BaseSongInfoParser, and
 * stores the reply's "total" on the first item. parserCache reads a plain array into SongInfo
 * objects with Gson instead.
 */
package in.dallanor.karaoke.net.parser;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;

import in.dallanor.karaoke.commbean.SongInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SongInfoListParser extends BaseSongInfoParser {
    public static final String HOT_TAG = "HOT";
    public static final String NEW_TAG = "NEW";

    @Override
    List<SongInfo> parser(JSONObject jsonObj) throws Exception {
        List<SongInfo> songInfos = new ArrayList<SongInfo>();
        // A missing "results" key throws; an empty array gives an empty list with no total stored.
        JSONArray arr = jsonObj.getJSONArray("results");
        int size = arr.length();
        for (int i=0; i<size; ++i) {
            JSONObject arrObj = arr.getJSONObject(i);
            SongInfo songInfo = parseSongInfo(arrObj);
            songInfos.add(songInfo);
        }
        if (size > 0) {
            songInfos.get(0).setTotal(jsonObj.optInt("total"));
        }


        return songInfos;
    }

    public static List<SongInfo> parserCache(JSONArray arr) throws Exception {
        Gson gson = new Gson();
        // Gson fills fields by matching JSON keys to SongInfo's field names or their Gson
        // annotations, not through the hand-written mapping used above.
        List<SongInfo> songInfos = gson.fromJson(!(arr instanceof JSONArray) ? arr.toString() : NBSJSONArrayInstrumentation.toString(arr),new TypeToken<List<SongInfo>>(){}.getType());
        return songInfos;
    }
}
