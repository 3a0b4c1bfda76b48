/*
 * Stand-in for the Matisse image picker (com.zhihu.matisse), which no registry serves. Only the
 * members the app calls; the camera (a device) is not rebuilt.
 */
package com.zhihu.matisse.engine;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

/**
 * Only loadImage, while Matisse's ImageEngine also loads thumbnails and GIFs.
 */
public interface ImageEngine {
    void loadImage(Context context, int resizeX, int resizeY, ImageView imageView, Uri uri);
}
