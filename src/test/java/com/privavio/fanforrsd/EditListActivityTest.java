/*
 * Robolectric tests of EditListActivity, the list of saved texts. Each test seeds the database
 * through open, enters the list from MainActivity's edit button, then types, presses keyboard
 * actions, swipes or picks from dialogs on RecyclerView rows. It checks the database,
 * MainActivity.mPatternList and toasts. The last row is an add row whose text becomes a new
 * pattern, while saved rows edit their pattern in place. EditActivityTest also uses these static
 * helpers.
 */
package com.privavio.fanforrsd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.privavio.fanforrsd.db.DBHelper;
import com.privavio.fanforrsd.models.MatrixString;
import com.privavio.fanforrsd.models.Pattern;
import com.privavio.fanforrsd.utils.FontCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A 1000 dp tall screen lets every row used here be laid out; findViewHolderForAdapterPosition
 * finds only laid-out rows, so row would otherwise fail.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class EditListActivityTest {

    static DBHelper db() {
        return DBHelper.getInstance(RuntimeEnvironment.getApplication());
    }

    /** Saves these texts (and only these: the helper outlives a test), opens text mode, then its edit button. */
    static EditListActivity open(String... texts) {
        for (Pattern p : db().getAllPatterns()) {
            db().deletePatternById(p.getId());
        }
        for (String t : texts) {
            Pattern p = new Pattern();
            p.setText(t);
            p.setOpenEffect(EditActivity.addopen);
            p.setMiddleEffect(EditActivity.addmid);
            p.setCloseEffect(EditActivity.addclose);
            db().insertPattern(p);
        }
        FanSim.install();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_edit_btn).performClick();
        // EditListActivity is built from the intent MainActivity started, so it gets the extras
        // the app passes.
        EditListActivity a = Robolectric.buildActivity(EditListActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        idle();
        return a;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static View row(EditListActivity a, int position) {
        return ((RecyclerView) a.findViewById(R.id.edit_list_recycler)).findViewHolderForAdapterPosition(position).itemView;
    }

    static EditText text(EditListActivity a, int position) {
        return (EditText) row(a, position).findViewById(R.id.itemcontentedit);
    }

    static List<String> saved() {
        List<String> texts = new ArrayList<>();
        for (Pattern p : db().getAllPatterns()) {
            texts.add(p.getText());
        }
        return texts;
    }

    private static int keyboardAction(EditText field) {
        EditorInfo info = new EditorInfo();
        // Asking the field for an input connection fills EditorInfo as a keyboard would see it;
        // the mask keeps only the action and drops the flags.
        field.onCreateInputConnection(info);
        return info.imeOptions & EditorInfo.IME_MASK_ACTION;
    }

    private static int width(EditListActivity a, String s) {
        // Measures at size 12 in the simsun.ttf font, the measure the cut below is checked
        // against.
        return MatrixString.getTextWidth(s, 12, FontCache.get("simsun.ttf", a));
    }

    @Test
    public void doneAddsARowAndAnOverWideTextIsCutToTheFanWidth() {
        EditListActivity a = open();
        text(a, 0).setText("Hello");
        // Done on the empty add row saves its text, and a fresh empty add row appears at position
        // 1.
        text(a, 0).onEditorAction(EditorInfo.IME_ACTION_DONE);
        idle();
        assertEquals(Arrays.asList("Hello"), saved());
        assertEquals("Hello", text(a, 0).getText().toString());
        assertEquals("", text(a, 1).getText().toString());
        // the keyboard offers Next on a saved row (go down, no copy) and Done on the add row
        assertEquals(EditorInfo.IME_ACTION_NEXT, keyboardAction(text(a, 0)));
        assertEquals(EditorInfo.IME_ACTION_DONE, keyboardAction(text(a, 1)));

        String wide = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
        text(a, 1).requestFocus();
        // Typing into the add row already saves, without Done. The text stored is the longest
        // prefix whose width is at most 155, since one more letter would go over.
        text(a, 1).setText(wide);
        idle();
        String cut = saved().get(1);
        assertTrue(wide.startsWith(cut));
        assertTrue(width(a, cut) <= 155);
        assertTrue(width(a, wide.substring(0, cut.length() + 1)) > 155);
        // Each save also reaches MainActivity.mPatternList.
        assertEquals(2, MainActivity.mPatternList.size());
    }

    @Test
    public void refusesEmptyEmojiAndASixthRow() {
        EditListActivity a = open("1", "2", "3", "4", "5");
        EditText add = text(a, 5);
        // With five saved texts the add row at position 5 is hidden, yet its field still handles
        // actions.
        assertEquals(View.GONE, row(a, 5).getVisibility());
        add.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals(a.getString(R.string.content_is_empty), ShadowToast.getTextOfLatestToast());
        // The surrogate-pair text is refused as typed: a toast is shown and the field is emptied.
        add.setText("\uD83D\uDE00");
        assertTrue(ShadowToast.showedToast(a.getString(R.string.nottoinput)));
        assertEquals("", add.getText().toString());
        add.setText("6");
        add.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // A sixth text is refused with overflow_row, and nothing is saved.
        assertEquals(a.getString(R.string.overflow_row), ShadowToast.getTextOfLatestToast());
        assertEquals(5, saved().size());
    }

    @Test
    public void swipeOpensTheDeleteButtonWhichDeletesTheRow() {
        EditListActivity a = open("one", "two");
        View r = row(a, 0);
        long t = SystemClock.uptimeMillis();
        // The events are a down at x 250, a 20 px move, a move to 0 and an up, all at one
        // timestamp: a leftward swipe.
        int[] xs = {250, 230, 0, 0};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < 4; i++) {
            r.dispatchTouchEvent(MotionEvent.obtain(t, t, actions[i], xs[i], 20, 0));
        }
        // One second of looper time lets the row's slide settle, leaving the content layout
        // shifted left by exactly the delete button's width.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        View delete = r.findViewById(R.id.position);
        assertEquals(-delete.getWidth(), r.findViewById(R.id.srooclayout).getTranslationX(), 0.5f);

        delete.performClick();
        idle();
        assertEquals(Arrays.asList("two"), saved());
        // The deleted row goes, and "two" moves up to position 0.
        assertEquals("two", text(a, 0).getText().toString());
        assertEquals(1, MainActivity.mPatternList.size());

        // With one text left, the delete button at row 1 shows laseterror and deletes nothing.
        row(a, 1).findViewById(R.id.position).performClick();
        assertEquals(a.getString(R.string.laseterror), ShadowToast.getTextOfLatestToast());
        assertEquals(1, saved().size());
    }

    @Test
    public void wordAndSymbolGoInAtTheCaretAndColoursFollow() {
        EditListActivity a = open("AB");
        // The colour list has one entry per character and is set on the in-memory pattern.
        MainActivity.mPatternList.get(0).setmclorlist("1-2");
        text(a, 0).requestFocus();
        // The caret sits between A and B; both inserts go in there, with the symbol after the
        // word.
        text(a, 0).setSelection(1);
        row(a, 0).findViewById(R.id.itemedit_myword).performClick();
        idle();
        Dialog d = ShadowDialog.getLatestDialog();
        ((ListView) ((ViewGroup) d.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0).performClick();
        assertFalse(d.isShowing());

        row(a, 0).findViewById(R.id.itemedit_mypicture).performClick();
        idle();
        d = ShadowDialog.getLatestDialog();
        ((GridView) ((ViewGroup) d.findViewById(android.R.id.content)).getChildAt(0)).performItemClick(null, 0, 0);
        assertFalse(d.isShowing());

        String word = a.getResources().getStringArray(R.array.edit_words)[0];
        String symbol = MatrixString.iconName[0];
        Pattern p = db().getAllPatterns().get(0);
        assertEquals("A" + word + symbol + "B", p.getText());
        StringBuilder colours = new StringBuilder("1");
        // Each inserted character gets colour 5 at its place and the neighbours keep theirs: with
        // a two-letter word and a one-letter symbol the list would be 1-5-5-5-2.
        for (int i = 0; i < word.length() + symbol.length(); i++) {
            colours.append("-5");
        }
        assertEquals(colours + "-2", p.getmclorlist());
    }

    @Test
    public void aRefusedEmojiOrAnOverWideInsertKeepsTheColours() {
        EditListActivity a = open("AB");
        MainActivity.mPatternList.get(0).setmclorlist("1-2");
        text(a, 0).requestFocus();
        // Inserting through the Editable, as a keyboard would, is undone: the text and the saved
        // colours stay as they were.
        text(a, 0).getText().insert(1, "\uD83D\uDE00");
        assertEquals("AB", text(a, 0).getText().toString());
        assertEquals("1-2", db().getAllPatterns().get(0).getmclorlist());

        // 24 letters make the text too wide, so this insert is also rolled back.
        text(a, 0).getText().insert(1, "CDEFGHIJKLMNOPQRSTUVWXYZ");
        assertEquals("AB", text(a, 0).getText().toString());
        assertEquals("1-2", db().getAllPatterns().get(0).getmclorlist());
    }
}
