/*
 * Requests one page of recommended songs for a language from the recommend endpoint, with
 * SongInfoListParser building the List<SongInfo>; limit is sent as psize.
 */
package in.dallanor.karaoke.net.task;

import android.content.Context;

import in.dallanor.karaoke.commbean.SongInfo;
import in.dallanor.karaoke.net.okhttp.BaseAsyncRequestTask;
import in.dallanor.karaoke.net.parser.SongInfoListParser;

import java.util.List;

public abstract class SongListTask extends BaseAsyncRequestTask<List<SongInfo>> {

	public SongListTask(Context context,String page,String limit,String lang) {
		super(context,"http://api.karaoke.example/songs/recommand", new SongInfoListParser());
		addParams("page", page);
		addParams("psize", limit);
		addParams("lang", lang);
	}
}
