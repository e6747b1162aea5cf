/*
 * Builds a request with no parameters to the network test endpoint. The reply is parsed into a
 * BasicResponse, which subclasses of this abstract task receive.
 */
package in.dallanor.karaoke.net.task;

import android.content.Context;

import in.dallanor.karaoke.commbean.BasicResponse;
import in.dallanor.karaoke.net.okhttp.BaseAsyncRequestTask;
import in.dallanor.karaoke.net.parser.BasicResponseParser;

/**
 * 连接检测
 *
 */
public abstract class ConnectionDetectionTask extends BaseAsyncRequestTask<BasicResponse> {

    public ConnectionDetectionTask(Context context) {
        super(context, "http://api.karaoke-app.example/net/test", new BasicResponseParser());
    }
}
