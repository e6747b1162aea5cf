package in.dallanor.karaoke.utils.logger;

/**
 * Static logger: messages go to the settings' LogTool with the thread and the calling methods,
 * or nowhere when the log level is NONE.
 */
public final class Logger {

    private static final Settings settings = new Settings();
    private static String tag = "Logger";

    public static Settings init(String tag) {
        Logger.tag = tag;
        return settings;
    }

    public static void d(String message) {
        log(false, message);
    }

    public static void e(String message) {
        log(true, message);
    }

    private static void log(boolean error, String message) {
        if (settings.getLogLevel() == LogLevel.NONE) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        if (settings.isShowThreadInfo()) {
            sb.append("Thread: ").append(Thread.currentThread().getName()).append('\n');
        }
        // [0] is this method, [1] d or e, [2] their caller
        StackTraceElement[] trace = new Throwable().getStackTrace();
        for (int i = 2 + settings.getMethodOffset(), n = 0; n < settings.getMethodCount() && i < trace.length; i++, n++) {
            sb.append(trace[i]).append('\n');
        }
        sb.append(message);
        if (error) {
            settings.getLogTool().e(tag, sb.toString());
        } else {
            settings.getLogTool().d(tag, sb.toString());
        }
    }
}
