/*
 * Builds a follow request whose only parameter is the given uid. BasicResponseParser turns the
 * reply into a BasicResponse, and subclasses of this abstract task handle the outcome.
 */
package in.dallanor.karaoke.net.task;

import android.content.Context;

import in.dallanor.karaoke.commbean.BasicResponse;
import in.dallanor.karaoke.net.okhttp.BaseAsyncRequestTask;
import in.dallanor.karaoke.net.parser.BasicResponseParser;

// 添加关注
public abstract class AddFollowTask extends BaseAsyncRequestTask<BasicResponse> {

  public AddFollowTask(Context context, String uid) {
    super(context, "http://api.karaoke-app.example/sns/followed", new BasicResponseParser());
    addParams("uid", uid);
  }
}
