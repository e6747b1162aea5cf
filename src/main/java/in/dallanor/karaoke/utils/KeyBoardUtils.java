/*
 * Shows and hides the soft keyboard through the input method service.
 */
package in.dallanor.karaoke.utils;

import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;

public class KeyBoardUtils {

    /** Hides the soft keyboard of the activity's window. */
    public static void closeKeyboard(Context context) {
        // context must be an Activity, or the cast fails; the decor view's token names the window
        // whose keyboard is hidden.
        getInputMethodManager(context).hideSoftInputFromWindow(
                ((Activity) context).getWindow().getDecorView().getWindowToken(), 0);
    }

    public static void openKeyboard(Context context) {
        // This call is a toggle, so it may also hide a keyboard that is already showing.
        getInputMethodManager(context).toggleSoftInput(InputMethodManager.SHOW_FORCED,
                InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    private static InputMethodManager getInputMethodManager(Context context) {
        return (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }
}
