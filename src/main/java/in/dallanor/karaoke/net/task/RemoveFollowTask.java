/*
 * Unfollows one user: the id to drop goes out under the key uid, and BasicResponseParser reads the
 * reply into a BasicResponse.
 */
package in.dallanor.karaoke.net.task;

import android.content.Context;

import in.dallanor.karaoke.commbean.BasicResponse;
import in.dallanor.karaoke.net.okhttp.BaseAsyncRequestTask;
import in.dallanor.karaoke.net.parser.BasicResponseParser;

public abstract class RemoveFollowTask extends BaseAsyncRequestTask<BasicResponse> {
	
	public RemoveFollowTask(Context context, String followUid) {
		super(context, "http://api.karaoke.example/sns/unfollow", new BasicResponseParser());
		addParams("uid", followUid);
	}

}
