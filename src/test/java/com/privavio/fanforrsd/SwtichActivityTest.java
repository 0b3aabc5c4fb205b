/*
 * Drives the mode-switch screen with FanSim installed and builds the activity fresh through launch
 * in each test. swipe sends a synthetic horizontal drag to whichever mode panel is showing and
 * lets 600 ms pass. title reads the mode label, and jump clicks the enter button and returns the
 * class of the activity that click started. Together the tests cover the start-up side effects,
 * the five-mode cycle in both directions, the connection icon, and the clock frame sent once the
 * fan answers.
 */
package com.privavio.fanforrsd;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SwtichActivityTest {

    private SwtichActivity launch() {
        ActivityController<SwtichActivity> c = Robolectric.buildActivity(SwtichActivity.class).setup();
        // Delivers onWindowFocusChanged(true) after setup, so any work the activity does on
        // gaining focus has run before the test looks at it.
        c.windowFocusChanged(true);
        return c.get();
    }

    /** A right-to-left (next) or left-to-right swipe over the visible mode panel. */
    private static void swipe(SwtichActivity a, boolean next) {
        // choice_layout1 counts as visible only when it is neither translated nor at a negative x;
        // in every other case the drag goes to choice_layout2.
        View panel = a.findViewById(R.id.choice_layout1).getTranslationX() == 0 && a.findViewById(R.id.choice_layout1).getX() >= 0
                ? a.findViewById(R.id.choice_layout1) : a.findViewById(R.id.choice_layout2);
        // A next swipe runs leftward from x 300 to 20, and a back swipe runs from 20 to 300, both
        // at y 50.
        float from = next ? 300 : 20, to = next ? 20 : 300;
        long t = SystemClock.uptimeMillis();
        panel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, 50, 0));
        // Four moves 10 ms apart. For a next swipe x goes 230, 160, 90, 20, because each step adds
        // a quarter of the -280 span.
        for (int i = 1; i <= 4; i++) {
            panel.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, from + (to - from) * i / 4, 50, 0));
        }
        panel.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, to, 50, 0));
        // Advances the looper 600 ms so the panel change and any animation have finished before
        // the title is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    private static String title(SwtichActivity a) {
        return ((TextView) a.findViewById(R.id.myTextsize)).getText().toString();
    }

    private static Class<?> jump(SwtichActivity a) throws Exception {
        a.findViewById(R.id.jump_inbtn).performClick();
        // getNextStartedActivity removes the intent from the shadow's queue and gives null when
        // nothing was started, so getComponent would throw if the click opened no screen.
        return Class.forName(shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void startMakesFolderAsksPermissionsAndBluetoothAndOpensTextMode() throws Exception {
        FanSim.install();
        // With the adapter reported off, the activity is expected to ask the user to turn
        // Bluetooth on.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        // Marks external storage as mounted before launch, because the next assertion expects the
        // myrsdrgbfan folder in it.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        SwtichActivity a = launch();
        assertTrue(new File(Environment.getExternalStorageDirectory(), "myrsdrgbfan").isDirectory());
        assertTrue(Arrays.asList(shadowOf(a).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.ACCESS_FINE_LOCATION));
        boolean asked = false;
        // Drains every queued intent, because other activity starts may sit ahead of the enable
        // request.
        for (Intent i; (i = shadowOf(a).getNextStartedActivity()) != null; ) {
            asked |= BluetoothAdapter.ACTION_REQUEST_ENABLE.equals(i.getAction());
        }
        assertTrue(asked);
        // The screen opens on the mode titled wardmodle, and that mode's enter button leads to
        // MainActivity.
        assertEquals(a.getString(R.string.wardmodle), title(a));
        assertEquals(MainActivity.class, jump(a));
    }

    @Test
    public void swipesWalkAllFiveModesAndWrap() throws Exception {
        FanSim.install();
        SwtichActivity a = launch();
        // Four next swipes visit the other four modes in this order. A fifth returns to wardmodle,
        // and one back swipe from there lands on gif, so the order wraps both ways.
        int[] titles = {R.string.pictrmodle, R.string.drawmodle, R.string.Custommodle, R.string.gif};
        Class<?>[] screens = {MyPictrueActivity.class, DarwActivity.class, MyImageActivity.class, MyGifActivity.class};
        for (int i = 0; i < titles.length; i++) {
            swipe(a, true);
            assertEquals(a.getString(titles[i]), title(a));
            assertEquals(screens[i], jump(a));
        }
        swipe(a, true);
        assertEquals(a.getString(R.string.wardmodle), title(a));
        swipe(a, false);
        assertEquals(a.getString(R.string.gif), title(a));
    }

    @Test
    public void iconFollowsConnection() {
        FanSim fan = FanSim.install();
        SwtichActivity a = launch();
        ImageView icon = a.findViewById(R.id.bluetooth_disconnect);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // Not connected: the icon's background drawable comes from main_bluetooth.
        assertEquals(R.drawable.main_bluetooth, shadowOf(icon.getBackground()).getCreatedFromResId());

        fan.connect();
        // The connected icon is checked on a newly launched activity, not on the one already
        // running.
        a = launch();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        icon = a.findViewById(R.id.bluetooth_disconnect);
        assertEquals(R.drawable.main_bluetooth2, shadowOf(icon.getBackground()).getCreatedFromResId());
    }

    /** The user taps the fan on the Bluetooth screen and goes back before it answers. */
    @Test
    public void clockGoesOutWhenTheFanConnects() {
        FanSim fan = FanSim.install();
        FanSim.device(FanSim.ADDRESS, "RSDFan01");
        // The connect starts before the activity exists; fan.answer completes it only after
        // launch.
        fan.service().connect(FanSim.ADDRESS);
        launch();
        fan.answer();
        // Index 0 is taken, so the clock frame must be the first write the fan receives once it
        // answers.
        byte[] clock = fan.writes().get(0);
        assertEquals(4, clock.length);
        assertEquals((byte) 0xa0, clock[0]);
        assertTrue(clock[1] >= 0 && clock[1] <= 12);
    }
}
