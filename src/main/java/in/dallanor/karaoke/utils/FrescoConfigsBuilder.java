/*
 * Builds and caches the Fresco image pipeline configuration, and offers factory helpers for drawee
 * hierarchies, views, controllers, decode options and image requests. getImagePipelineConfig
 * creates the config once through configureCaches. That config sizes the bitmap memory cache from
 * the heap, places the disk cache under FileConstants.WORK_FOLDER and fetches network images
 * through an OkHttp client. The placeholder and error drawables are shared static state that init
 * fills, and init has to run before getGenericDraweeHierarchy for a hierarchy to receive them. The
 * other helpers keep no state and return a freshly configured product on each call.
 */
package in.dallanor.karaoke.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.common.internal.Supplier;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.drawable.ProgressBarDrawable;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.interfaces.SimpleDraweeControllerBuilder;
import com.facebook.drawee.view.DraweeView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.backends.okhttp.OkHttpImagePipelineConfigFactory;
import com.facebook.imagepipeline.cache.MemoryCacheParams;
import com.facebook.imagepipeline.common.ImageDecodeOptions;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.facebook.imagepipeline.request.Postprocessor;
import com.squareup.okhttp.OkHttpClient;

import in.dallanor.karaoke.R;
import in.dallanor.karaoke.constants.FileConstants;

import java.io.File;

public class FrescoConfigsBuilder {

    /**
     * The JVM heap limit in bytes, read once at class load and narrowed to int.
     */
    private static final int MAX_HEAP_SIZE = (int) Runtime.getRuntime().maxMemory();
    /**
     * A fifth of the heap: with a 256 MiB heap, 268435456 / 5 gives 53687091 bytes for the bitmap
     * memory cache, and the same again for its eviction queue.
     */
    public static final int MAX_MEMORY_CACHE_SIZE = MAX_HEAP_SIZE / 5;
    /**
     * Main disk cache caps in bytes: 50 MiB normally, 30 MiB on low disk space and 10 MiB on very
     * low disk space, passed to the disk cache builder in that order.
     */
    public static final int MAX_DISK_CACHE_SIZE = 52428800;
    public static final int MAX_DISK_CACHE_LOW_SIZE = 31457280;
    public static final int MAX_DISK_CACHE_VERYLOW_SIZE = 10485760;
    public static final int MAX_SMALL_DISK_CACHE_SIZE = 20971520;
    public static final int MAX_SMALL_DISK_LOW_CACHE_SIZE = 10485760;
    public static final int MAX_SMALL_DISK_VERYLOW_CACHE_SIZE = 5242880;

    /**
     * Name of the subdirectory created inside WORK_FOLDER for the main disk cache.
     */
    private static final String IMAGE_PIPELINE_CACHE_DIR = ".image_cache";
    private static final String IMAGE_PIPELINE_SMALL_CACHE_DIR = "imagepipeline_cache";
    /**
     * Shared by every hierarchy that getGenericDraweeHierarchy builds; stays null until init is
     * called.
     */
    public static Drawable sPlaceholderDrawable;
    public static Drawable sErrorDrawable;

    /**
     * Built on the first getImagePipelineConfig call and returned unchanged after that.
     */
    private static ImagePipelineConfig sImagePipelineConfig;

    private FrescoConfigsBuilder() {
    }

    /**
     * Only the first call's Context is used; later calls return the cached config whatever Context
     * they pass.
     */
    public static ImagePipelineConfig getImagePipelineConfig(Context context) {
        if (sImagePipelineConfig == null) {
            sImagePipelineConfig = configureCaches(context);
        }
        return sImagePipelineConfig;
    }

    private static ImagePipelineConfig configureCaches(Context context) {

        // Both byte limits use MAX_MEMORY_CACHE_SIZE, while the entry counts and the per-entry
        // size are left at Integer.MAX_VALUE, so eviction is driven by byte totals alone.
        final MemoryCacheParams bitmapCacheParams = new MemoryCacheParams(
                MAX_MEMORY_CACHE_SIZE, // Max total size of elements in the cache
                Integer.MAX_VALUE,                     // Max entries in the cache
                MAX_MEMORY_CACHE_SIZE, // Max total size of elements in eviction queue
                Integer.MAX_VALUE,                     // Max length of eviction queue
                Integer.MAX_VALUE                      // Max cache entry size
        );

        // The supplier returns the same params object on every get, so the limits stay fixed for
        // the life of the pipeline.
        Supplier<MemoryCacheParams> mSupplierMemoryCacheParams =
                new Supplier<MemoryCacheParams>() {
                    @Override
                    public MemoryCacheParams get() {
                        return bitmapCacheParams;
                    }
                };
        // The base directory and any missing parents are created first, so the disk cache has
        // somewhere to make its .image_cache folder.
        File fileCache = new File(FileConstants.WORK_FOLDER);
        if (!fileCache.exists()) {
            fileCache.mkdirs();
        }

        DiskCacheConfig diskCacheConfig = DiskCacheConfig
                .newBuilder(context)
                .setBaseDirectoryPath(fileCache)
                .setBaseDirectoryName(IMAGE_PIPELINE_CACHE_DIR)
                .setMaxCacheSize(MAX_DISK_CACHE_SIZE)
                .setMaxCacheSizeOnLowDiskSpace(MAX_DISK_CACHE_LOW_SIZE)
                .setMaxCacheSizeOnVeryLowDiskSpace(MAX_DISK_CACHE_VERYLOW_SIZE)
                .build();

        // Network images are fetched through this OkHttp client, and resize/rotate plus
        // downsampling let the pipeline decode at the requested size instead of at full
        // resolution.
        OkHttpClient okHttpClient = new OkHttpClient();
        ImagePipelineConfig.Builder configBuilder = OkHttpImagePipelineConfigFactory.newBuilder(context, okHttpClient)
                .setResizeAndRotateEnabledForNetwork(true)
                .setBitmapMemoryCacheParamsSupplier(mSupplierMemoryCacheParams)
                .setMainDiskCacheConfig(diskCacheConfig)
                .setDownsampleEnabled(true);

        return configBuilder.build();
    }

