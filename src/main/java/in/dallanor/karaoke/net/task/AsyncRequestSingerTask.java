/*
 * doInBackground fetches the URL synchronously through the shared client and parses the body with
 * the given parser. Any exception is stored and null is returned, including the IOException made
 * from a failed status, whose message is the code. onPostExecute then chooses the success or the
 * error callback.
 */
package in.dallanor.karaoke.net.task;

import android.content.Context;
import android.os.AsyncTask;

import com.squareup.okhttp.Response;

import in.dallanor.karaoke.net.okhttp.OkHttpClientManager;
import in.dallanor.karaoke.net.parser.AbsJsonArrayParser;
import in.dallanor.karaoke.net.parser.RespEntity;

import java.io.IOException;

/**
 * GETs a JSON array (the singer list file) in the background and hands the parsed result to
 * onTaskSucceed, or the failure to onTaskErr, on the main thread.
 */
public abstract class AsyncRequestSingerTask<T> extends AsyncTask<Void, Void, RespEntity<T>> {

    private String mUrl;
    private AbsJsonArrayParser<T> mParser;
    /**
     * Written on the background thread and read in onPostExecute, which AsyncTask runs after
     * doInBackground.
     */
    private Exception mException;

    public AsyncRequestSingerTask(Context context, String url, AbsJsonArrayParser<T> parser) {
        this.mUrl = url;
        this.mParser = parser;
    }

    @Override
    protected RespEntity<T> doInBackground(Void... params) {
        try {
            Response res = OkHttpClientManager.getInstance().getSyn(mUrl);
            if (!res.isSuccessful()) {
                // The body of a failed response is not read, so it is closed before throwing.
                res.body().close();
                throw new IOException(String.valueOf(res.code()));
            }
            return mParser.getRespEntity(res.body().string());
        } catch (Exception e) {
            mException = e;
            return null;
        }
    }

    @Override
    protected void onPostExecute(RespEntity<T> result) {
        // A parsed entity without mResp also counts as a failure. When no exception was stored, a
        // generic one is passed, so onTaskErr never gets null.
        if (result != null && result.mResp != null) {
            onTaskSucceed(result.mResp);
        } else {
            onTaskErr(mException != null ? mException : new Exception("Result is null"));
        }
    }

    public abstract void onTaskSucceed(T model);

    public abstract void onTaskErr(Exception e);
}
