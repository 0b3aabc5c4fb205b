/*
 * Robolectric tests of the text-list screen against a FanSim fan. Each test seeds the database
 * with three texts, opens MainActivity through the launcher's jump button and drives it with
 * clicks and raw touch events. The send tests compare the first six bytes of a write: command,
 * open and close effect ids, item count, item number and a check byte. The next item goes out only
 * after fan.request. Other tests cover the wake lock across pause and resume, drag-to-reorder with
 * and without a selection, and the clock, temperature and speed controls.
 */
package com.privavio.fanforrsd;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.os.PowerManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.privavio.fanforrsd.adapters.ItemAdapter;
import com.privavio.fanforrsd.db.DBHelper;
import com.privavio.fanforrsd.models.Effect;
import com.privavio.fanforrsd.models.Pattern;
import com.privavio.fanforrsd.views.MySeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPowerManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A tall screen, so the seeded rows are all laid out; row relies on
 * findViewHolderForAdapterPosition, which finds only rows that are laid out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class MainActivityTest {

    /**
     * Set by open, so pause and resume act on the screen under test.
     */
    private ActivityController<MainActivity> controller;

    /** Saves texts "A", "B", "C" (open effect 1, 2, 3; close 4, 3, 2), opens text mode from the launcher. */
    private MainActivity open() {
        DBHelper db = DBHelper.getInstance(RuntimeEnvironment.getApplication());
        // Removes every stored pattern, so the list holds exactly the three below whatever the
        // database already held.
        for (Pattern p : db.getAllPatterns()) {
            db.deletePatternById(p.getId());
        }
        for (int i = 0; i < 3; i++) {
            Pattern p = new Pattern();
            // 'A' + i gives "A", "B" and "C" for i = 0, 1 and 2.
            p.setText(String.valueOf((char) ('A' + i)));
            p.setOpenEffect(Effect.effectWithId(i + 1));
            p.setMiddleEffect(Effect.effectWithId(Effect.NO_EFFECT));
            p.setCloseEffect(Effect.effectWithId(4 - i));
            db.insertPattern(p);
        }
        SwtichActivity launcher = Robolectric.buildActivity(SwtichActivity.class).setup().get();
        launcher.findViewById(R.id.jump_inbtn).performClick();
        // Built from the very intent the launcher started, so MainActivity gets whatever that
        // intent carries.
        controller = Robolectric.buildActivity(MainActivity.class, shadowOf(launcher).getNextStartedActivity()).setup();
        idle();
        return controller.get();
    }

    private static void idle() {
        // Advances the main looper's clock by one second and runs each task that falls due,
        // including delayed posts of up to that length.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static View row(MainActivity a, int position) {
        // Throws NullPointerException for a row that is not laid out, which is why the tests
        // scroll before calling it.
        return ((RecyclerView) a.findViewById(R.id.main_recyclerview)).findViewHolderForAdapterPosition(position).itemView;
    }

    private static byte[] header(byte[] write) {
        // Keeps the six header bytes the tests compare; a shorter write would be padded with
        // zeros.
        return Arrays.copyOf(write, 6);
    }

    private static void touch(View v, int action, float x, float y) {
        // Down time, event time and meta state are all 0; the event is recycled because obtain
        // takes it from a pool.
        MotionEvent e = MotionEvent.obtain(0, 0, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    /** Long-presses the first row and drags it just past the second. */
    private static void dragFirstRowDownOne(MainActivity a) {
        RecyclerView rv = a.findViewById(R.id.main_recyclerview);
        View first = row(a, 0);
        // The 5 px start plus 1.2 row heights lands inside the next row. For example, with a 100
        // px row y = 125, 25 px into the second row.
        float y = 5 + first.getHeight() * 1.2f;
        // The DOWN reaches the RecyclerView first, so the touch helper has the pointer to follow
        // once the long click starts the drag.
        touch(rv, MotionEvent.ACTION_DOWN, 5, 5);
        first.performLongClick();
        // the first move lets ItemTouchHelper take the gesture, the second drags
        touch(rv, MotionEvent.ACTION_MOVE, 5, 6);
        touch(rv, MotionEvent.ACTION_MOVE, 5, y);
        touch(rv, MotionEvent.ACTION_UP, 5, y);
        // Lets the drop and anything it posts finish before the test checks the order.
        idle();
    }

    private static List<String> texts(List<Pattern> list) {
        List<String> texts = new ArrayList<>();
        for (Pattern p : list) {
            texts.add(p.getText());
        }
        return texts;
    }

    @Test
    public void sendsSelectedTextsInListOrderOneByOneAsTheFanAsks() {
        FanSim fan = FanSim.install();
        fan.connect();
        MainActivity a = open();
        // Drops what connect and open wrote, so get(0) is the send's first write.
        fan.clearWrites();

        a.findViewById(R.id.main_select_btn).performClick();
        idle();
        // "C" is picked before "A", yet "A" goes first: items follow list order, not the order
        // they were picked.
        row(a, 2).performClick();
        idle();
        row(a, 0).performClick();
        a.findViewById(R.id.main_send_btn).performClick();
        fan.awaitSent();
        // cmd 1, open/close effect of "A", 2 texts, id 1, check byte
        assertArrayEquals(new byte[]{0x01, 1, 4, 2, 1, (byte) 0xaa}, header(fan.writes().get(0)));
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());

        fan.clearWrites();
        fan.request(1);
        fan.awaitSent();
        // "C" as the fan's item 2
        assertArrayEquals(new byte[]{0x01, 3, 2, 2, 2, (byte) 0xaa}, header(fan.writes().get(0)));
        assertTrue(progress.isShowing());

        // Asking for index 2, one past the last of the two items, ends the send and closes the
        // progress dialog.
        fan.request(2);
        fan.awaitSent();
        assertFalse(progress.isShowing());
    }

    @Test
    public void sendsEveryTextOutsideSelectMode() {
        FanSim fan = FanSim.install();
        fan.connect();
        MainActivity a = open();
        fan.clearWrites();

        a.findViewById(R.id.main_send_btn).performClick();
        fan.awaitSent();
        // With nothing selected, all three texts count, and "A" with open 1 and close 4 goes
        // first.
        assertArrayEquals(new byte[]{0x01, 1, 4, 3, 1, (byte) 0xaa}, header(fan.writes().get(0)));
    }

    @Test
    public void textsAreCountedEvenWhenABitmapListIsLeft() {
        FanSim fan = FanSim.install();
        fan.connect();
        MainActivity a = open();
        // An empty bitmap list is left on the activity. The send still counts three texts, and
        // request(1) gets "B" (open 2, close 3) as item 2 of 3.
        a.mSendBitmaps = new ArrayList<>();
        a.findViewById(R.id.main_send_btn).performClick();
        fan.awaitSent();
        fan.clearWrites();
        fan.request(1);
        fan.awaitSent();
        assertArrayEquals(new byte[]{0x01, 2, 3, 3, 2, (byte) 0xaa}, header(fan.writes().get(0)));
    }

    @Test
    public void theScreenLockIsLetGoOnPauseAndTakenAgainOnResume() {
        FanSim.install();
        open();
        // The lock the activity took when it opened.
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(lock.isHeld());
        controller.pause();
        assertFalse(lock.isHeld());
        controller.resume();
        // Checks the latest lock, so a new lock taken on resume also satisfies it.
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test
    public void dragOnLongPressReordersAndTheOrderIsSaved() {
        FanSim.install();
        MainActivity a = open();
        dragFirstRowDownOne(a);
        // The adapter's list shows the swap right after the drop.
        assertEquals(Arrays.asList("B", "A", "C"), texts(ItemAdapter.itemList));

        // After pause and resume the screen's list still reads B, A, C, so the new order was
        // stored rather than only shown.
        controller.pause().resume();
        idle();
        assertEquals(Arrays.asList("B", "A", "C"), texts(MainActivity.mPatternList));
    }

    @Test
    public void dragInSelectModeWithASelectedRowFarDownTheList() {
        FanSim.install();
        MainActivity a = open();
        // Patterns T3 to T59 make 60 rows in all, far more than one screen, so row 59 exists only
        // after scrolling to it.
        for (int i = 3; i < 60; i++) {
            Pattern p = new Pattern();
            p.setText("T" + i);
            p.setOpenEffect(Effect.effectWithId(1));
            p.setMiddleEffect(Effect.effectWithId(Effect.NO_EFFECT));
            p.setCloseEffect(Effect.effectWithId(1));
            DBHelper.getInstance(a).insertPattern(p);
        }
        // Pause and resume make the screen pick up the rows inserted behind its back.
        controller.pause().resume();
        idle();
        RecyclerView rv = a.findViewById(R.id.main_recyclerview);
        a.findViewById(R.id.main_select_btn).performClick();
        rv.scrollToPosition(59);
        idle();
        row(a, 59).performClick();
        rv.scrollToPosition(0);
        idle();
        dragFirstRowDownOne(a);
        assertEquals(Arrays.asList("B", "A", "C"), texts(ItemAdapter.itemList).subList(0, 3));
        // Only rows 0 and 1 swap, so the selected row keeps index 59.
        assertEquals(Arrays.asList(59), ItemAdapter.selectIndexList);
    }

    @Test
    public void clockTemperatureAndSpeedControlsReachTheFan() {
        FanSim fan = FanSim.install();
        fan.connect();
        MainActivity a = open();
        fan.clearWrites();

        // A DOWN then an UP on each switch, clock first and then temperature, giving the first two
        // writes.
        for (int id : new int[]{R.id.main_clock_switch, R.id.main_temp_switch}) {
            touch(a.findViewById(id), MotionEvent.ACTION_DOWN, 5, 5);
            touch(a.findViewById(id), MotionEvent.ACTION_UP, 5, 5);
        }
        View speed = a.findViewById(R.id.main_speed_seekbar);
        touch(speed, MotionEvent.ACTION_DOWN, 0, 5);
        // x = 10000 lies past any bar width, so the drag reaches the top speed.
        touch(speed, MotionEvent.ACTION_MOVE, 10000, 5);
        // Only the two switch writes exist while the finger is still down; the speed goes out on
        // UP.
        assertEquals(2, fan.writes().size());
        touch(speed, MotionEvent.ACTION_UP, 10000, 5);

        List<byte[]> w = fan.writes();
        assertEquals(3, w.size());
        // Clock is 0xd0 and temperature 0xb0, each followed by 0x0f; speed is 0xe0 with 8, the top
        // of the 1 to 8 range checked below.
        assertArrayEquals(new byte[]{(byte) 0xd0, 0x0f}, w.get(0));
        assertArrayEquals(new byte[]{(byte) 0xb0, 0x0f}, w.get(1));
        assertArrayEquals(new byte[]{(byte) 0xe0, 8}, w.get(2));

        // a speed set from code reads back the same
        for (int v = 1; v <= 8; v++) {
            ((MySeekBar) speed).SetStartmOffsetx(v);
            assertEquals(v, ((MySeekBar) speed).getmOffsetx());
        }
    }
}
