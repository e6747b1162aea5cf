/*
 * Asks for a validation code to be sent to a phone number, passed under the key telphone;
 * BasicResponseParser reads the reply into a BasicResponse.
 */
package in.dallanor.karaoke.net.task;

import android.content.Context;

import in.dallanor.karaoke.commbean.BasicResponse;
import in.dallanor.karaoke.net.okhttp.BaseAsyncRequestTask;
import in.dallanor.karaoke.net.parser.BasicResponseParser;

public abstract class SendMobileCaptchaTask extends BaseAsyncRequestTask<BasicResponse> {
	
	public SendMobileCaptchaTask(Context context, String mobileNumber) {
		super(context, "http://api.karaoke.example/user/phone/sendvalicode",
				new BasicResponseParser());
		addParams("telphone", mobileNumber);
	}
}
