/*
 * Asks the nearby-new-songs endpoint for the feed entries inside a map area, with
 * MapFeedInfoListParser building the List<FeedInfo>; the class is abstract, so each use is a
 * subclass.
 */
package in.dallanor.karaoke.net.task;

import android.content.Context;

import in.dallanor.karaoke.commbean.FeedInfo;
import in.dallanor.karaoke.net.okhttp.BaseAsyncRequestTask;
import in.dallanor.karaoke.net.parser.MapFeedInfoListParser;

import java.util.List;

public abstract class MapListTask extends BaseAsyncRequestTask<List<FeedInfo>> {

	public MapListTask(Context context, double x1, double y1, double x2,double y2,int scrwidth,
			int scrheight,int imgwidth,int imgheight) {
		super(context, "http://api.karaoke.example/user/song/new_near",
				new MapFeedInfoListParser());
		// The corner points (x1, y1) and (x2, y2) go out as decimal strings through
		// String.valueOf, so 12.5 becomes "12.5"; the screen and image sizes follow as integer
		// strings.
		addParams("x1", String.valueOf(x1));
		addParams("y1", String.valueOf(y1));
		addParams("x2", String.valueOf(x2));
		addParams("y2", String.valueOf(y2));
		addParams("scrwidth", String.valueOf(scrwidth));
		addParams("scrheight", String.valueOf(scrheight));
		addParams("imgwidth", String.valueOf(imgwidth));
		addParams("imgheight", String.valueOf(imgheight));
	}
}
