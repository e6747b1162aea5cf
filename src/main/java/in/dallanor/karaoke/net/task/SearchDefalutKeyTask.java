/*
 * Fetches the search box placeholder from the system endpoint with no parameters, parsed by
 * SearchDefalutKeyParser into a SearchDefalutKey.
 */
package in.dallanor.karaoke.net.task;

import android.content.Context;

import in.dallanor.karaoke.commbean.SearchDefalutKey;
import in.dallanor.karaoke.net.okhttp.BaseAsyncRequestTask;
import in.dallanor.karaoke.net.parser.SearchDefalutKeyParser;

public abstract class SearchDefalutKeyTask extends BaseAsyncRequestTask<SearchDefalutKey> {
	public SearchDefalutKeyTask(Context context){
		super(context, "http://api.karaoke.example/system/placeholder", new SearchDefalutKeyParser());
	}
}
