/*
 * Requests one page of songs under a tag id, with SongInfoListParser building a List<SongInfo>;
 * tagid, page and psize are sent as the caller's strings.
 */
package in.dallanor.karaoke.net.task;

import android.content.Context;

import in.dallanor.karaoke.commbean.SongInfo;
import in.dallanor.karaoke.net.okhttp.BaseAsyncRequestTask;
import in.dallanor.karaoke.net.parser.SongInfoListParser;

import java.util.List;

public abstract class TagSongListTask extends BaseAsyncRequestTask<List<SongInfo>> {
	
	public TagSongListTask(Context context, String tagid, String page,
			String psize) {
		super(context, "http://api.karaoke.example/system/tags/song", new SongInfoListParser());
		addParams("tagid", tagid);
		addParams("page", page);
		addParams("psize", psize);
	}
}
