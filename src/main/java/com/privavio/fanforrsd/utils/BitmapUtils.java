package com.privavio.fanforrsd.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

public class BitmapUtils {

    public static Bitmap createImageThumbnailScale(String path, int maxSide) {
        return createImageThumbnailScale(path, maxSide, true);
    }

    /**
     * Decodes the picture so that its longer side is at most maxSide, keeping its aspect ratio, or
     * returns null when there is no such file or it is no picture. filter is passed to
     * Bitmap.createScaledBitmap for the last step down (smooth or nearest pixel).
     */
    public static Bitmap createImageThumbnailScale(String path, int maxSide, boolean filter) {
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        int side = Math.max(opts.outWidth, opts.outHeight);
        // Skip pixels while decoding, in powers of two, as long as the result stays >= maxSide.
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = 1;
        while (side / (opts.inSampleSize * 2) >= maxSide) {
            opts.inSampleSize *= 2;
        }
        Bitmap bmp = BitmapFactory.decodeFile(path, opts);
        if (bmp == null || Math.max(bmp.getWidth(), bmp.getHeight()) <= maxSide) {
            return bmp;
        }
        float scale = (float) maxSide / Math.max(bmp.getWidth(), bmp.getHeight());
        return Bitmap.createScaledBitmap(bmp, Math.max(1, Math.round(bmp.getWidth() * scale)),
                Math.max(1, Math.round(bmp.getHeight() * scale)), filter);
    }
}
