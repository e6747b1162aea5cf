/*
 * Sends an email address and password to the bind-email endpoint over HTTPS. The reply is parsed
 * into a BasicResponse that subclasses of this abstract task receive.
 */
package in.dallanor.karaoke.net.task;

import android.content.Context;

import in.dallanor.karaoke.commbean.BasicResponse;
import in.dallanor.karaoke.net.parser.BasicResponseParser;

public abstract class BindEmailTask extends BaseRequestTask<BasicResponse> {

    public BindEmailTask(Context context, String email, String pwd) {
        super(context, "https://api.karaoke-app.example/user/register/bindEmail", new BasicResponseParser());
        addParams("email", email);
        addParams("pwd", pwd);
    }
}
