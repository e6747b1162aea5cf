/*
 * Builds a request that sends a nickname to the user registration name endpoint. The nickname goes
 * in the "name" parameter, and the reply is parsed into a BasicResponse.
 */
package in.dallanor.karaoke.net.task;

import android.content.Context;

import in.dallanor.karaoke.commbean.BasicResponse;
import in.dallanor.karaoke.net.okhttp.BaseAsyncRequestTask;
import in.dallanor.karaoke.net.parser.BasicResponseParser;

public abstract class VerifyNickTask extends BaseAsyncRequestTask<BasicResponse> {
    public VerifyNickTask(Context context,String nick) {
        super(context,"http://api.songapp.example/user/register/valName", new BasicResponseParser());
        // The nickname is added exactly as the caller passes it, with no trimming or empty check
        // here.
        addParams("name",nick);
    }
}
