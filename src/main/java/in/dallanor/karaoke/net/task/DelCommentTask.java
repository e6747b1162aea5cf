/*
 * Builds a delete request for a single comment, sending dataID under the key id. The reply is
 * parsed into a BasicResponse that the subclass receives.
 */
package in.dallanor.karaoke.net.task;

import android.content.Context;

import in.dallanor.karaoke.commbean.BasicResponse;
import in.dallanor.karaoke.net.okhttp.BaseAsyncRequestTask;
import in.dallanor.karaoke.net.parser.BasicResponseParser;

// 删除录音评论
public abstract class DelCommentTask extends BaseAsyncRequestTask<BasicResponse> {

  public DelCommentTask(Context context, String dataID) {
    super(context, "http://api.karaoke-app.example/user/comment/delete", new BasicResponseParser());
    addParams("id", dataID);
  }
}
