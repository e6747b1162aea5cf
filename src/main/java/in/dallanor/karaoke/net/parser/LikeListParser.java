/*
 * Turns a liked-songs list response into LikeItemInfo objects. Each holds the like's id, the liked
 * song's id, and a song record that UploadedListParser.parseUploadedItemInfo builds from the
 * entry's "userSong" object.
 */
package in.dallanor.karaoke.net.parser;

import in.dallanor.karaoke.commbean.LikeItemInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LikeListParser extends AbsJsonParser<List<LikeItemInfo>> {
    @Override
    List<LikeItemInfo> parser(JSONObject jsonObj) throws Exception {
        List<LikeItemInfo> list = new ArrayList<LikeItemInfo>();

        if (jsonObj.has("results")) {
            JSONArray items = jsonObj.getJSONArray("results");
            int size = items.length();
            for (int i = 0; i < size; i++) {
                JSONObject itemObj = items.getJSONObject(i);
                LikeItemInfo info = new LikeItemInfo();
                // The page-level total and totalPage are copied onto every item, not only onto the
                // first as in the other list parsers here.
                info.total = jsonObj.optInt("total");
                info.totalPage = jsonObj.optInt("totalPage");

                info.mSongUID = itemObj.optInt("id");
                info.mOriSongUID = itemObj.optInt("userSongId");

                // Every entry must carry a "userSong" object, because getJSONObject throws
                // otherwise and the whole list fails.
                JSONObject songObj = itemObj.getJSONObject("userSong");
                info.mSongInfo = UploadedListParser.parseUploadedItemInfo(songObj);

                list.add(info);
            }
        }

        return list;
    }
}
