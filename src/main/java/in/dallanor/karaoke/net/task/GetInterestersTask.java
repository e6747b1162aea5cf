/*
 * Sends no parameters to whatever URL the caller passes and parses the reply into an Interesters
 * object. The endpoint is chosen entirely by the caller.
 */
package in.dallanor.karaoke.net.task;

import android.content.Context;

import in.dallanor.karaoke.commbean.Interesters;
import in.dallanor.karaoke.net.okhttp.BaseAsyncRequestTask;
import in.dallanor.karaoke.net.parser.InterestersParser;

public abstract class GetInterestersTask extends BaseAsyncRequestTask<Interesters> {

  public GetInterestersTask(Context context, String url) {
    super(context, url, new InterestersParser());
  }

}
