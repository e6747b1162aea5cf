/*
 * Loads images into DraweeViews with Fresco, fetches decoded bitmaps for callers and evicts single
 * URIs from the pipeline caches. Each load turns a type and a string into a Uri through
 * UriUtils.getUri, builds an ImageRequest with auto-rotate and optional ResizeOptions, and then
 * either attaches it to a view through a new controller or fetches it straight from the image
 * pipeline. Bitmap and clear-complete callbacks that arrive off the main thread are re-posted
 * through the single static handler. The no-cache variants first run clearUriCache, which asks
 * isIndisk whether the URI is on disk and evicts it; only after that does the reload start.
 */
package in.dallanor.karaoke.utils;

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
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.DraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.CloseableStaticBitmap;
import com.facebook.imagepipeline.request.BasePostprocessor;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.facebook.imagepipeline.request.Postprocessor;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;

import in.dallanor.karaoke.R;
import in.dallanor.karaoke.constants.enums.FRESCOURITYPE;
import in.dallanor.karaoke.interfaces.FrescoBitmapCallback;
import in.dallanor.karaoke.interfaces.FrescoClearCompleteCallback;
import in.dallanor.karaoke.interfaces.FrescoUriIsInCacheCallback;

public class FrescoUtils {

    /**
     * Created at class load with no explicit Looper, so it posts to the Looper of the thread that
     * first touched FrescoUtils; the main-thread hops below rely on that being the main thread.
     */
    private static Handler handler = new Handler();

    /**
     * Passing 0 for both sizes makes resizeImage skip ResizeOptions and load at the decoded size.
     */
    public static void setImage(FRESCOURITYPE URITYPE, String uriStr, DraweeView draweeView) {
        resizeImage(URITYPE, uriStr, draweeView, 0, 0);
    }

    public static void setImageFromResource(int ResorceId, DraweeView draweeView) {
        resizeFormResorceImage(ResorceId, draweeView, 0, 0);
    }

    /**
     * Returns without touching the view when the view or type is null or the string is null or
     * empty.
     */
    public static void resizeImage(FRESCOURITYPE URITYPE, String uriStr, DraweeView draweeView, int width, int height) {
        if (draweeView == null || URITYPE == null || TextUtils.isEmpty(uriStr)) {
            return;
        }

        // resize
        ImageRequest request;
        ImageRequestBuilder imageRequestBuilder = ImageRequestBuilder
                .newBuilderWithSource(UriUtils.getUri(uriStr, URITYPE));
        // With progressive rendering off, the view shows the image only once it is fully decoded;
        // for local files a thumbnail may be shown first.
        imageRequestBuilder
                .setAutoRotateEnabled(true)
                .setLocalThumbnailPreviewsEnabled(true)
                .setLowestPermittedRequestLevel(ImageRequest.RequestLevel.FULL_FETCH)
                .setProgressiveRenderingEnabled(false);

        // ResizeOptions are set only when both sides are positive, so a 200 by 0 request loads at
        // full size.
        if (width > 0 && height > 0) {
            imageRequestBuilder.setResizeOptions(new ResizeOptions(width, height));
        }

        request = imageRequestBuilder.build();

        // Handing over the view's current controller lets the builder reuse it instead of
        // allocating a new one for every load.
        PipelineDraweeController controller = (PipelineDraweeController) Fresco.newDraweeControllerBuilder()
                .setOldController(draweeView.getController())
                .setImageRequest(request)
                .build();
        draweeView.setController(controller);
    }


    /**
     * Same as resizeImage except that progressive rendering is on, so progressive JPEGs are drawn
     * in rising quality as their scans arrive.
     */
    public static void resizeImageForProgressive(FRESCOURITYPE URITYPE, String uriStr, DraweeView draweeView, int width, int height) {
        if (draweeView == null || URITYPE == null || TextUtils.isEmpty(uriStr)) {
            return;
        }

        // resize
        ImageRequest request;
        ImageRequestBuilder imageRequestBuilder = ImageRequestBuilder
                .newBuilderWithSource(UriUtils.getUri(uriStr, URITYPE));
        imageRequestBuilder
                .setAutoRotateEnabled(true)
                .setLocalThumbnailPreviewsEnabled(true)
                .setLowestPermittedRequestLevel(ImageRequest.RequestLevel.FULL_FETCH)
                .setProgressiveRenderingEnabled(true);

        if (width > 0 && height > 0) {
            imageRequestBuilder.setResizeOptions(new ResizeOptions(width, height));
        }

        request = imageRequestBuilder.build();

        PipelineDraweeController controller = (PipelineDraweeController) Fresco.newDraweeControllerBuilder()
                .setOldController(draweeView.getController())
                .setImageRequest(request)
                .build();
        draweeView.setController(controller);
    }
    /**
     * The resource id becomes its decimal string, so 2131165184 turns into "2131165184", and
     * UriUtils.getUri builds a resource Uri from that string.
     */
    public static void resizeFormResorceImage(int ResorceId, DraweeView draweeView, int width, int height) {
        resizeImage(FRESCOURITYPE.RESOURCEURI, ResorceId + "", draweeView, width, height);
    }

