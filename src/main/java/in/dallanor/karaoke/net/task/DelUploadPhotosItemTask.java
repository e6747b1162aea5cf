/*
 * Sends one photo id to an endpoint that the caller supplies and returns the raw reply as a
 * String.
 */
package in.dallanor.karaoke.net.task;

import android.content.Context;

import in.dallanor.karaoke.net.okhttp.BaseAsyncRequestTask;
import in.dallanor.karaoke.net.parser.StringParser;

/**
 * 删除上传的照片
 *
 */
public abstract class DelUploadPhotosItemTask extends BaseAsyncRequestTask<String> {

    public DelUploadPhotosItemTask(Context context, String apiAddress, int photoID) {
        super(context, apiAddress, new StringParser());
        // The int is converted to text, so 42 is sent as pids=42.
        addParams("pids", ""+photoID);
    }
}
