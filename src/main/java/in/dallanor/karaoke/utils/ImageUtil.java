package in.dallanor.karaoke.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;

public class ImageUtil {

    /** Same as {@link ScreenUtils#getScreenWidth}. */
    public static int getPhoneWidth(Activity activity) {
        return ScreenUtils.getScreenWidth(activity);
    }

    /** Same as {@link ScreenUtils#getScreenHeight}. */
    public static int getPhoneHeight(Activity activity) {
        return ScreenUtils.getScreenHeight(activity);
    }

    public static Drawable resources2Drawable(Context context, int resId) {
        return context.getResources().getDrawable(resId);
    }

    /**
     * Sizes the view as one cell of a grid that fills the screen width: columns cells with
     * spacingDp between and around them, height = width * ratio. Returns the width.
     */
    public static int setImgSize(Activity activity, SimpleDraweeView view, int spacingDp, float ratio, int columns) {
        int width = (getPhoneWidth(activity) - DensityUtils.dp2px(activity, spacingDp) * (columns + 1)) / columns;
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = width;
        params.height = (int) (width * ratio);
        view.setLayoutParams(params);
        return width;
    }
}
