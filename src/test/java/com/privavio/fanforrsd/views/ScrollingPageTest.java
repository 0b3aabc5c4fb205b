/*
 * Builds a ScrollingPage from an attribute set that names a dot drawable and a thumb drawable, and
 * places it in a wrap-content FrameLayout inside a live activity. Its width is expected to be two
 * dot widths per dot. The width is read again after a count change with only the looper idled, so
 * the change must trigger a new layout.
 */
package com.privavio.fanforrsd.views;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;

import com.privavio.fanforrsd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScrollingPageTest {

    @Test
    public void widthHoldsEveryDotAndFollowsTheCount() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        // a thumb taller than the dots
        ScrollingPage dots = new ScrollingPage(a, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.pagerDot, "@drawable/page_dot")
                .addAttribute(R.attr.pagerThumb, "@drawable/point1").build());
        // All expected widths derive from the dot's intrinsic width, so the taller thumb must not
        // widen the view.
        int dot = a.getResources().getDrawable(R.drawable.page_dot).getIntrinsicWidth();
        dots.setcount(2);
        FrameLayout root = new FrameLayout(a);
        root.addView(dots, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));
        a.setContentView(root);
        shadowOf(Looper.getMainLooper()).idle();
        // Two dots at two dot widths each: a 10-pixel dot, for example, gives 40.
        assertEquals(dot * 2 * 2, dots.getWidth());

        // The test only idles the looper after this call, so setcount must request the new layout
        // itself.
        dots.setcount(5);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(dot * 2 * 5, dots.getWidth());
    }
}
