/*
 * Requests the photo list of an album owner, parsed by PhotoListParser into a List<PhotoInfo>.
 */
package in.dallanor.karaoke.net.task;

import android.content.Context;

import in.dallanor.karaoke.commbean.PhotoInfo;
import in.dallanor.karaoke.net.okhttp.BaseAsyncRequestTask;
import in.dallanor.karaoke.net.parser.PhotoListParser;

import java.util.List;

public abstract class PhotoListTask extends BaseAsyncRequestTask<List<PhotoInfo>> {
	
	public PhotoListTask(Context context, String uid) {
		super(context, "http://api.karaoke.example/album/photos", new PhotoListParser());
		// A null uid leaves the parameter out entirely rather than sending it empty.
		if (uid != null) {
			addParams("uid", uid);
		}
	}
}
