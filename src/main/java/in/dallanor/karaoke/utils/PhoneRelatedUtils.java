/*
 * Passes dp to DensityUtils.dp2px unchanged; the int is widened to float.
 */
package in.dallanor.karaoke.utils;

import android.content.Context;

public class PhoneRelatedUtils {

    /** Same as {@link DensityUtils#dp2px}. */
    public static int dp2px(Context context, int dp) {
        return DensityUtils.dp2px(context, dp);
    }
}
