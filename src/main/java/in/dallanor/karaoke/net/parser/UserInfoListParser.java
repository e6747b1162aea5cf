/*
 * Parses a list of user profiles from the required results array, building each entry with
 * parseEventInfo and then stamping that element's likeTime onto it. The reply-level total is
 * stored only on the first profile.
 */
package in.dallanor.karaoke.net.parser;

import in.dallanor.karaoke.commbean.UserProfileInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserInfoListParser extends AbsJsonParser<List<UserProfileInfo>> {

    @Override
    List<UserProfileInfo> parser(JSONObject jsonObj) throws Exception {
        List<UserProfileInfo> userProfileInfos = new ArrayList<UserProfileInfo>();
        JSONArray arr = jsonObj.getJSONArray("results");
        int size = arr.length();
        for (int i = 0; i < size; i++) {
            JSONObject arrObj = arr.getJSONObject(i);
            // likeTime lives on the array element and is applied after the profile is built; it is
            // 0 when missing.
            long likeTime = arrObj.optLong("likeTime");
            UserProfileInfo userProfileInfo = parseEventInfo(arrObj);
            userProfileInfo.setLikeTime(likeTime);
            userProfileInfos.add(userProfileInfo);
        }

        // An empty results array skips this step, so no profile carries the total.
        if(size>0){
            userProfileInfos.get(0).setTotal(jsonObj.optInt("total"));
        }
        return userProfileInfos;
    }

    /**
     * Maps one array element to a UserProfileInfo; missing strings become empty and missing
     * numbers 0, so absent keys don't make these reads throw.
     */
    private UserProfileInfo parseEventInfo(JSONObject obj) throws Exception{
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
