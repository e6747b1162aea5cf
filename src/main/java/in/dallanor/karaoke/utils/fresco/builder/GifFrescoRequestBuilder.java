/*
 * Shows an image in a DraweeView through a Fresco controller. Chained setters fill the inherited
 * fields. build() checks the view and URL, defaults the type, and optionally clears the URI from
 * the caches before request() runs. request() builds the ImageRequest, adjusts the view's
 * hierarchy, and installs a controller that plays animations automatically. Results therefore
 * reach the screen rather than a callback.
 */
package in.dallanor.karaoke.utils.fresco.builder;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.DraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import in.dallanor.karaoke.constants.enums.FRESCOURITYPE;
import in.dallanor.karaoke.interfaces.FrescoBitmapCallback;
import in.dallanor.karaoke.interfaces.FrescoClearCompleteCallback;
import in.dallanor.karaoke.utils.DrawableUtils;
import in.dallanor.karaoke.utils.UriUtils;
import in.dallanor.karaoke.utils.fresco.FrescoCacheUtils;

/**
 * 在draweeView中显示gif的FrescoBuilder
 */
public class GifFrescoRequestBuilder extends FrescoRequestBuilder
{
    /**
     * 显示图片的view
     */
    protected DraweeView mDraweeView;

    /**
     * Set only through clearPressDrawable; when non-null, request() gives the view a new
     * hierarchy.
     */
    private Context mContext;


    public GifFrescoRequestBuilder(DraweeView draweeView)
    {
        mDraweeView = draweeView;
    }

    @Override
    public GifFrescoRequestBuilder url(String url)
    {
        mUrl = url;
        return this;
    }

    //是否使用本地图片，若使用，则url需要设置对应的本地图片id
    @Override
    public GifFrescoRequestBuilder url(int resourceId)
    {
        // E.g. url(42) stores "42" with type RESOURCEURI; a later setUrlType overrides the type.
        mUrl = String.valueOf(resourceId);
        mUrlType = FRESCOURITYPE.RESOURCEURI;
        return this;
    }

    @Override
    public GifFrescoRequestBuilder setUrlType(FRESCOURITYPE urlType)
    {
        mUrlType = urlType;
        return this;
    }

    @Override
    public GifFrescoRequestBuilder resize(int width, int height)
    {
        mWidth = width;
        mHeight = height;
        return this;
    }

    @Override
    public GifFrescoRequestBuilder placeHolder(Drawable holder)
    {
        mHolder = holder;
        return this;
    }

    //是否需要不缓存
    @Override
    public GifFrescoRequestBuilder withOutCache(boolean clearCache)
    {
        isClearCache = clearCache;
        return this;
    }

    @Override
    public GifFrescoRequestBuilder getImage(FrescoBitmapCallback frescoBitmapCallback)
    {
        mFrescoBitmapCallback = frescoBitmapCallback;
        return this;
    }

    public GifFrescoRequestBuilder clearPressDrawable(Context context)
    {
        // Only stores the context; the hierarchy change happens when build reaches request().
        mContext = context;
        return this;
    }

    @Override
    public void build() {
        // A missing view or an empty URL makes build a no-op.
        if (mDraweeView == null || TextUtils.isEmpty(mUrl)) {
            return;
        }

        if (mUrlType == null)
        {
            mUrlType = FRESCOURITYPE.HTTPURI;
        }

        final Uri uri = UriUtils.getUri(mUrl, mUrlType);

        // With cache clearing, request runs from clearUriCache's completion callback, only after
        // eviction.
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

    private void request(Uri uri) {
        ImageRequestBuilder requestBuilder = ImageRequestBuilder
                .newBuilderWithSource(uri);
        // Both sizes must be above zero, e.g. resize(300, 0) leaves the request unresized.
        if (mWidth > 0 && mHeight > 0) {
            requestBuilder.setResizeOptions(new ResizeOptions(mWidth, mHeight));
        }
        ImageRequest request = requestBuilder.build();

        // The placeholder goes into the view's current hierarchy, which must be a
        // GenericDraweeHierarchy for the cast to succeed.
        if (mHolder != null) {
            GenericDraweeHierarchy hierarchy = (GenericDraweeHierarchy) mDraweeView.getHierarchy();
            hierarchy.setPlaceholderImage(mHolder);
        }

        if(mContext != null){
            GenericDraweeHierarchyBuilder mHierarchyBuilder =
                    new GenericDraweeHierarchyBuilder(mContext.getResources());
            // The pressed-state overlay is an empty BitmapDrawable passed through
            // maybeWrapWithScaleType with CENTER_INSIDE, and the image itself scales with
            // FIT_CENTER.
            mHierarchyBuilder.setPressedStateOverlay(DrawableUtils.maybeWrapWithScaleType(
                    new BitmapDrawable(), ScalingUtils.ScaleType.CENTER_INSIDE, null));
            mHierarchyBuilder.setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
            GenericDraweeHierarchy hierarchy = mHierarchyBuilder.build();
            mDraweeView.setHierarchy(hierarchy);
        }

        // Auto-play starts an animated image as soon as it is loaded; a static image just
        // displays.
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setImageRequest(request)
                .setAutoPlayAnimations(true)
                .build();
        // The view loads and displays the request through this controller.
        mDraweeView.setController(controller);
    }
}
