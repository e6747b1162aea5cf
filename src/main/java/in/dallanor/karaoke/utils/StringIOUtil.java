/*
 * Passes the stream to FileUtil.getString and returns its result unchanged.
 */
package in.dallanor.karaoke.utils;

import java.io.InputStream;

public class StringIOUtil {

    /** Same as {@link FileUtil#getString(InputStream)}. */
    public static String io2String(InputStream inputStream) {
        return FileUtil.getString(inputStream);
    }
}
