/*
 * Robolectric tests of BuletoothActivity with the fan side simulated by FanSim. Scan results are
 * fed straight into the LE scan callback that the activity registered on the shadow adapter. The
 * main looper is then advanced three seconds so the scan ends and the list is filled. Each test
 * checks the list rows, the layout shown, or the state the simulated service reports for a
 * peripheral after clicks and dialog answers.
 */
package com.privavio.fanforrsd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.eleven.app.bluetoothlehelper.Peripheral;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class BuletoothActivityTest {

    private BuletoothActivity start() {
        BuletoothActivity a = Robolectric.buildActivity(BuletoothActivity.class).setup().get();
        // Runs the work the activity posted during setup, so the scan has started before a test
        // reads the callback.
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    private static void scanFor3s() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    private static ShadowBluetoothAdapter adapter() {
        return shadowOf(BluetoothAdapter.getDefaultAdapter());
    }

    @Test
    public void scanListsOnlyFansAndTapConnects() {
        FanSim fan = FanSim.install();
        BuletoothActivity a = start();
        // getSingleLeScanCallback fails unless exactly one callback is registered, so this also
        // checks that a single scan is running.
        BluetoothAdapter.LeScanCallback scan = adapter().getSingleLeScanCallback();
        scan.onLeScan(FanSim.device("AA:BB:CC:DD:EE:FF", "Headset"), -50, new byte[0]);
        scan.onLeScan(FanSim.device(FanSim.ADDRESS, "RSDFan01"), -50, new byte[0]);
        scanFor3s();

        // No callbacks are left after three seconds, which shows the scan stopped. A single row
        // shows the Headset device was left out and the RSDFan01 device is listed as Photo Fan.
        assertTrue(adapter().getLeScanCallbacks().isEmpty());
        ListView list = a.findViewById(R.id.bule_tooth_listview);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(1, list.getChildCount());
        View row = list.getChildAt(0);
        assertEquals("Photo Fan", ((TextView) row.findViewById(R.id.device_name)).getText().toString());

        row.performClick();
        fan.answer();
        // After the row click and the simulated answer, the peripheral reports state 0.
        assertEquals(0, fan.service().findPeripheralWithAddress(FanSim.ADDRESS).getState());
    }

    @Test
    public void noFanShowsSearchButtonThatScansAgain() {
        FanSim.install();
        BuletoothActivity a = start();
        scanFor3s();

        // With nothing found, the second middle layout replaces the first and the search button
        // shows; clicking it shows the progress bar and registers a scan callback again.
        assertEquals(View.VISIBLE, a.findViewById(R.id.bule_tooth_midlayout2).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.bule_tooth_midlayout).getVisibility());
        View search = a.findViewById(R.id.bule_tooth_foot_btn);
        assertEquals(View.VISIBLE, search.getVisibility());

        search.performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.progressBar1).getVisibility());
        assertFalse(adapter().getLeScanCallbacks().isEmpty());
    }

    @Test
    public void dropReconnectsButUserDisconnectCloses() {
        FanSim fan = FanSim.install();
        // Connecting before the activity starts gives it an already connected fan to list.
        fan.connect();
        BuletoothActivity a = start();
        scanFor3s();
        Peripheral p = fan.service().findPeripheralWithAddress(FanSim.ADDRESS);

        fan.drop();
        // The drop sets state 2 at once; the state returns to 0 only when the looper runs the work
        // queued by the drop.
        assertEquals(2, p.getState());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, p.getState());

        ListView list = a.findViewById(R.id.bule_tooth_listview);
        list.getChildAt(0).performClick();
        // Tapping the connected row opens a MaterialDialog. Confirming it leaves state 2 and no
        // connected peripherals even after idling, unlike the drop above.
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, p.getState());
        assertTrue(fan.service().getConnectedPeripherals().isEmpty());
    }

    @Test
    public void everyConnectedFanIsShownConnected() {
        FanSim fan = FanSim.install();
        fan.connect();
        // Registers a second device and connects it through the service, so two fans are connected
        // before the activity starts.
        FanSim.device("00:11:22:33:44:66", "RSDFan02");
        fan.service().connect("00:11:22:33:44:66");
        BuletoothActivity a = start();
        scanFor3s();

        ListView list = a.findViewById(R.id.bule_tooth_listview);
        assertEquals(2, list.getChildCount());
        for (int i = 0; i < 2; i++) {
            // Each row's background is checked by the drawable resource it was created from.
            assertEquals(R.drawable.bluetooth_bg, shadowOf(list.getChildAt(i).getBackground()).getCreatedFromResId());
        }
    }

    @Test
    public void disconnectOfStaleOrUnconnectedRowIsIgnored() {
        FanSim fan = FanSim.install();
        BuletoothActivity a = start();
        BluetoothAdapter.LeScanCallback scan = adapter().getSingleLeScanCallback();
        scan.onLeScan(FanSim.device("00:11:22:33:44:66", "RSDFan02"), -50, new byte[0]);
        scan.onLeScan(FanSim.device(FanSim.ADDRESS, "RSDFan01"), -50, new byte[0]);
        scanFor3s();
        ((ListView) a.findViewById(R.id.bule_tooth_listview)).getChildAt(1).performClick();
        // Row 1 is clicked and the simulated fan answers, so ADDRESS becomes connected while row 1
        // is selected.
        fan.answer();

        // a rescan lists the connected fan alone first: the selected row 1 is gone
        a.findViewById(R.id.try_ageain).performClick();
        a.findViewById(R.id.disconnect_btn).performClick();
        // then row 1 is the other fan, which is not connected
        adapter().getSingleLeScanCallback().onLeScan(FanSim.device("00:11:22:33:44:66", "RSDFan02"), -50, new byte[0]);
        scanFor3s();
        a.findViewById(R.id.disconnect_btn).performClick();
        // No dialog appeared at any point: both disconnect taps were ignored, and the fan's state
        // is unchanged.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(0, fan.service().findPeripheralWithAddress(FanSim.ADDRESS).getState());
    }
}
