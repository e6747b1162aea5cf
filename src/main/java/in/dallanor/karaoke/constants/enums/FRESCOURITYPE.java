package in.dallanor.karaoke.constants.enums;

/**
 * 地址类型
 */
public enum FRESCOURITYPE {

    /**
     * 外部网络,http或https开头
     */
    HTTPURI,

    /**
     * 本地磁盘文件，file://开头
     */
    FILEURI,

    /**
     * 本应用资源R.drawable文件，res://开头
     */
    RESOURCEURI,

    /**
     * 外部应用ContentProvider
     */
    CONTENTPROVIDERURI,

    /**
     * 本应用Asset中的文件
     */
    ASSETURI;
}
