/*
 * Maps a like-request reply to a LikeInfo by its "code" string: the not-logged-in code sets
 * is_need_login, "0" sets is_success, and any other code leaves both flags at their defaults.
 */
package in.dallanor.karaoke.net.parser;

import in.dallanor.karaoke.commbean.LikeInfo;
import in.dallanor.karaoke.constants.ResponseCode;

import org.json.JSONObject;

public class LikeInfoParser extends AbsJsonParser<LikeInfo> {

    @Override
    LikeInfo parser(JSONObject jsonObject) throws Exception {
        LikeInfo likeInfo = new LikeInfo();
        // getString throws when "code" is absent, so the reply must carry it.
        if (jsonObject.getString("code") == ResponseCode.RESP_NOLOGIN
                || jsonObject.getString("code").equals(
                ResponseCode.RESP_NOLOGIN)) {

            likeInfo.setIs_need_login(true);

        } else if (jsonObject.getString("code") == "0"
                || jsonObject.getString("code").equals("0")) {
            // 成功
            likeInfo.setIs_success(true);
        }
        return likeInfo;
    }

}
