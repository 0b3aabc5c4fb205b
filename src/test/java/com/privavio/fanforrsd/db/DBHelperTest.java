/*
 * Stores patterns through the DBHelper from getInstance and reads them back with a separate
 * DBHelper. Row order must follow each pattern's index rather than its insert order. A swapped
 * pair of indexes and a changed colour string must persist, a deleted row must be gone, and a
 * later insert must sort last. add gives every pattern the same open, middle and close effects,
 * and the test expects insertPattern to set the id and index on the object it is passed.
 */
package com.privavio.fanforrsd.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;

import com.privavio.fanforrsd.models.Effect;
import com.privavio.fanforrsd.models.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DBHelperTest {

    private static Pattern add(DBHelper db, String text) {
        Pattern p = new Pattern();
        p.setText(text);
        p.setOpenEffect(Effect.effectWithId(Effect.LEFT2RIGHT));
        p.setMiddleEffect(Effect.effectWithId(Effect.NO_EFFECT));
        p.setCloseEffect(Effect.effectWithId(Effect.NEARBY2MIDDLE));
        db.insertPattern(p);
        return p;
    }

    @Test
    public void keepsOrderEffectsAndColoursAcrossReload() {
        Context ctx = RuntimeEnvironment.getApplication();
        DBHelper db = DBHelper.getInstance(ctx);
        Pattern a = add(db, "ab");
        Pattern b = add(db, "cd");
        Pattern c = add(db, "ef");
        // The new rows must get distinct indexes, because the ordering checked below depends on
        // them.
        assertNotEquals(a.getIndex(), b.getIndex());
        assertNotEquals(b.getIndex(), c.getIndex());
        assertNotEquals(a.getIndex(), c.getIndex());

        // as ItemAdapter.onItemMove: swap indexes; as a colour edit: new codes
        int ia = a.getIndex();
        // a takes c's slot and c takes a's, so the reload must list ef before ab.
        a.setIndex(c.getIndex());
        c.setIndex(ia);
        a.setmclorlist("1-7");
        db.updatePattern(a);
        db.updatePattern(c);
        // Removing cd leaves a gap in the indexes, and the order must survive it.
        db.deletePatternById(b.getId());
        // Inserted after the swap, g must come last in the reload.
        Pattern d = add(db, "g");

        // A second instance, not the one from getInstance, does the reading, so the assertions see
        // what was written rather than objects the first instance holds.
        DBHelper reloaded = new DBHelper(ctx);
        List<Pattern> all = reloaded.getAllPatterns();
        reloaded.close();
        assertEquals(3, all.size());
        assertEquals("ef", all.get(0).getText());
        assertEquals("ab", all.get(1).getText());
        assertEquals("g", all.get(2).getText());
        assertEquals(d.getId(), all.get(2).getId());
        assertEquals("1-7", all.get(1).getmclorlist());
        // c's colours were never set, so setText alone gave one default code per character: "ef"
        // becomes "5-5".
        assertEquals("5-5", all.get(0).getmclorlist());
        // Effects come back by id, so a's middle and close effects keep their ids through the
        // update.
        assertEquals(Effect.NO_EFFECT, all.get(1).getMiddleEffect().getId());
        assertEquals(Effect.NEARBY2MIDDLE, all.get(1).getCloseEffect().getId());
    }
}
