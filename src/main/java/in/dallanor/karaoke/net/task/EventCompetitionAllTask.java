/*
 * Requests one page of an event's songs, optionally only the caller's own, and parses them into a
 * List of FeedInfo through BaseRequestTask.
 */
package in.dallanor.karaoke.net.task;

import android.content.Context;

import in.dallanor.karaoke.commbean.FeedInfo;
import in.dallanor.karaoke.net.parser.FeedInfoListParser;

import java.util.List;

/**
 * 赛事列表(所有的作品)
 */
public abstract class EventCompetitionAllTask extends BaseRequestTask<List<FeedInfo>> {

  public EventCompetitionAllTask(Context context, String eventId, String page, boolean
          isMine) {
    super(context, "http://api.karaoke-app.example/event/getAllSongs", new FeedInfoListParser());
    addParams("eventId", eventId);
    addParams("page", page);
    // The page size is fixed at 15 entries per request.
    addParams("psize", "15");
    // isMine is sent as the text "true" or "false".
    addParams("isMine", String.valueOf(isMine));
  }
}
