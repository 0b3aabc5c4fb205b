/*
 * Writes a picture with ImageManger.savePic and reads it back through
 * BitmapUtils.createImageThumbnailScale, checking the scaled size, the colour, and the null result
 * for an empty or missing path.
 */
package com.privavio.fanforrsd.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class BitmapUtilsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void savedPictureComesBackScaledWithItsAspectRatio() {
        Bitmap bmp = Bitmap.createBitmap(500, 250, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(Color.BLUE);
        // The myrsdrgbfan/new folders do not exist yet, so savePic is expected to create them.
        String path = new File(tmp.getRoot(), "myrsdrgbfan/new/a.png").getPath();
        ImageManger.savePic(path, bmp);

        // Scaling the 500x250 picture to width 120 keeps the 2:1 ratio, giving 120x60, and the
        // centre pixel stays blue.
        Bitmap thumb = BitmapUtils.createImageThumbnailScale(path, 120);
        assertEquals(120, thumb.getWidth());
        assertEquals(60, thumb.getHeight());
        assertEquals(Color.BLUE, thumb.getPixel(60, 30));
        // With 1200 and false, the picture comes back at its own height of 250, not enlarged to
        // 600.
        assertEquals(250, BitmapUtils.createImageThumbnailScale(path, 1200, false).getHeight());
    }

    @Test
    public void noFileGivesNull() {
        assertNull(BitmapUtils.createImageThumbnailScale("", 1200));
        assertNull(BitmapUtils.createImageThumbnailScale(tmp.getRoot() + "/none.png", 1200, false));
    }
}
