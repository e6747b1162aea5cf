/*
 * Sends a phone number, a code and a new password over HTTPS to the phone password-reset endpoint.
 * The password goes under the key newpwd, whereas BindMobileTask uses pwd. The reply is parsed
 * into a BasicResponse.
 */
package in.dallanor.karaoke.net.task;

import android.content.Context;

import in.dallanor.karaoke.commbean.BasicResponse;
import in.dallanor.karaoke.net.okhttp.BaseAsyncRequestTask;
import in.dallanor.karaoke.net.parser.BasicResponseParser;

public abstract class FindSetPhoneNewPasswordTask extends BaseAsyncRequestTask<BasicResponse> {

    public FindSetPhoneNewPasswordTask(Context context, String telphone, String code, String pwd) {
        super(context, "https://api.karaoke-app.example/user/phone/resetpwd", new BasicResponseParser());
        addParams("telphone", telphone);
        addParams("code", code);
        addParams("newpwd", pwd);
    }
}
