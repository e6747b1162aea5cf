/*
 * Requests friends from another platform using its access token, its name and its numeric id. The
 * reply is parsed into a List of UserProfileInfo for the subclass.
 */
package in.dallanor.karaoke.net.task;

import android.content.Context;

import in.dallanor.karaoke.commbean.UserProfileInfo;
import in.dallanor.karaoke.net.okhttp.BaseAsyncRequestTask;
import in.dallanor.karaoke.net.parser.UserInfoListParser;

import java.util.List;

/**
 * 第三方好友查询
 *
 */
public abstract class GetFacebookFriendsTask extends BaseAsyncRequestTask<List<UserProfileInfo>> {

    public GetFacebookFriendsTask(Context context, String accessToken, String thirdName, int thirdPartId) {
        super(context, "http://api.karaoke-app.example/user/register/thirdFriend", new UserInfoListParser());
        addParams("accessToken", accessToken);
        // The int id is sent as text, for example 2 becomes "2", and the platform name goes under
        // the key type.
        addParams("thirdPartId", ""+thirdPartId);
        addParams("type", thirdName);
    }
}
