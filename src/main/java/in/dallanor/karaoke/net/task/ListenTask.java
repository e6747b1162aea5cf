/*
 * Fetches one user song by id from the song-get endpoint, where ListenInfoParser turns the reply
 * into a FeedInfo; the only parameter is id, passed as given.
 */
package in.dallanor.karaoke.net.task;

import android.content.Context;

import in.dallanor.karaoke.commbean.FeedInfo;
import in.dallanor.karaoke.net.okhttp.BaseAsyncRequestTask;
import in.dallanor.karaoke.net.parser.ListenInfoParser;

public abstract class ListenTask extends BaseAsyncRequestTask<FeedInfo> {
	
	public ListenTask(Context context,String id) {
		super(context, "http://api.karaoke.example/user/song/get", new ListenInfoParser());
		addParams("id", id);
	}
}
