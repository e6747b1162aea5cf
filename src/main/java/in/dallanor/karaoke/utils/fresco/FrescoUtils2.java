/*
 * Static entry points that each return a new builder; callers chain its setters and finish with
 * build(). load and playGif bind the builder to a DraweeView for display. getImage and
 * getImageWithUrl create a builder that hands back a Bitmap, and differ only in which callback
 * type, and so which constructor, is used.
 */
package in.dallanor.karaoke.utils.fresco;

import android.content.Context;

import com.facebook.drawee.view.DraweeView;

import in.dallanor.karaoke.interfaces.FrescoBitmapCallback;
import in.dallanor.karaoke.interfaces.FrescoBitmapCallbackWithUrl;
import in.dallanor.karaoke.utils.fresco.builder.BitMapGetFrescoRequestBuilder;
import in.dallanor.karaoke.utils.fresco.builder.GifFrescoRequestBuilder;
import in.dallanor.karaoke.utils.fresco.builder.SimpleLoadFrescoRequestBuilder;

/**
 * Fresco工具类
 */
public class FrescoUtils2
{
    /**
     * 把图片请求显示到DraweeView中
     * return FrescoRequestBuilder
     */
    public static SimpleLoadFrescoRequestBuilder load(DraweeView draweeView)
    {
        return new SimpleLoadFrescoRequestBuilder(draweeView);
    }

    /**
     * 请求图片
     * return 仅仅返回处理以后的Bitmap
     */
    public static BitMapGetFrescoRequestBuilder getImage(Context context, FrescoBitmapCallback frescoBitmapCallback)
    {
        return new BitMapGetFrescoRequestBuilder(context, frescoBitmapCallback);
    }

    /**
     * 请求图片
     * return 仅仅返回处理以后的Bitmap
     */
    public static BitMapGetFrescoRequestBuilder getImageWithUrl
    (Context context, FrescoBitmapCallbackWithUrl frescoBitmapCallback)
    {
        return new BitMapGetFrescoRequestBuilder(context, frescoBitmapCallback);
    }

    /**
     * 播放gif的请求
     */
    public static GifFrescoRequestBuilder playGif(DraweeView draweeView)
    {
        // The returned builder auto-plays animations once its controller has loaded them.
        return new GifFrescoRequestBuilder(draweeView);
    }
}
