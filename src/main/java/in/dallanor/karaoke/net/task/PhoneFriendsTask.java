/*
 * Sends the caller's phone numbers to the contacts endpoint as one parameter and reads the
 * recommended friends from the reply with RecommendFriendsNetParser.
 */
package in.dallanor.karaoke.net.task;

import android.content.Context;

import in.dallanor.karaoke.commbean.RecommendFriendsNetBean;
import in.dallanor.karaoke.net.okhttp.BaseAsyncRequestTask;
import in.dallanor.karaoke.net.parser.RecommendFriendsNetParser;

import java.util.List;

public abstract class PhoneFriendsTask extends BaseAsyncRequestTask<RecommendFriendsNetBean> {
	public PhoneFriendsTask(Context context,List<String> phoneNos){
		super(context, "http://api.karaoke.example/user/phone/contacts", new RecommendFriendsNetParser());
		// The numbers are joined with commas and the one trailing comma is dropped, so ["111",
		// "222"] becomes "111,222"; an empty list yields an empty string.
		StringBuilder sb = new StringBuilder();
		for(String s : phoneNos){
			sb.append(s);
			sb.append(",");
		}
		String temp = sb.toString();
		if(temp.endsWith(","))
			temp = temp.substring(0,temp.length()-1);
		addParams("phones", temp);
	}
}
