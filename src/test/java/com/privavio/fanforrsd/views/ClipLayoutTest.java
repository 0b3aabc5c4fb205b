/*
 * Drives ClipLayout with hand-built MotionEvents and reads the framed part back through getBitmap.
 * ev turns pairs of x, y values into one event whose pointers have ids 0, 1 and so on, so a single
 * call can describe both fingers of a pinch. Expected behaviour: no bitmap until a source is set,
 * an 80x80 frame over the 100x100 view, a drag that moves the picture by the finger's distance, a
 * spread that scales it around the centre, and a null source that clears it.
 */
package com.privavio.fanforrsd.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ClipLayoutTest {

    private static MotionEvent ev(int action, float... xy) {
        // n counts complete x, y pairs, so an odd trailing value is ignored.
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // Uses down and event time 0, no meta or button state, precision 1 on both axes, and zero
        // for device id, edge flags, source and flags.
        return MotionEvent.obtain(0, 0, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void framedPartFollowsDragAndPinch() {
        ClipLayout clip = new ClipLayout(RuntimeEnvironment.getApplication());
        clip.layout(0, 0, 100, 100);
        // With no source set, getBitmap gives null rather than an empty frame.
        assertNull(clip.getBitmap());

        // 200x100: left half red, right half blue; it fills the 80x80 frame at 10..90
        Bitmap src = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(src);
        canvas.drawColor(Color.BLUE);
        canvas.clipRect(0, 0, 100, 100);
        // Because of the clip, this fill turns only the left 100 columns red.
        canvas.drawColor(Color.RED);
        clip.setSourceImage(src, null);
        Bitmap out = clip.getBitmap();
        assertEquals(80, out.getWidth());
        assertEquals(80, out.getHeight());
        // Scaled to the frame's 80-pixel height, the picture becomes 160x80 and is centred, so
        // frame x 0 to 40 is red and 40 to 80 is blue; 30 and 50 sit on either side of that edge.
        assertEquals(Color.RED, out.getPixel(30, 40));
        assertEquals(Color.BLUE, out.getPixel(50, 40));

        // drag 20 px right: the red/blue edge moves from frame x 40 to 60
        clip.dispatchTouchEvent(ev(MotionEvent.ACTION_DOWN, 30, 50));
        clip.dispatchTouchEvent(ev(MotionEvent.ACTION_MOVE, 50, 50));
        clip.dispatchTouchEvent(ev(MotionEvent.ACTION_UP, 50, 50));
        // After the 20-pixel drag the edge sits at frame x 60: x 50 is now red and x 70 is blue.
        assertEquals(Color.RED, clip.getBitmap().getPixel(50, 40));
        assertEquals(Color.BLUE, clip.getBitmap().getPixel(70, 40));

        // pinch out 2x around the view's centre: the edge goes from view x 70 to 90
        clip.dispatchTouchEvent(ev(MotionEvent.ACTION_DOWN, 40, 50));
        // The second finger goes down as pointer index 1, which is encoded in the action's
        // pointer-index bits.
        clip.dispatchTouchEvent(ev(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 40, 50, 60, 50));
        // The fingers move from 20 to 40 pixels apart, a factor of 2.
        clip.dispatchTouchEvent(ev(MotionEvent.ACTION_MOVE, 30, 50, 70, 50));
        // Frame x 70 is view x 80, which is now left of the edge at view x 90, so it has turned
        // red.
        assertEquals(Color.RED, clip.getBitmap().getPixel(70, 40));

        // Setting a null source clears what getBitmap returns.
        clip.setSourceImage(null, null);
        assertNull(clip.getBitmap());
    }
}
