/*
 * Binds another platform's account by sending its access token and a type string. The reply is
 * parsed into a BasicResponse for the subclass.
 */
package in.dallanor.karaoke.net.task;

import android.content.Context;

import in.dallanor.karaoke.commbean.BasicResponse;
import in.dallanor.karaoke.net.okhttp.BaseAsyncRequestTask;
import in.dallanor.karaoke.net.parser.BasicResponseParser;

// 绑定其它平台账号
public abstract class BindPlatformTask extends BaseAsyncRequestTask<BasicResponse> {

    public BindPlatformTask(Context context, String accessToken, String type) {
        super(context, "http://api.karaoke-app.example/bind", new BasicResponseParser());
        addParams("accessToken", accessToken);
        // thirdPartId is always the fixed value "0"; only the token and the type vary per call.
        addParams("thirdPartId", "0");
        addParams("type", type);
    }

}
