/*
 * Abstract base holding the request state shared by the builders. Each setter stores one field and
 * returns the builder so calls chain, and build() reads the fields to start the work. The
 * subclasses here narrow every return type to themselves.
 */
package in.dallanor.karaoke.utils.fresco.builder;

import android.graphics.drawable.Drawable;

import in.dallanor.karaoke.constants.enums.FRESCOURITYPE;
import in.dallanor.karaoke.interfaces.FrescoBitmapCallback;

/**
 * FrescoBuilder的原型
 * url：图片路径
 * resize：重新设置图片大小
 * placeHolder ：图片不存在时，显示的设备
 * 图片完成加载以后的回调
 */
public abstract class FrescoRequestBuilder
{
    /**
     * 图片路径
     */
    protected String mUrl;

    /**
     * 图片类型
     */
    protected FRESCOURITYPE mUrlType;

    /**
     * 重新设置图片宽度
     */
    protected int mWidth;

    /**
     * 重新设置图片高度
     */
    protected int mHeight;

    /**
     * 图片在没有完成下载之前，需要显示的图片
     */
    protected Drawable mHolder;

    /**
     * 操作完成后回调
     */
    protected FrescoBitmapCallback mFrescoBitmapCallback;

    /**
     * 从缓存中读取图片时，是否先清空缓存
     */
    protected boolean isClearCache;

    public FrescoRequestBuilder()
    {

    }

    public abstract FrescoRequestBuilder url(String url);

    public abstract FrescoRequestBuilder setUrlType(FRESCOURITYPE urlType);

    //是否使用本地图片，若使用，则需要设置对应的本地图片id
    public abstract FrescoRequestBuilder url(int resourceId);

    /**
     * The subclasses apply these only when both are above zero; the fields start at 0, so no
     * resize is the default.
     */
    public abstract FrescoRequestBuilder resize(int width,int height);

    public abstract FrescoRequestBuilder placeHolder(Drawable holder);

    //是否需要不缓存
    public abstract FrescoRequestBuilder withOutCache(boolean clearCache);

    public abstract FrescoRequestBuilder getImage(FrescoBitmapCallback frescoBitmapCallback);

    /**
     * The subclasses return without work when the URL is empty and treat a null type as HTTPURI.
     */
    public abstract void build();
}
