/*
 * Requests one page of a singer's songs, identified by singerId, with SongInfoListParser producing
 * a List<SongInfo>; page and psize are sent as given.
 */
package in.dallanor.karaoke.net.task;

import android.content.Context;

import in.dallanor.karaoke.commbean.SongInfo;
import in.dallanor.karaoke.net.okhttp.BaseAsyncRequestTask;
import in.dallanor.karaoke.net.parser.SongInfoListParser;

import java.util.List;

public abstract class SingerDetailsTask extends BaseAsyncRequestTask<List<SongInfo>> {

	public SingerDetailsTask(Context context, String page, String psize,
			String singerId) {
		super(context,"http://api.karaoke.example/songs/singer", new SongInfoListParser());
		addParams("page", page);
		addParams("psize", psize);
		addParams("singerId", singerId);
	}

}
