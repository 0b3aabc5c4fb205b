/*
 * Robolectric tests of EditActivity, reached as in the app: the settings icon of a row in
 * EditListActivity starts it for a result, and the test builds it from that intent. The preview's
 * private mCurrentEffect and mCurrentDegree fields are read by reflection to follow playback while
 * frames are drawn and the main looper advances in 100 ms steps. The first test also saves, then
 * feeds the result back to the list, and checks the database, MainActivity.mPatternList and the
 * row label.
 */
package com.privavio.fanforrsd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.Spinner;
import android.widget.TextView;

import com.privavio.fanforrsd.models.Effect;
import com.privavio.fanforrsd.models.Pattern;
import com.privavio.fanforrsd.views.PreviewView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EditActivityTest {

    @Test
    public void settingsButtonEditsEffectsAndOneColourAndSaves() {
        EditListActivity list = EditListActivityTest.open("ABC");
        EditListActivityTest.row(list, 0).findViewById(R.id.itemedit_settting_icon).performClick();
        ShadowActivity.IntentForResult started = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(BaseActivity.REQUEST_EDIT_PATTERN, started.requestCode);

        EditActivity e = Robolectric.buildActivity(EditActivity.class, started.intent).setup().get();
        PreviewView preview = (PreviewView) e.findViewById(R.id.edit_preview);
        EditListActivityTest.idle();
        // The current effect stays at index 0 before and after each setting change below.
        assertEquals(0, currentEffect(preview));
        ((Spinner) e.findViewById(R.id.edit_open)).setSelection(2);
        ((Spinner) e.findViewById(R.id.edit_close)).setSelection(4);
        ((Gallery) e.findViewById(R.id.edit_gallery)).setSelection(1);
        EditListActivityTest.idle();
        assertEquals(0, currentEffect(preview));
        // seven swatches, the codes the fan draws: 1 red .. 7 purple
        ViewGroup colors = (ViewGroup) e.findViewById(R.id.edit_colors);
        assertEquals(7, colors.getChildCount());
        colors.getChildAt(1).performClick();
        EditListActivityTest.idle();
        assertEquals(0, currentEffect(preview));
        assertEquals("ABC", preview.getText());
        // Open spinner index 2 gives RIGHT2LEFT and close index 4 gives NEARBY2MIDDLE, as entries
        // 0 and 2 of the effect list.
        assertEquals(Effect.RIGHT2LEFT, preview.getEffectList().get(0).getId());
        assertEquals(Effect.NEARBY2MIDDLE, preview.getEffectList().get(2).getId());
        // it plays: every frame drawn steps the open effect further over the text
        Bitmap frame = Bitmap.createBitmap(preview.getWidth(), preview.getHeight(), Bitmap.Config.ARGB_8888);
        EditListActivityTest.idle();
        // Ten frames, each followed by 100 ms of looper time, make about a second of playback; at
        // least one pixel with a red channel above 128 must result.
        for (int i = 0; i < 10; i++) {
            preview.draw(new Canvas(frame));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        int lit = 0;
        for (int p : pixelsOf(frame)) {
            lit += Color.red(p) > 128 ? 1 : 0;
        }
        assertTrue(lit > 0);

        e.findViewById(R.id.edit_save).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(e).getResultCode());
        Pattern saved = EditListActivityTest.db().getAllPatterns().get(0);
        assertEquals(Effect.RIGHT2LEFT, saved.getOpenEffect().getId());
        // The middle setting was not changed, so it is saved as NO_EFFECT.
        assertEquals(Effect.NO_EFFECT, saved.getMiddleEffect().getId());
        assertEquals(Effect.NEARBY2MIDDLE, saved.getCloseEffect().getId());
        // For the three-letter text with the second swatch picked, the saved colour list is 5-2-5
        // in both the database and the in-memory list.
        assertEquals("5-2-5", saved.getmclorlist());
        assertEquals("5-2-5", MainActivity.mPatternList.get(0).getmclorlist());

        // Hands the result back to the list activity, which must refresh row 0 so its open-effect
        // label reads the right-to-left string.
        shadowOf(list).receiveResult(started.intent, Activity.RESULT_OK, null);
        EditListActivityTest.idle();
        TextView open = (TextView) EditListActivityTest.row(list, 0).findViewById(R.id.itemopen_effect);
        assertEquals(list.getString(R.string.effect_right2left), open.getText().toString());
    }

    @Test
    public void previewPlaysEachEffectInTurnThroughExtraRedraws() {
        EditListActivity list = EditListActivityTest.open("ABC");
        EditListActivityTest.row(list, 0).findViewById(R.id.itemedit_settting_icon).performClick();
        EditActivity e = Robolectric.buildActivity(EditActivity.class,
                shadowOf(list).getNextStartedActivityForResult().intent).setup().get();
        PreviewView preview = (PreviewView) e.findViewById(R.id.edit_preview);
        // left-to-right in the middle too
        ((Spinner) e.findViewById(R.id.edit_middle)).setSelection(1);
        EditListActivityTest.idle();
        Bitmap frame = Bitmap.createBitmap(preview.getWidth(), preview.getHeight(), Bitmap.Config.ARGB_8888);
        List<Integer> played = new ArrayList<>();
        // Capped at 500 iterations, which is 50 s of looper time; the loop stops once
        // mCurrentEffect is -1, which the end asserts.
        for (int i = 0; i < 500 && currentEffect(preview) != -1; i++) {
            // Each effect index is recorded the first time it is current, so the list gives the
            // play order.
            if (!played.contains(currentEffect(preview))) {
                played.add(currentEffect(preview));
            }
            preview.draw(new Canvas(frame));
            float degree = ReflectionHelpers.getField(preview, "mCurrentDegree");
            // a redraw the system asks for does not step the effect again
            preview.draw(new Canvas(frame));
            assertEquals(degree, (float) ReflectionHelpers.getField(preview, "mCurrentDegree"), 0f);
            // Gives queued playback steps 100 ms of looper time before the next pair of draws.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // With the middle effect set as well, open, middle and close each play once, in that
        // order, and then playback ends at -1.
        assertEquals(Arrays.asList(0, 1, 2), played);
        assertEquals(-1, currentEffect(preview));
    }

    private static int currentEffect(PreviewView preview) {
        // mCurrentEffect is private, so it is read by reflection and unboxed.
        return (Integer) ReflectionHelpers.getField(preview, "mCurrentEffect");
    }

    private static int[] pixelsOf(Bitmap b) {
        int[] px = new int[b.getWidth() * b.getHeight()];
        // The stride equals the width, so pixel (x, y) sits at index y * width + x.
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        return px;
    }
}
