/*
 * Fluent builder that gathers an image source, resize, cache, press-overlay and rounding settings
 * for one DraweeView, then loads the image with Fresco. The setters only record state; no image is
 * loaded until build() is called. build() needs a view and a non-empty URL. It may clear the URL's
 * cache entry first, then hands off to request(). request() builds the image request, optionally
 * attaches a postprocessor that passes the decoded bitmap to a callback, replaces the view's
 * hierarchy when a press overlay or rounding is set, applies the placeholder and sets the
 * controller last.
 */
package in.dallanor.karaoke.utils.fresco.builder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.DraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.BasePostprocessor;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.facebook.imagepipeline.request.Postprocessor;

import in.dallanor.karaoke.constants.enums.FRESCOURITYPE;
import in.dallanor.karaoke.interfaces.FrescoBitmapCallback;
import in.dallanor.karaoke.interfaces.FrescoClearCompleteCallback;
import in.dallanor.karaoke.utils.DrawableUtils;
import in.dallanor.karaoke.utils.UriUtils;
import in.dallanor.karaoke.utils.fresco.FrescoCacheUtils;

@SuppressWarnings("unused")
public class SimpleLoadFrescoRequestBuilder extends FrescoRequestBuilder {

    protected DraweeView                     mDraweeView;
    /**
     * Target for bitmap delivery when the postprocessor runs off the main thread; when null, the
     * callback runs on whatever thread calls process().
     */
    protected Handler                        mHandler;
    /**
     * Takes the first context passed to a press or rounding setter while it is still null.
     * request() reads its resources, so it must be set before build() if a press overlay or
     * rounding is used.
     */
    protected Context                        mContext;
    /**
     * Kept between build() calls: it is recreated only when a press drawable is set, or when
     * rounding is needed and it is still null.
     */
    private   GenericDraweeHierarchyBuilder  mHierarchyBuilder;
    protected Drawable                       pressDrawable;
    protected ScalingUtils.ScaleType         pressDrawableScaleType;
    /**
     * -1 means unset; a value of 0 or more here or in any corner field makes request() apply
     * rounding.
     */
    protected float                          mRadius      = -1;
    /**
     * When true, request() uses circle rounding ahead of any radius or corner values.
     */
    private   boolean                        mRoundAsCircle;
    protected float                          mTopLeft     = -1, mTopRight = -1,
                                             mBottomRight = -1,
                                             mBottomLeft  = -1;

    public SimpleLoadFrescoRequestBuilder(DraweeView draweeView) {
        mDraweeView = draweeView;
    }

    @Override
    public SimpleLoadFrescoRequestBuilder url(String url) {
        mUrl = url;
        return this;
    }

    @Override
    public SimpleLoadFrescoRequestBuilder url(int url) {
        // The resource id is stored as a decimal string and the type is forced to RESOURCEURI; a
        // later setUrlType call overrides that type.
        mUrl = String.valueOf(url);
        mUrlType = FRESCOURITYPE.RESOURCEURI;
        return this;
    }

    @Override
    public SimpleLoadFrescoRequestBuilder setUrlType(FRESCOURITYPE frescouritype) {
        mUrlType=frescouritype;
        return this;
    }

    @Override
    public SimpleLoadFrescoRequestBuilder resize(int width, int height) {
        mWidth = width;
        mHeight = height;
        return this;
    }

    @Override
    public SimpleLoadFrescoRequestBuilder placeHolder(Drawable drawable) {
        mHolder = drawable;
        return this;
    }

    @Override
    public SimpleLoadFrescoRequestBuilder withOutCache(boolean isClearCache) {
        this.isClearCache = isClearCache;
        return this;
    }

    @Override
    public SimpleLoadFrescoRequestBuilder getImage(FrescoBitmapCallback frescoBitmapCallback) {
        mFrescoBitmapCallback = frescoBitmapCallback;
        return this;
    }

    /**
     * The bitmap callback is posted to this handler only when processing happens off the main
     * looper thread.
     */
    public SimpleLoadFrescoRequestBuilder runInMainThread(Handler handler) {
        mHandler = handler;
        return this;
    }

    public SimpleLoadFrescoRequestBuilder setPressDrawable(Context context,
                                                           Drawable pressDrawable,
                                                           @Nullable ScalingUtils.ScaleType pressDrawableScaleType) {
        // Only the first context is kept; later contexts passed to this or the other setters are
        // ignored.
        if (mContext == null) {
            mContext = context;
        }
        this.pressDrawable = pressDrawable;
        this.pressDrawableScaleType = pressDrawableScaleType;
        return this;
    }

    public FrescoRequestBuilder setCircleRadius(Context context,float radius){
        if (mContext == null) {
            mContext = context;
        }
        this.mRadius = radius;
        return this;
    }

    /**
     * 设置圆角
     * @param context
     * @param radius
     * @return
     */
    public FrescoRequestBuilder setRoundAsCircle(Context context,float radius){
        if (mContext == null) {
            mContext = context;
        }
        // The radius only matters for the >= 0 check in request(): a negative value with no
        // corners set means no rounding at all, and asCircle() never reads the value.
        this.mRadius = radius;
        this.mRoundAsCircle = true;
        return this;
    }

