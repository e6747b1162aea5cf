/*
 * Fetches a URL into a file, using either one stream or several ranged requests that write into
 * the same file. run() makes a first GET, sizes the file, and then either copies that response
 * body or starts the part threads and joins all of them. Each writer opens its own
 * RandomAccessFile at its own offset. Writers share mStop, which ends every copy loop, and mError,
 * which carries a part's failure back to run(). progress() is synchronized so that byte counts
 * from parallel parts add up correctly.
 */
package in.dallanor.karaoke.utils.multithread;

import android.os.Handler;

import in.dallanor.karaoke.constants.FileConstants;
import in.dallanor.karaoke.utils.FileUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a URL to a file on its own thread, in THREAD_COUNT ranged parts at once when the
 * server takes byte ranges, else in one piece. The handler gets FileUtil.updateDownloadMeg (1,
 * arg1 = percent) as the percent grows, then endDownloadMeg (2) or exceptionDownloadMeg (-1);
 * nothing more after stopDownload().
 */
public class MultiThreadDownload extends Thread {

    /**
     * Number of ranged requests made in parallel when the server accepts byte ranges.
     */
    private static final int THREAD_COUNT = 3;

    private final Handler mHandler;
    private final String mUrl;
    private final String mSavePath;
    /**
     * Volatile because it is written by the caller of stopDownload() or by a failing part, and
     * read by copy loops on other threads.
     */
    private volatile boolean mStop;
    /**
     * Written by a part thread and read by run() only after every part has been joined.
     */
    private volatile IOException mError;
    /**
     * Holds -1 when the server sends no Content-Length, which selects the single-stream path.
     */
    private long mTotal;
    /**
     * Only updated inside the synchronized progress().
     */
    private long mDone;
    /**
     * Starts at -1 so the first chunk always posts a percent message, even one for 0.
     */
    private int mPercent = -1;

    /** Saves to WORK_FOLDER_SONGS under the last segment of the url. */
    public MultiThreadDownload(Handler handler, String url) {
        this(handler, url, FileConstants.WORK_FOLDER_SONGS + File.separator + url.substring(url.lastIndexOf('/') + 1), false);
    }

    /** The flag is false at every call and changes nothing. */
    public MultiThreadDownload(Handler handler, String url, String savePath, boolean flag) {
        mHandler = handler;
        mUrl = url;
        mSavePath = savePath;
    }

    public void stopDownload() {
        mStop = true;
    }

    @Override
    public void run() {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(mUrl).openConnection();
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + conn.getResponseCode() + " for " + mUrl);
            }
            // getContentLength() returns an int and gives -1 when the length is unknown.
            mTotal = conn.getContentLength();
            File file = new File(mSavePath);
            file.getParentFile().mkdirs();
            RandomAccessFile raf = new RandomAccessFile(file, "rw");
            // Sizes the file in advance so each part can seek to its offset. An unknown length
            // (-1) becomes 0.
            raf.setLength(Math.max(mTotal, 0));
            raf.close();
            // If the length is unknown or ranges are not advertised, the body of this first
            // response is copied from offset 0.
            if (mTotal <= 0 || !"bytes".equals(conn.getHeaderField("Accept-Ranges"))) {
                save(conn.getInputStream(), 0);
            } else {
                // The first response body is dropped because each part opens its own ranged
                // connection.
                conn.disconnect();
                Thread[] parts = new Thread[THREAD_COUNT];
                // Ceiling division: a total of 10 gives blocks of 4, so the ranges are 0-3, 4-7
                // and 8-9.
                long block = (mTotal + THREAD_COUNT - 1) / THREAD_COUNT;
                for (int i = 0; i < THREAD_COUNT; i++) {
                    final long start = i * block;
                    // The end is inclusive, as HTTP ranges are, and the last part is clipped to
                    // mTotal.
                    final long end = Math.min(start + block, mTotal) - 1;
                    parts[i] = new Thread() {
                        @Override
                        public void run() {
                            try {
                                downloadRange(start, end);
                            } catch (IOException e) {
                                mError = e;
                                // Setting mStop makes the other parts leave their copy loops
                                // early.
                                mStop = true;
                            }
                        }
                    };
                    parts[i].start();
                }
                // An InterruptedException from join falls to the outer catch and is reported as a
                // failure.
                for (Thread part : parts) {
                    part.join();
                }
                if (mError != null) {
                    throw mError;
                }
            }
            // Catches a short body, but only when no stop was asked for.
            if (mTotal > 0 && mDone != mTotal && !mStop) {
                throw new IOException("got " + mDone + " of " + mTotal + " bytes");
            }
            if (!mStop) {
                mHandler.sendEmptyMessage(FileUtil.endDownloadMeg);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A part failure is reported even though it set mStop; a stop from stopDownload()
            // alone sends nothing.
            if (mError != null || !mStop) {
                mHandler.sendEmptyMessage(FileUtil.exceptionDownloadMeg);
            }
        }
    }

    private void downloadRange(long start, long end) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(mUrl).openConnection();
        conn.setRequestProperty("Range", "bytes=" + start + "-" + end);
        // Only 206 is accepted, since a full 200 body written at offset start would overrun the
        // part's range.
        if (conn.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
            throw new IOException("HTTP " + conn.getResponseCode() + " for a range of " + mUrl);
        }
        save(conn.getInputStream(), start);
    }

    private void save(InputStream in, long offset) throws IOException {
        RandomAccessFile raf = new RandomAccessFile(mSavePath, "rw");
        try {
            raf.seek(offset);
            byte[] buffer = new byte[8192];
            int len;
            // mStop is checked before every read, so a stop takes effect within one 8 KB chunk.
            while (!mStop && (len = in.read(buffer)) > 0) {
                raf.write(buffer, 0, len);
                progress(len);
            }
        } finally {
            raf.close();
            in.close();
        }
    }

    private synchronized void progress(int len) {
        mDone += len;
        // The product is computed as a long to avoid overflow. For example, 15 bytes of 1000 gives
        // 1, and a message is sent only when this integer changes.
        int percent = mTotal > 0 ? (int) (mDone * 100 / mTotal) : 0;
        if (percent != mPercent) {
            mPercent = percent;
            mHandler.obtainMessage(FileUtil.updateDownloadMeg, percent, 0).sendToTarget();
        }
    }
}
