/*
 * Builds a request with no parameters whose reply EventDialogParser turns into an EventDialogBean.
 * It extends BaseRequestTask, and subclasses handle the result.
 */
package in.dallanor.karaoke.net.task;

import android.content.Context;

import in.dallanor.karaoke.commbean.EventDialogBean;
import in.dallanor.karaoke.net.parser.EventDialogParser;

/**
 * 活动对话框
 *
 */
public abstract class EventDialogTask extends BaseRequestTask<EventDialogBean> {

  public EventDialogTask(Context context) {
    super(context, "http://api.karaoke-app.example/pops", new EventDialogParser());
  }
}
