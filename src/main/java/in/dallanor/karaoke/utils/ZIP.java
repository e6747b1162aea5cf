/*
 * Extracts a zip archive into a target folder one entry at a time, streaming each file through a
 * single 8 KB buffer. UnZipFolder throws on the first failure and leaves any files already
 * extracted in place. upZipFile wraps it and only logs the failure.
 */
package in.dallanor.karaoke.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZIP {

    /** Extracts every entry of the zip file into outPath, making the folders it needs. */
    public static void UnZipFolder(String zipFile, String outPath) throws Exception {
        ZipInputStream in = new ZipInputStream(new FileInputStream(zipFile));
        try {
            byte[] buffer = new byte[8192];
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                File file = new File(outPath, entry.getName());
                // Canonical paths resolve ".." and links, so an entry named "../x" resolves
                // outside base, is refused, and stops the whole extraction.
                String base = new File(outPath).getCanonicalPath();
                String path = file.getCanonicalPath();
                // The separator suffix keeps a sibling folder such as out2 from passing as inside
                // out.
                if (!path.equals(base) && !path.startsWith(base + File.separator)) {
                    throw new Exception("Zip entry outside target folder: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                // Parent folders are made even when the archive has no directory entry for them.
                file.getParentFile().mkdirs();
                OutputStream out = new FileOutputStream(file);
                try {
                    int len;
                    // in.read reads only the current entry's bytes and returns -1 at the end of
                    // that entry.
                    while ((len = in.read(buffer)) > 0) {
                        out.write(buffer, 0, len);
                    }
                } finally {
                    out.close();
                }
            }
        } finally {
            in.close();
        }
    }

    /** Same as {@link #UnZipFolder}; a failure is only logged. */
    public static void upZipFile(File zipFile, String folderPath) {
        try {
            UnZipFolder(zipFile.getPath(), folderPath);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
