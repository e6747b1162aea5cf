/*
 * Turns a follow-list response into FriendInfo objects, each holding a profile built by
 * UserProfileInfoParser from the entry's "follow" object; the response total is set on the first
 * item only.
 */
package in.dallanor.karaoke.net.parser;

import in.dallanor.karaoke.commbean.FriendInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FriendInfoListParser extends AbsJsonParser<List<FriendInfo>> {
    @Override
    List<FriendInfo> parser(JSONObject jsonObj) throws Exception {
        List<FriendInfo> list = new ArrayList<FriendInfo>();

        if (jsonObj.has("results")) {
            JSONArray arr = jsonObj.getJSONArray("results");
            int size = arr.length();
            for (int i = 0; i < size; i++) {
                JSONObject arrObj = arr.getJSONObject(i);
                FriendInfo info = new FriendInfo();
                // Every entry must have a "follow" object, since getJSONObject throws otherwise
                // and the whole list is lost.
                JSONObject follow = arrObj.getJSONObject("follow");
                info.mUserInfo = new UserProfileInfoParser().parser(follow);

                list.add(info);
            }

            if (size > 0) {
                list.get(0).setTotal(jsonObj.optInt("total"));
            }
        }

        return list;
    }
}
