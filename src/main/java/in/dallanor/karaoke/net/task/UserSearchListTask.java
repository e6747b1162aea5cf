/*
 * Searches users by keyword, one page at a time, with UserInfoListParser building a
 * List<UserProfileInfo>; page, psize and keyword are sent as given.
 */
package in.dallanor.karaoke.net.task;

import android.content.Context;

import in.dallanor.karaoke.commbean.UserProfileInfo;
import in.dallanor.karaoke.net.okhttp.BaseAsyncRequestTask;
import in.dallanor.karaoke.net.parser.UserInfoListParser;

import java.util.List;

public abstract class UserSearchListTask extends
		BaseAsyncRequestTask<List<UserProfileInfo>> {

	public UserSearchListTask(Context context, String keyWord, String page,
			String psize) {
		super(context, "http://api.karaoke.example/user/search",
				new UserInfoListParser());
		addParams("page", page);
		addParams("psize", psize);
		addParams("keyword", keyWord);
	}
}
