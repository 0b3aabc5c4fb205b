/*
 * Robolectric tests of the send flow on MainActivity with one saved text: no fan connected, the
 * dialog cancelled, writes refused by the GATT, and the fan dropping during a send. Each test
 * installs FanSim, connects it where the case needs it, builds MainActivity directly and presses
 * send through send, which waits for the send threads and returns the newest dialog.
 */
package com.privavio.fanforrsd;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.os.Looper;

import com.afollestad.materialdialogs.MaterialDialog;
import com.privavio.fanforrsd.db.DBHelper;
import com.privavio.fanforrsd.models.Effect;
import com.privavio.fanforrsd.models.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** BaseActivity's send dialog: not connected, cancelled, a refused write, and the fan dropping mid-send. */
@RunWith(RobolectricTestRunner.class)
public class SendingTest {

    @Before
    public void oneSavedText() {
        // Before each test, clears every stored pattern and saves exactly one, "Hi".
        DBHelper db = DBHelper.getInstance(RuntimeEnvironment.getApplication());
        for (Pattern p : db.getAllPatterns()) {
            db.deletePatternById(p.getId());
        }
        Pattern p = new Pattern();
        p.setText("Hi");
        p.setOpenEffect(Effect.effectWithId(1));
        p.setMiddleEffect(Effect.effectWithId(Effect.NO_EFFECT));
        p.setCloseEffect(Effect.effectWithId(1));
        db.insertPattern(p);
    }

    private static MaterialDialog send(MainActivity a, FanSim fan) {
        a.findViewById(R.id.main_send_btn).performClick();
        fan.awaitSent();
        // The newest dialog is the connect prompt when no fan is connected, and the progress
        // dialog otherwise.
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void withoutAFanSendAsksToConnectAndOpensTheBluetoothScreen() {
        // Installed but never connected, so send finds no fan.
        FanSim fan = FanSim.install();
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        MaterialDialog ask = send(a, fan);
        assertEquals(a.getString(R.string.connect_fisrt), ask.getContentView().getText().toString());
        // Confirming the prompt opens the Bluetooth screen, and nothing reaches the fan.
        ask.getActionButton(com.afollestad.materialdialogs.DialogAction.POSITIVE).performClick();
        assertEquals(BuletoothActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(fan.writes().isEmpty());
    }

    @Test
    public void cancellingTheSendDialogStopsTheFan() {
        FanSim fan = FanSim.install();
        fan.connect();
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        MaterialDialog progress = send(a, fan);
        assertTrue(progress.isShowing());
        progress.getActionButton(com.afollestad.materialdialogs.DialogAction.NEGATIVE).performClick();
        List<byte[]> writes = fan.writes();
        // The last write after cancelling is the single byte 0xe8.
        assertArrayEquals(new byte[]{(byte) 0xe8}, writes.get(writes.size() - 1));
        assertFalse(progress.isShowing());
    }

    @Test
    public void aRefusedWriteEndsTheSendWithoutClosingTheApp() throws InterruptedException {
        FanSim fan = FanSim.install();
        fan.connect();
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        // From here the shadow GATT answers characteristic writes with GATT_FAILURE.
        shadowOf(fan.service().findPeripheralWithAddress(FanSim.ADDRESS).getBluetoothGatt())
                .setWriteCharacteristicResult(BluetoothGatt.GATT_FAILURE);
        send(a, fan);
        // a send still waiting for a write callback after 10 s turns Bluetooth off and closes the screen
        Thread.sleep(2000);
        assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled());
        assertFalse(a.isFinishing());
    }

    @Test
    public void aDropDuringASendClosesTheDialog() {
        FanSim fan = FanSim.install();
        fan.connect();
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        MaterialDialog progress = send(a, fan);
        fan.drop();
        // 100 ms of main-looper time lets the disconnection's work run. The dialog is then closed,
        // and checkConnection reports no fan.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertFalse(progress.isShowing());
        assertFalse(a.checkConnection());
    }
}
