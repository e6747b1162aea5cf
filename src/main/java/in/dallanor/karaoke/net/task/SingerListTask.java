/*
 * Loads a singer list from a caller-supplied URL; the language goes to SingerInfoListParser's
 * constructor rather than into the request.
 */
package in.dallanor.karaoke.net.task;

import android.content.Context;

import in.dallanor.karaoke.commbean.SingerInfo;
import in.dallanor.karaoke.net.parser.SingerInfoListParser;

import java.util.List;

public abstract class SingerListTask extends AsyncRequestSingerTask<List<SingerInfo>> {

	public SingerListTask(Context context, String url,String language) {
		super(context, url, new SingerInfoListParser(language));
	}

}
