/*
 * Requests one page of a user's likes and parses them into a List of LikeItemInfo.
 */
package in.dallanor.karaoke.net.task;

import android.content.Context;

import in.dallanor.karaoke.commbean.LikeItemInfo;
import in.dallanor.karaoke.net.okhttp.BaseAsyncRequestTask;
import in.dallanor.karaoke.net.parser.LikeListParser;

import java.util.List;

// 喜欢列表
public abstract class LikeListTask extends BaseAsyncRequestTask<List<LikeItemInfo>> {

  public LikeListTask(Context context, String userId, String page) {
    super(context, "http://api.karaoke-app.example/user/like/list", new LikeListParser());
    // uid is added without a null check, unlike FansListTask and FollowsListTask. The page size is
    // fixed at 10.
    addParams("uid", userId);
    addParams("page", page);
    addParams("psize", "10");
  }
}
