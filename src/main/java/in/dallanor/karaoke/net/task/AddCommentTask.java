/*
 * Builds the request that posts comment text for an owner uid, with an optional target uid and a
 * whisper flag. SongCommentParser parses the reply into a JSONObject, and callers subclass this
 * abstract task.
 */
package in.dallanor.karaoke.net.task;

import android.content.Context;
import android.text.TextUtils;

import in.dallanor.karaoke.net.okhttp.BaseAsyncRequestTask;
import in.dallanor.karaoke.net.parser.SongCommentParser;

import org.json.JSONObject;

/**
 * 发布录音评论
 *
 */
public abstract class AddCommentTask extends BaseAsyncRequestTask<JSONObject> {

  public AddCommentTask(Context context, String content, String ownerUid, String toUid, boolean whisperFlag) {
    super(context, "http://api.karaoke-app.example/user/comment/add", new SongCommentParser());
    addParams("content", content);
    addParams("ownerUid", ownerUid);
    // toUid is sent only when it is non-empty, so both null and "" leave the parameter out.
    if (!TextUtils.isEmpty(toUid)) {
      addParams("toUid", toUid);
    }
    // The boolean goes out as text: true sends "1" and false sends "0".
    addParams("isSecure", whisperFlag ? "1" : "0");
  }
}
