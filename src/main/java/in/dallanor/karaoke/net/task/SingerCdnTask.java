/*
 * Fetches a CDN value for the given key, with StringParser returning the reply as a String.
 */
package in.dallanor.karaoke.net.task;

import android.content.Context;

import in.dallanor.karaoke.net.okhttp.BaseAsyncRequestTask;
import in.dallanor.karaoke.net.parser.StringParser;

public abstract class SingerCdnTask extends BaseAsyncRequestTask<String> {

	public SingerCdnTask(Context context, String key) {
		super(context, "http://api.karaoke.example/cdn/get", new StringParser());
		addParams("key", key);
	}
}
