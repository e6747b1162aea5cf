/*
 * Parses the songs array of a reply into SongInfo objects using the inherited parseSongInfo.
 */
package in.dallanor.karaoke.net.parser;

import in.dallanor.karaoke.commbean.SongInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ZhuantiInfoListParser extends BaseSongInfoParser {

    @Override
	List<SongInfo> parser(JSONObject jsonObj) throws Exception {
        List<SongInfo> songInfos = new ArrayList<SongInfo>();
        JSONArray arr = jsonObj.getJSONArray("songs");
        int size = arr.length();
        for (int i = 0; i < size; i++) {
            JSONObject arrObj = arr.getJSONObject(i);
            SongInfo songInfo = parseSongInfo(arrObj);
            // Every song is stamped with the enclosing reply's name and cover, which are empty
            // when absent; a missing songs array throws instead.
            songInfo.setZhuanTiName(jsonObj.optString("name"));
            songInfo.setZhuanTiCover(jsonObj.optString("cover"));
            songInfos.add(songInfo);
        }
        return songInfos;
    }


}
