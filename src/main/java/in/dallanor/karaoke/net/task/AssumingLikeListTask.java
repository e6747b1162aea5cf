/*
 * Requests a page of feed entries from the guess-you-like endpoint and parses them into a List of
 * FeedInfo.
 */
package in.dallanor.karaoke.net.task;

import android.content.Context;

import in.dallanor.karaoke.commbean.FeedInfo;
import in.dallanor.karaoke.net.okhttp.BaseAsyncRequestTask;
import in.dallanor.karaoke.net.parser.FeedInfoListParser;

import java.util.List;

// 可能会喜欢的
public abstract class AssumingLikeListTask extends BaseAsyncRequestTask<List<FeedInfo>> {

  /**
   * params must hold at least three values, in the order page, psize, lang. Fewer values throw
   * ArrayIndexOutOfBoundsException, and extra values are ignored.
   */
  public AssumingLikeListTask(Context context, String... params) {
    super(context, "http://api.karaoke-app.example/user/song/guessyoulike", new FeedInfoListParser());
    addParams("page", params[0]);
    addParams("psize", params[1]);
    addParams("lang", params[2]);
  }
}
