/*
 * Submits an email address to the register validation endpoint under the key email;
 * BasicResponseParser reads the reply into a BasicResponse.
 */
package in.dallanor.karaoke.net.task;

import android.content.Context;

import in.dallanor.karaoke.commbean.BasicResponse;
import in.dallanor.karaoke.net.okhttp.BaseAsyncRequestTask;
import in.dallanor.karaoke.net.parser.BasicResponseParser;

public abstract class VerifyEmailTask extends BaseAsyncRequestTask<BasicResponse> {

	public VerifyEmailTask(Context context,String email){
		super(context, "http://api.karaoke.example/user/register/valEmail", new BasicResponseParser());
		addParams("email", email);
	}
}
