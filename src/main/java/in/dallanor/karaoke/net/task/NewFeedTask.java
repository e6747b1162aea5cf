/*
 * Requests one page of the ranked user-song list from the rank endpoint, with FeedInfoListParser
 * producing a List<FeedInfo>.
 */
package in.dallanor.karaoke.net.task;

import android.content.Context;

import in.dallanor.karaoke.commbean.FeedInfo;
import in.dallanor.karaoke.net.okhttp.BaseAsyncRequestTask;
import in.dallanor.karaoke.net.parser.FeedInfoListParser;

import java.util.List;

public abstract class NewFeedTask extends BaseAsyncRequestTask<List<FeedInfo>> {
	
	public NewFeedTask(Context context,String... params) {
		super(context, "http://api.karaoke.example/user/song/userSongRank",
				new FeedInfoListParser());
		// params is read by position as page, page size, language and list type; fewer than four
		// values throws ArrayIndexOutOfBoundsException in the constructor.
		addParams("page", params[0]);
		addParams("psize", params[1]);
		addParams("lang", params[2]);
		addParams("listType", params[3]);
	}
}
