/*
 * Feeds KeyUtil four volume-up presses and reads back what it logs under the tag passed to its
 * constructor. A log line containing doublePress counts as a double press, and any other line
 * counts as a single. Exactly two doubles are expected, so once a double press is reported, the
 * next two presses must be able to form a second one.
 */
package com.privavio.fanforrsd.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class KeyUtilTest {

    @Test
    public void twoDoubleClicksInQuickSuccessionAreBothReported() {
        KeyUtil keys = new KeyUtil(RuntimeEnvironment.getApplication(), "keys");
        // presses at 0, 100, 200 and 600 ms: two pairs, each within 500 ms
        for (int wait : new int[]{100, 100, 400, 0}) {
            // A down and an up make one press, and the looper advances between presses, so all
            // timing is simulated time.
            keys.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
            keys.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_UP));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(wait));
        }
        // A further second lets any pending timeout fire, so a press left without a partner would
        // show up here as a single.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        List<String> gestures = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("keys")) {
            gestures.add(item.msg.contains("doublePress") ? "double" : "single");
        }
        assertEquals(List.of("double", "double"), gestures);
    }
}