    /**
     * 设置圆角Radius
     * @param context
     * @param topLeft
     * @param topRight
     * @param bottomRight
     * @param bottomLeft
     * @return
     */
    public FrescoRequestBuilder setCornersRadii(Context context,float topLeft, float topRight,
                                                float bottomRight, float bottomLeft){
        if (mContext == null) {
            mContext = context;
        }
        // Used only when neither circle mode nor a radius above 0 is set; for example,
        // setCornersRadii(ctx, 8, 8, 0, 0) alone gives fromCornersRadii(8, 8, 0, 0), which rounds
        // just the top corners.
        this.mTopLeft = topLeft;
        this.mTopRight = topRight;
        this.mBottomRight = bottomRight;
        this.mBottomLeft = bottomLeft;
        return this;
    }


    /**
     * 开始加载图片
     */
    @Override
    public void build() {
        // A missing view or an empty URL makes build() return silently without loading anything.
        if (mDraweeView != null && !TextUtils.isEmpty(mUrl)) {
            if (mUrlType == null) {
                mUrlType=FRESCOURITYPE.HTTPURI;
            }
            final Uri uri = UriUtils.getUri(mUrl,mUrlType);

            // The load runs inside the clear callback, so the fetch starts only after the clear
            // reports completion; the URI is computed once beforehand and captured.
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
    }

    private void request(Uri uri) {
        // The postprocessor is created only when a bitmap callback is set; otherwise the request
        // has none.
        Postprocessor mRedMeshPostProcessor = null;
        if (mFrescoBitmapCallback != null) {
            mRedMeshPostProcessor = new BasePostprocessor() {
                @Override
                public String getName() {
                    return mUrl;
                }

                @Override
                public void process(final Bitmap bitmap) {
                    // The callback is posted only when a handler exists and the current thread is
                    // not the main thread; in every other case it is called directly on the
                    // current thread.
                    if (mHandler != null && Thread.currentThread() != Looper.getMainLooper().getThread()) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                mFrescoBitmapCallback.getBitmap(bitmap);
                            }
                        });
                    } else {
                        mFrescoBitmapCallback.getBitmap(bitmap);
                    }
                }
            };
        }

        ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithSource(uri);
        // FULL_FETCH lets the request go through every pipeline level, and turning off progressive
        // rendering means only the final image is shown.
        builder.setAutoRotateEnabled(true)
                .setLocalThumbnailPreviewsEnabled(true)
                .setLowestPermittedRequestLevel(ImageRequest.RequestLevel.FULL_FETCH)
                .setProgressiveRenderingEnabled(false);
        if (mRedMeshPostProcessor != null) {
            builder.setPostprocessor(mRedMeshPostProcessor);
        }

        // Resize is applied only when both sizes are positive; a zero or negative width or height
        // requests the image at its native size.
        if (mWidth > 0 && mHeight > 0) {
            builder.setResizeOptions(new ResizeOptions(mWidth, mHeight));
        }

        ImageRequest request = builder.build();
        // Passing the view's current controller lets Fresco reuse it instead of allocating a new
        // one.
        PipelineDraweeController controller = (PipelineDraweeController) Fresco.newDraweeControllerBuilder()
                .setOldController(mDraweeView.getController())
                .setImageRequest(request)
                .build();

        // The press overlay defaults to CENTER_INSIDE scaling, and the actual image is set to
        // FIT_CENTER whenever an overlay is present.
        if(pressDrawable!=null){
            mHierarchyBuilder = new GenericDraweeHierarchyBuilder(mContext.getResources());
            mHierarchyBuilder.setPressedStateOverlay(DrawableUtils.maybeWrapWithScaleType(pressDrawable,
                    pressDrawableScaleType != null ? pressDrawableScaleType : ScalingUtils.ScaleType.CENTER_INSIDE, null));
            mHierarchyBuilder.setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
        }

        if(mRadius>=0||mTopLeft>=0||mTopRight>=0||mBottomRight>=0||mBottomLeft>=0){
            if(mHierarchyBuilder==null){
                mHierarchyBuilder = new GenericDraweeHierarchyBuilder(mContext.getResources());
            }
            RoundingParams roundingParams;
            // Precedence is circle first, then a uniform radius above 0, then the four per-corner
            // radii.
            if(mRoundAsCircle){
                roundingParams=RoundingParams.asCircle();
            }else if(mRadius>0){
                roundingParams=RoundingParams.fromCornersRadius(mRadius);
            }else{
                roundingParams=RoundingParams.fromCornersRadii(mTopLeft,mTopRight,mBottomRight,mBottomLeft);
            }
            mHierarchyBuilder.setRoundingParams(roundingParams);
        }

        // This is the same condition that created mHierarchyBuilder above, so the builder is
        // non-null here. The view's existing hierarchy is replaced.
        if(pressDrawable!=null||mRadius>=0||mTopLeft>=0||mTopRight>=0||mBottomRight>=0||mBottomLeft>=0){
            GenericDraweeHierarchy hierarchy=mHierarchyBuilder.build();
            mDraweeView.setHierarchy(hierarchy);
        }

        // The placeholder is applied after any hierarchy swap so it lands on the view's current
        // hierarchy; the cast expects a GenericDraweeHierarchy.
        if(mHolder!=null){
            GenericDraweeHierarchy  hierarchy = (GenericDraweeHierarchy) mDraweeView.getHierarchy();
            hierarchy.setPlaceholderImage(mHolder);
        }

        // The controller is set last so the load runs against the final hierarchy and placeholder.
        mDraweeView.setController(controller);
    }
}
