/*
 * Asks the register endpoint to email a captcha to the given address; the only parameter is email,
 * and BasicResponseParser reads the reply.
 */
package in.dallanor.karaoke.net.task;

import android.content.Context;

import in.dallanor.karaoke.commbean.BasicResponse;
import in.dallanor.karaoke.net.okhttp.BaseAsyncRequestTask;
import in.dallanor.karaoke.net.parser.BasicResponseParser;

public abstract class SendCaptchaTask extends BaseAsyncRequestTask<BasicResponse> {

	public SendCaptchaTask(Context context, String email) {
		super(context, "http://api.karaoke.example/user/register/sendCaptchaEmail",
				new BasicResponseParser());
		addParams("email", email);
	}
}
