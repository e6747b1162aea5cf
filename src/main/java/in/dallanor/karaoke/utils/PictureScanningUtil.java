/*
 * A data holder for one photo folder. Each field has a plain getter and setter with no checks, and
 * the class does no scanning of its own.
 */
package in.dallanor.karaoke.utils;

import java.io.File;
import java.util.ArrayList;

public class PictureScanningUtil {

    /** One photo folder of the album list. */
    public static class ImageFolderInfo {
        /**
         * Nothing checks that this path is one of childList's files.
         */
        private String topImagePath;
        private String folderName;
        /**
         * Kept as text; nothing here keeps it in step with the size of childList.
         */
        private String imageCounts;
        /**
         * The list itself is stored and returned, not copied, so a change a caller makes to it
         * shows up here.
         */
        private ArrayList<File> childList;

        public String getTopImagePath() {
            return topImagePath;
        }

        public void setTopImagePath(String topImagePath) {
            this.topImagePath = topImagePath;
        }

        public String getFolderName() {
            return folderName;
        }

        public void setFolderName(String folderName) {
            this.folderName = folderName;
        }

        public String getImageCounts() {
            return imageCounts;
        }

        public void setImageCounts(String imageCounts) {
            this.imageCounts = imageCounts;
        }

        public ArrayList<File> getChildList() {
            return childList;
        }

        public void setChildList(ArrayList<File> childList) {
            this.childList = childList;
        }
    }
}
