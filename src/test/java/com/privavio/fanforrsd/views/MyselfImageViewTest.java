/*
 * Measures a MyselfImageView holding a 60x40 bitmap with an AT_MOST 200 spec on both axes. It must
 * take exactly the bitmap's size, neither growing to the 200-pixel limit nor scaling the picture.
 */
package com.privavio.fanforrsd.views;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyselfImageViewTest {

    @Test
    public void measuresToItsImage() {
        MyselfImageView view = new MyselfImageView(RuntimeEnvironment.getApplication());
        view.setImageBitmap(Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888));
        int most = View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.AT_MOST);
        view.measure(most, most);
        assertEquals(60, view.getMeasuredWidth());
        assertEquals(40, view.getMeasuredHeight());
    }
}
