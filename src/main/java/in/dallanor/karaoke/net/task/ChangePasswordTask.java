/*
 * Sends the old and new password over HTTPS under the keys oldpwd and newpwd. The reply is parsed
 * into a BasicResponse, and callers subclass this abstract task to act on the result.
 */
package in.dallanor.karaoke.net.task;

import android.content.Context;

import in.dallanor.karaoke.commbean.BasicResponse;
import in.dallanor.karaoke.net.okhttp.BaseAsyncRequestTask;
import in.dallanor.karaoke.net.parser.BasicResponseParser;

public abstract class ChangePasswordTask extends BaseAsyncRequestTask<BasicResponse> {

    public ChangePasswordTask(Context context, String originalPd, String newPD) {
        super(context, "https://api.karaoke-app.example/user/register/resetPwd", new BasicResponseParser());
        addParams("oldpwd", originalPd);
        addParams("newpwd", newPD);
    }
}
