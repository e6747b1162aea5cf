package in.dallanor.karaoke.customview.frescoview.photoview.log;

/**
 * Logging abstraction with one method per level, each taking a tag and message, plus an overload
 * that also logs a Throwable. The signatures match android.util.Log, so an implementation can
 * delegate to it call for call.
 */
public interface Logger {

    /**
     * Send a VERBOSE log message.
     *
     * @param msg The message you would like logged.
     */
    public int v(String tag, String msg);

    /**
     * Send a VERBOSE log message and log the exception.
     *
     * @param msg The message you would like logged.
     * @param tr  An exception to log
     */
    public int v(String tag, String msg, Throwable tr);

    /**
     * Send a DEBUG log message
     *
     * @param msg The message you would like logged.
     */
    public int d(String tag, String msg);

    /**
     * Send a DEBUG log message and log the exception.
     *
     * @param msg The message you would like logged.
     * @param tr  An exception to log
     */
    public int d(String tag, String msg, Throwable tr);

    /**
     * Send an INFO log message.
     *
     * @param msg The message you would like logged.
     */
    public int i(String tag, String msg);

    /**
     * Send a INFO log message and log the exception.
     *
     * @param msg The message you would like logged.
     * @param tr  An exception to log
     */
    public int i(String tag, String msg, Throwable tr);

    /**
     * Send a WARN log message
     *
     * @param msg The message you would like logged.
     */
    public int w(String tag, String msg);

    /**
     * Send a WARN log message and log the exception.
     *
     * @param msg The message you would like logged.
     * @param tr  An exception to log
     */
    public int w(String tag, String msg, Throwable tr);

    /*
     * Send an ERROR log message.
     *
     * @param msg The message you would like logged.
     */
    public int e(String tag, String msg);

    /**
     * Send a ERROR log message and log the exception.
     *
     * @param msg The message you would like logged.
     * @param tr  An exception to log
     */
    public int e(String tag, String msg, Throwable tr);
}
