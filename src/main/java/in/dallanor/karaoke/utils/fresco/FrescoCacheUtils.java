/*
 * Removes one image URI from Fresco's memory and disk caches and then signals completion.
 * clearUriCache resolves the URI and asks isIndisk whether the disk cache holds it. Eviction
 * happens only inside that asynchronous answer, and the disk eviction only when the answer is
 * true. The completion callback then runs at once when already on the main thread, or is posted
 * through the shared handler otherwise. Callers must therefore wait for that callback rather than
 * for clearUriCache to return.
 */
package in.dallanor.karaoke.utils.fresco;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.datasource.BaseDataSubscriber;
import com.facebook.datasource.DataSource;
import com.facebook.datasource.DataSubscriber;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipeline;

import in.dallanor.karaoke.constants.enums.FRESCOURITYPE;
import in.dallanor.karaoke.interfaces.FrescoClearCompleteCallback;
import in.dallanor.karaoke.interfaces.FrescoUriIsInCacheCallback;
import in.dallanor.karaoke.utils.UriUtils;

/**
 * Fresco cache工具类
 */

public class FrescoCacheUtils {

    /**
     * Created when the class is initialised, so it posts to the looper of the thread that first
     * loads this class.
     */
    private static Handler handler = new Handler();

    /**
     * 清除缓存
     * @param URITYPE
     * @param uriStr
     */
    public static void clearUriCache(FRESCOURITYPE URITYPE, final String uriStr, final FrescoClearCompleteCallback clearCompletes)
    {
        final Uri uri = UriUtils.getUri(uriStr, URITYPE);
        final ImagePipeline imagePipeline = Fresco.getImagePipeline();

        // All eviction waits for the disk check. If that check fails, isIndisk never answers, so
        // nothing is evicted and clearCompletes never runs.
        FrescoCacheUtils.isIndisk(uri, new FrescoUriIsInCacheCallback() {
            @Override
            public void isInDiskCache(boolean isInCache) {
                // Memory eviction does not depend on the disk answer. It always runs, so the
                // encoded memory cache is cleared too.
                imagePipeline.evictFromMemoryCache(uri);//清除内存中缓存

                if (isInCache) {
                    imagePipeline.evictFromDiskCache(uri);//清除磁盘缓存
                }

                //清空之后回调
                if (clearCompletes != null)
                {
                    if (Thread.currentThread() != Looper.getMainLooper().getThread())
                    {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                clearCompletes.doSomething();
                            }
                        });
                    }
                    else
                    {
                        clearCompletes.doSomething();
                    }
                }
            }
        });
    }

    /**
     * 判断uri对应的数据是否在磁盘中
     * @param uri
     * @param callback
     */
    public static void isIndisk(Uri uri, final FrescoUriIsInCacheCallback callback)
    {
        ImagePipeline imagePipeline = Fresco.getImagePipeline();
        // The pipeline answers asynchronously through a DataSource of Boolean rather than
        // returning the answer directly.
        DataSource<Boolean> inDiskCacheSource = imagePipeline.isInDiskCache(uri);

        DataSubscriber<Boolean> subscriber = new BaseDataSubscriber<Boolean>() {
            @Override
            protected void onNewResultImpl(DataSource<Boolean> dataSource) {
                if (dataSource.isFinished())
                {
                    callback.isInDiskCache(dataSource.getResult());
                }
            }

            @Override
            protected void onFailureImpl(DataSource<Boolean> dataSource) {
            }
        };

        // CallerThreadExecutor runs the subscriber on whichever thread delivers the result, which
        // is why clearUriCache checks for the main thread before calling back.
        inDiskCacheSource.subscribe(subscriber, CallerThreadExecutor.getInstance());
    }
}
