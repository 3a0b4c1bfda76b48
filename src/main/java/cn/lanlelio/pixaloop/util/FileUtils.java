/*
 * Builds the path for a new edited picture; only the folder is created, and the file itself is
 * left for the caller to write.
 */
package cn.lanlelio.pixaloop.util;

import cn.lanlelio.pixaloop.Constants;

import java.io.File;

/**
 * Files the app writes.
 */
public class FileUtils {

    private FileUtils() {
    }

    /**
     * A new file named by the time for an edited picture, under magic/pictures (the folder is
     * made).
     */
    public static File genEditFile() {
        File dir = new File(Constants.FILE_PICTRUES_FLODER);
        dir.mkdirs();
        return new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
    }
}
