/*
 * Checks a phone validation code over https, sending the number as telphone and the code as code;
 * BasicResponseParser reads the reply into a BasicResponse.
 */
package in.dallanor.karaoke.net.task;

import android.content.Context;

import in.dallanor.karaoke.commbean.BasicResponse;
import in.dallanor.karaoke.net.okhttp.BaseAsyncRequestTask;
import in.dallanor.karaoke.net.parser.BasicResponseParser;

public abstract class VerifyMobileCodeTask extends BaseAsyncRequestTask<BasicResponse>{
	
	public VerifyMobileCodeTask(Context context,String mobileNumber,String code){
		super(context, "https://api.karaoke.example/user/phone/valicode", new BasicResponseParser());
		addParams("telphone", mobileNumber);
		addParams("code", code);
	}
}
