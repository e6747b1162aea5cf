/*
 * Requests a limited list of user songs near a point, parsed by FeedInfoListParser into a
 * List<FeedInfo>, with all six values sent as the caller's strings.
 */
package in.dallanor.karaoke.net.task;

import android.content.Context;

import in.dallanor.karaoke.commbean.FeedInfo;
import in.dallanor.karaoke.net.okhttp.BaseAsyncRequestTask;
import in.dallanor.karaoke.net.parser.FeedInfoListParser;

import java.util.List;

public abstract class NearByTask extends BaseAsyncRequestTask<List<FeedInfo>> {

	public NearByTask(Context context,String lang,String lot,String lat,String limit,String myLot,String myLat) {
		super(context, "http://api.karaoke.example/user/song/limitNearUserSong",
				new FeedInfoListParser());
		addParams("lang", lang);
		addParams("lot", lot);
		addParams("lat", lat);
		addParams("limit", limit);
		// The caller's own position goes out as mylat and mylot, apart from the lot and lat search
		// point above; no value is converted or checked.
		addParams("mylat", myLat);
		addParams("mylot", myLot);
	}
}
