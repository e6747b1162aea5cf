/*
 * Passes each level straight to the matching android.util.Log call, with the tag and message
 * unchanged. It holds no state and is the tool Settings falls back to when none is set.
 */
package in.dallanor.karaoke.utils.logger;

import android.util.Log;

/** Logs through android.util.Log. */
public class AndroidLogTool implements LogTool {

    @Override
    public void v(String tag, String msg) {
        Log.v(tag, msg);
    }

    @Override
    public void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    @Override
    public void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    @Override
    public void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    @Override
    public void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    @Override
    public void wtf(String tag, String msg) {
        Log.wtf(tag, msg);
    }
}
