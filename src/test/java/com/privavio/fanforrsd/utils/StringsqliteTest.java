/*
 * Tests Stringsqlite.splitString, which cuts one pattern's text into several patterns. Every row
 * must stay within 158 pixels when measured in simsun.ttf at size 12, must carry one colour code
 * per character, and must keep the original close effect. The rows joined together must give back
 * the original text, and text made only of line breaks must give a single empty row.
 */
package com.privavio.fanforrsd.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.privavio.fanforrsd.models.Effect;
import com.privavio.fanforrsd.models.MatrixString;
import com.privavio.fanforrsd.models.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StringsqliteTest {

    @Test
    public void longTextSplitsIntoRowsThatFitWithTheSameEffects() {
        // The activity is only built, not set up, which is enough to serve as the Context for
        // fonts.
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        Pattern p = new Pattern();
        // Forty capital Ws, wide enough that the text needs more than one row.
        p.setText("WWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWW");
        p.setOpenEffect(Effect.effectWithId(Effect.RIGHT2LEFT));
        p.setMiddleEffect(Effect.effectWithId(Effect.NO_EFFECT));
        p.setCloseEffect(Effect.effectWithId(Effect.MIDDLE2NEARBY));

        List<Pattern> rows = Stringsqlite.splitString(activity, p);
        assertTrue(rows.size() > 1);
        StringBuilder all = new StringBuilder();
        for (Pattern row : rows) {
            all.append(row.getText());
            assertTrue(MatrixString.getTextWidth(row.getText(), 12,
                    FontCache.get("simsun.ttf", activity)) <= 158);
            // Splitting the colour string on '-' counts its codes: "WWW" needs "5-5-5", which has
            // three parts.
            assertEquals(row.getText().length(), row.getmclorlist().split("-").length);
            assertEquals(Effect.MIDDLE2NEARBY, row.getCloseEffect().getId());
        }
        // The rows joined must equal the original, so splitting neither drops nor adds a
        // character.
        assertEquals(p.getText(), all.toString());
    }

    @Test
    public void lineBreaksAloneGiveOneEmptyRow() {
        Pattern p = new Pattern();
        // Only line breaks: the result is one row with empty text, not zero rows.
        p.setText("\n\n");
        List<Pattern> rows = Stringsqlite.splitString(Robolectric.buildActivity(Activity.class).get(), p);
        assertEquals(1, rows.size());
        assertEquals("", rows.get(0).getText());
    }
}
