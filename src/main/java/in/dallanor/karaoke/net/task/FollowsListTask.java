/*
 * Requests one page of the users that a uid follows and parses them into a List of FriendInfo.
 */
package in.dallanor.karaoke.net.task;

import android.content.Context;

import in.dallanor.karaoke.commbean.FriendInfo;
import in.dallanor.karaoke.net.okhttp.BaseAsyncRequestTask;
import in.dallanor.karaoke.net.parser.FriendInfoListParser;
import in.dallanor.karaoke.utils.LogUtils;

import java.util.List;

public abstract class FollowsListTask extends BaseAsyncRequestTask<List<FriendInfo>> {

  public FollowsListTask(Context context, String uid, String page) {
    super(context, "http://api.karaoke-app.example/sns/follows", new FriendInfoListParser());
    // uid is logged and sent only when it is non-null; otherwise the request leaves it out. The
    // page size is fixed at 10.
    if (uid != null) {
      LogUtils.e("  粉丝列表的id uid :" + uid);
      addParams("uid", uid);
    }
    addParams("page", page);
    addParams("psize", "10");
  }
}
