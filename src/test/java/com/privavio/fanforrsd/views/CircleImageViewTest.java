/*
 * Draws a CircleImageView holding a green 100x100 picture with a red border into a bitmap and
 * samples three points. The centre must show the picture, the point one pixel below the top middle
 * must fall in the border ring, and the corner point (3, 3) lies outside the circle and must stay
 * transparent.
 */
package com.privavio.fanforrsd.views;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CircleImageViewTest {

    @Test
    public void pictureInCircleWithBorder() {
        CircleImageView view = new CircleImageView(RuntimeEnvironment.getApplication());
        Bitmap picture = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.GREEN);
        view.setImageBitmap(picture);
        view.setBorderColor(Color.RED);
        view.layout(0, 0, 100, 100);
        Bitmap shot = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shot));
        assertEquals(Color.GREEN, shot.getPixel(50, 50));
        assertEquals(Color.RED, shot.getPixel(50, 1));
        assertEquals(Color.TRANSPARENT, shot.getPixel(3, 3));
    }
}