    public static RoundingParams getRoundingParams()
    {
        // A 7 pixel radius on all four corners.
        RoundingParams roundingParams = RoundingParams.fromCornersRadius(7f);
        return roundingParams;
    }

    /**
     * Shows a progress bar while loading and crops the image to a circle; the failure and
     * placeholder images are the static drawables as init left them.
     */
    public static GenericDraweeHierarchy getGenericDraweeHierarchy(Context context) {
        GenericDraweeHierarchy gdh = new GenericDraweeHierarchyBuilder(context.getResources())
                .setFailureImage(sErrorDrawable)
                .setPlaceholderImage(sPlaceholderDrawable)
                .setProgressBarImage(new ProgressBarDrawable())
                .setRoundingParams( RoundingParams.asCircle())
                .build();
        return gdh;
    }

    public static SimpleDraweeView getSimpleDraweeView(Context context, Uri uri) {
        SimpleDraweeView simpleDraweeView = new SimpleDraweeView(context);
        simpleDraweeView.setImageURI(uri);
        // The ratio is width over height, so a view 400 pixels wide is laid out about 300 pixels
        // tall.
        simpleDraweeView.setAspectRatio(1.33f);
        return simpleDraweeView;
    }

    /**
     * Sets the uri, the caller context and the controller to reuse on the builder passed in, then
     * returns that same builder unbuilt for further chaining.
     */
    public static SimpleDraweeControllerBuilder getSimpleDraweeControllerBuilder
            (SimpleDraweeControllerBuilder simpleDraweeControllerBuilder, Uri uri, Object callerContext, DraweeController oldController) {
        SimpleDraweeControllerBuilder controllerBuilder = simpleDraweeControllerBuilder
                .setUri(uri)
                .setCallerContext(callerContext)
                .setOldController(oldController);
        return controllerBuilder;
    }

    /**
     * setFrom copies every field of the given options, so it comes first and the flags given here
     * take effect over it.
     */
    public static ImageDecodeOptions getImageDecodeOptions(boolean decodeAllFrames ,boolean decodePreviewFrame, boolean forceOldAnimationCode,ImageDecodeOptions imageDecodeOptions,int minDecodeIntervalMs )
    {
        // The background is forced to transparent and the last frame is used for previews,
        // whatever imageDecodeOptions carried.
        ImageDecodeOptions newDecodeOptions = ImageDecodeOptions.newBuilder()
                .setFrom(imageDecodeOptions)
                .setBackgroundColor(Color.TRANSPARENT)
                .setDecodeAllFrames(decodeAllFrames)
                .setDecodePreviewFrame(decodePreviewFrame)
                .setForceOldAnimationCode(forceOldAnimationCode)
                .setMinDecodeIntervalMs(minDecodeIntervalMs)
                .setUseLastFrameForPreview(true)
                .build();

        return newDecodeOptions;
    }

    /**
     * The string goes through Uri.parse, so it must carry its own scheme; ResizeOptions are set
     * from width and height on every call, unlike the FrescoUtils helpers, which skip them when
     * either side is zero.
     */
    public static ImageRequest getImageRequest(String uriString, int width, int height, boolean autoRotate, Postprocessor postprocessor, ImageRequest.ImageType imageType, ImageDecodeOptions imageDecodeOptions) {
        ImageRequestBuilder imageRequestBuilder = ImageRequestBuilder.newBuilderWithSource(Uri.parse(uriString));
        imageRequestBuilder.setAutoRotateEnabled(autoRotate);
        imageRequestBuilder.setImageDecodeOptions(imageDecodeOptions);
        imageRequestBuilder.setImageType(imageType);
        imageRequestBuilder.setLocalThumbnailPreviewsEnabled(true);
        // FULL_FETCH lets the request go on to disk or network rather than stopping at a cache.
        imageRequestBuilder.setLowestPermittedRequestLevel(ImageRequest.RequestLevel.FULL_FETCH);
        imageRequestBuilder.setPostprocessor(postprocessor);
        imageRequestBuilder.setProgressiveRenderingEnabled(true);
        imageRequestBuilder.setResizeOptions(new ResizeOptions(width, height));
        ImageRequest imageRequest = imageRequestBuilder.build();

        return imageRequest;
    }

    /**
     * The view's current controller is passed as the old controller so the builder can reuse it;
     * tapping a failed image retries it, and animated images start on their own.
     */
    public static DraweeController getDraweeController(ImageRequest imageRequest, DraweeView draweeView, ControllerListener controllerListener, Object callerContext) {
        DraweeController draweeController = Fresco.newDraweeControllerBuilder().
                setAutoPlayAnimations(true).
                setCallerContext(callerContext).
                setControllerListener(controllerListener).
                setImageRequest(imageRequest).
                setOldController(draweeView.getController()).
                setTapToRetryEnabled(true).
                build();

        return draweeController;
    }

    /**
     * Each shared drawable is filled only while it is still null, so repeated calls keep the first
     * ones; both come from the same R.color.red resource.
     */
    public static void init(Resources res) {
        if (sPlaceholderDrawable == null) {
            sPlaceholderDrawable = res.getDrawable(R.color.red);
        }
        if (sErrorDrawable == null) {
            sErrorDrawable = res.getDrawable(R.color.red);
        }
    }
}
