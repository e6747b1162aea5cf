/*
 * Runs a search against the song search endpoint and parses singer results with
 * SingerSearchInfoListParser into a List<SingerSearchInfo>.
 */
package in.dallanor.karaoke.net.task;

import android.content.Context;

import in.dallanor.karaoke.commbean.SingerSearchInfo;
import in.dallanor.karaoke.net.okhttp.BaseAsyncRequestTask;
import in.dallanor.karaoke.net.parser.SingerSearchInfoListParser;

import java.util.List;

public abstract class SingerSearchListTask extends BaseAsyncRequestTask<List<SingerSearchInfo>> {
	
	public SingerSearchListTask(Context context, String keyWord, String page,
			String psize,String lang,String type) {
		super(context,"http://api.karaoke.example/songs/search", new SingerSearchInfoListParser());
		addParams("page", page);
		addParams("psize", psize);
		addParams("type", type);
		addParams("keyword", keyWord);
		// isnew is fixed at "1" for every request, which sets this call apart from
		// SongSearchListTask's use of the same search endpoint.
		addParams("isnew","1");
	}
}