    /**
     * Like resizeImage, but it can first set a placeholder on the view's hierarchy before
     * attaching the controller.
     */
    public static void setImageResizeWithLocationPlaceHolder(FRESCOURITYPE URITYPE, String uriStr, DraweeView draweeView, int width, int height, Drawable drawable) {
        if (draweeView == null || URITYPE == null || TextUtils.isEmpty(uriStr)) {
            return;
        }

        // resize
        ImageRequest request;
        ImageRequestBuilder imageRequestBuilder = ImageRequestBuilder
                .newBuilderWithSource(UriUtils.getUri(uriStr, URITYPE));
        imageRequestBuilder
                .setAutoRotateEnabled(true)
                .setLocalThumbnailPreviewsEnabled(true)
                .setLowestPermittedRequestLevel(ImageRequest.RequestLevel.FULL_FETCH)
                .setProgressiveRenderingEnabled(false);

        if (width > 0 && height > 0) {
            imageRequestBuilder.setResizeOptions(new ResizeOptions(width, height));
        }

        request = imageRequestBuilder.build();

        PipelineDraweeController controller = (PipelineDraweeController) Fresco.newDraweeControllerBuilder()
                .setOldController(draweeView.getController())
                .setImageRequest(request)
                .build();

        if(drawable != null) {
            // The cast requires the view to carry a GenericDraweeHierarchy; the placeholder stays
            // on that hierarchy for later loads into the same view.
            GenericDraweeHierarchy hierarchy = ((GenericDraweeHierarchy)draweeView.getHierarchy());
            hierarchy.setPlaceholderImage(drawable);
        }
        draweeView.setController(controller);
    }
    /**
     * Evicts the URI from memory and, if present, from disk, and only after that builds and
     * attaches the request; the view is not touched until then.
     */
    public static void resizeImageWithoutCache(final FRESCOURITYPE URITYPE, final String uriStr, final DraweeView draweeView,final int width,final int height) {
        if (draweeView == null || URITYPE == null || TextUtils.isEmpty(uriStr)) {
            return;
        }

        FrescoClearCompleteCallback frescoClearCompleteCallback=new FrescoClearCompleteCallback() {
            @Override
            public void doSomething() {
                // resize

                ImageRequest request;
                ImageRequestBuilder imageRequestBuilder = ImageRequestBuilder
                        .newBuilderWithSource(UriUtils.getUri(uriStr, URITYPE));
                // Unlike resizeImage, local thumbnail previews are off and no lowest request level
                // is set, so the pipeline's default applies.
                imageRequestBuilder
                        .setAutoRotateEnabled(true)
                        .setLocalThumbnailPreviewsEnabled(false)
                        .setProgressiveRenderingEnabled(false);

                if (width > 0 && height > 0) {
                    imageRequestBuilder.setResizeOptions(new ResizeOptions(width, height));
                }

                request = imageRequestBuilder.build();

                PipelineDraweeController controller = (PipelineDraweeController) Fresco.newDraweeControllerBuilder()
                        .setOldController(draweeView.getController())
                        .setImageRequest(request)
                        .build();
                draweeView.setController(controller);
            }
        };

        // The reload lives inside the clear callback, so it starts only after isIndisk has
        // answered and the evictions have been issued.
        clearUriCache(URITYPE,uriStr,frescoClearCompleteCallback);


    }

    public static void setImageWithoutCache(FRESCOURITYPE URITYPE, String uriStr, DraweeView draweeView) {
        resizeImageWithoutCache(URITYPE, uriStr, draweeView, 0, 0);
    }

    /**
     * Builds a request with default options and a controller that starts animations as soon as
     * they load; the view's old controller is not passed in.
     */
    public static void playGifAnimation(FRESCOURITYPE URITYPE, String uriStr, DraweeView draweeView) {

        if (draweeView == null || URITYPE == null || TextUtils.isEmpty(uriStr)) {
            return;
        }

        ImageRequest request = ImageRequestBuilder
                .newBuilderWithSource(UriUtils.getUri(uriStr, URITYPE))
                .build();
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setImageRequest(request)
                .setAutoPlayAnimations(true)
                .build();
        draweeView.setController(controller);
    }


    /**
     * Uses the same decimal-string conversion of the resource id as resizeFormResorceImage.
     */
    public static void playGifAnimationFromResorce(int resourceId, DraweeView draweeView) {
        playGifAnimation(FRESCOURITYPE.RESOURCEURI, resourceId + "", draweeView);
    }

