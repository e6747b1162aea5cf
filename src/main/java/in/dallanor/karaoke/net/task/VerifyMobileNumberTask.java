/*
 * Builds a request that sends a mobile number to the user phone endpoint. The number goes in the
 * "telphone" parameter, and BasicResponseParser turns the reply into a BasicResponse.
 */
package in.dallanor.karaoke.net.task;

import android.content.Context;

import in.dallanor.karaoke.commbean.BasicResponse;
import in.dallanor.karaoke.net.okhttp.BaseAsyncRequestTask;
import in.dallanor.karaoke.net.parser.BasicResponseParser;

/**
 * Abstract, so it can only be used through a subclass that supplies what BaseAsyncRequestTask
 * leaves open.
 */
public abstract class VerifyMobileNumberTask extends BaseAsyncRequestTask<BasicResponse> {

    public VerifyMobileNumberTask(Context context, String mobileNumber){
        super(context, "http://api.songapp.example/user/phone/valiphone", new BasicResponseParser());
        addParams("telphone", mobileNumber);
    }
}
