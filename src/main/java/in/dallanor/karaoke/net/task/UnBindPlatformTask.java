/*
 * Unbinds a linked platform account, sending the platform type under the key type;
 * BasicResponseParser reads the reply into a BasicResponse.
 */
package in.dallanor.karaoke.net.task;

import android.content.Context;

import in.dallanor.karaoke.commbean.BasicResponse;
import in.dallanor.karaoke.net.okhttp.BaseAsyncRequestTask;
import in.dallanor.karaoke.net.parser.BasicResponseParser;

public abstract class UnBindPlatformTask extends BaseAsyncRequestTask<BasicResponse> {

	public UnBindPlatformTask(Context context,String platformType) {
		super(context,"http://api.karaoke.example/unbind", new BasicResponseParser());
		addParams("type",platformType);
	}

}
