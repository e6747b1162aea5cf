/*
 * Requests one page of user songs recorded on the same song, parsed by FeedInfoListParser into a
 * List<FeedInfo>.
 */
package in.dallanor.karaoke.net.task;

import android.content.Context;

import in.dallanor.karaoke.commbean.FeedInfo;
import in.dallanor.karaoke.net.okhttp.BaseAsyncRequestTask;
import in.dallanor.karaoke.net.parser.FeedInfoListParser;

import java.util.List;

public abstract class SameSongTask extends BaseAsyncRequestTask<List<FeedInfo>> {

	public SameSongTask(Context context, String page, String limit,
			String songid) {
		super(context, "http://api.karaoke.example/songs/usersongs",
				new FeedInfoListParser());
		addParams("page", page);
		// The limit argument is sent under the name psize.
		addParams("psize", limit);
		addParams("songid", songid);
	}
}
