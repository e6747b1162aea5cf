/*
 * Searches songs by keyword and type, one page at a time, with SongInfoListParser building a
 * List<SongInfo>; unlike SingerSearchListTask it sends no isnew parameter.
 */
package in.dallanor.karaoke.net.task;

import android.content.Context;

import in.dallanor.karaoke.commbean.SongInfo;
import in.dallanor.karaoke.net.okhttp.BaseAsyncRequestTask;
import in.dallanor.karaoke.net.parser.SongInfoListParser;

import java.util.List;

public abstract class SongSearchListTask extends
		BaseAsyncRequestTask<List<SongInfo>> {
	public SongSearchListTask(Context context, String keyWord, String page,
			String psize,String lang,String type) {
		super(context,"http://api.karaoke.example/songs/search", new SongInfoListParser());
		addParams("page", page);
		addParams("psize", psize);
		addParams("type", type);
		addParams("keyword", keyWord);
	}
}
