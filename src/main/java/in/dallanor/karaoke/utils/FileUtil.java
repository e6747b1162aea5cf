/*
 * Static file helpers: they choose a base folder on mounted external storage or a fallback, create
 * folders, copy, rename and delete files, add up sizes, store one integer per small text file as
 * progress, and check whether an APK archive is a newer build of the running app. The methods keep
 * no shared state and most call only platform APIs, though deletion always goes through
 * renameFileOrEmptyDirectoryDelete. Most I/O failures are printed or logged and swallowed, so
 * callers get a default result (0, null, false or an unchanged file) rather than an exception.
 */
package in.dallanor.karaoke.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Log;

import in.dallanor.karaoke.constants.FileConstants;
import in.dallanor.karaoke.utils.logger.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.nio.channels.FileChannel;

public class FileUtil {

    private boolean flag;
    public static final int updateDownloadMeg = 1;
    public static final int endDownloadMeg = 2;
    public static final int exceptionDownloadMeg = -1;

    /**
     * 把输入流转换为字符串
     *
     * @param inputStream
     * @return
     */
    public static String getString(InputStream inputStream){
        InputStreamReader inputStreamReader = null;
        try {
            inputStreamReader = new InputStreamReader(inputStream, "utf-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        BufferedReader reader = new BufferedReader(inputStreamReader);
        StringBuffer sb = new StringBuffer("");
        String line;
        try {
            // readLine drops each line terminator and a newline is added back, so "a\r\nb" comes
            // out as "a\nb\n": CRLF turns into LF and a last line without a terminator gains one.
            // The stream is never closed here, so closing it stays with the caller.
            while ((line = reader.readLine()) != null) {
                sb.append(line);
                sb.append("\n");
            }
        } catch (IOException e) {
            // A read error keeps whatever text was gathered before it and returns that.
            e.printStackTrace();
        }
        return sb.toString();
    }

    /**
     * 创建根缓存目录
     * @param filePath
     */
    public static void createFile(Context context, String filePath) {
        // 创建目录
        boolean sdCardExist = Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED); // 判断sd卡是否存在

        if (!sdCardExist) {
            LogUtils.e("请插入外部SD存储卡");
        } else {
            File destDir = new File(filePath);
            // mkdir makes only the last path segment; if a parent folder is missing it creates
            // nothing.
            if (!destDir.exists()) {
                destDir.mkdir();
            }
        }
    }

    /**
     * 取得双绝对路径地址：method
     */
    public static String getStoragePath(String mFile) {// 获取SD卡路径
        String path;
        if (hasSdcard()) {
            // mFile is joined by plain concatenation with no separator, so it should start with
            // "/", e.g. "/karaoke" gives "<external root>/karaoke".
            File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                    + mFile);
            if (!file.exists()) {
                file.mkdirs();
            }
            // The path is returned whether or not mkdirs managed to create the folder.
            path = file.getPath();
        } else {
            File file = new File(Environment.getDownloadCacheDirectory().getAbsolutePath()
                    + mFile);
            if (!file.exists()) {
                file.mkdirs();
            }
            path = file.getPath();
        }

        return path;
    }

