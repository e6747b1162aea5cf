/*
 * Deletes an uploaded song by sending songUid under the key id. The reply is parsed into a
 * BasicResponse, which the subclass acts on.
 */
package in.dallanor.karaoke.net.task;

import android.content.Context;

import in.dallanor.karaoke.commbean.BasicResponse;
import in.dallanor.karaoke.net.okhttp.BaseAsyncRequestTask;
import in.dallanor.karaoke.net.parser.BasicResponseParser;

public abstract class DelUploadedItemTask extends BaseAsyncRequestTask<BasicResponse> {

    public DelUploadedItemTask(Context context, String songUid) {
        super(context, "http://api.karaoke-app.example/user/song/delete", new BasicResponseParser());
        addParams("id", songUid);
    }
}
