/*
 * Stand-in for the Matisse image picker (com.zhihu.matisse), which no registry serves. Only the
 * members the app calls; the camera (a device) is not rebuilt.
 */
package com.zhihu.matisse.internal.entity;

import android.content.pm.ActivityInfo;

import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.ImageEngine;

import java.util.Set;

/**
 * The picker's settings, one for the process.
 */
public final class SelectionSpec {
    private static final SelectionSpec INSTANCE = new SelectionSpec();

    public Set<MimeType> mimeTypeSet;
    public boolean countable;
    public int themeId;
    public int maxSelectable;
    public int orientation;
    public float thumbnailScale;
    public ImageEngine imageEngine;

    private SelectionSpec() {
    }

    public static SelectionSpec getInstance() {
        return INSTANCE;
    }

    public static SelectionSpec getCleanInstance() {
        INSTANCE.mimeTypeSet = null;
        INSTANCE.countable = false;
        // Reset to 0, which this MatisseActivity takes as keeping the app's theme, unlike Matisse,
        // which resets it to a theme of its own.
        INSTANCE.themeId = 0;
        INSTANCE.maxSelectable = 1;
        INSTANCE.orientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
        INSTANCE.thumbnailScale = 0.5f;
        INSTANCE.imageEngine = null;
        return INSTANCE;
    }
}
