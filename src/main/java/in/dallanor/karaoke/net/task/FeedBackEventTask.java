/*
 * Requests the events endpoint with the fixed flag isSurvey=1 and parses the reply into a
 * FeedBackEventBean. It extends BaseRequestTask and takes no parameters from the caller.
 */
package in.dallanor.karaoke.net.task;

import android.content.Context;

import in.dallanor.karaoke.commbean.FeedBackEventBean;
import in.dallanor.karaoke.net.parser.FeedBackEventParser;

/**
 * 反馈赛事
 *
 */
public abstract class FeedBackEventTask extends BaseRequestTask<FeedBackEventBean> {

  public FeedBackEventTask(Context context) {
    super(context, "http://api.karaoke-app.example/event/getEvents", new FeedBackEventParser());
    addParams("isSurvey", "1");
  }
}
