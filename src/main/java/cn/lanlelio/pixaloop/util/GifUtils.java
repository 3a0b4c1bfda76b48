/*
 * Decodes each picture path in order, scales it to the GIF size and feeds its pixels to the
 * gifencoder library as one frame. The output file is closed whether or not encoding succeeds.
 */
package cn.lanlelio.pixaloop.util;

import android.graphics.Bitmap;

import cn.lanlelio.pixaloop.Constants;

import com.squareup.gifencoder.GifEncoder;
import com.squareup.gifencoder.ImageOptions;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Writes pictures as a looping animated GIF.
 */
public class GifUtils {

    private GifUtils() {
    }

    /**
     * Writes Constants.FILE_FOLDER/name.gif: one frame a picture, scaled to width x height, shown
     * delayMs each, looping forever.
     */
    public static void createGif(String name, List<String> paths, int delayMs, int width, int height) throws IOException {
        File dir = new File(Constants.FILE_FOLDER);
        dir.mkdirs();
        File file = new File(dir, name + ".gif");
        OutputStream out = new BufferedOutputStream(new FileOutputStream(file));
        try {
            GifEncoder encoder = new GifEncoder(out, width, height, 0);
            ImageOptions options = new ImageOptions().setDelay(delayMs, TimeUnit.MILLISECONDS);
            // One buffer is reused for every frame; each frame fills all width x height entries,
            // so no old pixels remain.
            int[] pixels = new int[width * height];
            for (String path : paths) {
                // Sampling only down to at least the target size keeps decoding small;
                // createScaledBitmap then gives the exact size.
                Bitmap bitmap = BitmapUtil.decodeSampledBitmapFromFile(path, width, height);
                if (bitmap == null) {
                    // Stops the whole GIF; the finally still closes the stream, leaving the frames
                    // written so far without finishEncoding.
                    throw new IOException("can't read " + path);
                }
                Bitmap.createScaledBitmap(bitmap, width, height, true)
                        .getPixels(pixels, 0, width, 0, 0, width, height);
                encoder.addImage(pixels, width, options);
            }
            encoder.finishEncoding();
        } finally {
            out.close();
        }
    }
}
