package in.dallanor.karaoke.constants;

import in.dallanor.karaoke.utils.FileUtil;

/**
 * The app's folders and files on external storage. The folders are made when this class loads
 * (FileUtil.getStoragePath makes missing ones).
 */
public class FileConstants {
    public static final String WORK_FOLDER = FileUtil.getStoragePath("/gaao");
    public static final String WORK_FOLDER_SONGS = FileUtil.getStoragePath("/gaao/songs");
    public static final String WORK_FOLDER_PHOTO_TEMP = FileUtil.getStoragePath("/gaao/photo_temp");
    public static final String WORK_FOLODER_JSON = FileUtil.getStoragePath("/gaao/json");
    public static final String WORK_FOLODER_IMAGE_USER = FileUtil.getStoragePath("/gaao/images");
    public static final String WORK_FOLODER_IMAGE_EVENT = FileUtil.getStoragePath("/gaao/event_images");
    public static final String WORK_FOLODER_APK_FOLDER = FileUtil.getStoragePath("/gaao/apk");
    public static final String WORK_FOLODER_APK = WORK_FOLODER_APK_FOLDER + "/update.apk";
    /** Finished recordings: MVs (.mp4) and songs (.m4a). */
    public static final String PATH_MP4 = FileUtil.getStoragePath("/gaao/mv");
    public static final String PATH_MP3 = FileUtil.getStoragePath("/gaao/mp3");
    public static final String PATH_CACHE_IMG = FileUtil.getStoragePath("/gaao/cache");
    /** Working files of one take, overwritten by the next. */
    public static final String PATH_TEMP = FileUtil.getStoragePath("/gaao/temp");
    public static final String PATH_REC = PATH_TEMP + "/rec.pcm";
    public static final String PATH_BANZOU = PATH_TEMP + "/banzou.pcm";
    public static final String PATH_BANZOU_BLANK = PATH_TEMP + "/banzou_blank.pcm";
    public static final String PATH_REC_VIDEO = PATH_TEMP + "/rec_video.mp4";
    public static final String PATH_H264 = PATH_TEMP + "/rec.h264";
    public static final String PATH_TEMP_ACC = PATH_TEMP + "/temp.aac";
}
