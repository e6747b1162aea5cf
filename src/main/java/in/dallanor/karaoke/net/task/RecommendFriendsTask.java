/*
 * Asks the register-time recommendation endpoint for suggested users, filtered by the given
 * language and list type, and reads the reply with RecommendFriendsNetParser; both values are sent
 * unchanged.
 */
package in.dallanor.karaoke.net.task;

import android.content.Context;

import in.dallanor.karaoke.commbean.RecommendFriendsNetBean;
import in.dallanor.karaoke.net.okhttp.BaseAsyncRequestTask;
import in.dallanor.karaoke.net.parser.RecommendFriendsNetParser;

public abstract class RecommendFriendsTask extends BaseAsyncRequestTask<RecommendFriendsNetBean> {
	public RecommendFriendsTask(Context context,String lang,String listType){
		super(context, "http://api.karaoke.example/user/register/recommendUser", new RecommendFriendsNetParser());
		addParams("lang", lang);
		addParams("listType", listType);
	}
}
