/*
 * Fills the FeedInfo given through setFeedInfo with the body fetched from the URL given through
 * setmUrl, so both setters must be called before execute. Any error, including the IOException
 * made from a failed status and carrying its code, is stored and reported in onPostExecute.
 */
package in.dallanor.karaoke.net.task;

import android.os.AsyncTask;

import com.squareup.okhttp.Response;

import in.dallanor.karaoke.commbean.FeedInfo;
import in.dallanor.karaoke.net.okhttp.OkHttpClientManager;

import java.io.IOException;

/**
 * Downloads the lyric text at mUrl into the FeedInfo (setInstlrc, still encrypted; FeedInfo.toLyric
 * decrypts it), then calls onTaskSucceed(feedInfo) or onTaskErr on the main thread.
 */
public abstract class LyicsTask extends AsyncTask<Void, Void, FeedInfo> {

    private FeedInfo feedInfo;
    private String mUrl;
    private Exception mException;

    public void setFeedInfo(FeedInfo feedInfo) {
        this.feedInfo = feedInfo;
    }

    public void setmUrl(String mUrl) {
        this.mUrl = mUrl;
    }

    @Override
    protected FeedInfo doInBackground(Void... params) {
        try {
            Response res = OkHttpClientManager.getInstance().getSyn(mUrl);
            if (!res.isSuccessful()) {
                res.body().close();
                throw new IOException(String.valueOf(res.code()));
            }
            // The same FeedInfo object is changed and returned, so the caller's reference already
            // holds the text.
            feedInfo.setInstlrc(res.body().string());
            return feedInfo;
        } catch (Exception e) {
            mException = e;
            return null;
        }
    }

    @Override
    protected void onPostExecute(FeedInfo result) {
        if (result != null) {
            onTaskSucceed(result);
        } else {
            // Here mException is always set, because doInBackground returns null only from its
            // catch.
            onTaskErr(mException);
        }
    }

    public abstract void onTaskSucceed(FeedInfo obj);

    public abstract void onTaskErr(Exception e);
}
