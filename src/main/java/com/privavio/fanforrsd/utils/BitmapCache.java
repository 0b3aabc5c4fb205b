package com.privavio.fanforrsd.utils;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * One drawing bitmap, reused while the asked size stays the same.
 */
public class BitmapCache {

    private static Bitmap sBitmap;

    /**
     * Returns an ARGB_8888 bitmap of the size, cleared to transparent.
     */
    public static synchronized Bitmap get(int width, int height) {
        if (sBitmap == null || sBitmap.getWidth() != width || sBitmap.getHeight() != height) {
            sBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        } else {
            sBitmap.eraseColor(Color.TRANSPARENT);
        }
        return sBitmap;
    }
}
