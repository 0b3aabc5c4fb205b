/*
 * Tests how pictures become per-LED colour bytes for a fan of 240 spokes with 32 LEDs each.
 * GetDotsColorFromImageInFan samples a square picture along the spokes, while
 * GetDotsColorsqrtFromImageInFan reads a 240x32 strip where x is the spoke and y the LED.
 * getintArray flattens the colours into R, G, B bytes, spoke by spoke. BitmapCache.get is expected
 * to hand out a cleared strip each time.
 */
package com.privavio.fanforrsd.utils;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ImageMangerTest {

    @Test
    public void redTopRightQuarterLandsOnTheSpokesOfThatQuarter() {
        Bitmap bmp = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(Color.BLACK);
        Paint paint = new Paint();
        paint.setColor(Color.RED);
        // Fills x 100 to 200 and y 0 to 100, the top right quarter of the 200x200 picture.
        new Canvas(bmp).drawRect(100, 0, 200, 100, paint);

        List<Byte> bytes = ImageManger.getintArray(ImageManger.GetDotsColorFromImageInFan(bmp));
        // 240 spokes × 32 LEDs × 3 colour bytes = 23040 bytes.
        assertEquals(240 * 32 * 3, bytes.size());
        // spoke 0 points down, going clockwise: 120 is up, 180 is right
        for (int s = 0; s < 240; s++) {
            // Spokes lying exactly on the quarter's edges may sample either side, so they are not
            // checked.
            if (s == 120 || s == 180) {
                continue;
            }
            boolean red = s > 120 && s < 180;
            for (int l = 0; l < 32; l++) {
                // Byte offset of LED l on spoke s. For example, spoke 150, LED 5 gives
                // (150*32+5)*3 = 14415.
                int i = (s * 32 + l) * 3;
                // (byte) 255 is -1, so red bytes compare as -1.
                assertEquals("spoke " + s + " led " + l, red ? (byte) 255 : 0, (byte) bytes.get(i));
                assertEquals(0, (byte) bytes.get(i + 1));
                assertEquals(0, (byte) bytes.get(i + 2));
            }
        }
    }

    @Test
    public void stripPixelXYIsDotOfSpokeXLedY() {
        // Takes a strip from the cache; the last assertion takes one again and expects this pixel
        // cleared.
        Bitmap strip = BitmapCache.get(240, 32);
        strip.setPixel(7, 3, Color.rgb(10, 20, 30));
        strip.setPixel(239, 31, Color.argb(128, 255, 255, 255));
        int[] dots = ImageManger.GetDotsColorsqrtFromImageInFan(strip);
        List<Byte> bytes = ImageManger.getintArray(dots);
        int lit = 0;
        for (int i = 0; i < dots.length; i++) {
            // Only dots with nonzero alpha are counted, and the two pixels set above must be the
            // only ones.
            if (Color.alpha(dots[i]) != 0) {
                lit++;
            }
        }
        assertEquals(2, lit);
        // Spoke 7, LED 3 gives (7*32+3)*3 = 681.
        int i = (7 * 32 + 3) * 3;
        assertEquals(10, (int) bytes.get(i));
        assertEquals(20, (int) bytes.get(i + 1));
        assertEquals(30, (int) bytes.get(i + 2));
        // a half see-through pixel gives a half bright dot
        assertEquals(128, bytes.get((239 * 32 + 31) * 3) & 0xff);

        // the next text starts on a clean strip
        assertEquals(0, BitmapCache.get(240, 32).getPixel(7, 3));
    }
}
