/*
 * Holds the options Logger reads on every call: how many caller frames to print and from which
 * offset, whether to print the thread name, the level, and the output tool. The defaults are two
 * frames, offset 0, thread name shown and level FULL.
 */
package in.dallanor.karaoke.utils.logger;

/**
 * The logger's settings; each setter returns this for chaining.
 */
public final class Settings {

    /**
     * With 2, the code that called Logger.d or Logger.e and its own caller are printed; 0 prints
     * no frames.
     */
    private int methodCount = 2;
    private boolean showThreadInfo = true;
    /**
     * Skips this many frames above the direct caller, for example to step past a wrapper around
     * Logger.
     */
    private int methodOffset = 0;
    private LogTool logTool;
    private LogLevel logLevel = LogLevel.FULL;

    public Settings hideThreadInfo() {
        showThreadInfo = false;
        return this;
    }

    public Settings methodCount(int methodCount) {
        this.methodCount = methodCount;
        return this;
    }

    public Settings logLevel(LogLevel logLevel) {
        this.logLevel = logLevel;
        return this;
    }

    public Settings methodOffset(int offset) {
        this.methodOffset = offset;
        return this;
    }

    public Settings logTool(LogTool logTool) {
        this.logTool = logTool;
        return this;
    }

    public int getMethodCount() {
        return methodCount;
    }

    public boolean isShowThreadInfo() {
        return showThreadInfo;
    }

    public LogLevel getLogLevel() {
        return logLevel;
    }

    public int getMethodOffset() {
        return methodOffset;
    }

    public LogTool getLogTool() {
        // Created lazily, so an AndroidLogTool is used whenever no tool was set; once created it
        // stays until logTool is called again.
        if (logTool == null) {
            logTool = new AndroidLogTool();
        }
        return logTool;
    }
}
