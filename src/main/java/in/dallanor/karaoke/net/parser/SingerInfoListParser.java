/*
 * Turns a top-level JSON array of singer objects into SingerInfo items in array order, each built
 * by parseSingerInfo.
 */
package in.dallanor.karaoke.net.parser;

import in.dallanor.karaoke.commbean.SingerInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SingerInfoListParser extends AbsJsonArrayParser<List<SingerInfo>>{

    private String key;

    public SingerInfoListParser(String key) {
        this.key = key;
    }

    @Override
    List<SingerInfo> parser(JSONArray jsonObj) throws Exception {
        List<SingerInfo> singerInfos = new ArrayList<SingerInfo>();
        // An empty array gives an empty list.
        int size = jsonObj.length();
        for (int i=0; i<size; ++i) {
            JSONObject arrObj = jsonObj.getJSONObject(i);
            SingerInfo singerInfo = parseSingerInfo(arrObj);
            singerInfos.add(singerInfo);
        }

        return singerInfos;
    }

    private SingerInfo parseSingerInfo(JSONObject jsonObject) throws Exception{
        SingerInfo singerInfo = new SingerInfo();
        // Every field except gender uses get calls, so a singer lacking id, dict, singerHeader,
        // name, nameTW or dictTW throws and fails the whole list.
        singerInfo.setSinger_id(jsonObject.getInt("id"));
        singerInfo.setDict(jsonObject.getString("dict"));
        singerInfo.setSinger_pic_url(jsonObject.getString("singerHeader"));
        // The gender string is stored as the type; an absent value gives "".
        singerInfo.setType(jsonObject.optString("gender"));
        singerInfo.setSinger_name(jsonObject.getString("name"));
        singerInfo.setSinger_nameTW(jsonObject.getString("nameTW"));
        singerInfo.setDictTW(jsonObject.getString("dictTW"));
        return singerInfo;
    }
}