    /**
     * 判断sd卡是否存在
     *
     * @return
     */
    public static boolean hasSdcard() {
        // Only MEDIA_MOUNTED counts; a read-only mount is treated as no card.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * 删除文件或者目录：method
     */
    public static void deleteFilesByDirectory(File directory){
        if (directory == null || !directory.exists()) {
            return;
        }

        // Children are deleted first, depth-first, because File.delete removes a directory only
        // once it is empty.
        if (directory.isDirectory()){
            if (directory.listFiles() != null){
                if (directory.listFiles().length > 0){
                    for(File file:directory.listFiles()){
                        if (file != null && file.exists()){
                            deleteFilesByDirectory(file);
                        }
                    }
                }
            }
            
            renameFileOrEmptyDirectoryDelete(directory);
        } else {
            renameFileOrEmptyDirectoryDelete(directory);
        }
    }

    public static void renameFileOrEmptyDirectoryDelete(File file){
        if (file == null || !file.exists()){
            return;
        }

        // The new name is the full old path with the current millisecond count appended, e.g.
        // "/x/a.json" followed by that number.
        File to = new File(file.getAbsolutePath() + System.currentTimeMillis());
        // After a successful rename the original name is free at once, which copyRawJson2SD relies
        // on before it creates a file there. If the rename fails, deleting the missing target does
        // nothing and the file stays.
        file.renameTo(to);
        to.delete();
    }

    public static boolean checkSDCard() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    public static String setMkdir(Context context) {
        String bucket;
        String file;
        String foldername = "myfile";
        if (checkSDCard()) {
            // With a mounted card the result is "<external root>/myfile", otherwise "<app cache
            // dir>/myfile"; the string is returned even if mkdirs fails.
            bucket = Environment.getExternalStorageDirectory() + File.separator;
            file = bucket + foldername;
        } else {
            bucket = context.getCacheDir().getAbsolutePath() + File.separator;
            file = bucket + foldername;
        }
        File destDir = new File(file);
        if (!destDir.exists()) {
            destDir.mkdirs();
        }
        return file;
    }

    public static String getFileName(String pathandname) {
        int start = pathandname.lastIndexOf("/");

        if (start != -1) {
            // The songs folder is created as a side effect of asking for a name.
            File destDir = new File(FileConstants.WORK_FOLDER_SONGS);
            if (!destDir.exists()) {
                destDir.mkdirs();
            }

            // The result holds two slashes before the name; java.io.File treats the doubled
            // separator as one when the path is used.
            return FileConstants.WORK_FOLDER_SONGS + "/" + File.separator
                    + pathandname.substring(start + 1, pathandname.length());
        } else {
            return null;
        }
    }


    /**
     * 写入下载多线程的下载信息，该方法只适合小量的数据写入，不可以在循环中大量的调用。 这里只是用于更新下载的进度信息
     *
     * @param writePath 路径
     * @param fileName  文件名称
     * @param info      要写的内容
     */
    public static void writeThreadDownLoadInfo(String writePath, String fileName, int info) {

        // A null or empty folder path is logged and nothing is written.
        if (TextUtils.isEmpty(writePath)) {

            Logger.e("需要写文件的目录不存在");
            return;

        }
        FileWriter fw = null;
        try {
            File destDir = new File(writePath);
            if (!destDir.exists()) {
                destDir.mkdirs();
            }

            File dev = new File(writePath, fileName);

            if (!dev.exists()) {

                dev.createNewFile();

            }

            // append=false truncates, so the file holds only the latest value as decimal text,
            // e.g. 4096 becomes "4096".
            fw = new FileWriter(dev.getAbsoluteFile(), false);

            fw.write(info + "");

            fw.flush();

        } catch (IOException e) {

            // Write failures are only printed; the caller cannot tell that the value was not
            // stored.
            e.printStackTrace();

        } finally {

            if (fw != null) {

                try {

                    fw.close();

                } catch (IOException e) {

                    e.printStackTrace();

                }

            }
        }

    }


    /**
     * 读取下载进度
     *
     * @return
     */
    public static int readThreadDownLoadInfo(String writePath, String fileName) {

        // A missing file reads as progress 0.
        int result = 0;
        FileReader read = null;
        BufferedReader br = null;
        File dev = new File(writePath, fileName);

        if (!dev.exists()) {

            return result;

        } else {

            // 读取file
            try {

                read = new FileReader(dev);

                br = new BufferedReader(read);

                String line = br.readLine();

                // Only the first line is parsed. An empty file gives a null line, and that or any
                // non-numeric text throws NumberFormatException, which the catch turns into 0.
                result = Integer.valueOf(line);

            } catch (Exception e) {

                // The finally block still runs after this return, so the readers are closed.
                return 0;// 文件解析产生异常返回0

            } finally {

                try {

                    if (read != null) {

                        read.close();

                    }

                    if (br != null) {

                        br.close();

                    }

                } catch (IOException e) {

                }

            }

            return result;

        }

    }

    /**
     * 文件拷贝：需要拷贝的文件整体添加到需要url的结尾处
     */
    @SuppressWarnings("resource")
    public static void copy(String file_in, String file_out, boolean append) {
        FileInputStream fis = null;
        FileOutputStream fos = null;
        FileChannel in = null;
        FileChannel out = null;

        try {
            // The source is opened before the destination, so a missing source throws before the
            // destination is opened or truncated.
            fis = new FileInputStream(file_in);
            fos = new FileOutputStream(file_out, append);

            in = fis.getChannel();
            out = fos.getChannel();
            // All bytes from offset 0 are sent; with append true they land after the existing
            // contents, with false the destination is first cut to empty.
            in.transferTo(0, in.size(), out);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing a stream also closes its channel, so the later channel close calls have
            // nothing left to do.
            try {
                if (fis != null) {
                    fis.close();
                }

                if (in != null) {
                    in.close();
                }

                if (fos != null) {
                    fos.close();
                }

                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 文件拷贝：从文件的某一位置截取添加到需要url的结尾处
     */
    @SuppressWarnings("resource")
    public static void copy(String file_in, String file_out, long pos, boolean append) {
        FileInputStream fis = null;
        FileOutputStream fos = null;
        FileChannel in = null;
        FileChannel out = null;

        try {
            fis = new FileInputStream(file_in);
            fos = new FileOutputStream(file_out, append);

            in = fis.getChannel();
            out = fos.getChannel();

            // Bytes left after pos, e.g. a 1000-byte file with pos 300 copies the 700 bytes from
            // offset 300.
            long size = in.size() - pos;
            // 判断文件总量是否大于位置信息
            if (pos > 0 && size > 0) {
                in.transferTo(pos, size, out);
            } else {
                Log.e("FileUtil", "pos=" + pos + ",in.size() - pos=" + size);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (fis != null) {
                    fis.close();
                }

                if (in != null) {
                    in.close();
                }

                if (fos != null) {
                    fos.close();
                }

                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 得到文件大小
     */
    public static long getFileSizes(File f) {
        // Sums file lengths recursively; folders add nothing themselves, and a null, missing or
        // unlistable path counts as 0.
        long size = 0;
        if (f != null && f.exists()) {
            if (f.isFile()) {
                size = f.length();
            } else {
                File flist[] = f.listFiles();
                if (flist != null) {
                    for (File aFlist : flist) {
                        size = size + getFileSizes(aFlist);
                    }
                }
            }
        }
        return size;
    }

    /**
     * 将文件大小转换为较大单位
     *
     * @param context
     * @param size
     * @return
     */
    public static String formatFileSize(Context context, long size) {
        // A null context or a size of zero or below gives the fixed text "0MB"; otherwise the
        // platform formatter picks the unit, such as kB or MB.
        if (context == null || size <= 0) {
            return "0MB";
        } else {
            return Formatter.formatFileSize(context, size);
        }

    }


    /**
     * 从资源库中拷贝JSON文件到SD卡上
     *
     * @param context
     * @param sdFileName
     * @param id
     */
    public static void copyRawJson2SD(Context context, String sdFileName, int id) {
        //判断SD卡的存在性
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            LogUtils.e("SD卡不存在，无法拷贝JSON文件");
            return;
        }

        //判断传入参数
        if (!(context != null && !TextUtils.isEmpty(sdFileName) && id > 0)) {
            LogUtils.e("文件名和资源不存在，无法拷贝JSON文件");
            return;
        }

        //判断目录
        File destFileDir = new File(FileConstants.WORK_FOLODER_JSON);
        if (!destFileDir.exists()) {
            destFileDir.mkdirs();
        }

        //判断文件
        File destFile = new File(FileConstants.WORK_FOLODER_JSON + File.separator + sdFileName);
        if (destFile.exists()) {
            // An old copy is renamed away and deleted so the copy always starts from an empty
            // file.
            FileUtil.renameFileOrEmptyDirectoryDelete(destFile);
        }
        try {
            // If creating the file fails, this is only logged and the copy is still tried;
            // FileOutputStream creates the file itself when it can.
            destFile.createNewFile();
        } catch (IOException e) {
            LogUtils.e("拷贝JSON文件，创建新文件失败");
            e.printStackTrace();
        }

        LogUtils.e("开始拷贝文件");
        InputStream inputStream = null;
        FileOutputStream outputStream = null;
        try {
            inputStream = context.getResources().openRawResource(id);
            outputStream = new FileOutputStream(destFile);
            byte[] buffer = new byte[8 * 1024];
            int length;
            // Copies in 8 KB chunks until read returns -1 at the end of the resource.
            while ((length = inputStream.read(buffer)) > 0) {
                outputStream.write(buffer, 0, length);
            }

            // Returning from the try still runs the finally block, which closes both streams.
            return;
        } catch (Exception e) {
            LogUtils.e("拷贝JSON文件，操作流失败");
            e.printStackTrace();
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }

                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 根据文件夹下的文件后缀名查询该文件夹下所有文件和文件夹中的文件 ,并进行批量的文件名更改
     *
     * @param pathParent
     * @param oldSuffix
     * @param newSuffix
     * @return
     */
    public static boolean renameAllSuffixByDirectory(String pathParent, String oldSuffix, String newSuffix) {
        boolean isSuccess = false;

        if (TextUtils.isEmpty(pathParent)) {
            Log.e("FileUtil", "pathParent error");
            return isSuccess;
        }

        // Each suffix needs at least two characters, so ".mp3" passes while "." or "3" is
        // rejected.
        if (TextUtils.isEmpty(oldSuffix) || oldSuffix.length() <= 1) {
            Log.e("FileUtil", "oldSuffix error");
            return isSuccess;
        }

        if (TextUtils.isEmpty(newSuffix) || newSuffix.length() <= 1) {
            Log.e("FileUtil", "newSuffix error");
            return isSuccess;
        }

        File pathparentFile = new File(pathParent);
        if (!pathparentFile.exists()) {
            Log.e("FileUtil", "pathParent is not exists");
            return isSuccess;
        } else if (!pathparentFile.isDirectory()) {
            Log.e("FileUtil", "pathParent is not directory");
            return isSuccess;
        }

        File[] files = pathparentFile.listFiles();
        // An empty folder gives false even though nothing failed.
        if (files == null || files.length == 0) {
            Log.e("FileUtil", "files is empty");
        } else {
            // The result turns true once the folder has entries, whether or not any file matched
            // or was renamed.
            isSuccess = true;

            for (File file : files) {
                if (file.isDirectory()) {
                    // Subfolders are walked with the same suffixes; their return values are not
                    // used, so nested results do not change this one.
                    renameAllSuffixByDirectory(file.getAbsolutePath(), oldSuffix, newSuffix);
                } else if (file.isFile() && file.getName().toLowerCase().endsWith(oldSuffix.toLowerCase())) {
                    // The new path keeps the parent directory and takes the file name in lower case
                    // with the old suffix at its end swapped, e.g. "/a/Song.MP3" with ".mp3" to
                    // ".m4a" becomes "/a/song.m4a".
                    String name = file.getName();
                    File newFile = new File(file.getParentFile(), name.substring(0, name.length() - oldSuffix.length()).toLowerCase() + newSuffix);
                    file.renameTo(newFile);
                }
            }
        }

        return isSuccess;
    }


    /**
     * 要安装的app是否可以安装
     *
     * @param context
     * @param filePath
     * @return true表示可以安装
     */
    public static boolean isCanInstallApp(Context context, String filePath) {
        if (context == null || TextUtils.isEmpty(filePath)) {
            return false;
        }

        try {
            boolean isSuccess = false;
            PackageManager packageManager = context.getPackageManager();
            // Reads the package data of the archive at filePath without installing it; null if the
            // file cannot be parsed.
            PackageInfo packageInfo = packageManager.getPackageArchiveInfo(filePath, PackageManager.GET_ACTIVITIES);
            PackageInfo currentPackageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            if (packageInfo != null && currentPackageInfo != null) {
                // True only for the same package name with a strictly higher versionCode, e.g.
                // archive 12 over installed 11 gives true, while 11 over 11 gives false.
                if (TextUtils.equals(packageInfo.packageName, currentPackageInfo.packageName)) {
                    if (packageInfo.versionCode > currentPackageInfo.versionCode) {
                        isSuccess = true;
                    }
                }
            }

            return isSuccess;
        } catch (Exception e) {
            // Any exception, such as the app's own package not being found, means it cannot be
            // installed.
            return false;
        }
    }
}
