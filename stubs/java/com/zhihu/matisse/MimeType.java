/*
 * Stand-in for the Matisse image picker (com.zhihu.matisse), which no registry serves. Only the
 * members the app calls; the camera (a device) is not rebuilt.
 */
package com.zhihu.matisse;

import java.util.EnumSet;
import java.util.Set;

public enum MimeType {
    JPEG("jpg", "jpeg"), PNG("png"), GIF("gif"), BMP("bmp"), WEBP("webp");

    private final String[] mExtensions;

    MimeType(String... extensions) {
        mExtensions = extensions;
    }

    public static Set<MimeType> ofImage() {
        return EnumSet.of(JPEG, PNG, GIF, BMP, WEBP);
    }

    /** Whether a file of this name is of this type. */
    public boolean checkType(String fileName) {
        // Matches by file name, unlike Matisse's checkType, which takes a ContentResolver and a
        // Uri.
        for (String extension : mExtensions) {
            if (fileName.toLowerCase().endsWith("." + extension)) {
                return true;
            }
        }
        return false;
    }
}
