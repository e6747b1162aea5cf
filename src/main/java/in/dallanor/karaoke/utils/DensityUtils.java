/*
 * Converts dp to pixels using the screen density.
 */
package in.dallanor.karaoke.utils;

import android.content.Context;

public class DensityUtils {

    /** dp to px, rounded. */
    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before the cast rounds: 10.3 dp at density 1.5 gives 15.45, which becomes 15.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
