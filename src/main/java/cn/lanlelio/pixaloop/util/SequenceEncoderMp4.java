/*
 * Construct on the output file, call encodeImage once per picture in order, then call finish once.
 * Each bitmap is scaled and copied into a jcodec RGB Picture before it is encoded.
 */
package cn.lanlelio.pixaloop.util;

import android.graphics.Bitmap;

import org.jcodec.api.SequenceEncoder;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;

import java.io.File;
import java.io.IOException;

/**
 * Encodes pictures into an H.264 MP4, one frame a picture, one second each. Every frame takes the
 * first one's size.
 */
public class SequenceEncoderMp4 {
    private final SequenceEncoder encoder;
    private int width;
    private int height;

    public SequenceEncoderMp4(File out) throws IOException {
        encoder = SequenceEncoder.createSequenceEncoder(out, 1);
    }

    public void encodeImage(Bitmap bitmap) throws IOException {
        if (width == 0) {
            // H.264 wants even sides.
            width = bitmap.getWidth() & ~1;
            height = bitmap.getHeight() & ~1;
        }
        int[] pixels = new int[width * height];
        Bitmap.createScaledBitmap(bitmap, width, height, true).getPixels(pixels, 0, width, 0, 0, width, height);
        Picture picture = Picture.create(width, height, ColorSpace.RGB);
        byte[] rgb = picture.getPlaneData(0);
        for (int i = 0; i < pixels.length; i++) {
            // Each 0..255 channel is shifted by 128 into the signed byte range the Picture plane
            // holds, so 255 becomes 127 and 0 becomes -128.
            rgb[3 * i] = (byte) (((pixels[i] >> 16) & 0xff) - 128);
            rgb[3 * i + 1] = (byte) (((pixels[i] >> 8) & 0xff) - 128);
            rgb[3 * i + 2] = (byte) ((pixels[i] & 0xff) - 128);
        }
        encoder.encodeNativeFrame(picture);
    }

    public void finish() throws IOException {
        encoder.finish();
    }
}