    /**
     * 获取指定大小的bitmap，回调在主线程执行
     */
    public static void getResizeBitmap(FRESCOURITYPE URITYPE, String uri, final Context mContext, int width, int height, final FrescoBitmapCallback frescoBitmapCallback) {
        // Fetches a decoded image without a view and hands a Bitmap to the callback on the main
        // thread; returns quietly on a null type or an empty string.
        if (URITYPE == null || TextUtils.isEmpty(uri)) {
            return;
        }
        ImageRequest imageRequest;
        ImageRequestBuilder imageRequestBuilder = ImageRequestBuilder
                .newBuilderWithSource(UriUtils.getUri(uri, URITYPE));

        imageRequestBuilder
                .setAutoRotateEnabled(true)
                .setProgressiveRenderingEnabled(false)
                .setLocalThumbnailPreviewsEnabled(false)
                .setLowestPermittedRequestLevel(ImageRequest.RequestLevel.FULL_FETCH);

        if (width > 0 && height > 0) {
            imageRequestBuilder.setResizeOptions(new ResizeOptions(width, height));
        }

        imageRequest = imageRequestBuilder.build();

        ImagePipeline imagePipeline = Fresco.getImagePipeline();

        // The Context also serves as the caller context for the pipeline request.
        DataSource<CloseableReference<CloseableImage>> dataSource = imagePipeline.fetchDecodedImage(
                imageRequest,
                mContext);

        DataSubscriber<CloseableReference<CloseableImage>> dataSubscriber =
                new BaseDataSubscriber<CloseableReference<CloseableImage>>() {
                    @Override
                    public void onNewResultImpl(
                            DataSource<CloseableReference<CloseableImage>> dataSource) {
                        // getResult returns a new reference that this subscriber owns and must
                        // close, which the finally below does.
                        CloseableReference<CloseableImage> imageReference = dataSource.getResult();
                        if (imageReference != null) {
                            try {
                                // A result that is not a static bitmap gets the placeholder, as a
                                // null bitmap does.
                                CloseableImage image = imageReference.get();
                                final Bitmap bitmap = image instanceof CloseableStaticBitmap
                                        ? ((CloseableStaticBitmap) image).getUnderlyingBitmap() : null;
                                // Because of CallerThreadExecutor, results can arrive on a
                                // pipeline thread; in that case the callback is deferred to the
                                // main thread.
                                if (Thread.currentThread() != Looper.getMainLooper().getThread()) { //不在主线程，需要将回调Looper到主线程回调
                                    // The outer finally closes imageReference as soon as this
                                    // method returns, before the posted runnable runs, so a clone
                                    // keeps the bitmap from being released in between.
                                    final CloseableReference<CloseableImage> postedReference = imageReference.clone();
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The posted runnable holds its own clone of the
                                            // reference, closed after the callback runs. A recycled
                                            // or null bitmap falls back to the placeholder resource.
                                            try {
                                                if (bitmap != null && !bitmap.isRecycled()) {
                                                    frescoBitmapCallback.getBitmap(bitmap);
                                                } else {
                                                    frescoBitmapCallback.getBitmap(NBSBitmapFactoryInstrumentation.decodeResource(mContext.getResources(), R.drawable.placeholder_square_picture));
                                                }
                                            } finally {
                                                postedReference.close();
                                            }
                                        }
                                    });
                                } else {
                                    //在主线程
                                    if (bitmap != null && !bitmap.isRecycled()) {
                                        frescoBitmapCallback.getBitmap(bitmap);
                                    } else {
                                        frescoBitmapCallback.getBitmap(NBSBitmapFactoryInstrumentation.decodeResource(mContext.getResources(), R.drawable.placeholder_square_picture));
                                    }
                                }
                            } finally {
                                imageReference.close();
                            }
                        }
                    }

                    // A failed fetch invokes no callback, so the caller is never told about it.
                    @Override
                    public void onFailureImpl(DataSource dataSource) {
                    }
                };
        // CallerThreadExecutor runs the subscriber callbacks on whatever thread delivers the
        // result, which is why onNewResultImpl checks the thread itself.
        dataSource.subscribe(dataSubscriber, CallerThreadExecutor.getInstance());
    }


    /**
     * A size of 0 by 0 means no ResizeOptions, so the bitmap arrives at its full decoded size.
     */
    public static void getBitmap(FRESCOURITYPE URITYPE, String uri, final Context mContext, final FrescoBitmapCallback frescoBitmapCallback) {
        getResizeBitmap(URITYPE, uri, mContext, 0, 0, frescoBitmapCallback);

    }

    /**
     * Loads the image into the view and passes the bitmap to the callback from a postprocessor, so
     * the callback fires on the pipeline's postprocessing thread rather than through the handler.
     */
    public static void getResizeBitmap(FRESCOURITYPE URITYPE, DraweeView draweeView, String uriStr, int width, int height, final FrescoBitmapCallback frescoBitmapCallback) {
        if (draweeView == null || URITYPE == null || TextUtils.isEmpty(uriStr)) {
            return;
        }

        // resize
        ImageRequest imageRequest;

        // The postprocessor leaves the bitmap unchanged and only reports it.
        Postprocessor redMeshPostprocessor = new BasePostprocessor() {
            @Override
            public String getName() {
                return "";
            }

            @Override
            public void process(Bitmap bitmap)
            {
                // Called for each postprocessed result, before the view displays it.
                frescoBitmapCallback.getBitmap(bitmap);
            }
        };

        ImageRequestBuilder imageRequestBuilder = ImageRequestBuilder
                .newBuilderWithSource(UriUtils.getUri(uriStr, URITYPE));

        imageRequestBuilder
                .setAutoRotateEnabled(true)
                .setProgressiveRenderingEnabled(false)
                .setLowestPermittedRequestLevel(ImageRequest.RequestLevel.FULL_FETCH)
                .setPostprocessor(redMeshPostprocessor);

        if (width > 0 && height > 0) {
            imageRequestBuilder.setResizeOptions(new ResizeOptions(width, height));
        }

        imageRequest = imageRequestBuilder.build();

        PipelineDraweeController controller = (PipelineDraweeController) Fresco.newDraweeControllerBuilder()
                .setImageRequest(imageRequest)
                .setOldController(draweeView.getController())
                .build();

        draweeView.setController(controller);
    }

    /**
     * Full-size variant of the view-based getResizeBitmap.
     */
    public static void getBitmap(FRESCOURITYPE URITYPE, DraweeView draweeView, String uriStr, final FrescoBitmapCallback frescoBitmapCallback) {
        getResizeBitmap(URITYPE, draweeView, uriStr, 0, 0, frescoBitmapCallback);
    }

    /**
     * Evicts a URI from the pipeline caches, then notifies clearCompletes on the main thread once
     * that is done; clearCompletes may be null.
     */
    public static void clearUriCache(FRESCOURITYPE URITYPE, String uriStr, final FrescoClearCompleteCallback clearCompletes) {
    // Resolved once and shared by the disk check and both evictions, so all of them target the
    // same key.
    final Uri uri= UriUtils.getUri(uriStr,URITYPE);

        final ImagePipeline imagePipeline = Fresco.getImagePipeline();


        FrescoUriIsInCacheCallback frescoUriIsInCacheCallback=new FrescoUriIsInCacheCallback() {
            @Override
            public void isInDiskCache(boolean isIn) {

                // evictFromMemoryCache removes the URI from the memory caches, decoded and
                // encoded, so it runs unconditionally.
                imagePipeline.evictFromMemoryCache(uri);
                // Disk eviction is issued only when the disk check reported the URI as present.
                if (isIn) {
                    imagePipeline.evictFromDiskCache(uri);
                }
                if (clearCompletes != null) {
                    // The disk-check result can arrive on a pipeline thread, so the completion is
                    // posted through the handler; on the main thread it runs inline.
                    if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                clearCompletes.doSomething();
                            }
                        });
                    } else {
                        clearCompletes.doSomething();
                    }
                }
            }
        };
        // Everything in the callback above waits on this asynchronous disk lookup.
        isIndisk(uri,frescoUriIsInCacheCallback);

    }

    /**
     * Resource-id form of clearUriCache, using the same decimal-string conversion.
     */
    public static void clearResourceCache(int resId, FrescoClearCompleteCallback clearCompletes) {
        clearUriCache(FRESCOURITYPE.RESOURCEURI, resId + "", clearCompletes);
    }

    /**
     * Asks the pipeline whether the URI is in the disk cache and reports the answer to callback
     * once the data source finishes; a failed lookup reports nothing.
     */
    public static void isIndisk(Uri uri,  final FrescoUriIsInCacheCallback callback) {
        ImagePipeline imagePipeline = Fresco.getImagePipeline();
        DataSource<Boolean> inDiskCacheSource = imagePipeline.isInDiskCache(uri);
        DataSubscriber<Boolean> subscriber = new BaseDataSubscriber<Boolean>() {
            @Override
            protected void onNewResultImpl(DataSource<Boolean> dataSource) {
                // Intermediate results are ignored, so only the final answer reaches the callback.
                if (!dataSource.isFinished()) {
                    return;
                }
                callback.isInDiskCache(dataSource.getResult());
            }

            @Override
            protected void onFailureImpl(DataSource<Boolean> dataSource) {

            }

        };

        // Subscribing with CallerThreadExecutor means the callback can run on a pipeline
        // background thread, so callers must not assume the main thread.
        inDiskCacheSource.subscribe(subscriber, CallerThreadExecutor.getInstance());

    }

}
