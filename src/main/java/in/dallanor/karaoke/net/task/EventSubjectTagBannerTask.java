/*
 * Requests the tag, subject and event banner data for one language, sent as lang. The single reply
 * is parsed into an EventSubjectTagBannerListInfo, and callers subclass this abstract task to use
 * it.
 */
package in.dallanor.karaoke.net.task;

import android.content.Context;

import in.dallanor.karaoke.commbean.EventSubjectTagBannerListInfo;
import in.dallanor.karaoke.net.okhttp.BaseAsyncRequestTask;
import in.dallanor.karaoke.net.parser.EventSubjectTagBannerListParser;

/**
 * 获取标签、专题和活动 banner
 *
 */
public abstract class EventSubjectTagBannerTask extends BaseAsyncRequestTask<EventSubjectTagBannerListInfo> {

  public EventSubjectTagBannerTask(Context context, String lang) {
    super(context, "http://api.karaoke-app.example/system/tags/getTagSubjectEvent", new EventSubjectTagBannerListParser());
    addParams("lang", lang);
  }
}
