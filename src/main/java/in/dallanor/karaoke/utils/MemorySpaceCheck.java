package in.dallanor.karaoke.utils;

import android.os.StatFs;

import in.dallanor.karaoke.constants.FileConstants;

public class MemorySpaceCheck {

    /** Room a song download needs. */
    private static final long MIN_FREE_BYTES = 50L * 1024 * 1024;

    /** True when the storage that songs are downloaded to has at least 50 MB free. */
    public static boolean hasEnoughMemory() {
        return new StatFs(FileConstants.WORK_FOLDER).getAvailableBytes() >= MIN_FREE_BYTES;
    }
}
