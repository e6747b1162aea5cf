/*
 * Installs itself as the process-wide default uncaught exception handler and keeps the handler
 * that was there before. On a crash it writes a log file, then passes the crash on to that earlier
 * handler. init sets the context and the handler together, so a crash that reaches this handler
 * has a context for the version lookup.
 */
package in.dallanor.karaoke.utils;

import android.content.Context;
import android.os.Build;

import in.dallanor.karaoke.constants.FileConstants;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * Writes each crash (device, app version, stack trace) to WORK_FOLDER/crash/, then hands it on
 * to the handler that was there before.
 */
public class CrashUtil implements Thread.UncaughtExceptionHandler {

    /**
     * A single instance, created eagerly; init compares the current handler against it.
     */
    private static final CrashUtil INSTANCE = new CrashUtil();
    private Thread.UncaughtExceptionHandler mDefaultHandler;
    private Context mContext;

    public static CrashUtil getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        mContext = context;
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // When it is already installed, this check keeps mDefaultHandler from pointing back to
        // this handler, which would make the handler call itself forever.
        if (current != this) {
            mDefaultHandler = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        try {
            File dir = new File(FileConstants.WORK_FOLDER, "crash");
            dir.mkdirs();
            // The file is named by the current time in ms, so crashes get separate files unless
            // two fall in the same ms.
            PrintWriter pw = new PrintWriter(new FileWriter(new File(dir, "crash-" + System.currentTimeMillis() + ".log")));
            pw.println(Build.MANUFACTURER + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE
                    + ", version " + AppUtils.getVersionName(mContext) + ", thread " + thread.getName());
            ex.printStackTrace(pw);
            pw.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // When there was no earlier handler, nothing further happens once the log is written.
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }
}
