/*
 * Follows several users in one request. It sends their uids as a single comma-separated parameter
 * and parses the reply into a BasicResponse.
 */
package in.dallanor.karaoke.net.task;

import android.content.Context;

import in.dallanor.karaoke.commbean.BasicResponse;
import in.dallanor.karaoke.net.okhttp.BaseAsyncRequestTask;
import in.dallanor.karaoke.net.parser.BasicResponseParser;

import java.util.List;

// 批量关注好友
public abstract class AttentionFriendsTask extends BaseAsyncRequestTask<BasicResponse> {

  public AttentionFriendsTask(Context context, List<String> uids) {
    super(context, "http://api.karaoke-app.example/sns/followList", new BasicResponseParser());
    // Each uid gets a comma after it, so ["7", "9"] builds "7,9,". The check below cuts the
    // trailing comma to give "7,9", and an empty list yields "".
    StringBuilder uid = new StringBuilder();
    for (String u : uids) {
      uid.append(u).append(",");
    }
    String uidStr = uid.toString();
    if (uidStr.endsWith(",")) {
      uidStr = uidStr.substring(0, uidStr.length() - 1);
    }
    addParams("uids", uidStr);
  }
}
