/*
 * Requests one page of hot songs, passing page, page size and language through unchanged as
 * strings. FeedInfoListParser turns the reply into a List of FeedInfo, the same type that
 * AssumingLikeListTask returns.
 */
package in.dallanor.karaoke.net.task;

import android.content.Context;

import in.dallanor.karaoke.commbean.FeedInfo;
import in.dallanor.karaoke.net.okhttp.BaseAsyncRequestTask;
import in.dallanor.karaoke.net.parser.FeedInfoListParser;

import java.util.List;

// 热门歌曲
public abstract class HotSongTask extends BaseAsyncRequestTask<List<FeedInfo>> {

  public HotSongTask(Context context, String page, String psize, String lang) {
    super(context, "http://api.karaoke-app.example/hot/fineSong", new FeedInfoListParser());
    addParams("page", page);
    addParams("psize", psize);
    addParams("lang", lang);
  }
}
