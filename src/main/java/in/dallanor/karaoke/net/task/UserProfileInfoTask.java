/*
 * Fetches a user profile, parsed by UserProfileInfoParser into a UserProfileInfo.
 */
package in.dallanor.karaoke.net.task;

import android.content.Context;

import in.dallanor.karaoke.commbean.UserProfileInfo;
import in.dallanor.karaoke.net.okhttp.BaseAsyncRequestTask;
import in.dallanor.karaoke.net.parser.UserProfileInfoParser;

public abstract class UserProfileInfoTask extends BaseAsyncRequestTask<UserProfileInfo> {
	
	public UserProfileInfoTask(Context context, String uid) {
		super(context, "http://api.karaoke.example/user/profile", new UserProfileInfoParser());
		// A null uid sends no uid parameter, so the request carries no parameters at all.
		if (uid != null) {
			addParams("uid", uid);
		}
	}
}
