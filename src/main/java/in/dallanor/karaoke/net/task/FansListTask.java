/*
 * Requests one page of a user's fans and parses them into a List of FriendInfo.
 */
package in.dallanor.karaoke.net.task;

import android.content.Context;

import in.dallanor.karaoke.commbean.FriendInfo;
import in.dallanor.karaoke.net.okhttp.BaseAsyncRequestTask;
import in.dallanor.karaoke.net.parser.FriendInfoListParser;

import java.util.List;

// 粉丝列表
public abstract class FansListTask extends BaseAsyncRequestTask<List<FriendInfo>> {

  public FansListTask(Context context, String uid, String pageIndex) {
    super(context, "http://api.karaoke-app.example/sns/fans", new FriendInfoListParser());
    // A null uid leaves the parameter out, while an empty string is still sent. The page size is
    // fixed at 10.
    if (uid != null) {
      addParams("uid", uid);
    }
    addParams("page", pageIndex);
    addParams("psize", "10");
  }
}
