/*
 * Draws one red stroke, 10 pixels wide, across DarwView at y 50 from x 10 to 90. getbmp must hold
 * the stroke, and undo of the only stroke must make getbmp return null. redo must bring the stroke
 * back, and removeAllPaint must leave nothing for redo to restore.
 */
package com.privavio.fanforrsd.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Color;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DarwViewTest {

    @Test
    public void redStrokeUndoRedoAndClear() {
        DarwView view = new DarwView(RuntimeEnvironment.getApplication());
        view.layout(0, 0, 100, 100);
        // getbmp returns null while nothing is drawn, as it does again after the undo below.
        assertNull(view.getbmp());
        view.setColor(Color.RED);
        view.setstoker(10);
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 50, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 50, 50, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 90, 50, 0));
        assertEquals(Color.RED, view.getbmp().getPixel(50, 50));
        // x 88 lies past the last move at x 50, so the stroke must reach the ACTION_UP point.
        assertEquals(Color.RED, view.getbmp().getPixel(88, 50));
        // y 20 is 30 pixels from the line, well beyond half the 10-pixel width.
        assertEquals(Color.TRANSPARENT, view.getbmp().getPixel(50, 20));

        view.undo();
        assertNull(view.getbmp());
        view.redo();
        assertEquals(Color.RED, view.getbmp().getPixel(50, 50));

        view.removeAllPaint();
        view.redo();
        assertNull(view.getbmp());
    }
}
