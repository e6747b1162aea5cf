/*
 * Submits a password reset over https, sending the email, the captcha and the new password under
 * the name newpwd; BasicResponseParser reads the reply into a BasicResponse.
 */
package in.dallanor.karaoke.net.task;

import android.content.Context;

import in.dallanor.karaoke.commbean.BasicResponse;
import in.dallanor.karaoke.net.okhttp.BaseAsyncRequestTask;
import in.dallanor.karaoke.net.parser.BasicResponseParser;

public abstract class RetrievePasswordTask extends BaseAsyncRequestTask<BasicResponse> {
	
	public RetrievePasswordTask(Context context,String email,String captcha,String pwd) {
		super(context, "https://api.karaoke.example/user/register/retrievePwd", new BasicResponseParser());
		addParams("email", email);
		addParams("captcha", captcha);
		addParams("newpwd", pwd);
	}
}
