/*
 * Requests one page of recently released songs with a page, psize and lang chosen by the caller,
 * unlike list tasks that fix psize. FeedInfoListParser turns the reply into a List of FeedInfo.
 */
package in.dallanor.karaoke.net.task;

import android.content.Context;

import in.dallanor.karaoke.commbean.FeedInfo;
import in.dallanor.karaoke.net.okhttp.BaseAsyncRequestTask;
import in.dallanor.karaoke.net.parser.FeedInfoListParser;

import java.util.List;

// 最新发布
public abstract class LatestReleaseTask extends BaseAsyncRequestTask<List<FeedInfo>> {

  public LatestReleaseTask(Context context, String page, String psize, String lang) {
    super(context, "http://api.karaoke-app.example/user/song/recent", new FeedInfoListParser());
    addParams("page", page);
    addParams("psize", psize);
    addParams("lang", lang);
  }
}
