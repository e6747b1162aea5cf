/*
 * Fetches a decoded image through Fresco's pipeline and hands its Bitmap to callbacks instead of a
 * view. Chained setters fill the inherited request fields. build() checks the URL, defaults the
 * type and optionally clears the URI from the caches, then request() issues the fetch and
 * subscribes. Only static bitmaps are delivered, to each callback that is set, so a builder
 * holding both the plain and the URL callback calls both. Delivery happens on the thread that
 * produced the result, unless a handler from runInMainThread is set and that thread is not the
 * main one.
 */
package in.dallanor.karaoke.utils.fresco.builder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.BaseDataSubscriber;
import com.facebook.datasource.DataSource;
import com.facebook.datasource.DataSubscriber;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.CloseableStaticBitmap;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import in.dallanor.karaoke.constants.enums.FRESCOURITYPE;
import in.dallanor.karaoke.interfaces.FrescoBitmapCallback;
import in.dallanor.karaoke.interfaces.FrescoBitmapCallbackWithUrl;
import in.dallanor.karaoke.interfaces.FrescoClearCompleteCallback;
import in.dallanor.karaoke.utils.UriUtils;
import in.dallanor.karaoke.utils.fresco.FrescoCacheUtils;

/**
 * 获取Bitmap的FrescoBuilder
 * 此类用于使用fresco，获取一个bitmap对象
 */
public class BitMapGetFrescoRequestBuilder extends FrescoRequestBuilder
{
    protected Context mContext;

    /**
     * Null unless runInMainThread is called; when null, callbacks always run on the result thread.
     */
    protected Handler mHandler;

    /**
     * 操作完成后回调
     */
    private FrescoBitmapCallbackWithUrl mFrescoBitmapCallbackWithUrl;

    /**
     * Sets only the plain callback; getImage can later replace it.
     */
    public BitMapGetFrescoRequestBuilder(Context context, FrescoBitmapCallback frescoBitmapCallback)
    {
        mContext = context;
        mFrescoBitmapCallback = frescoBitmapCallback;
    }

    /**
     * Sets only the URL callback; a later getImage adds the plain one, and then both are called.
     */
    public BitMapGetFrescoRequestBuilder(Context context, FrescoBitmapCallbackWithUrl frescoBitmapCallbackWithUrl)
    {
        mContext = context;
        mFrescoBitmapCallbackWithUrl = frescoBitmapCallbackWithUrl;
    }

    @Override
    public BitMapGetFrescoRequestBuilder url(String url)
    {
        mUrl = url;
        return this;
    }

    @Override
    public BitMapGetFrescoRequestBuilder setUrlType(FRESCOURITYPE urlType)
    {
        mUrlType = urlType;
        return this;
    }

    @Override
    public BitMapGetFrescoRequestBuilder url(int resourceId)
    {
        // The id becomes its decimal text, e.g. 42 gives "42", and the type is forced to
        // RESOURCEURI; calling setUrlType afterwards overrides that type.
        mUrl = String.valueOf(resourceId);
        mUrlType = FRESCOURITYPE.RESOURCEURI;
        return this;
    }

    @Override
    public BitMapGetFrescoRequestBuilder resize(int width, int height)
    {
        mWidth = width;
        mHeight = height;
        return this;
    }

    @Override
    public BitMapGetFrescoRequestBuilder placeHolder(Drawable holder)
    {
        mHolder = holder;
        return this;
    }

    @Override
    public BitMapGetFrescoRequestBuilder withOutCache(boolean clearCache)
    {
        isClearCache = clearCache;
        return this;
    }

    @Override
    public BitMapGetFrescoRequestBuilder getImage(FrescoBitmapCallback frescoBitmapCallback)
    {
        mFrescoBitmapCallback = frescoBitmapCallback;
        return this;
    }

    public BitMapGetFrescoRequestBuilder runInMainThread(Handler handler)
    {
        mHandler = handler;
        return this;
    }

