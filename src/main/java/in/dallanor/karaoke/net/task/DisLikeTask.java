/*
 * Sends songUid as userSongId to the dislike endpoint and parses the reply into a BasicResponse.
 * The class is abstract, so callers subclass it to receive the outcome.
 */
package in.dallanor.karaoke.net.task;

import android.content.Context;

import in.dallanor.karaoke.commbean.BasicResponse;
import in.dallanor.karaoke.net.okhttp.BaseAsyncRequestTask;
import in.dallanor.karaoke.net.parser.BasicResponseParser;

/**
 * 不喜欢
 *
 */
public abstract class DisLikeTask extends BaseAsyncRequestTask<BasicResponse> {

    public DisLikeTask(Context context, String songUid) {
        super(context, "http://api.karaoke-app.example/user/dislike", new BasicResponseParser());
        addParams("userSongId", songUid);
    }
}
