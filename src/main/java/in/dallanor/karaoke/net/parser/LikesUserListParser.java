/*
 * Turns a reply whose "results" array holds entries of like time plus user into a list of
 * UserProfileInfo, one per entry and in array order. parser walks the array and hands each nested
 * "user" object to parseEventInfo, which copies the profile fields. The like time is then set from
 * the outer entry.
 */
package in.dallanor.karaoke.net.parser;

import in.dallanor.karaoke.commbean.UserProfileInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 喜欢的用户列表返回值
 */
public class LikesUserListParser extends AbsJsonParser<List<UserProfileInfo>> {

    @Override
    List<UserProfileInfo> parser(JSONObject jsonObj) throws Exception {
        List<UserProfileInfo> userProfileInfos = new ArrayList<UserProfileInfo>();

        // getJSONArray throws when "results" is missing, so the whole parse fails instead of
        // returning an empty list; an empty array gives an empty list.
        JSONArray arr = jsonObj.getJSONArray("results");

        int size = arr.length();
        for (int i=0; i<size; ++i) {
            JSONObject arrObj = arr.getJSONObject(i);
            // optLong yields 0 when likeTime is absent, but a missing "user" object throws on the
            // next line.
            long likeTime = arrObj.optLong("likeTime");
            JSONObject jsonObject = arrObj.getJSONObject("user");
            UserProfileInfo userProfileInfo = parseEventInfo(jsonObject);
            userProfileInfo.setLikeTime(likeTime);
            userProfileInfos.add(userProfileInfo);
        }

        return userProfileInfos;
    }

    private UserProfileInfo parseEventInfo(JSONObject obj) throws Exception {
        // Every field is read with opt calls, so absent keys become "" for strings and 0 for
        // numbers instead of failing.
        UserProfileInfo userProfileInfo = new UserProfileInfo();

        userProfileInfo.setmUID(obj.optString("uid"));
        userProfileInfo.setmBirthday(obj.optString("birthday"));
        userProfileInfo.setmSignString(obj.optString("memo"));
        userProfileInfo.setmLocation(obj.optString("location"));
        userProfileInfo.setmBirthSecret(obj.optString("birthSecret"));
        userProfileInfo.setmVedioSec(obj.optInt("vedioSec"));
        userProfileInfo.setmVedioUrl(obj.optString("vedioUrl"));
        userProfileInfo.setmAudioUrl(obj.optString("audioUrl"));
        userProfileInfo.setmCoverPath(obj.optString("cover"));
        userProfileInfo.setmAudioSec(obj.optInt("audioSec"));
        userProfileInfo.setmAvatarPath(obj.optString("headImg"));
        userProfileInfo.setmNickName(obj.optString("name"));
        userProfileInfo.setmGender(obj.optString("gender"));
        userProfileInfo.setmIsFollowed(obj.optInt("isFollowed"));
        userProfileInfo.setCreateDate(obj.optLong("createDate"));

        return userProfileInfo;
    }
}