    @Override
    public void build() {
        // A null or empty URL makes build a no-op: no fetch and no callback.
        if (TextUtils.isEmpty(mUrl))
        {
            return;
        }

        // Without a type, the URL is treated as HTTPURI.
        if (mUrlType == null)
        {
            mUrlType = FRESCOURITYPE.HTTPURI;
        }

        final Uri uri = UriUtils.getUri(mUrl, mUrlType);

        // With cache clearing, request runs from clearUriCache's completion callback, only after
        // eviction; uri is computed once here and reused there.
        if (isClearCache) {
            FrescoCacheUtils.clearUriCache(mUrlType, mUrl, new FrescoClearCompleteCallback() {
                @Override
                public void doSomething() {
                    request(uri);
                }
            });
        } else {
            request(uri);
        }
    }

    private void request(final Uri uri) {
        ImageRequestBuilder imageRequestBuilder = ImageRequestBuilder.newBuilderWithSource(uri);

        // FULL_FETCH lets the pipeline go past its caches to fetch the image; auto-rotation
        // follows the EXIF orientation.
        imageRequestBuilder.setAutoRotateEnabled(true) //根据EXIF设置图片旋转
                .setProgressiveRenderingEnabled(false) //渐进式加载
                .setLocalThumbnailPreviewsEnabled(false) //使用find thumbnails查询
                .setLowestPermittedRequestLevel(ImageRequest.RequestLevel.FULL_FETCH);

        // Resizing needs both sizes above zero; resize(200, 0) or the default 0 values leave the
        // decode unresized.
        if (mWidth > 0 && mHeight > 0)
            imageRequestBuilder.setResizeOptions(new ResizeOptions(mWidth, mHeight));

        ImageRequest imageRequest = imageRequestBuilder.build();

        ImagePipeline imagePipeline = Fresco.getImagePipeline();

        // mContext is passed as the caller context of the fetch.
        DataSource<CloseableReference<CloseableImage>> dataSource =
                imagePipeline.fetchDecodedImage(imageRequest, mContext);

        DataSubscriber<CloseableReference<CloseableImage>> dataSubscriber = new BaseDataSubscriber<CloseableReference<CloseableImage>>() {
            @Override
            public void onNewResultImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                // A null result, or an image that is not a static bitmap, sends no callback.
                CloseableReference<CloseableImage> imageReference = dataSource.getResult();
                // getResult hands out a reference this subscriber owns, so every path out of this
                // block, including the early return for non-static images, closes it in the
                // finally.
                if (imageReference != null) {
                    try {
                        CloseableImage image = imageReference.get();
                        if (!(image instanceof CloseableStaticBitmap))
                        {
                            return;
                        }
                        // The bitmap belongs to the reference and is only kept alive while some
                        // reference to it is open.
                        final Bitmap bitmap = ((CloseableStaticBitmap) image).getUnderlyingBitmap();
                        // Posting happens only when a handler was given and this is not the main
                        // thread; otherwise the callbacks run here synchronously.
                        if (mHandler != null && Thread.currentThread() != Looper.getMainLooper().getThread())
                        {
                            // The posted runnable holds its own clone of the reference, closed
                            // after the callbacks run, so the bitmap stays valid until then.
                            final CloseableReference<CloseableImage> postedReference = imageReference.clone();
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        if (mFrescoBitmapCallback != null)
                                        {
                                            mFrescoBitmapCallback.getBitmap(bitmap);
                                        }
                                        if (mFrescoBitmapCallbackWithUrl != null)
                                        {
                                            mFrescoBitmapCallbackWithUrl.getBitmap(bitmap,mUrl);
                                        }
                                    } finally {
                                        postedReference.close();
                                    }
                                }
                            });
                        }
                        else
                        {
                            // Here the callbacks run before the finally closes the reference, so
                            // the bitmap is held only for their duration.
                            if (mFrescoBitmapCallback != null)
                            {
                                mFrescoBitmapCallback.getBitmap(bitmap);
                            }
                            if (mFrescoBitmapCallbackWithUrl != null)
                            {
                                mFrescoBitmapCallbackWithUrl.getBitmap(bitmap,mUrl);
                            }
                        }
                    } finally {
                        // Closing releases this subscriber's hold; the posted clone, when made,
                        // keeps the bitmap alive until its runnable finishes.
                        imageReference.close();
                    }
                }
            }
            // On failure neither callback is called, so callers get no signal.
            @Override
            public void onFailureImpl(DataSource dataSource) {
                // No cleanup required here
            }
        };
        // The subscriber runs on the thread that delivers the result, which may be a pipeline
        // background thread.
        dataSource.subscribe(dataSubscriber, CallerThreadExecutor.getInstance());
    }
}
