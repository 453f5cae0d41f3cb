/*
 * Stand-in for SiliCompressor (not served): compresses an image as the library does, scaled down
 * to at most 816 x 612 (keeping its shape) and written as a JPEG of quality 80 into the folder
 * given; answers the new file's path, or the original's when it is no image.
 */
package com.iceteck.silicompressorr;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public final class SiliCompressor {

    private static final float MAX_HEIGHT = 816f;
    private static final float MAX_WIDTH = 612f;

    private SiliCompressor() {
    }

    public static SiliCompressor with(Context context) {
        return new SiliCompressor();
    }

    public String compress(String imagePath, File destination) {
        Bitmap image = BitmapFactory.decodeFile(imagePath);
        if (image == null) {
            return imagePath;
        }
        float scale = Math.min(1f, Math.min(MAX_WIDTH / image.getWidth(), MAX_HEIGHT / image.getHeight()));
        Bitmap scaled = Bitmap.createScaledBitmap(image, Math.max(1, Math.round(image.getWidth() * scale)),
                Math.max(1, Math.round(image.getHeight() * scale)), true);
        File out = new File(destination, "IMG_" + System.currentTimeMillis() + ".jpg");
        try (OutputStream stream = new FileOutputStream(out)) {
            scaled.compress(Bitmap.CompressFormat.JPEG, 80, stream);
            return out.getAbsolutePath();
        } catch (IOException e) {
            return imagePath;
        }
    }
}
