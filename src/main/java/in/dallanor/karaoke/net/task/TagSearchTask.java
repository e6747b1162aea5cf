/*
 * Searches tags on the BaseRequestTask base, with TagSearchParser building a TagSearchBean; two
 * constructors choose between a keyword search and a list of tags.
 */
package in.dallanor.karaoke.net.task;

import android.content.Context;

import in.dallanor.karaoke.commbean.TagSearchBean;
import in.dallanor.karaoke.net.parser.TagSearchParser;

public abstract class TagSearchTask extends BaseRequestTask<TagSearchBean> {

	public TagSearchTask(Context context, String keyWord, String page,
			String psize) {
		super(context, "http://api.karaoke.example/system/tags/search",
				new TagSearchParser());
		addParams("key", keyWord);
		addParams("page", page);
		addParams("psize", psize);
	}

	/**
	 * Without a keyword, no key parameter is sent and the request asks for page 1 with a page size
	 * of 1000.
	 */
	public TagSearchTask(Context context) {
		super(context, "http://api.karaoke.example/system/tags/search",
				new TagSearchParser());
		addParams("page", "1");
		addParams("psize", "1000");
	}
}
