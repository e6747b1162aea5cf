/*
 * Sends a phone number, a code and a password to the phone-binding endpoint over HTTPS. The reply
 * is parsed into a BasicResponse, which the subclass handles.
 */
package in.dallanor.karaoke.net.task;

import android.content.Context;

import in.dallanor.karaoke.commbean.BasicResponse;
import in.dallanor.karaoke.net.parser.BasicResponseParser;

public abstract class BindMobileTask extends BaseRequestTask<BasicResponse> {

    public BindMobileTask(Context context, String telphone, String code, String pwd) {
        super(context, "https://api.karaoke-app.example/user/phone/bind", new BasicResponseParser());
        addParams("telphone", telphone);
        addParams("code", code);
        addParams("pwd", pwd);
    }
}
