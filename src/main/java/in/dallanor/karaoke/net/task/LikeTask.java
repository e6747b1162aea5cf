/*
 * Builds the like request for one user song: the constructor fixes the like endpoint, attaches a
 * LikeInfoParser for the reply and sends the song id as userSongId.
 */
package in.dallanor.karaoke.net.task;

import android.content.Context;

import in.dallanor.karaoke.commbean.LikeInfo;
import in.dallanor.karaoke.net.okhttp.BaseAsyncRequestTask;
import in.dallanor.karaoke.net.parser.LikeInfoParser;

public abstract class LikeTask extends BaseAsyncRequestTask<LikeInfo> {
	
	public LikeTask(Context context,String userSongId) {
		super(context, "http://api.karaoke.example/user/like", new LikeInfoParser());
		addParams("userSongId", userSongId);
	}

}
