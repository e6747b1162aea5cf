package in.dallanor.karaoke;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "in.dallanor.karaoke";
    public static final String CHANNELS_ID = "100030";
    public static final String VERSION_NAME = "1.1.2";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "google";
    public static final boolean LOG_DEBUG = false;
    public static final int VERSION_CODE = 15;
}
