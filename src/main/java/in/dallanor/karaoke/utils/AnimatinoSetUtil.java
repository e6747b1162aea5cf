/*
 * Builds view animations that slide in by whole multiples of the view's own size while fading in.
 * The random variant picks one of eight slide directions through CollectionUtil.getRandom and
 * pairs it with the fixed fade. Both children share one duration, set on the AnimationSet.
 */
package in.dallanor.karaoke.utils;

import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

/**
 * 编写随机动画集合工具类
 */
public class AnimatinoSetUtil {
    /**
     * Each array is {fromX, toX, fromY, toY} in view-size units, and every one ends at 0,0, so the
     * view slides from one size away into its laid-out place; for example, {-1,0,0,0} starts one
     * width to the left.
     */
    public static final float[] TRANSLATETYPE_LEFT_RIGHT = {-1, 0, 0, 0};
    public static final float[] TRANSLATETYPE_RIGHT_LEFT = {1, 0, 0, 0};
    public static final float[] TRANSLATETYPE_TOP_BOTTOM = {0, 0, -1, 0};
    public static final float[] TRANSLATETYPE_BOTTOM_TOP = {0, 0, 1, 0};
    public static final float[] TRANSLATETYPE_LEFT_TOP_RIGHT_BOTTOM = {-1, 0, -1, 0};
    public static final float[] TRANSLATETYPE_RIGHT_TOP_LEFT_BOTTOM = {1, 0, -1, 0};
    public static final float[] TRANSLATETYPE_LEFT_BOTTOM_RIGHT_TOP = {-1, 0, 1, 0};
    public static final float[] TRANSLATETYPE_RIGHT_BOTTOM_LEFT_TOP = {1, 0, 1, 0};

    /**
     * Read as {from, to} alpha: the view starts faintly visible at 0.1 and ends fully opaque.
     */
    public static final float[] ALPHATYPE_LUCENCY = {0.1f, 1f};


    /**
     * 获得移动和透明的动画集
     */
    public static AnimationSet getTranslateAndAlpha(float[] translatetype, float[] alphatype, int durringMillis) {
        // The arrays must hold at least four and two values, because indexes are read directly.
        TranslateAnimation translateAnimation = getTranslateAnimation(translatetype[0], translatetype[1], translatetype[2], translatetype[3]);
        AlphaAnimation alphaAnimation = getAlphaAnimation(alphatype[0], alphatype[1]);
        // true makes the children share the set's interpolator, and setDuration on the set then
        // gives both animations the same length.
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(translateAnimation);
        set.addAnimation(alphaAnimation);
        set.setDuration(durringMillis);
        return set;
    }

    /**
     * 获得透明度动画
     */
    public static AlphaAnimation getAlphaAnimation(float fromAlpha, float toAlpha) {
        return new AlphaAnimation(fromAlpha, toAlpha);
    }

    /**
     * 获得移动动画（相对自身尺寸）
     */
    public static TranslateAnimation getTranslateAnimation(float fromXValue, float toXValue, float fromYValue, float toYValue) {
        return new TranslateAnimation(android.view.animation.Animation.RELATIVE_TO_SELF, fromXValue, android.view.animation.Animation.RELATIVE_TO_SELF, toXValue, android.view.animation.Animation.RELATIVE_TO_SELF, fromYValue, android.view.animation.Animation.RELATIVE_TO_SELF, toYValue);
    }

    /**
     * 获得随机的动画结合
     */
    public static AnimationSet getRandomAnimationSet(int durringMillis) {
        return getTranslateAndAlpha(getRandomTranslatetype(), ALPHATYPE_LUCENCY, durringMillis);
    }

    public static TranslateAnimation getTranslateAnimation(int fromYDelta, int toYType) {
        // Unlike the float overload, these are absolute pixel offsets: x stays put while y moves
        // from fromYDelta to toYType.
        return new TranslateAnimation(0, 0, fromYDelta, toYType);
    }

    /**
     * 获得移动的随机类型
     */
    public static float[] getRandomTranslatetype() {
        float[] type;
        // getRandom(8) returns a value from 1 to 8, one per case; for example, 3 gives a
        // top-to-bottom slide that starts one view height above.
        int x = CollectionUtil.getRandom(8);

        switch (x) {
            case 1:
                type = TRANSLATETYPE_LEFT_RIGHT;
                break;
            case 2:
                type = TRANSLATETYPE_RIGHT_LEFT;
                break;
            case 3:
                type = TRANSLATETYPE_TOP_BOTTOM;
                break;
            case 4:
                type = TRANSLATETYPE_BOTTOM_TOP;
                break;
            case 5:
                type = TRANSLATETYPE_LEFT_TOP_RIGHT_BOTTOM;
                break;
            case 6:
                type = TRANSLATETYPE_RIGHT_TOP_LEFT_BOTTOM;
                break;
            case 7:
                type = TRANSLATETYPE_LEFT_BOTTOM_RIGHT_TOP;
                break;
            case 8:
                type = TRANSLATETYPE_RIGHT_BOTTOM_LEFT_TOP;
                break;
            default:
                type = TRANSLATETYPE_LEFT_RIGHT;
        }
        return type;
    }

}
