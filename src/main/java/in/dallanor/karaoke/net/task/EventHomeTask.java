/*
 * Requests details for one event, sending activityID under the key eventId. The reply is parsed
 * into an EventHomeBean for the subclass.
 */
package in.dallanor.karaoke.net.task;

import android.content.Context;

import in.dallanor.karaoke.commbean.EventHomeBean;
import in.dallanor.karaoke.net.parser.EventHomeParser;

/**
 * 赛事首页
 *
 */
public abstract class EventHomeTask extends BaseRequestTask<EventHomeBean> {

  public EventHomeTask(Context context, String activityID) {
    super(context, "http://api.karaoke-app.example/event/detail", new EventHomeParser());
    addParams("eventId", activityID);
  }
}
