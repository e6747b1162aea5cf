/*
 * Requests one page of user songs under a tag on the BaseRequestTask base, with FeedInfoListParser
 * building a List<FeedInfo>.
 */
package in.dallanor.karaoke.net.task;

import android.content.Context;

import in.dallanor.karaoke.commbean.FeedInfo;
import in.dallanor.karaoke.net.parser.FeedInfoListParser;

import java.util.List;

public abstract class TagDetailList extends BaseRequestTask<List<FeedInfo>> {
	
	public TagDetailList(Context context, String listType, String tagName,
			String tagId, String page, String pageSize) {
		super(context, "http://api.karaoke.example/system/tags/usersong",
				new FeedInfoListParser());
		addParams("type", listType);
		addParams("tagname", tagName);
		// The tag id goes out as tag_id and the page size as pgsize, unlike the id and psize names
		// used by the other tag requests.
		addParams("tag_id", tagId);
		addParams("page", page);
		addParams("pgsize", pageSize);
	}
}
