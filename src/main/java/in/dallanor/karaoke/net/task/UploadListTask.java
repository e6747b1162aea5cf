/*
 * Requests a page of the songs a user has uploaded, parsed by UploadedListParser into a
 * List<UploadedItemInfo>.
 */
package in.dallanor.karaoke.net.task;

import android.content.Context;

import in.dallanor.karaoke.commbean.UploadedItemInfo;
import in.dallanor.karaoke.net.okhttp.BaseAsyncRequestTask;
import in.dallanor.karaoke.net.parser.UploadedListParser;

import java.util.List;

public abstract class UploadListTask extends BaseAsyncRequestTask<List<UploadedItemInfo>> {
	
	public UploadListTask(Context context, String uid, String page) {
		super(context, "http://api.karaoke.example/user/song/list", new UploadedListParser());
		addParams("uid", uid);
		addParams("page", page);
		// The page size is fixed at 10, so callers only choose the page number.
		addParams("psize", "10");
	}

}
