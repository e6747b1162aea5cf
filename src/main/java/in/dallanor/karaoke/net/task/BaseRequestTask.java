/*
 * Generic pass-through that hands the context, URL and a typed JSON parser to
 * BaseAsyncRequestTask. Other tasks in this package extend it with a concrete result type.
 */
package in.dallanor.karaoke.net.task;

import android.content.Context;

import in.dallanor.karaoke.net.okhttp.BaseAsyncRequestTask;
import in.dallanor.karaoke.net.parser.AbsJsonParser;

public abstract class BaseRequestTask<T> extends BaseAsyncRequestTask<T> {

  public BaseRequestTask(Context context, String url, AbsJsonParser<T> parser) {
    super(context, url, parser);
  }
}
